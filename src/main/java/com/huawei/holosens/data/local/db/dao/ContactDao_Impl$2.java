package com.huawei.holosens.data.local.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

class ContactDao_Impl$2 extends EntityDeletionOrUpdateAdapter<Contact> {
    protected ContactDao_Impl$2() {
        super(null);
    }

    @Override
    public String createQuery() {
        // UPDATE OR ABORT fails the statement on a constraint conflict instead of replacing
        // another row.
        return "UPDATE OR ABORT `Contact` SET `id` = ?,`contact_id` = ?,`thumb_url` = ?,`contact_name` = ?,`tel_number` = ?,`category` = ?,`remark` = ?,`selected` = ? WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Contact value) {
        // Index 1 sets the id column, and index 9 reuses the same id as the WHERE key, so the
        // row's id never changes.
        stmt.bindLong(1, value.getId());
        if (value.getContactId() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getContactId());
        }
        if (value.getThumbUrl() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getThumbUrl());
        }
        if (value.getContatctName() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.getContatctName());
        }
        if (value.getTelNumber() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getTelNumber());
        }
        if (value.getCategory() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.getCategory());
        }
        if (value.getRemark() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.getRemark());
        }
        stmt.bindLong(8, (long) (value.isSelected() ? 1 : 0));
        // The id must be bound again here for the WHERE clause; without it no row matches.
        stmt.bindLong(9, value.getId());
    }
}
