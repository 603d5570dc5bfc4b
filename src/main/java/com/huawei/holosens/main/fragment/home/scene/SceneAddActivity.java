/*
 * Creates a new scene or edits the channels of an existing one. With no "scene_bean" extra, the
 * user names the scene by typing or by tapping a preset keyword, then picks channels through
 * DeviceListActivity. With the extra, the name field can't be focused, the keywords are hidden,
 * and only the channel list can change. Row deletion, text changes and the picker result each
 * re-enable save only when the name is non-empty and at least one channel is listed. saveScene
 * then sends addView for a new scene or modifyViewChannels for an existing one.
 */
package com.huawei.holosens.main.fragment.home.scene;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;
import com.huawei.holobase.bean.ViewAddBean;
import com.huawei.holobase.bean.ViewBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.home.myview.DeviceListActivity;
import com.huawei.holosens.main.fragment.home.myview.ViewDetailAdapter;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.huawei.holosens.utils.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class SceneAddActivity extends BaseActivity implements View.OnClickListener, HoloEditTextLayout.TextAfterWatcher {
    /**
     * Set only when the intent carries "scene_bean"; a non-null value puts both the screen and
     * saveScene into edit mode.
     */
    public ViewBean sceneBean;

    public RecyclerView keywordsRecycler;
    public SceneKeywordsAdapter keywordsAdapter;
    public HoloEditTextLayout sceneNameLayout;

    public TextView deviceNumText;
    public RecyclerView deviceRecycler;
    public ViewDetailAdapter deviceAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_add);

        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.scene_add, this);

        initViews();

        // The extra is read after initViews so that E_setTitle can fill views that initViews
        // created.
        sceneBean = (ViewBean) getIntent().getSerializableExtra("scene_bean");
        if (sceneBean != null) {
            E_setTitle();
        }
    }

    /**
     * Sets up edit mode. Here the save button's state depends only on the channel count, because
     * the name comes from the bean.
     */
    private void E_setTitle() {
        getTitleBar().setTitle(R.string.scene_detail);
        sceneNameLayout.setText(sceneBean.getView_name());
        sceneNameLayout.getEditText().setFocusable(false);
        keywordsRecycler.setVisibility(View.GONE);

        deviceAdapter.setList(sceneBean.getVideo_channels());
        // scene_device_num is a format string filled with the row count.
        deviceNumText.setText(getString(R.string.scene_device_num, deviceAdapter.getData().size()));
        TextView tv = findViewById(R.id.btn_save);
        tv.setText(R.string.save);
        findViewById(R.id.btn_save).setEnabled(sceneBean.getVideo_channels().size() > 0);
    }

    public final void initViews() {
        keywordsRecycler = findViewById(R.id.rv_keywords);
        keywordsRecycler.setHasFixedSize(true);
        keywordsRecycler.setNestedScrollingEnabled(false);

        FlexboxLayoutManager fm = new FlexboxLayoutManager(this);
        // 0 and 1 are the Flexbox row direction and wrap values, so the keyword chips run left to
        // right and wrap onto new lines.
        fm.setFlexDirection(0);
        fm.setFlexWrap(1);
        fm.setAlignItems(4);
        fm.setJustifyContent(3);
        keywordsRecycler.setLayoutManager(fm);

        keywordsAdapter = new SceneKeywordsAdapter();
        keywordsRecycler.setAdapter(keywordsAdapter);

        // Five fixed keywords. Tapping one highlights it and copies its text into the name field.
        List<String> list = new ArrayList<>();
        list.add("我的收银台");
        list.add("我的家");
        list.add("我的大门");
        list.add("我的阳台");
        list.add("我的车库");
        keywordsAdapter.setList(list);

        keywordsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                keywordsAdapter.updateSelection(position);
                String keywords = (String) adapter.getItem(position);
                sceneNameLayout.setText(keywords);
            }
        });

        sceneNameLayout = (HoloEditTextLayout) findView(R.id.scene_name);
        // Names are capped at 16 characters, and every change reaches this activity through
        // afterTextChanged.
        sceneNameLayout.setMaxLength(16);
        sceneNameLayout.setTextAfterWatcher(this);

        deviceNumText = findViewById(R.id.tv_device_num);
        // Starts at zero until a scene bean or a picker result fills the list.
        deviceNumText.setText(getString(R.string.scene_device_num, 0));

        deviceRecycler = findViewById(R.id.rv_device);
        deviceRecycler.setHasFixedSize(true);
        deviceRecycler.setNestedScrollingEnabled(false);
        deviceRecycler.setLayoutManager(new LinearLayoutManager(this));

        deviceAdapter = new ViewDetailAdapter();
        deviceRecycler.setAdapter(deviceAdapter);

        deviceAdapter.setAnimationEnable(false);
        deviceAdapter.addChildClickViewIds(R.id.delete);
        deviceAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Rebuilds the list without the tapped row instead of removing it in place. For
                // example, tapping position 1 of [A, B, C] leaves [A, C], and the count and save
                // state are then refreshed.
                List<ViewChannelBean> dataList = new ArrayList<>();
                for (int i = 0; i < deviceAdapter.getData().size(); i++) {
                    if (i != position) {
                        dataList.add(deviceAdapter.getData().get(i));
                    }
                }
                deviceAdapter.setList(dataList);

                deviceNumText.setText(getString(R.string.scene_device_num, deviceAdapter.getData().size()));

                boolean canSave = !TextUtils.isEmpty(sceneNameLayout.getText()) && deviceAdapter.getData().size() > 0;
                findViewById(R.id.btn_save).setEnabled(canSave);
            }
        });

        findViewById(R.id.btn_add_device).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Saving needs both a non-empty name and at least one channel; a name of only spaces
        // passes here and is caught when save is tapped.
        boolean canSave = !TextUtils.isEmpty(s) && deviceAdapter.getData().size() > 0;
        findViewById(R.id.btn_save).setEnabled(canSave);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the 1234 launch with a non-empty "data" extra replaces the
        // channel list, and the count and save state then follow the new list.
        if (requestCode == 1234 && resultCode == RESULT_OK && data != null) {
            String jsonString = data.getStringExtra("data");
            if (!TextUtils.isEmpty(jsonString)) {
                Type type = new TypeToken<ArrayList<PlayBean>>(){}.getType();
                ArrayList<PlayBean> audioList = new Gson().fromJson(jsonString, type);

                List<ViewChannelBean> dataList = new ArrayList<>();
                // Each pick keeps its device id, channel id and nick name; the remaining
                // constructor values are fixed.
                for (PlayBean playBean : audioList) {
                    ViewChannelBean viewChannelBean = new ViewChannelBean(playBean.getDeviceId(),
                            playBean.getChannelId(), playBean.getNickName(), 1, "", 0);
                    dataList.add(viewChannelBean);
                }
                deviceAdapter.setList(dataList);

                deviceNumText.setText(getString(R.string.scene_device_num, dataList.size()));

                boolean canSave = !TextUtils.isEmpty(sceneNameLayout.getText()) && deviceAdapter.getData().size() > 0;
                findViewById(R.id.btn_save).setEnabled(canSave);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_device:
                try {
                    List<PlayBean> playBeans = new ArrayList<>();
                    // The current channels are passed on as PlayBeans, including each channel's
                    // ability.
                    for (int i = 0; i < deviceAdapter.getData().size(); i++) {
                        PlayBean playBean = new PlayBean(2, deviceAdapter.getData().get(i).getDevice_id(),
                                deviceAdapter.getData().get(i).getChannel_id(), deviceAdapter.getData().get(i).getChannel_name(), false);
                        playBean.setAbility(deviceAdapter.getData().get(i).getChannel_ability());
                        playBeans.add(playBean);
                    }

                    Intent intent = new Intent(this, DeviceListActivity.class);
                    intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(playBeans));
                    startActivityForResult(intent, 1234);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.left_btn:
                // The back button closes without saving, and nothing is sent.
                finish();
                break;
            case R.id.btn_save:
                // An empty name returns silently, with no toast.
                if (TextUtils.isEmpty(sceneNameLayout.getText())) {
                    return;
                }
                // A name of only spaces, for example "   ", shows the input_space_tip toast
                // instead of saving.
                if (TextUtils.isEmpty(sceneNameLayout.getText().trim())) {
                    ToastUtils.showToastRes(this, R.string.input_space_tip);
                    break;
                }
                saveScene();
                break;
        }
    }

    /**
     * Builds one ViewAddBean per row with its device id and channel id, so three rows give indices
     * 0, 1 and 2, and then sends one of two requests.
     */
    public final void saveScene() {
        // The index is sent as the channel's position in the scene
        List<ViewAddBean> videoChannels = new ArrayList<>();
        for (int i = 0; i < deviceAdapter.getData().size(); i++) {
            ViewAddBean viewAddBean = new ViewAddBean(deviceAdapter.getData().get(i).getDevice_id(),
                    deviceAdapter.getData().get(i).getChannel_id(), i);
            videoChannels.add(viewAddBean);
        }

        // An existing scene gets its channels updated, otherwise a new one is created
        if (sceneBean != null) {
            BaseRequestParam requestParam = new BaseRequestParam();
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            // Editing sends only the view id and the channel list, so the name field is not part
            // of this request.
            params.put("view_id", sceneBean.getView_id());
            params.put("channel_list", JSON.toJSON(videoChannels));
            requestParam.putAll(params);
            // The request is authorised with the token stored in LocalStore under "token".
            requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

            AppImpl.getInstance(context).modifyViewChannels(requestParam).subscribe(new Action1<ResponseData<bean>>() {
                @Override
                public void call(ResponseData<bean> response) {
                    // Code 1000 goes back. Other codes toast only when ErrorUtil allows it, and
                    // the screen stays open.
                    if (response.getCode() == 1000) {
                        onBackPressed();
                    } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                        ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                    }
                }
            });
        } else {
            BaseRequestParam requestParam = new BaseRequestParam();
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            // The name is trimmed, so " Home " is sent as "Home".
            params.put("view_name", sceneNameLayout.getText().trim());
            // "channels" is always sent as 1 in the add request.
            params.put("channels", 1);
            params.put("channel_list", JSON.toJSON(videoChannels));
            requestParam.putAll(params);
            requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

            AppImpl.getInstance(context).addView(requestParam).subscribe(new Action1<ResponseData<bean>>() {
                @Override
                public void call(ResponseData<bean> response) {
                    // On success a toast confirms the save and the activity finishes, whereas edit
                    // mode goes back without a toast.
                    if (response.getCode() == 1000) {
                        ToastUtils.showToastIfNotEmpty(context, getResources().getString(R.string.save_view_succes));
                        finish();
                    } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                        ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                    }
                }
            });
        }
    }
}
