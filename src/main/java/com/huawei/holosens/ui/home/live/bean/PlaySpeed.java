/*
 * Holds one entry of a playback-speed list: an integer speed and whether it is the selected one,
 * and it can be passed through a Parcel. getInitSpeeds builds the starting list, and the Parcel
 * constructor and writeToParcel must read and write the same two fields in the same order.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One playback speed of the speed picker: speed -2 (1/4x) up to 2 (4x), 0 is normal speed.
 */
public class PlaySpeed implements Parcelable {
    private final int speed;
    private boolean checked;

    public PlaySpeed(int speed, boolean checked) {
        this.speed = speed;
        this.checked = checked;
    }

    /**
     * Reads speed and then checked, in the order writeToParcel wrote them; any nonzero byte reads
     * back as checked.
     */
    protected PlaySpeed(Parcel in) {
        speed = in.readInt();
        checked = in.readByte() != 0;
    }

    /** The five speeds, slowest to fastest, with normal speed checked. */
    public static ArrayList<PlaySpeed> getInitSpeeds() {
        ArrayList<PlaySpeed> speeds = new ArrayList<>();
        for (int speed = -2; speed <= 2; speed++) {
            // The loop yields speeds -2, -1, 0, 1, 2, and only the third entry (speed 0) starts
            // checked.
            speeds.add(new PlaySpeed(speed, speed == 0));
        }
        return speeds;
    }

    public int getSpeed() {
        return speed;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(speed);
        // The flag is stored as a single byte, 1 for checked and 0 otherwise, which the Parcel
        // constructor turns back into a boolean.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild PlaySpeed objects and arrays from a
     * Parcel.
     */
    public static final Creator<PlaySpeed> CREATOR = new Creator<PlaySpeed>() {
        @Override
        public PlaySpeed createFromParcel(Parcel in) {
            return new PlaySpeed(in);
        }

        @Override
        public PlaySpeed[] newArray(int size) {
            return new PlaySpeed[size];
        }
    };
}
