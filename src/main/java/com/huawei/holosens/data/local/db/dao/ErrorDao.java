/*
 * Room access to the Error table of error codes. REPLACE inserts overwrite rows that clash on the
 * table's key, and getErrorByCode returns at most one row, or null when no code matches. getCount
 * and deleteAll let callers check and clear the table.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ErrorDao {
    /**
     * 批量插入错误码
     * @param errors 错误码列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertErrors(List<com.huawei.holosens.data.model.other.Error> errors);

    /**
     * 查询错误码
     * @param errorCode 错误码
     * @return Error 查询到的错误码
     */
    @Query("SELECT * FROM Error WHERE error_code = :errorCode limit 1")
    com.huawei.holosens.data.model.other.Error getErrorByCode(String errorCode);

    /**
     * Returns the row id of the inserted or replacing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertError(com.huawei.holosens.data.model.other.Error error);

    /**
     * 查询错误码总数
     * @return int 错误码总数
     */
    @Query("SELECT COUNT(*) FROM Error")
    int getCount();

    /**
     * 删除表数据
     */
    @Query("DELETE FROM Error")
    void deleteAll();
}
