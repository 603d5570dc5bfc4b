package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

/**
 * The remarks the user keeps for other accounts.
 */
@Dao
public interface AccountDao {
    /**
     * The account with this id, or null when none is kept.
     */
    @Query("SELECT * FROM Account WHERE account_id = :accountId")
    Account findAccountById(String accountId);
}
