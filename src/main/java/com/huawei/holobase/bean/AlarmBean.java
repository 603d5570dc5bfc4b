/*
 * Carries one alarm or message record: where and when it fired (device, channel, type), its read
 * state, neighbouring alarm ids, an encryption key and IV, thumbnail locations and an optional
 * recognised face. Most fields have only getters. read_status, checked, the two thumbnail file
 * paths, alarm_time and alarm_uuid also have setters, so code holding an alarm can change its read
 * state, select it or record a stored thumbnail in place. The class and its nested FaceBean are
 * both Serializable, so an alarm can be serialised together with its face.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

public class AlarmBean implements Serializable {
    private String alarm_time;
    private String alarm_type;
    private String alarm_type_name;
    private String alarm_uuid;
    private int channel_id;
    private String channel_name;
    private String device_id;
    private String device_name;
    private String device_type;
    /**
     * encrypt_key and encrypt_iv are kept as strings and handed out unchanged; nothing in this
     * class decodes or applies them.
     */
    private String encrypt_iv;
    private String encrypt_key;
    private FaceBean face;
    private String id;
    private String last_login_time;
    private String msg_id;
    private String msg_time;
    private String next_alarm_uuid;
    private int online_time;
    private String prev_alarm_uuid;
    private int read_status;
    private String sender;
    /**
     * thumbnailFilePath and thumbnailFilePathE are camelCase, unlike the other fields, and have
     * setters, so they can be changed after the object exists, unlike most fields.
     */
    private String thumbnailFilePath;
    private String thumbnailFilePathE;
    private String thumbnail_url;
    /**
     * checked defaults to false and has a getter and a setter; no other member of this class reads
     * it.
     */
    private boolean checked;

    public String getAlarm_time() {
        return alarm_time;
    }

    public String getAlarm_type() {
        return alarm_type;
    }

    public String getAlarm_type_name() {
        return alarm_type_name;
    }

    public String getAlarm_uuid() {
        return alarm_uuid;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getEncrypt_iv() {
        return encrypt_iv;
    }

    public String getEncrypt_key() {
        return encrypt_key;
    }

    public FaceBean getFace() {
        return face;
    }

    public String getId() {
        return id;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public String getMsg_time() {
        return msg_time;
    }

    public String getNext_alarm_uuid() {
        return next_alarm_uuid;
    }

    public int getOnline_time() {
        return online_time;
    }

    public String getPrev_alarm_uuid() {
        return prev_alarm_uuid;
    }

    public int getRead_status() {
        return read_status;
    }

    /**
     * No range is checked, so any int given here is stored as read_status unchanged.
     */
    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public String getSender() {
        return sender;
    }

    public String getThumbnailFilePath() {
        return thumbnailFilePath;
    }

    public void setThumbnailFilePath(String thumbnailFilePath) {
        this.thumbnailFilePath = thumbnailFilePath;
    }

    public String getThumbnailFilePathE() {
        return thumbnailFilePathE;
    }

    public void setThumbnailFilePathE(String thumbnailFilePathE) {
        this.thumbnailFilePathE = thumbnailFilePathE;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setAlarm_time(String alarm_time) {
        this.alarm_time = alarm_time;
    }

    public void setAlarm_uuid(String alarm_uuid) {
        this.alarm_uuid = alarm_uuid;
    }

    /**
     * The face an alarm recognised, with the attributes the alarm detail screens show.
     */
    public static class FaceBean implements Serializable {
        /**
         * FaceBean must stay Serializable because AlarmBean holds it as a field; serialising an
         * alarm whose face is non-null would otherwise throw NotSerializableException.
         */
        private int age;
        private int appear_cnt;
        private String face_alarm_type;
        private String face_id;
        private String frequency_id;
        private String gender;
        private String jpegBase64;
        private String name;
        private String organization;
        private String similarity;

        public int getAge() {
            return age;
        }

        public int getAppear_cnt() {
            return appear_cnt;
        }

        public String getFace_alarm_type() {
            return face_alarm_type;
        }

        public String getFace_id() {
            return face_id;
        }

        public String getFrequency_id() {
            return frequency_id;
        }

        public String getGender() {
            return gender;
        }

        public String getName() {
            return name;
        }

        public String getOrganization() {
            return organization;
        }

        public String getSimilarity() {
            return similarity;
        }

        public String getJpegBase64() {
            return jpegBase64;
        }

        /**
         * This is FaceBean's only setter, so the Base64 picture can be attached to or replaced on
         * a face after it exists.
         */
        public void setJpegBase64(String jpegBase64) {
            this.jpegBase64 = jpegBase64;
        }
    }

    public String getMsg_id() {
        return msg_id;
    }
}
