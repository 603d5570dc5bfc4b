package com.huawei.holosens.data.local.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

class ContactDao_Impl$1 extends EntityInsertionAdapter<Contact> {
    protected ContactDao_Impl$1() {
        super(null);
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new row id; any other id
        // replaces the row with that id.
        return "INSERT OR REPLACE INTO `Contact` (`id`,`contact_id`,`thumb_url`,`contact_name`,`tel_number`,`category`,`remark`,`selected`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Contact value) {
        // Binding indexes 1 to 8 must follow the column order in the insert query above.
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
        // SQLite has no boolean type, so selected is stored as 1 or 0.
        stmt.bindLong(8, (long) (value.isSelected() ? 1 : 0));
    }
}
