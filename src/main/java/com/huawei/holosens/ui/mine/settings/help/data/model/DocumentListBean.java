/*
 * Gson model of the help-document response, a documents_info array in which each entry carries a
 * category name and a document URL. The @SerializedName annotations map the snake_case JSON keys
 * onto the m-prefixed fields. Any key missing from the JSON leaves its field null, and
 * HelpCenterActivity checks for that: an absent list is passed to its emptiness check and an empty
 * URL is refused on click.
 */
package com.huawei.holosens.ui.mine.settings.help.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentListBean {

    /**
     * documents_info : [{"classify_document_url":"xxx","classify_name":"xxx"},{"classify_document_url":"xx","classify_name":"xx"}]
     */
    @SerializedName("documents_info")
    private List<DocumentBean> mDocumentsInfo;

    public List<DocumentBean> getDocumentsInfo() {
        return mDocumentsInfo;
    }

    public void setDocumentsInfo(List<DocumentBean> documentsInfo) {
        mDocumentsInfo = documentsInfo;
    }

    /**
     * One category entry, shown as a list row by its name and opened by its URL.
     */
    public static class DocumentBean {

        /**
         * classify_document_url : xxx
         * classify_name : xxx
         */
        @SerializedName("classify_document_url")
        private String mClassifyDocumentUrl;

        @SerializedName("classify_name")
        private String mClassifyName;

        public String getClassifyDocumentUrl() {
            return mClassifyDocumentUrl;
        }

        public String getClassifyName() {
            return mClassifyName;
        }

        public void setClassifyDocumentUrl(String classifyDocumentUrl) {
            mClassifyDocumentUrl = classifyDocumentUrl;
        }

        public void setClassifyName(String classifyName) {
            mClassifyName = classifyName;
        }

    }
}
