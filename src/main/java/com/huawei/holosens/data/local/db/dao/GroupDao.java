/*
 * Declares Room queries over the Group table, each scoped to one scene: a bulk insert that
 * replaces rows clashing on the scene and group id pair, deletes, ordered reads, a LiveData stream
 * and single-value lookups. Group is backquoted because GROUP is an SQL keyword.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface GroupDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGroups(List<Group> groups);

    @Query("DELETE FROM `Group` WHERE scene_id = :sceneId AND group_id = :groupId")
    int deleteGroup(String sceneId, String groupId);

    @Query("SELECT * FROM `Group` WHERE scene_id = :sceneId  ORDER BY sequence_id")
    List<Group> getGroups(String sceneId);

    @Query("DELETE FROM `Group` WHERE scene_id = :sceneId")
    int deleteAllInScene(String sceneId);

    @Query("SELECT group_name FROM `Group` WHERE scene_id = :sceneId AND group_id = :groupId")
    String getGroupName(String sceneId, String groupId);

    /**
     * In SQLite, LIKE without wildcards still ignores ASCII case, so "default" also matches; if
     * several rows match, only the first row's id is returned.
     */
    @Query("SELECT group_id from `Group` WHERE scene_id = :sceneId AND group_type like 'DEFAULT'")
    String getDefaultGroupId(String sceneId);

    @Query("UPDATE `Group` SET sequence_id = :sequenceId WHERE scene_id = :sceneId AND group_id = :groupId")
    int updateSequenceId(String sceneId, String groupId, int sequenceId);

    @Query("SELECT * FROM `Group` WHERE scene_id = :sceneId ORDER BY sequence_id")
    LiveData<List<Group>> observeGroups(String sceneId);

    @Query("SELECT group_name from `Group` WHERE scene_id = :sceneId AND group_id = (SELECT group_id FROM channel WHERE device_channel_id = :deviceChannelId)")
    String getGroupNameByDeviceChannel(String sceneId, String deviceChannelId);
}
