package com.huawei.holosens.data.local.db.dao;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Another user the signed-in user shares with, kept with the remark (the name) the user gave them.
 */
@Entity
public class Account {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "account_id")
    private String accountId;

    @ColumnInfo(name = "remark")
    private String remark;

    public Account(@NonNull String accountId, String remark) {
        this.accountId = accountId;
        this.remark = remark;
    }

    @NonNull
    public String getAccountId() {
        return accountId;
    }

    public String getRemark() {
        return remark;
    }
}
