/*
 * Models one alarm message as Gson maps it from JSON, with each field bound to its JSON key by
 * @SerializedName, and implements Serializable. It carries the device and channel the alarm came
 * from, its times and type, thumbnail sources, an encryption key and IV, and a nested FaceBean
 * with person details. Nearly every accessor reads or writes its field unchanged. getChannelId
 * turns null into an empty string, isDeviceNVR classifies the device type, and FaceBean turns the
 * raw gender code into display text looked up through ResUtils.
 */
package com.huawei.holosens.common;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;

import java.io.Serializable;

/**
 * Gson fills fields by reflection, so a key missing from the JSON leaves its field at the Java
 * default: null for the strings and the face, 0 for mReadStatus and false for mChecked. Java
 * serialization of this class only succeeds while FaceBean is Serializable too, because mFace is
 * written out with the alarm.
 */
public class AlarmBean implements Serializable {
    @SerializedName("alarm_status")
    private String mAlarmStatus;
    @SerializedName("alarm_stop_time")
    private String mAlarmStopTime;
    @SerializedName("alarm_time")
    private String mAlarmTime;
    @SerializedName("alarm_type")
    private String mAlarmType;
    @SerializedName("alarm_uuid_pic")
    private String mAlarmUuidPic;
    @SerializedName("channel_id")
    private String mChannelId;
    @SerializedName("channel_name")
    private String mChannelName;
    @SerializedName("channel_type")
    private String mChannelType;
    /**
     * checked is part of the JSON mapping too, so a flag set with setChecked is written out if
     * this bean is turned back into JSON by Gson.
     */
    @SerializedName("checked")
    private boolean mChecked;
    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("device_name")
    private String mDeviceName;
    @SerializedName("device_type")
    private String mDeviceType;
    /**
     * Key and IV are kept as the strings received; getEncryptKey and getEncryptIv hand them out
     * unchanged.
     */
    @SerializedName("encrypt_iv")
    private String mEncryptIv;
    @SerializedName("encrypt_key")
    private String mEncryptKey;
    @SerializedName("id")
    private String mId;
    @SerializedName("read_status")
    private int mReadStatus;
    @SerializedName("sender")
    private String mSender;
    /**
     * The JSON key is alarm_pic_url, not a name with thumbnail in it, so a renamed server field
     * must change this annotation rather than the Java name.
     */
    @SerializedName("alarm_pic_url")
    private String mThumbnailUrl;
    /**
     * This key and the next are camelCase while the rest are snake_case; the JSON must use exactly
     * these spellings.
     */
    @SerializedName("thumbnailFilePath")
    private String mThumbnailFilePath;
    @SerializedName("thumbnailFilePathE")
    private String mThumbnailFilePathE;
    /**
     * Nested object; stays null when the alarm JSON has no face entry, so getFace can return null.
     */
    @SerializedName("face")
    private FaceBean mFace;
    @SerializedName("msg_id")
    private String mMsgId;
    @SerializedName("alarm_start_time")
    private String mAlarmStartTime;
    @SerializedName("alarm_type_name")
    private String mAlarmTypeName;
    @SerializedName("alarm_uuid")
    private String mAlarmUuid;
    @SerializedName("msg_time")
    private String mMsgTime; //消息时间
    @SerializedName("prev_alarm_uuid")
    private String mPrevAlarmUuid; //上一个拼接告警id
    @SerializedName("next_alarm_uuid")
    private String mNextAlarmUuid; //下一个拼接告警id

    public String getAlarmStatus() {
        return mAlarmStatus;
    }

    public String getAlarmStopTime() {
        return mAlarmStopTime;
    }

    public String getAlarmTime() {
        return mAlarmTime;
    }

    public String getAlarmType() {
        return mAlarmType;
    }

    public String getAlarmTypeName() {
        return mAlarmTypeName;
    }

    public String getAlarmUuid() {
        return mAlarmUuid;
    }

    public String getAlarmUuidPic() {
        return mAlarmUuidPic;
    }

    /**
     * Returns an empty string instead of null, so an alarm without channel_id gives "" and callers
     * can compare or concatenate it without a null check; the other getters may return null.
     */
    public String getChannelId() {
        return null == this.mChannelId ? "" : mChannelId;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public String getChannelType() {
        return mChannelType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getEncryptIv() {
        return mEncryptIv;
    }

    public String getEncryptKey() {
        return mEncryptKey;
    }

    public FaceBean getFace() {
        return mFace;
    }

    public String getId() {
        return mId;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public int getReadStatus() {
        return mReadStatus;
    }

    public String getSender() {
        return mSender;
    }

    public String getThumbnailFilePath() {
        return mThumbnailFilePath;
    }

    public String getThumbnailFilePathE() {
        return mThumbnailFilePathE;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * True only for a non-empty type equal, ignoring case, to NVR, DVR or MEDGE: for example "nvr"
     * and "Medge" give true, while "IPC", "" and null give false.
     */
    public boolean isDeviceNVR() {
        return !TextUtils.isEmpty(mDeviceType) && ("NVR".equalsIgnoreCase(mDeviceType)
                || "DVR".equalsIgnoreCase(mDeviceType) || "MEDGE".equalsIgnoreCase(mDeviceType));
    }

    public void setAlarmStatus(String mAlarmStatus) {
        this.mAlarmStatus = mAlarmStatus;
    }

    public void setAlarmStopTime(String mAlarmStopTime) {
        this.mAlarmStopTime = mAlarmStopTime;
    }

    public void setAlarmTime(String mAlarmTime) {
        this.mAlarmTime = mAlarmTime;
    }

    public void setAlarmType(String mAlarmType) {
        this.mAlarmType = mAlarmType;
    }

    public void setAlarmUuidPic(String mAlarmUuidPic) {
        this.mAlarmUuidPic = mAlarmUuidPic;
    }

    public void setChannelId(String mChannelId) {
        this.mChannelId = mChannelId;
    }

    public void setChannelName(String mChannelName) {
        this.mChannelName = mChannelName;
    }

    public void setChannelType(String mChannelType) {
        this.mChannelType = mChannelType;
    }

    public void setChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public void setDeviceType(String mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    public void setEncryptIv(String mEncryptIv) {
        this.mEncryptIv = mEncryptIv;
    }

    public void setFace(FaceBean face) {
        this.mFace = face;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setMsgId(String mMsgId) {
        this.mMsgId = mMsgId;
    }

    public void setReadStatus(int mReadStatus) {
        this.mReadStatus = mReadStatus;
    }

    public void setSender(String mSender) {
        this.mSender = mSender;
    }

    public void setThumbnailFilePath(String mThumbnailFilePath) {
        this.mThumbnailFilePath = mThumbnailFilePath;
    }

    public void setThumbnailFilePathE(String mThumbnailFilePathE) {
        this.mThumbnailFilePathE = mThumbnailFilePathE;
    }

    /**
     * Person details read from the alarm's face object; it implements Serializable so the
     * enclosing AlarmBean can be serialized with a face attached.
     */
    public static class FaceBean implements Serializable {
        /**
         * Age is an int and reads 0 when the key is absent, which cannot be told apart from an age
         * of 0; the age group is a separate string.
         */
        @SerializedName("age")
        private int mAge;
        @SerializedName("age_group")
        private String mAgeGroup;
        /**
         * Appearance count is an int, 0 when the key is absent.
         */
        @SerializedName("appear_cnt")
        private int mAppearCnt;
        @SerializedName("checked")
        private boolean mChecked;
        @SerializedName("country")
        private String mCountry;
        @SerializedName("domicile")
        private String mDomicile;
        @SerializedName("email")
        private String mEmail;
        @SerializedName("face_alarm_type")
        private String mFaceAlarmType;
        @SerializedName("face_id")
        private String mFaceId;
        @SerializedName("frequency_id")
        private String mFrequencyId;
        @SerializedName("gender")
        private String mGender;
        /**
         * The face image fields jpegBase64 and jpg are kept as plain strings with no decoding
         * here.
         */
        @SerializedName("jpegBase64")
        private String mJpegBase64;
        @SerializedName("jpg")
        private String mJpg;
        @SerializedName("name")
        private String mName;
        @SerializedName("occupation")
        private String mOccupation;
        @SerializedName("organization")
        private String mOrganization;
        @SerializedName("phone")
        private String mPhone;
        @SerializedName("remark")
        private String mRemark;
        /**
         * Similarity arrives as a string and is stored unparsed, so no numeric range is checked
         * here.
         */
        @SerializedName("similarity")
        private String mSimilarity;
        @SerializedName("work_no")
        private String mWorkNo;
        @SerializedName("mouth_mask_standard")
        private String mMouthMaskStandard;

        public int getAge() {
            return mAge;
        }

        public String getAgeGroup() {
            return mAgeGroup;
        }

        public int getAppearCnt() {
            return mAppearCnt;
        }

        public String getCountry() {
            return mCountry;
        }

        public String getDomicile() {
            return mDomicile;
        }

        public String getEmail() {
            return mEmail;
        }

        public String getFaceAlarmType() {
            return mFaceAlarmType;
        }

        /**
         * getFace_id and setFace_id read and write mFaceId, whose JSON key is face_id.
         */
        public String getFace_id() {
            return mFaceId;
        }

        public String getFrequencyId() {
            return mFrequencyId;
        }

        public String getGender() {
            return mGender;
        }

        /**
         * Compares the raw code case-sensitively: "male" and "female" map to the gender_male and
         * gender_female strings, and anything else, including "Male" or null, maps to unknown. The
         * text is looked up on each call, not stored.
         */
        public String getGenderStr() {
            return TextUtils.equals(mGender, "male") ? ResUtils.getString(R.string.gender_male) :
                    TextUtils.equals(mGender, "female") ? ResUtils.getString(R.string.gender_female) :
                            ResUtils.getString(R.string.unknown);
        }

        /**
         * Same mapping as getGenderStr but to the male and female resources, so the two methods
         * can show different wording for the same code; null or any other value still gives
         * unknown.
         */
        public String getGenderType() {
            return TextUtils.equals(mGender, "male") ? ResUtils.getString(R.string.male) :
                    TextUtils.equals(mGender, "female") ? ResUtils.getString(R.string.female) :
                            ResUtils.getString(R.string.unknown);
        }

        public String getJpegBase64() {
            return mJpegBase64;
        }

        public String getJpg() {
            return mJpg;
        }

        public String getMouthMaskStandard() {
            return mMouthMaskStandard;
        }

        public String getName() {
            return mName;
        }

        public String getOccupation() {
            return mOccupation;
        }

        public String getOrganization() {
            return mOrganization;
        }

        public String getPhone() {
            return mPhone;
        }

        public String getRemark() {
            return mRemark;
        }

        public String getSimilarity() {
            return mSimilarity;
        }

        public String getWorkNo() {
            return mWorkNo;
        }

        public boolean isChecked() {
            return mChecked;
        }

        public void setAge(int age) {
            this.mAge = age;
        }

        public void setAgeGroup(String ageGroup) {
            this.mAgeGroup = ageGroup;
        }

        public void setAppearCnt(int appearCnt) {
            this.mAppearCnt = appearCnt;
        }

        public void setChecked(boolean checked) {
            this.mChecked = checked;
        }

        public void setCountry(String country) {
            this.mCountry = country;
        }

        public void setDomicile(String domicile) {
            this.mDomicile = domicile;
        }

        public void setEmail(String email) {
            this.mEmail = email;
        }

        public void setFaceAlarmType(String faceAlarmType) {
            this.mFaceAlarmType = faceAlarmType;
        }

        public void setFace_id(String faceId) {
            this.mFaceId = faceId;
        }

        public void setFrequencyId(String frequencyId) {
            this.mFrequencyId = frequencyId;
        }

        public void setGender(String gender) {
            this.mGender = gender;
        }

        public void setJpegBase64(String jpegBase64) {
            this.mJpegBase64 = jpegBase64;
        }

        public void setJpg(String jpg) {
            this.mJpg = jpg;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public void setOccupation(String occupation) {
            this.mOccupation = occupation;
        }

        public void setOrganization(String organization) {
            this.mOrganization = organization;
        }

        public void setPhone(String phone) {
            this.mPhone = phone;
        }

        public void setRemark(String remark) {
            this.mRemark = remark;
        }

        public void setSimilarity(String similarity) {
            this.mSimilarity = similarity;
        }

        public void setWorkNo(String workNo) {
            this.mWorkNo = workNo;
        }
    }
}
