/*
 * Shows the channels of one saved view, lets the user remove or re-pick them, and sends the result
 * to the server. The view arrives as Gson JSON in the launching intent's "data" extra and fills a
 * ViewDetailAdapter. The add-device button hands the current rows to DeviceListActivity under
 * request code 1234, and onActivityResult replaces the rows with what comes back. The title bar's
 * right button saves: a non-empty list goes to modifyChannels, and an empty one raises a dialog
 * that leads to deleteView2 or modifyChannels. Both requests go back on code 1000 and otherwise
 * may toast a mapped error message.
 */
package com.huawei.holosens.main.fragment.home.myview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;
import com.huawei.holobase.bean.ViewBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.huawei.holosens.utils.ToastUtils;

public class ViewDetailActivity extends BaseActivity {
    public ViewDetailAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Parsed from the intent extra and null when the extra is missing or empty; a null bean makes
     * modifyChannels just go back and deleteView2 do nothing.
     */
    public ViewBean viewBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_view);

        getTitleBar().init(R.drawable.selector_back_icon, R.string.save, R.string.edit, this);
        // The right button is shown as save, and onClick handles its id as right_btn.
        getTitleBar().setRightTextRes(R.string.save);

        initViews();
    }

    public final void initViews() {
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ViewDetailAdapter();
        recyclerView.setAdapter(adapter);

        // Only taps on a row's delete child are reported. The listener drops that row from the
        // adapter at once, and nothing is sent to the server until save.
        adapter.addChildClickViewIds(R.id.delete);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                adapter.removeAt(position);
            }
        });

        String jsonStr = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(jsonStr)) {
            viewBean = new Gson().fromJson(jsonStr, ViewBean.class);
            // A view whose channel list is null keeps the adapter's initial empty list.
            if (viewBean != null && viewBean.getVideo_channels() != null) {
                adapter.setList(viewBean.getVideo_channels());
            }
        }

        // The activity itself is the click handler, so this button is routed through onClick.
        findViewById(R.id.btn_add_device).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1234 matches the request code used when launching DeviceListActivity; a cancelled pick
        // or a null intent leaves the list unchanged.
        if (requestCode == 1234 && resultCode == RESULT_OK && data != null) {
            String jsonString = data.getStringExtra("data");
            if (!TextUtils.isEmpty(jsonString)) {
                // The TypeToken keeps the ArrayList<PlayBean> element type, which a plain class
                // literal would lose to erasure.
                Type type = new TypeToken<ArrayList<PlayBean>>(){}.getType();
                ArrayList<PlayBean> audioList = new Gson().fromJson(jsonString, type);

                List<ViewChannelBean> dataList = new ArrayList<>();
                // Each picked PlayBean becomes one ViewChannelBean carrying its device id, channel
                // id and nick name; the last three constructor arguments are fixed values.
                for (PlayBean playBean : audioList) {
                    ViewChannelBean viewChannelBean = new ViewChannelBean(playBean.getDeviceId(),
                            playBean.getChannelId(), playBean.getNickName(), 1, "", 0);
                    dataList.add(viewChannelBean);
                }
                // setList replaces the whole list, so the picker's result is the new channel set
                // and not an addition. For example, two rows on screen and three channels picked
                // gives three rows.
                adapter.setList(dataList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_device:
                try {
                    List<PlayBean> playBeans = new ArrayList<>();
                    // The current rows are sent to the picker, and each PlayBean copies the device
                    // id, channel id, name and channel ability.
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        PlayBean playBean = new PlayBean(2, adapter.getData().get(i).getDevice_id(),
                                adapter.getData().get(i).getChannel_id(), adapter.getData().get(i).getChannel_name(), false);
                        playBean.setAbility(adapter.getData().get(i).getChannel_ability());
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
                onBackPressed();
                break;
            case R.id.right_btn:
                if (adapter.getData().size() == 0) {
                    // An empty view: confirming deletes it, cancelling saves it as it is
                    TipDialog tipDialog = new TipDialog(context);
                    tipDialog.setTitle("").setPositiveText(getResources().getString(R.string.delete))
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setMessage(getResources().getString(R.string.view_empty_warning))
                            .setHideButtons(false)
                            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    callDeleteView(ViewDetailActivity.this, getViewBean(ViewDetailActivity.this));
                                    tipDialog.dismiss();
                                }

                                @Override
                                public void onNegativeClick() {
                                    callModifyChannels(ViewDetailActivity.this);
                                    tipDialog.dismiss();
                                }
                            }).show();
                } else {
                    // A list with at least one row is saved straight away, without a dialog.
                    modifyChannels();
                }
                break;
        }
    }

    /**
     * Static forwarders to the bean and to the two request methods; the dialog's anonymous
     * listener calls them with ViewDetailActivity.this.
     */
    public static ViewBean getViewBean(ViewDetailActivity viewDetailActivity) {
        return viewDetailActivity.viewBean;
    }

    public static void callDeleteView(ViewDetailActivity viewDetailActivity, ViewBean viewBean) {
        viewDetailActivity.deleteView2(viewBean);
    }

    public static void callModifyChannels(ViewDetailActivity viewDetailActivity) {
        viewDetailActivity.modifyChannels();
    }

    public final void deleteView2(ViewBean viewBean) {
        // Without a view id there is no server record to delete, so the call returns silently and
        // the activity stays open.
        if (viewBean == null || TextUtils.isEmpty(viewBean.getView_id())) {
            return;
        }

        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("view_id", viewBean.getView_id());
        params.put("view_name", viewBean.getView_name());
        requestParam.putAll(params);
        // The request is authorised with the token stored in LocalStore under "token".
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        AppImpl.getInstance(context).deleteView(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> response) {
                // Only code 1000 closes the screen. Other codes toast only when ErrorUtil allows
                // it; otherwise the failure is silent and the user stays here.
                if (response.getCode() == 1000) {
                    onBackPressed();
                } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
            }
        });
    }

    public final void modifyChannels() {
        // A view without an id has no server record to update, so the screen just closes and the
        // edits made here are not sent.
        if (viewBean == null || TextUtils.isEmpty(viewBean.getView_id())) {
            onBackPressed();
            return;
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("view_id", viewBean.getView_id());
        // fastjson turns the adapter's current ViewChannelBean rows into a JSON array, so rows
        // removed with the delete button are absent from the request.
        params.put("channel_list", JSON.toJSON(adapter.getData()));
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        AppImpl.getInstance(context).modifyViewChannels(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> response) {
                if (response.getCode() == 1000) {
                    onBackPressed();
                } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
            }
        });
    }
}
