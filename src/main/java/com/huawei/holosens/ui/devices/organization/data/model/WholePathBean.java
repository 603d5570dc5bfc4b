/*
 * Holds an organization path and the matching path of ids, which Gson reads from all_path and
 * all_path_org_id. The class implements Parcelable so both strings can travel inside a Parcel.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WholePathBean implements Parcelable {

    @SerializedName("all_path_org_id")
    private String allPathOrgId;

    @SerializedName("all_path")
    private String allPath;

    public WholePathBean(Parcel in) {
        this.allPath = in.readString();
        this.allPathOrgId = in.readString();
    }

    public String getAllPathOrgId() {
        return allPathOrgId;
    }

    public void setAllPathOrgId(String allPathOrgId) {
        this.allPathOrgId = allPathOrgId;
    }

    public String getAllPath() {
        return allPath;
    }

    public void setAllPath(String allPath) {
        this.allPath = allPath;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes allPath before allPathOrgId, and the Parcel constructor reads them in the same
        // order. Changing the order on only one side swaps the two values.
        parcel.writeString(allPath);
        parcel.writeString(allPathOrgId);
    }


    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<WholePathBean> CREATOR = new Creator<WholePathBean>() {
        @Override
        public WholePathBean createFromParcel(Parcel in) {
            return new WholePathBean(in);
        }

        @Override
        public WholePathBean[] newArray(int size) {
            return new WholePathBean[size];
        }
    };
}
