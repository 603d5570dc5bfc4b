package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The tracked events kept until they are uploaded.
 */
@Dao
public interface EventTrackDao {

    /** Keeps the events that are not uploaded yet. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<EventTrack> events);

    /** The events kept so far. */
    @Query("SELECT * FROM EventTrack")
    List<EventTrack> getAll();

    @Query("DELETE FROM EventTrack")
    void deleteAll();
}
