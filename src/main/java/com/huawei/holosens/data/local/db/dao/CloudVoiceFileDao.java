package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface CloudVoiceFileDao {
    @Query("SELECT * FROM CloudVoiceFile")
    List<CloudVoiceFile> getAll();

    /**
     * Returns the number of deleted rows, which is 0 if there is no such file.
     */
    @Query("DELETE FROM cloudvoicefile WHERE file_id = :fileId")
    int deleteByFileId(String fileId);

    /**
     * A row that clashes on file_id or the primary key is deleted and inserted again, which gives
     * it a new autoId.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CloudVoiceFile file);

    /**
     * Updates the row with the file's id; returns the number of updated rows.
     */
    @Update
    int update(CloudVoiceFile file);
}
