package com.huawei.holosens.data.local.db.dao;

import androidx.room.SharedSQLiteStatement;

class ContactDao_Impl$5 extends SharedSQLiteStatement {
    protected ContactDao_Impl$5() {
        super(null);
    }

    @Override
    public String createQuery() {
        // The id and category columns are left unchanged; parameters bind in the listed order,
        // with contact_id last.
        return "UPDATE contact SET contact_name = ? ,  tel_number = ? , thumb_url = ? , remark = ? , selected = ? WHERE contact_id = ?";
    }
}
