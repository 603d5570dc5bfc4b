/*
 * Holds a device upgrade status that Gson fills from JSON: an overall status string, a current and
 * a next progress value, and a list of entries that each carry a file type, file name, package
 * name and status. The static helpers classify any status string against the constants, so the
 * overall status and each entry's status can be tested the same way. The nested Status entries are
 * Parcelable, so a single entry can travel through a Parcel; the outer class is not.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class UpgradeStatus {
    public static final String STARTING = "starting";
    public static final String SUCCESS = "success";
    public static final String DOWNLOADING = "downloading";
    public static final String UPGRADING = "upgrading";
    public static final String FAILURE = "failure";


    @SerializedName("overall_upgrade_status")
    private String overallUpgradeStatus;

    @SerializedName("progress")
    private double mProgress;

    @SerializedName("next_progress")
    private double mNextProgress;

    /**
     * The int arguments widen to double. The status list is not set here and stays null until
     * setStatusList or Gson fills it.
     */
    public UpgradeStatus(String status, int progress, int nextProgress) {
        overallUpgradeStatus = status;
        this.mProgress = progress;
        this.mNextProgress = nextProgress;
    }

    /**
     * Starting, downloading and upgrading all count as an upgrade still in progress. Null or any
     * other string gives false, because the constant is the receiver of equals.
     */
    public static boolean isUpgrading(String status) {
        return STARTING.equals(status) || DOWNLOADING.equals(status) || UPGRADING.equals(status);
    }

    public static boolean isSuccess(String status) {
        return SUCCESS.equals(status);
    }

    public static boolean isFailure(String status) {
        return FAILURE.equals(status);
    }

    @SerializedName("status_list")
    private ArrayList<Status> statusList;

    public double getNextProgress() {
        return mNextProgress;
    }

    public String getOverallUpgradeStatus() {
        return overallUpgradeStatus;
    }

    public double getProgress() {
        return mProgress;
    }

    public ArrayList<Status> getStatusList() {
        return statusList;
    }

    public void setOverallUpgradeStatus(String status) {
        this.overallUpgradeStatus = status;
    }

    public void setStatusList(ArrayList<Status> statusList) {
        this.statusList = statusList;
    }

    @NotNull
    @Override
    public String toString() {
        // A null status list prints as an empty string instead of "null". Each entry's own
        // toString begins with a newline, so entries appear on separate lines.
        return "UpgradeStatus{" +
                "\noverallUpgradeStatus='" + overallUpgradeStatus + '\'' +
                ", \nstatusList=" + (statusList != null ? statusList.toString() : "") +
                '}';
    }

    public static class Status implements Parcelable {
        @SerializedName("file_type")
        private int fileType;

        @SerializedName("file_name")
        private String fileName;

        @SerializedName("package_name")
        private String packageName;

        /**
         * This field has no SerializedName, so Gson matches it to the JSON key that has the same
         * name as the field.
         */
        private String status;

        public Status() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them: one int, then three
         * strings. Changing one side without the other misreads every later field.
         */
        public Status(Parcel in) {
            fileType = in.readInt();
            fileName = in.readString();
            packageName = in.readString();
            status = in.readString();
        }

        /**
         * Lets Android rebuild entries from a Parcel. newArray only allocates the array and leaves
         * every slot null.
         */
        public static final Creator<Status> CREATOR = new Creator<Status>() {
            @Override
            public Status createFromParcel(Parcel in) {
                return new Status(in);
            }

            @Override
            public Status[] newArray(int size) {
                return new Status[size];
            }
        };

        public String getFileName() {
            return fileName;
        }

        public int getFileType() {
            return fileType;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getStatus() {
            return status;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @NonNull
        @Override
        public String toString() {
            return "\nStatus{" +
                    "\nfileType=" + fileType +
                    ", \nfileName='" + fileName + '\'' +
                    ", \npackageName='" + packageName + '\'' +
                    ", \nstatus='" + status + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(fileType);
            dest.writeString(fileName);
            dest.writeString(packageName);
            dest.writeString(status);
        }
    }
}
