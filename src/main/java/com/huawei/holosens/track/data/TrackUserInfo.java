/*
 * Record of one user's upload history within one enterprise: when the last upload succeeded and
 * how many uploads happened. Identity is the pair of userId and enterpriseId, which equals and
 * hashCode both use. Lists of these are stored as JSON and searched with equals.
 */
package com.huawei.holosens.track.data;

import java.util.Objects;

public class TrackUserInfo {
    public String enterpriseId;

    public long lastUploadTime;

    public String userId;

    public int uploadCount;

    public TrackUserInfo() {
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public long getLastUploadTime() {
        return lastUploadTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TrackUserInfo) {
            // Both ids of this object must be non-null, as equals is called on them directly; the
            // other object's ids may be null.
            return userId.equals(((TrackUserInfo) obj).getUserId()) &&
                enterpriseId.equals(((TrackUserInfo) obj).getEnterpriseId());
        } else {
            return false;
        }
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setLastUploadTime(long lastUploadTime) {
        this.lastUploadTime = lastUploadTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int hashCode() {
        // Hashes the concatenated ids, for example "u1" and "e2" give "u1e2", so objects that are
        // equal under equals get equal hashes; a null id concatenates as "null".
        return Objects.hashCode(userId + enterpriseId);
    }
}
