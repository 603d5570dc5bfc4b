/*
 * Represents a recording resolution option, parsed from JSON with fastjson and passed between
 * components as a Parcelable. The numeric level is the key: a static table maps each known level
 * to a localized label. matchDefinition copies that label into mDefinition, both from the
 * two-argument constructor and on demand after parsing. JSON never fills the label itself.
 */
package com.huawei.holosens.ui.home.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.holosens.App;
import com.huawei.holosens.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * 录像清晰度
 */
public class Resolution extends StreamAbility implements Parcelable {
    // 清晰度ID（-1: 自动模式; 1: 4K; 2: 超清; 3: 1080P; 4: 720P; 5: D1; 6: CIF; 7: QCIF）
    private int mLevel;
    private String mInfo;
    private String mDefinition;
    public static final int AUTO_MODE = -1;
    public static final int RESOLUTION_EXTREME_DEFINITION = 1; // 4k
    public static final int RESOLUTION_ULTRA_HD = 2;
    public static final int RESOLUTION_FULL_HD = 3;
    public static final int RESOLUTION_HD = 4;
    public static final int RESOLUTION_SD = 5; // D1
    public static final int RESOLUTION_SMOOTHNESS = 6;
    public static final int RESOLUTION_EXTREMELY_SMOOTH = 7; // QCIF
    /**
     * Built once when the class is loaded, reading strings through App.getInstance(). That means
     * the application instance must exist first, and the labels keep the locale in effect at that
     * moment.
     */
    private static final Map<Integer, String> RESOLUTION_MAP = Collections.unmodifiableMap(new HashMap<Integer, String>() {
        {
            put(AUTO_MODE, App.getInstance().getResources().getString(R.string.auto_mode));
            put(RESOLUTION_EXTREME_DEFINITION, App.getInstance().getResources().getString(R.string.resolution_4k));
            put(RESOLUTION_ULTRA_HD, App.getInstance().getResources().getString(R.string.ultra_clear));
            put(RESOLUTION_FULL_HD, App.getInstance().getResources().getString(R.string.full_hd_1080p));
            put(RESOLUTION_HD, App.getInstance().getResources().getString(R.string.hd_720p));
            put(RESOLUTION_SD, App.getInstance().getResources().getString(R.string.sd_d1));
            put(RESOLUTION_SMOOTHNESS, App.getInstance().getResources().getString(R.string.smooth_cif));
            put(RESOLUTION_EXTREMELY_SMOOTH, App.getInstance().getResources().getString(R.string.extremely_smooth_QCIF));
        }
    });

    public Resolution() {
    }

    public static String getDefinitionByLevel(int level) {
        // Unknown levels give an empty string rather than null.
        return RESOLUTION_MAP.containsKey(level) ? RESOLUTION_MAP.get(level) : "";
    }

    public static String getDefinitionOfAutoMode() {
        return getDefinitionByLevel(AUTO_MODE);
    }

    /**
     * Returns null, after logging the input, when fastjson throws on malformed JSON.
     */
    public static Resolution parseToResolution(String json) {
        Resolution resolution;
        try {
            resolution = JSON.parseObject(json, Resolution.class);
        } catch (Exception e) {
            resolution = null;
            Timber.d("parse to resolution.class error with json: %s", json);
        }
        return resolution;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDefinition() {
        return mDefinition;
    }

    public String getInfo() {
        return mInfo;
    }

    public int getLevel() {
        return mLevel;
    }

    public boolean isAutoModeOption() {
        return getLevel() == AUTO_MODE;
    }

    /**
     * Unlike getDefinitionByLevel, a level missing from the table sets the definition to null
     * (e.g. level 9). The method is final because the two-argument constructor calls it, so an
     * override could not run against a half-built subclass.
     */
    public final void matchDefinition() {
        setDefinition(RESOLUTION_MAP.get(getLevel()));
    }

    /**
     * Kept out of deserialization so the label always comes from the level; after parsing, callers
     * must invoke matchDefinition to fill it.
     */
    @JSONField(deserialize = false)
    public void setDefinition(String definition) {
        mDefinition = definition;
    }

    @JSONField(name = "resolution_info")
    public void setInfo(String info) {
        mInfo = info;
    }

    @JSONField(name = "level_id")
    public void setLevel(int level) {
        mLevel = level;
    }

    @Override
    @NonNull
    public String toString() {
        return "Resolution{" + "mLevel=" + mLevel + ", mInfo='" + mInfo + '\'' + ", mDefinition='" + mDefinition + '\'' + '}';
    }

    /**
     * The write order is level, info, definition; the Parcel constructor reads back in that same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLevel);
        dest.writeString(mInfo);
        dest.writeString(mDefinition);
    }

    public Resolution(Parcel in) {
        // The read order is level, then info, then definition, matching writeToParcel. The written
        // definition is skipped; it is rebuilt from the level instead.
        this(in.readInt(), in.readString());
        in.readString();
    }

    /**
     * The label is derived from the level here, so every instance built from a parcel gets its
     * definition from the table.
     */
    public Resolution(int mLevel, String mInfo) {
        this();
        this.mLevel = mLevel;
        this.mInfo = mInfo;
        matchDefinition();
    }

    /**
     * Required by the Parcelable contract to rebuild instances through the Parcel constructor.
     */
    public static final Creator<Resolution> CREATOR = new Creator<Resolution>() {
        @Override
        public Resolution createFromParcel(Parcel in) {
            return new Resolution(in);
        }

        @Override
        public Resolution[] newArray(int size) {
            return new Resolution[size];
        }
    };
   
}
