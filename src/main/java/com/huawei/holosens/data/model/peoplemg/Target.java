/*
 * Holds one person's face target as read from JSON by Gson: identity fields, contact details, two
 * image strings and a checked flag. Most accessors pass fields straight through. getNotNullAge and
 * getRightJpgBytes are the exceptions, converting values on the way out. Being Serializable, the
 * whole record, image strings included, can go through Java object serialization.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.AppUtils;

import java.io.Serializable;

public class Target implements Serializable
{
    /**
     * Boxed Integer rather than int, so a missing or null age key leaves it null instead of 0.
     * getAge exposes that null, while getNotNullAge hides it.
     */
    @SerializedName("age")
    private Integer mAge;
    /**
     * Serialized under the key checked, so this flag travels with the record both in JSON and in
     * Java serialization.
     */
    @SerializedName("checked")
    private boolean mChecked;
    @SerializedName("country")
    private String mCountry;
    @SerializedName("domicile")
    private String mDomicile;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("external_target_id")
    private String mExternalTargetId;
    @SerializedName("face_id")
    private String mFaceId;
    @SerializedName("frequency_id")
    private String mFrequencyId;
    @SerializedName("gender")
    private String mGender;
    /**
     * The two image strings come from separate keys, jpegBase64 and jpg. getRightJpgBytes decodes
     * only mJpg, so setting mJpegBase64 alone does not change what it returns.
     */
    @SerializedName("jpegBase64")
    private String mJpegBase64;
    @SerializedName("jpg")
    private String mJpg;
    @SerializedName("name")
    private String mName;
    @SerializedName("nation")
    private String mNation;
    /**
     * native is a reserved word in Java, so the key is bound to mNative and the setter's parameter
     * is named nativeX.
     */
    @SerializedName("native")
    private String mNative;
    @SerializedName("occupation")
    private String mOccupation;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("remark")
    private String mRemark;
    @SerializedName("target_id")
    private String mTargetId;
    @SerializedName("work_no")
    private String mWorkNo;

    public Integer getAge()
    {
        return mAge;
    }

    public String getCountry()
    {
        return mCountry;
    }

    public String getDomicile()
    {
        return mDomicile;
    }

    public String getEmail()
    {
        return mEmail;
    }

    public String getExternalTargetId()
    {
        return mExternalTargetId;
    }

    public String getFaceId()
    {
        return mFaceId;
    }

    public String getFrequencyId()
    {
        return mFrequencyId;
    }

    public String getGender()
    {
        return mGender;
    }

    public String getJpegBase64()
    {
        return mJpegBase64;
    }

    public String getJpg()
    {
        return mJpg;
    }

    public String getName()
    {
        return mName;
    }

    public String getNation()
    {
        return mNation;
    }

    public String getNative()
    {
        return mNative;
    }

    /**
     * Unboxes mAge, with 0 standing in for null: a null age returns 0 and an age of 34 returns 34.
     * Callers therefore cannot tell an absent age from a stored 0.
     */
    public int getNotNullAge()
    {
        if (mAge == null)
        {
            return 0;
        }
        else
        {
            return mAge;
        }
    }

    public String getOccupation()
    {
        return mOccupation;
    }

    public String getPhone()
    {
        return mPhone;
    }

    public String getRemark()
    {
        return mRemark;
    }

    /**
     * Decodes mJpg through AppUtils.decodeBase64 again on every call, so callers that need the
     * bytes more than once can keep the result.
     */
    public byte[] getRightJpgBytes()
    {
        return AppUtils.decodeBase64(mJpg);
    }

    public String getTargetId()
    {
        return mTargetId;
    }

    public String getWorkNo()
    {
        return mWorkNo;
    }

    public boolean isChecked()
    {
        return mChecked;
    }

    public void setAge(Integer age)
    {
        this.mAge = age;
    }

    public void setChecked(boolean checked)
    {
        this.mChecked = checked;
    }

    public void setCountry(String country)
    {
        this.mCountry = country;
    }

    public void setDomicile(String domicile)
    {
        this.mDomicile = domicile;
    }

    public void setEmail(String email)
    {
        this.mEmail = email;
    }

    public void setExternalTargetId(String externalTargetId)
    {
        this.mExternalTargetId = externalTargetId;
    }

    public void setFaceId(String faceId)
    {
        this.mFaceId = faceId;
    }

    public void setFrequencyId(String frequencyId)
    {
        this.mFrequencyId = frequencyId;
    }

    public void setGender(String gender)
    {
        this.mGender = gender;
    }

    public void setJpegBase64(String jpegBase64)
    {
        this.mJpegBase64 = jpegBase64;
    }

    public void setJpg(String jpg)
    {
        this.mJpg = jpg;
    }

    public void setName(String name)
    {
        this.mName = name;
    }

    public void setNation(String nation)
    {
        this.mNation = nation;
    }

    public void setNative(String nativeX)
    {
        this.mNative = nativeX;
    }

    public void setOccupation(String occupation)
    {
        this.mOccupation = occupation;
    }

    public void setPhone(String phone)
    {
        this.mPhone = phone;
    }

    public void setRemark(String remark)
    {
        this.mRemark = remark;
    }

    public void setTargetId(String targetId)
    {
        this.mTargetId = targetId;
    }

    public void setWorkNo(String workNo)
    {
        this.mWorkNo = workNo;
    }
}
