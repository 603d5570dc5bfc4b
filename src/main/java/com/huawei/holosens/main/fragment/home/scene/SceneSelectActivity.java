/*
 * Lets the user pick an existing scene to receive channels passed in as JSON through the
 * "scene_channel_data" extra, then saves that scene's combined channel list to the server.
 * Clicking a row calls saveViewChannels, which merges the scene's current channels with the
 * incoming ones and rejects any batch that repeats a channel. Code 1000 closes the screen.
 * onResume reloads the scene list through loadViews, the same way SceneListActivity does. The
 * rename and delete handlers share the shape of that activity and work through the same
 * selectedView field.
 */
package com.huawei.holosens.main.fragment.home.scene;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holobase.bean.ViewAddBean;
import com.huawei.holobase.bean.ViewBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ErrorUtil;

public class SceneSelectActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public SceneListAdapter adapter;
    public RenameDialog renameDialog;
    public ViewBean selectedView;

    /**
     * A JSON array of ViewAddBean from the intent. When it is null or empty, the scene's existing
     * channels are resubmitted unchanged.
     */
    public String channelData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_list);

        getTopBar().initTopBar(R.drawable.selector_back_icon, -1, R.string.all_scene, this);

        channelData = getIntent().getStringExtra("scene_channel_data");

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadViews();
    }

    /**
     * 加载所有场景
     */
    public final void loadViews() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        param.putAll(params);
        String userToken = LocalStore.INSTANCE.getString("token");
        param.putAllHeader(HeaderUtil.getHeadersWithToken(userToken));

        AppImpl.getInstance(mActivity).getViews(param).subscribe(new Action1<ResponseData<List<ViewBean>>>() {
            @Override
            public void call(ResponseData<List<ViewBean>> data) {
                adapter.setUseEmpty(true);
                adapter.notifyDataSetChanged();
                if (data.getCode() == 1000) {
                    adapter.setList(data.getData());
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // true hides the arrow, rename and delete controls in every row.
        adapter = new SceneListAdapter(true);
        recyclerView.setAdapter(adapter);

        adapter.addChildClickViewIds(R.id.item_layout, R.id.rename, R.id.delete);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                selectedView = (ViewBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.rename:
                        SwipeMenuLayout swipeMenuLy = (SwipeMenuLayout) adapter.getViewByPosition(position, R.id.swipeMenu);
                        swipeMenuLy.smoothClose();
                        showRenameDialog();
                        break;
                    case R.id.item_layout:
                        saveViewChannels();
                        break;
                    case R.id.delete:
                        SceneSelectActivity.this.adapter.removeAt(position);
                        deleteView(selectedView.getView_id(), selectedView.getView_name());
                        break;
                }
            }
        });
        View emptyView = View.inflate(this, R.layout.layout_empty_device, null);
        ((ImageView) emptyView.findViewById(R.id.iv_empty)).setImageResource(R.mipmap.ic_scene_empty);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(R.string.add_scene_quick);
        emptyView.findViewById(R.id.tv_empty).setOnClickListener(this);
        adapter.setEmptyView(emptyView);
        adapter.setUseEmpty(false);
        adapter.notifyDataSetChanged();

        // The add button is always hidden here. The empty view's text still opens SceneAddActivity
        // through onClick.
        findViewById(R.id.btn_add).setVisibility(View.GONE);
    }

    /**
     * Builds the full channel list for the clicked scene: existing channels take positions 0 to
     * n-1 and incoming ones take n onward. If any incoming channel already exists, it stops and
     * sends nothing.
     */
    public final void saveViewChannels() {
        List<ViewAddBean> channelList = new ArrayList<>();
        // 先统计已有的通道
        for (int index = 0; index < selectedView.getVideo_channels().size(); index++) {
            // The loop index becomes the position, which keeps the scene's current channel order.
            channelList.add(new ViewAddBean(selectedView.getVideo_channels().get(index).getDevice_id(),
                    selectedView.getVideo_channels().get(index).getChannel_id(), index));
        }

        if (!TextUtils.isEmpty(channelData)) {
            // A TypeToken is needed so Gson can build a typed ArrayList<ViewAddBean> from the
            // generic JSON array.
            List<ViewAddBean> list = new Gson().fromJson(channelData, new TypeToken<ArrayList<ViewAddBean>>() {
            }.getType());

            for (int index = 0; index < list.size(); index++) {
                // Positions continue after the existing channels. For example, a scene with 2
                // channels and 3 incoming ones gives the new channels positions 2, 3 and 4.
                list.get(index).setPosition(selectedView.getVideo_channels().size() + index);
                for (ViewAddBean bean : channelList) {
                    // A duplicate needs the same channel id and the same device id, so the same
                    // channel number on another device is accepted. Each incoming channel is
                    // compared only with the existing channels collected above.
                    if (list.get(index).getChannel_id() == bean.getChannel_id() && TextUtils.equals(list.get(index).getDevice_id(), bean.getDevice_id())) {
                        // 设备和通道都相同视为重复添加
                        ToastUtils.showToastRes(App.getInstance(), R.string.scene_channel_exit);
                        // One duplicate discards the whole batch, so no request is sent even if
                        // other incoming channels are new.
                        return;
                    }
                }
            }

            channelList.addAll(list);
        }

        if (selectedView != null) {
            BaseRequestParam param = new BaseRequestParam();
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("view_id", selectedView.getView_id());
            // fastjson turns the list into a JSON structure before it goes into the request map.
            params.put("channel_list", JSON.toJSON(channelList));
            param.putAll(params);
            String userToken = LocalStore.INSTANCE.getString("token");
            param.putAllHeader(HeaderUtil.getHeadersWithToken(userToken));

            AppImpl.getInstance(mActivity).modifyViewChannels(param).subscribe(new Action1<ResponseData<bean>>() {
                @Override
                public void call(ResponseData<bean> data) {
                    if (data.getCode() == 1000) {
                        // On success the picker closes and the user returns to the screen that
                        // opened it.
                        onBackPressed();
                    } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
                    }
                }
            });
        }
    }

    /**
     * Sends the scene id and name for deletion. On code 1000 the list is reloaded from the server;
     * other codes may show a toast.
     */
    public final void deleteView(String viewId, String name) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("view_id", viewId);
        params.put("view_name", name);
        param.putAll(params);
        String userToken = LocalStore.INSTANCE.getString("token");
        param.putAllHeader(HeaderUtil.getHeadersWithToken(userToken));

        AppImpl.getInstance(mActivity).deleteView(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> data) {
                if (data.getCode() == 1000) {
                    loadViews();
                } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
                }
            }
        });
    }

    /**
     * 修改场景名
     */
    public final void modifyViewName(String viewId, String name) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("view_id", viewId);
        // Surrounding spaces are removed only from the value sent to the server.
        params.put("view_name", name.trim());
        param.putAll(params);
        String userToken = LocalStore.INSTANCE.getString("token");
        param.putAllHeader(HeaderUtil.getHeadersWithToken(userToken));

        AppImpl.getInstance(mActivity).modifyView(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> data) {
                if (data.getCode() == 1000) {
                    loadViews();
                } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
                }
            }
        });
    }

    /**
     * 重命名场景名
     */
    public void showRenameDialog() {
        // Built once and reused for later renames. The listener reads selectedView when clicked,
        // so it acts on the row chosen last.
        if (renameDialog == null) {
            renameDialog = new RenameDialog(mActivity);
            renameDialog.setTitle(getResources().getString(R.string.rename));
            renameDialog.setCancelable(false);
            renameDialog.setListener(new RenameDialog.Listener() {
                @Override
                public void onNegativeClick() {
                    renameDialog.dismiss();
                }

                @Override
                public void onPositiveClick() {
                    // Empty input does nothing, whitespace-only input gets a toast, and over-long
                    // input shows an inline error with the dialog left open.
                    if (TextUtils.isEmpty(renameDialog.getInputText())) {
                        return;
                    }
                    if (TextUtils.isEmpty(renameDialog.getInputText().trim())) {
                        ToastUtils.showToastRes(SceneSelectActivity.this, R.string.input_space_tip);
                        return;
                    }
                    if (isNameTooLong(renameDialog.getInputText())) {
                        renameDialog.showInputError();
                        return;
                    }

                    renameDialog.dismiss();
                    if (selectedView != null) {
                        modifyViewName(selectedView.getView_id(), renameDialog.getInputText());
                    }
                }
            });
        }

        // The current name is loaded into the input each time the dialog is shown.
        if (selectedView != null) {
            renameDialog.setInputText(selectedView.getView_name());
        }

        renameDialog.show();
    }

    @Override
    public void onClick(View v) {
        // left_btn is the top bar back button, and this activity was passed to initTopBar as its
        // listener.
        if (v.getId() == R.id.left_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_add || v.getId() == R.id.tv_empty) {
            startActivity(new Intent(this, SceneAddActivity.class));
        }
    }

    /**
     * The limit is 16 UTF-16 chars measured on the raw input, spaces included.
     */
    public final boolean isNameTooLong(String name) {
        return name.length() > 16;
    }
}
