/*
 * Gson-mapped data holder for a set of on-screen display templates, where each template carries a
 * list of display items and each item carries one rectangle. JSON keys are bound through
 * @SerializedName, so the Java field names can change freely, but the annotation strings must
 * match the payload exactly, including "osdTemplateArry". The count fields numOfTemplate and
 * numOfOsdParam are stored beside their lists and never derived from them: no setter keeps the two
 * in step. The only logic sits on OsdTemplate, which folds the per-item enable flags into one
 * boolean and can write one flag back to every item.
 */
package com.huawei.holosens.ui.devices.channel.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Root object; the type and its list elements implement Serializable, so the whole tree can be
 * Java-serialized as long as the list instances themselves are serializable.
 */
public class OsdTemplateArray implements Serializable {

    /**
     * Taken as received; setOsdTemplates does not update it, so callers iterating should use the
     * list size rather than this count.
     */
    @SerializedName("numOfTemplate")
    private int mNumOfTemplate;

    /**
     * The upper-bounded wildcard lets callers read elements as OsdTemplate and pass a list of any
     * subtype, but nothing except null can be added through this reference.
     */
    @SerializedName("osdTemplateArry")
    private List<? extends OsdTemplate> mOsdTemplates;

    public int getNumOfTemplate() {
        return mNumOfTemplate;
    }

    /**
     * Returns the stored list itself, so changes made through element setters such as
     * setOsdItemEnable are visible to anyone holding this object; null when the payload had no
     * such key.
     */
    public List<? extends OsdTemplate> getOsdTemplates() {
        return mOsdTemplates;
    }

    public void setNumOfTemplate(int mNumOfTemplate) {
        this.mNumOfTemplate = mNumOfTemplate;
    }

    public void setOsdTemplates(List<? extends OsdTemplate> mOsdTemplates) {
        this.mOsdTemplates = mOsdTemplates;
    }

    /**
     * One template; mEnable is an int flag rather than a boolean, read through isEnable.
     */
    public static class OsdTemplate implements Serializable {
        @SerializedName("enable")
        private int mEnable;

        @SerializedName("gbFlag")
        private int mGbFlag;

        @SerializedName("margin")
        private int mMargin;

        @SerializedName("numOfOsdParam")
        private int mNumOfOsdParam;

        @SerializedName("osdParam")
        private List<? extends OsdParam> mOsdParams;

        @SerializedName("refSize")
        private int mRefSize;

        @SerializedName("templateId")
        private int mTemplateId;

        @SerializedName("templateName")
        private String mTemplateName;

        public int getEnable() {
            return mEnable;
        }

        public int getGbFlag() {
            return mGbFlag;
        }

        public int getMargin() {
            return mMargin;
        }

        public int getNumOfOsdParam() {
            return mNumOfOsdParam;
        }

        public List<? extends OsdParam> getOsdParams() {
            return mOsdParams;
        }

        public int getRefSize() {
            return mRefSize;
        }

        public int getTemplateId() {
            return mTemplateId;
        }

        public String getTemplateName() {
            return mTemplateName;
        }

        /**
         * Only the exact value 1 counts as enabled; 0, 2 or -1 all give false.
         */
        public boolean isEnable() {
            return mEnable == 1;
        }

        /**
         * True as soon as any item reports isOsdEnable; for flags 0,1,0 the loop returns at the
         * second item. Returns false whenever ArrayUtil reports the list empty.
         */
        public boolean isOsdItemEnable() {
            if (ArrayUtil.isCollectionEmpty(mOsdParams)) {
                return false;
            }
            for (OsdParam osdParam : mOsdParams) {
                if (osdParam.isOsdEnable()) {
                    return true;
                }
            }
            return false;
        }

        public void setEnable(int mEnable) {
            this.mEnable = mEnable;
        }

        public void setGbFlag(int mGbFlag) {
            this.mGbFlag = mGbFlag;
        }

        public void setMargin(int mMargin) {
            this.mMargin = mMargin;
        }

        /**
         * Like the top-level count, this is not tied to mOsdParams and is not changed by
         * setOsdParams or setOsdItemEnable.
         */
        public void setNumOfOsdParam(int mNumOfOsdParam) {
            this.mNumOfOsdParam = mNumOfOsdParam;
        }

        /**
         * Writes 1 or 0 into every item and leaves the template's own mEnable untouched, so
         * isEnable and isOsdItemEnable can disagree; with a non-empty list, a call with true makes
         * isOsdItemEnable return true.
         */
        public void setOsdItemEnable(boolean enable) {
            if (ArrayUtil.isCollectionEmpty(mOsdParams)) {
                return;
            }
            // Element setters can still be called through the wildcard type, because only
            // insertion is blocked.
            for (OsdParam osdParam : mOsdParams) {
                osdParam.setOsdEnable(enable ? 1 : 0);
            }
        }

        public void setOsdParams(List<? extends OsdParam> mOsdParams) {
            this.mOsdParams = mOsdParams;
        }

        public void setRefSize(int mRefSize) {
            this.mRefSize = mRefSize;
        }

        public void setTemplateId(int mTemplateId) {
            this.mTemplateId = mTemplateId;
        }

        public void setTemplateName(String mTemplateName) {
            this.mTemplateName = mTemplateName;
        }

        /**
         * One display item: its text content, a format string, an enable flag, an id and its
         * on-screen region.
         */
        public static class OsdParam implements Serializable {
            /**
             * Stored length, not computed from mOsdContent; setOsdContent leaves it unchanged, and
             * mFormatLen behaves the same way for mOsdFormat.
             */
            @SerializedName("contentLen")
            private int mContentLen;

            @SerializedName("formatLen")
            private int mFormatLen;

            @SerializedName("osdContent")
            private String mOsdContent;

            @SerializedName("osdEnable")
            private int mOsdEnable;

            @SerializedName("osdFormat")
            private String mOsdFormat;

            @SerializedName("osdId")
            private int mOsdId;

            /**
             * Null when the item arrived without a region.
             */
            @SerializedName("osdRegion")
            private OsdRegion mOsdRegion;

            public int getContentLen() {
                return mContentLen;
            }

            public int getFormatLen() {
                return mFormatLen;
            }

            public String getOsdContent() {
                return mOsdContent;
            }

            public int getOsdEnable() {
                return mOsdEnable;
            }

            public String getOsdFormat() {
                return mOsdFormat;
            }

            public int getOsdId() {
                return mOsdId;
            }

            public OsdRegion getOsdRegion() {
                return mOsdRegion;
            }

            /**
             * Same strict check as the template flag: only 1 means shown.
             */
            public boolean isOsdEnable() {
                return mOsdEnable == 1;
            }

            public void setContentLen(int mContentLen) {
                this.mContentLen = mContentLen;
            }

            public void setFormatLen(int mFormatLen) {
                this.mFormatLen = mFormatLen;
            }

            public void setOsdContent(String mOsdContent) {
                this.mOsdContent = mOsdContent;
            }

            public void setOsdEnable(int mOsdEnable) {
                this.mOsdEnable = mOsdEnable;
            }

            public void setOsdFormat(String mOsdFormat) {
                this.mOsdFormat = mOsdFormat;
            }

            public void setOsdId(int mOsdId) {
                this.mOsdId = mOsdId;
            }

            public void setOsdRegion(OsdRegion mOsdRegion) {
                this.mOsdRegion = mOsdRegion;
            }

            /**
             * The on-screen rectangle of one display item. Serializable like the other nested
             * types, so an OsdParam with a non-null region can be Java-serialized.
             */
            public static class OsdRegion implements Serializable {

                @SerializedName("height")
                private int mHeight;

                @SerializedName("originPos")
                private int mOriginPos;

                @SerializedName("startX")
                private int mStartX;

                @SerializedName("startY")
                private int mStartY;

                @SerializedName("width")
                private int mWidth;

                public int getHeight() {
                    return mHeight;
                }

                public int getOriginPos() {
                    return mOriginPos;
                }

                public int getStartX() {
                    return mStartX;
                }

                public int getStartY() {
                    return mStartY;
                }

                public int getWidth() {
                    return mWidth;
                }

                public void setHeight(int mHeight) {
                    this.mHeight = mHeight;
                }

                public void setOriginPos(int mOriginPos) {
                    this.mOriginPos = mOriginPos;
                }

                public void setStartX(int mStartX) {
                    this.mStartX = mStartX;
                }

                public void setStartY(int mStartY) {
                    this.mStartY = mStartY;
                }

                public void setWidth(int mWidth) {
                    this.mWidth = mWidth;
                }
            }
        }
    }
}
