/*
 * Integer codes for kinds of local media, with video codes in the 100s and picture codes in the
 * 200s. isPicture and isVideo each match exactly two codes, and UNKNOWN matches neither.
 */
package com.huawei.holosens.ui.mine.file.data.model;

/**
 * Local file type constants.
 */
public class LocalFileType {
    public static final int UNKNOWN = 0;
    public static final int VIDEO = 100;
    public static final int LOCAL_RECORD = 101;
    public static final int PHOTO = 200;
    public static final int PHOTO_JPG = 201;

    public @interface FileType {
    }

    public static boolean isPicture(@FileType int fileType) {
        return (fileType == LocalFileType.PHOTO || fileType == LocalFileType.PHOTO_JPG);
    }

    public static boolean isVideo(@FileType int fileType) {
        return fileType == LocalFileType.VIDEO || fileType == LocalFileType.LOCAL_RECORD;
    }
}
