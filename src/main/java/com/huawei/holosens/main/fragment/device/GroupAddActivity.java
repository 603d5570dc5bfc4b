/*
 * Creates a new device group from a name the user types. initView wires the save button and the
 * name field, whose watcher keeps save disabled while the field is empty. onClick validates the
 * name and calls addGroup, which posts it with the stored token header. On code 1000 it returns
 * RESULT_OK with an empty intent and closes; other codes show a toast only when ErrorUtil says the
 * code should be shown.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.huawei.holobase.bean.bean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ErrorUtil;

public class GroupAddActivity extends BaseActivity
    implements View.OnClickListener, HoloEditTextLayout.TextAfterWatcher {
    public HoloEditTextLayout nameInput;

    /**
     * The name is sent exactly as typed, including any leading or trailing spaces; on failure the
     * screen stays open so the user can retry.
     */
    public final void addGroup(String name) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("group_name", name);
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this)
            .addDevGroup(requestParam)
            .subscribe(new Action1<ResponseData<bean>>() {
                @Override
                public void call(ResponseData<bean> responseData) {
                    // 1000 is the only code treated as success here.
                    if (responseData.getCode() == 1000) {
                        // 添加成功...
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(GroupAddActivity.this,
                            ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    }
                }
            });
    }

    public final void initView() {
        findViewById(R.id.btn_save).setOnClickListener(this);
        nameInput = (HoloEditTextLayout) findView(R.id.dev_group_name);
        nameInput.setMaxLength(20);
        nameInput.setTextAfterWatcher(this);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any non-empty text enables save, including spaces alone, so the trimmed check in onClick
        // is still needed.
        findViewById(R.id.btn_save).setEnabled(!TextUtils.isEmpty(editable));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.btn_save) {
            // Empty text returns silently. Text of only spaces, such as "   ", passes this check
            // and reaches the trimmed test below, which shows the input_space_tip toast.
            if (TextUtils.isEmpty(nameInput.getText())) {
                return;
            }

            if (TextUtils.isEmpty(nameInput.getText().trim())) {
                ToastUtils.showToastRes(this, R.string.input_space_tip);
                return;
            }

            addGroup(nameInput.getText());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add);

        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.group_add, GroupAddActivity.this);

        initView();
    }
}
