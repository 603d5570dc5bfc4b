package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SceneDao {
    /**
     * A scene already stored under the same scene_id is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertScenes(List<Scene> scenes);

    /**
     * Returns null when no scene has the id.
     */
    @Query("SELECT scene_name FROM Scene WHERE scene_id = :sceneId LIMIT 1")
    String getSceneName(String sceneId);
}
