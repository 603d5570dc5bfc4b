package com.huawei.holosens.ui.home.enterprise.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * This holds the favorite_status value from the server. It is 0 when the field is absent, which
 * isFav reads as not favorited.
 */
public class FavStatus {
    @SerializedName("favorite_status")
    private int mFavoriteStatus;

    /**
     * Gets favorite status.
     *
     * @return the favorite status
     */
    public int getFavoriteStatus() {
        return mFavoriteStatus;
    }

    /**
     * Whether the favorite status is 1.
     *
     * @return true if favorited
     */
    public boolean isFav() {
        // Only the value 1 counts as favorited; every other value, including unknown ones, is
        // false.
        return mFavoriteStatus == 1;
    }

    /**
     * Sets favorite status.
     *
     * @param mFavoriteStatus the favorite status
     */
    public void setFavoriteStatus(int mFavoriteStatus) {
        this.mFavoriteStatus = mFavoriteStatus;
    }
}
