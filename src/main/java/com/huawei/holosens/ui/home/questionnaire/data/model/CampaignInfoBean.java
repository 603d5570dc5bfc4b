/*
 * Gson model of the campaign list response: a wrapper holding the list, and a nested record of
 * each campaign's id, name and description, read only after parsing.
 */
package com.huawei.holosens.ui.home.questionnaire.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The running campaigns (activities) the server offers the user.
 */
public class CampaignInfoBean implements Serializable {
    @SerializedName("activitys")
    private List<Campaign> campaigns = new ArrayList<>();

    public List<Campaign> getCampaigns() {
        // A JSON null for the list leaves the field null, and then a fresh empty list is returned
        // so callers can iterate without a null check. Adding to that list changes nothing stored
        // in the bean.
        return campaigns == null ? new ArrayList<>() : campaigns;
    }

    public static class Campaign implements Serializable {
        @SerializedName("activity_id")
        private long activityId;
        @SerializedName("activity_name")
        private String activityName;
        @SerializedName("activity_description")
        private String activityDescription;

        public long getActivityId() {
            return activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getActivityDescription() {
            return activityDescription;
        }
    }
}
