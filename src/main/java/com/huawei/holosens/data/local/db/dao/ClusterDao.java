package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ClusterDao {
    /**
     * An empty list becomes "IN ()"; only listed clusters are set to top, and none are cleared.
     */
    @Query("UPDATE cluster SET is_top = 1 WHERE cluster_id IN (:clusters)")
    void setTopByClusterIds(List<String> clusters);

    /**
     * Returns the number of rows changed, 0 when cluster_id matches nothing.
     */
    @Query("UPDATE cluster SET is_top = :msgTopStatus WHERE cluster_id = :cluster_id")
    public int setTopStatus(String cluster_id, boolean msgTopStatus);

    /**
     * Returns null both when no cluster matches and when its channel_list is NULL.
     */
    @Query("SELECT channel_list FROM cluster WHERE cluster_id = :cluster_id")
    public String getChannelList(String cluster_id);

    @Query("DELETE FROM cluster WHERE cluster_id IN (:clusterIds)")
    void deleteByIds(List<String> clusterIds);
}
