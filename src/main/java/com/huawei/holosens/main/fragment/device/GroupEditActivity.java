/*
 * Renames an existing device group. onCreate reads the group from the "dev_group" serializable
 * extra before initView runs, because initView fills the name field from it and editGroup later
 * sends its id. The field's watcher disables save while the field is empty. onClick rejects names
 * that are blank after trimming and otherwise calls editGroup, which posts the group id and new
 * name with the token header. On code 1000 it shows a saved toast, returns RESULT_OK and closes;
 * other codes show a toast only when ErrorUtil allows.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.huawei.holobase.bean.DevGroupBean;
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

public class GroupEditActivity extends BaseActivity implements HoloEditTextLayout.TextAfterWatcher {
    public HoloEditTextLayout nameInput;

    /**
     * Group being edited; it is set once in onCreate and dereferenced by both initView and
     * editGroup.
     */
    public DevGroupBean devGroup;

    public final void editGroup(String name) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("group_id", devGroup.getGroup_id());
        map.put("group_name", name);
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this)
            .editDevGroup(requestParam)
            .subscribe(new Action1<ResponseData<bean>>() {
                @Override
                public void call(ResponseData<bean> responseData) {
                    if (responseData.getCode() == 1000) {
                        // 编辑成功
                        ToastUtils.showToastRes(context, R.string.save_success);
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(GroupEditActivity.this,
                            ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    }
                }
            });
    }

    public final void initView() {
        nameInput = (HoloEditTextLayout) findView(R.id.group_name);
        // Pre-fills the current name so the user edits it rather than retyping it; the watcher is
        // attached only after this call.
        nameInput.setText(devGroup.getGroup_name());
        nameInput.setTextAfterWatcher(this);

        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any non-empty text enables save, so blank names are caught in onClick instead.
        findViewById(R.id.btn_save).setEnabled(!TextUtils.isEmpty(editable));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.btn_save) {
            // Unlike the add screen, an empty field and a field of only spaces both end here with
            // the input_space_tip toast. A name that passes is sent untrimmed.
            if (TextUtils.isEmpty(nameInput.getText().trim())) {
                ToastUtils.showToastRes(this, R.string.input_space_tip);
                return;
            }

            editGroup(nameInput.getText());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit);

        devGroup = (DevGroupBean) getIntent().getSerializableExtra("dev_group");
        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.group_name_edit, GroupEditActivity.this);

        initView();

    }
}
