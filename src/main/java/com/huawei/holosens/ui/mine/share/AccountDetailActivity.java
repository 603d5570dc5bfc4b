package com.huawei.holosens.ui.mine.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Account;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * The account a share goes to or comes from: its avatar, its name (the local remark when one is
 * kept, else the nickname) and its phone number, from the extras the share screens put.
 */
public class AccountDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.account, this);
        Intent intent = getIntent();
        ImageView avatarView = findViewById(R.id.iv_account_avatar);
        Glide.with(avatarView).load(intent.getStringExtra("account_avatar"))
            .placeholder(R.mipmap.ic_default_account_avatar).circleCrop().into(avatarView);
        String name = intent.getStringExtra("account_nickname");
        Account account = AppDatabase.getInstance().accountDao().findAccountById(intent.getStringExtra("account_id"));
        if (account != null && !TextUtils.isEmpty(account.getRemark())) {
            name = account.getRemark();
        }
        TextView nameText = findViewById(R.id.tv_account_nickname);
        nameText.setText(name);
        TextView phoneText = findViewById(R.id.tv_account_phone_num);
        phoneText.setText(intent.getStringExtra("account_phone_num"));
    }
}
