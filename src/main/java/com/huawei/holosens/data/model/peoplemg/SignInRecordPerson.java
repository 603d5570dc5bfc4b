/*
 * Models one person's sign-in history: face and group ids, a name and a list of records. Gson
 * decodes it, and through MultiItemEntity it can also serve as a row in a multi-type list adapter.
 * The adapter reads getItemType to pick a layout, and setItemType lets callers change a row's type
 * after decoding.
 */
package com.huawei.holosens.data.model.peoplemg;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SignInRecordPerson implements Serializable, MultiItemEntity
{
    @SerializedName("face_id")
    private int mFaceId;
    @SerializedName("group_id")
    private int mGroupId;
    // default view type for the multi-item adapter
    private int itemType = 5;
    @SerializedName("name")
    private String mName;
    @SerializedName("sign_records")
    private List<SignInRecordItem> mSignRecords;

    public int getFaceId()
    {
        return mFaceId;
    }

    public int getGroupId()
    {
        return mGroupId;
    }

    @Override
    public int getItemType()
    {
        return itemType;
    }

    public String getName()
    {
        return mName;
    }

    public List<SignInRecordItem> getSignRecords()
    {
        return mSignRecords;
    }

    public void setFaceId(int faceId)
    {
        this.mFaceId = faceId;
    }

    public void setGroupId(int groupId)
    {
        this.mGroupId = groupId;
    }

    public void setItemType(int itemType)
    {
        this.itemType = itemType;
    }

    public void setName(String name)
    {
        this.mName = name;
    }

    public void setSignRecords(List<SignInRecordItem> signRecords)
    {
        this.mSignRecords = signRecords;
    }

    @NonNull
    @Override
    public String toString()
    {
        // Leaves out itemType, so two rows that differ only in view type print the same.
        return "SignInRecordPerson{" + "mFaceId=" + mFaceId + ", mGroupId=" + mGroupId + ", mName='" + mName + '\''
                + ", mSignRecords=" + mSignRecords + '}';
    }

    /**
     * Each record holds its date, month, sign-in, sign-back and sign-type values as raw strings.
     * No parsing or format check happens here.
     */
    public static class SignInRecordItem implements Serializable
    {
        @SerializedName("date")
        private String mDate;
        @SerializedName("month")
        private String mMonth;
        @SerializedName("sign_back")
        private String mSignBack;
        @SerializedName("sign_in")
        private String mSignIn;
        @SerializedName("sign_type")
        private String mSignType;

        public String getDate()
        {
            return mDate;
        }

        public String getMonth()
        {
            return mMonth;
        }

        public String getSignBack()
        {
            return mSignBack;
        }

        public String getSignIn()
        {
            return mSignIn;
        }

        public String getSignType()
        {
            return mSignType;
        }

        public void setDate(String date)
        {
            this.mDate = date;
        }

        public void setMonth(String month)
        {
            this.mMonth = month;
        }

        public void setSignBack(String signBack)
        {
            this.mSignBack = signBack;
        }

        public void setSignIn(String signIn)
        {
            this.mSignIn = signIn;
        }

        public void setSignType(String signType)
        {
            this.mSignType = signType;
        }
    }
}
