/*
 * Declares the Room queries for group rows, keyed by the text cluster_id rather than the numeric
 * row id. The updates and single deletes that return int give the count of rows changed, so 0
 * means no row had that cluster_id. List parameters expand into IN or NOT IN lists, one
 * placeholder per element. One query reads the Channel table to answer a question about a group's
 * channels.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ClusterDao {
    /**
     * Only ever sets the flag; clearing it goes through setTopStatus.
     */
    @Query("UPDATE cluster SET is_top = 1 WHERE cluster_id IN (:clusters)")
    void setTopByClusterIds(List<String> clusters);

    /**
     * The boolean is stored as 1 or 0. Returns 0 when no group has this cluster_id.
     */
    @Query("UPDATE cluster SET is_top = :msgTopStatus WHERE cluster_id = :cluster_id")
    public int setTopStatus(String cluster_id, boolean msgTopStatus);

    /**
     * Returns null both when no group matches and when its channel_list is NULL.
     */
    @Query("SELECT channel_list FROM cluster WHERE cluster_id = :cluster_id")
    public String getChannelList(String cluster_id);

    @Query("DELETE FROM cluster WHERE cluster_id IN (:clusterIds)")
    void deleteByIds(List<String> clusterIds);

    /**
     * With REPLACE and the unique cluster_id index, inserting an existing cluster_id deletes the
     * old row and writes the new one. The returned value is the written row's id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertCluster(Cluster cluster);

    @Query("DELETE FROM cluster WHERE cluster_id = :clusterId")
    int deleteByClusterId(String clusterId);

    @Query("UPDATE Cluster SET cluster_name = :clusterName  Where cluster_id = :clusterId")
    int updateClusterName(String clusterName, String clusterId);

    /**
     * Parameters bind by name, so clusterId can come first here even though the SQL binds it last.
     */
    @Query("UPDATE Cluster SET channel_list = :channelList Where cluster_id = :clusterId")
    int updateChannelList(String clusterId, String channelList);

    @Query("UPDATE Cluster SET pic_url = :picUrl, channel_list = :channelList Where cluster_id = :clusterId")
    int updatePicAndChannelList(String clusterId, String picUrl, String channelList);

    @Query("UPDATE Cluster SET pic_url = :picUrl Where cluster_id = :clusterId")
    int updatePicUrl(String clusterId, String picUrl);

    @Query("UPDATE Cluster SET reset_time = :resetTime WHERE cluster_id = :clusterId")
    int setResetTimeById(String clusterId, String resetTime);

    /**
     * The unique index on cluster_id allows at most one row; null when none matches.
     */
    @Query("SELECT * FROM cluster WHERE cluster_id = :clusterId")
    Cluster loadByClusterId(String clusterId);

    @Query("SELECT * FROM cluster")
    List<Cluster> loadAll();

    /**
     * create_time is text, so the order follows string comparison: "9" sorts after "10" unless the
     * values share a fixed-width format.
     */
    @Query("SELECT * FROM cluster ORDER BY create_time ASC")
    List<Cluster> loadAllByCreateTime();

    /**
     * When the group was made: its first time, before any of its messages.
     */
    @Query("SELECT create_time FROM cluster WHERE cluster_id = :clusterId")
    String getClusterFirstTime(String clusterId);

    /**
     * The local groups that the server no longer lists.
     */
    @Query("SELECT * FROM cluster WHERE cluster_id NOT IN (:clusterIds)")
    List<Cluster> clusterListNeedDelete(List<String> clusterIds);

    /**
     * A channel of the group is the user's own and can still be shared (fewer than 100 shares).
     */
    @Query("SELECT COUNT(*) > 0 FROM Channel WHERE device_channel_id IN (:deviceChannelIds) AND share_num < 100 AND own_type = 1")
    boolean checkClusterContainsShareableChannel(List<String> deviceChannelIds);
}
