/*
 * Holds whether a submitted verification code was correct, read by Gson from the is_correct key
 * into mIsCorrect.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckVerificationCodeBean implements Serializable {
    @SerializedName("is_correct")
    private boolean mIsCorrect;

    public CheckVerificationCodeBean(boolean isCorrect) {
        this.mIsCorrect = isCorrect;
    }

    public boolean isCorrect() {
        return this.mIsCorrect;
    }

    public void setCorrect(boolean isCorrect) {
        this.mIsCorrect = isCorrect;
    }
}
