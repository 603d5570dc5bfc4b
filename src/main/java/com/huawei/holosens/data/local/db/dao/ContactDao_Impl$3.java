package com.huawei.holosens.data.local.db.dao;

import androidx.room.SharedSQLiteStatement;

class ContactDao_Impl$3 extends SharedSQLiteStatement {
    protected ContactDao_Impl$3() {
        super(null);
    }

    @Override
    public String createQuery() {
        // Clears every contact row, with no filter.
        return "DELETE FROM contact";
    }
}
