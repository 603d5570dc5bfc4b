/*
 * Gson-mapped record of the agreement and statement versions a user has accepted, keyed by
 * user_id. The versions are boxed Integers, so a key missing from the JSON leaves null rather than
 * 0, and callers that unbox them must check for null.
 */
package com.huawei.holosens.ui.login.data.model;

import com.google.gson.annotations.SerializedName;

public class AgreedAgreementVersion {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("agreement_version")
    private Integer agreementVersion;

    @SerializedName("statement_version")
    private Integer statementVersion;

    public Integer getAgreementVersion() {
        return agreementVersion;
    }

    public Integer getStatementVersion() {
        return statementVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setAgreementVersion(Integer agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    public void setStatementVersion(Integer statementVersion) {
        this.statementVersion = statementVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
