/*
 * Saves, deletes and looks up filter conditions by tag; because tag has a unique index, each tag
 * has at most one stored row.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface FilterConditionDao {

    /**
     * @param condition 过滤条件实体
     * @return 插入行的rowId
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(FilterCondition condition);

    /**
     * @param tag section的tag
     * @return 删除的条数, 1表示删除成功, 0表示没有匹配的tag
     */
    @Query("DELETE FROM FilterCondition WHERE tag = :tag")
    int deleteByTag(String tag);

    /**
     * Returns null when no row has the tag.
     */
    @Query("SELECT * FROM FilterCondition WHERE tag = :tag limit 1")
    FilterCondition getByTag(String tag);

}
