package com.huawei.holosens.data.local.db.dao;

import androidx.room.SharedSQLiteStatement;

class ContactDao_Impl$4 extends SharedSQLiteStatement {
    protected ContactDao_Impl$4() {
        super(null);
    }

    @Override
    public String createQuery() {
        // Matches on contact_id, not on the local id primary key.
        return "DELETE FROM contact WHERE contact_id = ?";
    }
}
