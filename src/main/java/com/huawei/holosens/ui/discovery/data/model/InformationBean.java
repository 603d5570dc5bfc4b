/*
 * Holds one information item as parsed by Gson, each field filled from the snake_case JSON key
 * named in its SerializedName annotation, with plain getters and setters. InformationFragment
 * opens informationUrl in a web view and sends informationId, as a string, when it reports a view.
 */
package com.huawei.holosens.ui.discovery.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InformationBean {

    /**
     * imgType is a primitive int, so a missing key leaves it at 0; the other fields are objects
     * and stay null when their key is absent.
     */
    @SerializedName("img_type")
    private int imgType;

    @SerializedName("img_urls")
    private List<String> imgUrls;

    @SerializedName("info_desc")
    private String infoDesc;

    @SerializedName("information_id")
    private Long informationId;

    @SerializedName("information_url")
    private String informationUrl;

    @SerializedName("title")
    private String title;

    public int getImgType() {
        return imgType;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public String getInfoDesc() {
        return infoDesc;
    }

    /**
     * Boxed, so String.valueOf on a missing id gives the text "null" rather than a number.
     */
    public Long getInformationId() {
        return informationId;
    }

    public String getInformationUrl() {
        return informationUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setInfoDesc(String infoDesc) {
        this.infoDesc = infoDesc;
    }

    public void setInformationId(Long informationId) {
        this.informationId = informationId;
    }

    public void setInformationUrl(String informationUrl) {
        this.informationUrl = informationUrl;
    }

    public void setTitle(String title) {
        this.title = title; 
    }
}
