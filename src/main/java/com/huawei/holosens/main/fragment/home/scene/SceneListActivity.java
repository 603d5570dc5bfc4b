/*
 * Lists the user's scenes from the server and lets the user open, rename or delete one, or, when
 * started with the "scene_move" extra set, pick a target scene to move a single channel into.
 * onCreate reads the mode and the move extras, and initViews then builds the adapter and the click
 * wiring. onResume calls loadViews each time the screen comes back, so the list shows edits made
 * elsewhere. Rename, delete and move each send one token-authenticated request. On code 1000 they
 * either reload the list or close the screen. selectedView is shared state: every row click sets
 * it, and the rename dialog reads it later.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holobase.bean.ViewBean;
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
import com.huawei.holosens.utils.ErrorUtil;

public class SceneListActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public SceneListAdapter adapter;
    public RenameDialog renameDialog;
    /**
     * The last scene row clicked. It is set before the click handler branches, and the rename
     * dialog's positive button reads it afterwards.
     */
    public ViewBean selectedView;

    // 场景迁移
    public boolean moveMode = false;

    /**
     * The source scene, device and channel of the channel being moved. They are read from the
     * intent only in move mode, so otherwise they stay null or 0, and only moveToView sends them.
     */
    public String sceneViewId;
    public String deviceId;
    public int channelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_list);

        // A missing extra defaults to false, so the screen opens as the plain scene list.
        moveMode = getIntent().getBooleanExtra("scene_move", false);

        getTopBar().initTopBar(R.drawable.selector_back_icon, -1, R.string.all_scene, this);

        // 场景迁移标题
        if (moveMode) {
            sceneViewId = getIntent().getStringExtra("scene_view_id");
            deviceId = getIntent().getStringExtra("scene_device_id");
            channelId = getIntent().getIntExtra("scene_channel_id", 0);

            getTopBar().setTitle(R.string.move);
        }

        // Must run after moveMode is read, because the adapter is built with that flag.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate makes scenes added or edited in SceneAddActivity
        // appear on return.
        loadViews();
    }

    /**
     * 加载所有场景
     */
    public final void loadViews() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The list request carries no body fields; only the token header below identifies the
        // user.
        param.putAll(params);
        String userToken = LocalStore.INSTANCE.getString("token");
        param.putAllHeader(HeaderUtil.getHeadersWithToken(userToken));

        AppImpl.getInstance(mActivity).getViews(param).subscribe(new Action1<ResponseData<List<ViewBean>>>() {
            @Override
            public void call(ResponseData<List<ViewBean>> data) {
                // The empty view is enabled only once a response arrives, so the placeholder does
                // not show before the first load. Even on a non-1000 code it is enabled and the
                // list stays as it was.
                adapter.setUseEmpty(true);
                adapter.notifyDataSetChanged();
                if (data.getCode() == 1000) {
                    if (moveMode) {
                        List<ViewBean> sceneList = new ArrayList<>();
                        // The source scene is dropped so a channel cannot be moved into the scene
                        // it already belongs to. For example, scenes A, B and C with sceneViewId B
                        // leave A and C.
                        for (ViewBean view : data.getData()) {
                            if (!TextUtils.equals(view.getView_id(), sceneViewId)) {
                                sceneList.add(view);
                            }
                        }

                        adapter.setList(sceneList);
                    } else {
                        // With no scenes the add button is hidden, and the empty view's clickable
                        // text, handled in onClick, offers the same action.
                        if (data.getData().size() == 0) {
                            findViewById(R.id.btn_add).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                        }
                        adapter.setList(data.getData());
                    }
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
        // moveMode is passed as hideActions, so the arrow, rename and delete controls are hidden
        // while a target is being picked.
        adapter = new SceneListAdapter(moveMode);
        recyclerView.setAdapter(adapter);

        // Only views registered here reach the child-click listener below.
        adapter.addChildClickViewIds(R.id.item_layout, R.id.rename, R.id.delete);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                selectedView = (ViewBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.rename:
                        // The swipe menu is closed first so the row does not stay slid open behind
                        // the dialog.
                        SwipeMenuLayout swipeMenuLy = (SwipeMenuLayout) adapter.getViewByPosition(position, R.id.swipeMenu);
                        swipeMenuLy.smoothClose();
                        showRenameDialog();
                        break;
                    case R.id.item_layout:
                        if (moveMode) {
                            // 迁移到目标场景
                            moveToView(selectedView.getView_id());
                        } else {
                            Intent sceneAdd = new Intent(SceneListActivity.this, SceneAddActivity.class);
                            // The clicked scene is passed to SceneAddActivity. The add button and
                            // the empty text start the same screen without one.
                            sceneAdd.putExtra("scene_bean", selectedView);
                            startActivity(sceneAdd);
                        }
                        break;
                    case R.id.delete:
                        // The row is removed from the adapter immediately, before the server
                        // answers. On success deleteView reloads the whole list.
                        SceneListActivity.this.adapter.removeAt(position);
                        deleteView(selectedView.getView_id(), selectedView.getView_name());
                        break;
                }
            }
        });
        // The placeholder shown when the list is empty. Its text view sends clicks to onClick,
        // which opens SceneAddActivity.
        View emptyView = View.inflate(this, R.layout.layout_empty_device, null);
        ((ImageView) emptyView.findViewById(R.id.iv_empty)).setImageResource(R.mipmap.ic_empty_people_manager);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(R.string.add_scene_quick);
        emptyView.findViewById(R.id.tv_empty).setOnClickListener(this);
        adapter.setEmptyView(emptyView);
        adapter.setUseEmpty(false);
        adapter.notifyDataSetChanged();

        // In move mode no scenes can be added. Otherwise the button's click goes to onClick.
        if (moveMode) {
            findViewById(R.id.btn_add).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_add).setOnClickListener(this);
        }
    }

    /**
     * Sends the source scene, device, channel and target scene. Code 1000 closes the picker; other
     * codes show a toast only when ErrorUtil marks them as displayable.
     */
    public final void moveToView(String viewId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("view_id", sceneViewId);
        params.put("device_id", deviceId);
        params.put("channel_id", channelId);
        params.put("target_view_id", viewId);
        param.putAll(params);
        String userToken = LocalStore.INSTANCE.getString("token");
        param.putAllHeader(HeaderUtil.getHeadersWithToken(userToken));

        AppImpl.getInstance(mActivity).moveViewChannel(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> data) {
                if (data.getCode() == 1000) {
                    onBackPressed();
                } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
                }
            }
        });
    }

    /**
     * The server receives both the scene id and its name. Success triggers a full reload, and
     * failure may show a toast.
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
        // Only the value sent is trimmed, so an input of "  Lobby " is saved as "Lobby".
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
        // The dialog is created once and reused. Its listener reads selectedView when the button
        // is clicked, so it always acts on the row clicked last.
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
                    // Empty input is ignored silently, whitespace-only input shows a toast, and
                    // input that is too long shows an inline error while the dialog stays open.
                    if (TextUtils.isEmpty(renameDialog.getInputText())) {
                        return;
                    }
                    if (TextUtils.isEmpty(renameDialog.getInputText().trim())) {
                        ToastUtils.showToastRes(SceneListActivity.this, R.string.input_space_tip);
                        return;
                    }
                    // Length is measured on the untrimmed text, so " abc " counts as 5.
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

        // Each time the dialog opens it is prefilled with the current name of the clicked scene.
        if (selectedView != null) {
            renameDialog.setInputText(selectedView.getView_name());
        }

        renameDialog.show();
    }

    @Override
    public void onClick(View v) {
        // left_btn is the top bar's back button; initTopBar registered this activity as its
        // listener.
        if (v.getId() == R.id.left_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_add || v.getId() == R.id.tv_empty) {
            startActivity(new Intent(this, SceneAddActivity.class));
        }
    }

    /**
     * A name of 16 chars passes and 17 fails. String.length counts UTF-16 units, so some
     * characters count as two.
     */
    public final boolean isNameTooLong(String name) {
        return name.length() > 16;
    }
}
