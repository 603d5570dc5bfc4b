package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The emergency contacts kept on the phone; a contact with the same contact_id replaces the kept one.
 */
@Dao
public interface ContactDao {
    @Query("SELECT * FROM contact")
    List<Contact> loadAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Contact contact);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Contact> contacts);

    @Query("DELETE FROM contact WHERE contact_id = :contactId")
    int deleteByContactId(String contactId);
}
