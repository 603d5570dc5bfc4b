/*
 * Room queries over the Device table, keyed by deviceId. Bulk and single inserts replace any row
 * that clashes on the unique deviceId index, and lookups, deletes and top-flag updates all match
 * on deviceId. The sorted listings put pinned devices (is_top) first, then order by
 * device_add_time descending. The scene queries pick devices through subqueries on the Channel,
 * Scene and Group tables.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.huawei.holosens.data.local.db.dao.model.SaveDevice;

import java.util.List;

@Dao
public interface DeviceDao
{
    /**
     * 插入设备列表数据
     *
     * @param devices 设备列表数据
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDevices(List<Device> devices);

    /**
     * 查询设备
     *
     * @param device_id ID
     * @return Device 设备信息
     */
    @Query("SELECT * FROM device WHERE deviceId = :device_id")
    Device getDeviceById(String device_id);

    /**
     * 查询设备列表
     *
     * @return List<Device> 设备列表
     */
    @Query("SELECT * FROM device")
    List<Device> getAllDevices();

    /**
     * Sorts pinned devices first; within each group, device_add_time is compared as text, newest
     * first.
     */
    @Query("SELECT * FROM device ORDER BY is_top DESC, device_add_time DESC")
    List<Device> getDevicesSortedByTop();

    /**
     * Lists a device if one of its channels has the given scene and group. It also lists a device
     * with no stored single-channel info ('[]') when the scene is the one with scene_type 0 and
     * the group is that scene's DEFAULT group.
     */
    @Query("SELECT * FROM Device WHERE deviceId in (SELECT distinct parent_device_id from Channel WHERE scene_id = :sceneId AND group_id = :groupId) OR (:sceneId = (SELECT scene_id from `Scene` WHERE scene_type = 0) AND :groupId = (SELECT group_id from `Group` WHERE scene_id = :sceneId AND group_type like 'DEFAULT') AND singleChannelInfos = '[]') ORDER BY is_top DESC, device_add_time DESC")
    List<Device> getDevicesInScene(String sceneId, String groupId);

    /**
     * 插入设备
     *
     * @param device 设备信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertDevice(Device device);

    /**
     * 更新设备
     *
     * @param device 设备信息
     * @return int 是否更新成功
     */
    @Update
    int updateDevice(Device device);

    /**
     * 根据设备ID删除设备
     *
     * @param device_id 设备ID
     * @return int 是否删除成功
     */
    @Query("DELETE FROM device WHERE deviceId = :device_id")
    int deleteByDeviceId(String device_id);

    /**
     * An empty list matches no rows, so nothing is deleted.
     */
    @Query("DELETE FROM device WHERE deviceId IN (:deviceIds)")
    void deleteByIds(List<String> deviceIds);

    /**
     * Substring match on the name or the id. '/' is the escape character, so a caller must prefix
     * % and _ with '/' to match them literally.
     */
    @Query("SELECT * FROM device WHERE deviceName LIKE '%'||:keyword||'%' ESCAPE '/' OR deviceId LIKE '%'||:keyword||'%' ESCAPE '/'")
    List<Device> searchDevices(String keyword);

    /**
     * Works like getDevicesInScene but without a group filter, and it also filters by keyword on
     * the name or id.
     */
    @Query("SELECT * FROM device WHERE (deviceId IN (SELECT parent_device_id FROM channel WHERE scene_id = :sceneId) OR (:sceneId = (SELECT scene_id from `Scene` WHERE scene_type = 0) AND singleChannelInfos = '[]')) AND (deviceName LIKE '%'||:keyword||'%' ESCAPE '/' OR deviceId LIKE '%'||:keyword||'%' ESCAPE '/')")
    List<Device> searchDevicesInScene(String sceneId, String keyword);

    /**
     * Evaluates to true when the table has no rows.
     */
    @Query("SELECT COUNT(*) = 0 FROM device")
    boolean isEmpty();

    @Query("SELECT COUNT(*) > 0 FROM device WHERE deviceId = :deviceId")
    boolean deviceExist(String deviceId);

    @Query("DELETE FROM device")
    int deleteAll();

    /**
     * The boolean is stored as 1 or 0, and the return value is the number of rows changed.
     */
    @Query("UPDATE Device SET is_top = :msgTopStatus WHERE deviceId = :id")
    int updateTopStatus(String id, boolean msgTopStatus);

    @Query("UPDATE Device SET is_top = 1 WHERE deviceId IN (:devices)")
    void setDevicesTop(List<String> devices);

    /**
     * Reads only the two version columns into a SaveDevice.
     */
    @Query("SELECT checked_version_list, unchecked_upgradeable_version FROM Device WHERE deviceId = :deviceId")
    SaveDevice getSaveInfo(String deviceId);
}
