/*
 * Describes one stream option: a stream type, a definition string and a resolution string, read by
 * Gson. The level and display text for the definition are looked up on demand through
 * VideoDefinitionDesc.INSTANCE rather than stored. Only the definition is written to a Parcel, so
 * a parceled copy keeps just that field.
 */
package com.huawei.holosens.ui.home.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.common.VideoDefinitionDesc;

/**
 * 码流能力
 */

public class StreamInfoBean extends StreamAbility implements Parcelable {

    @SerializedName("stream_type")
    private int streamType;

    @SerializedName("definition")
    private String definition;

    @SerializedName("resolution")
    private String resolution;

    /**
     * Computed on each call from the current definition, so it reflects any later setDefinition.
     */
    public int getDefinitionLevel() {
        return VideoDefinitionDesc.INSTANCE.getDefinitionLevel(definition);
    }

    public String getDefinitionDesc() {
        return VideoDefinitionDesc.INSTANCE.getDefinitionDesc(definition);
    }


    public String getResolution() {
        return resolution;
    }

    public String getDefinition() {
        return definition;
    }

    public int getStreamType() {
        return streamType;
    }


    public StreamInfoBean(int streamType, String definition) {
        this.streamType = streamType;
        this.definition = definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the definition alone; the Parcel constructor must read exactly one string to stay in
     * step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(definition);
    }

    /**
     * After a parcel round trip, streamType is 0 and resolution is null, because only the
     * definition was written.
     */
    public StreamInfoBean(Parcel in) {
        definition = in.readString();
    }

    public static final Creator<StreamInfoBean> CREATOR = new Creator<StreamInfoBean>() {
        @Override
        public StreamInfoBean createFromParcel(Parcel in) {
            return new StreamInfoBean(in);
        }

        @Override
        public StreamInfoBean[] newArray(int size) {
            return new StreamInfoBean[size];
        }
    };
}
