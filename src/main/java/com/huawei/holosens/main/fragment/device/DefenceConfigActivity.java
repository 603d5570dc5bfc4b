/*
 * Shows the time periods stored on a device channel for one defence type, and lets the user open,
 * add or delete them. onCreate reads the device id, channel id and type from the launching Intent,
 * and onResume fetches the list each time the screen returns, so changes made in
 * DefenceAddActivity appear on return. Loading sends a defence_times_get command. Deleting sends
 * defence_times_set with the full remaining list and then reloads. The adapter's data is the
 * shared state: the load fills it, the delete reads it, and the add/edit screen receives all of
 * it.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.DefenceTimeBean;
import com.huawei.holobase.bean.DefenceTimeListBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ToastUtils;

public class DefenceConfigActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    public DefenceConfigAdapter adapter;
    /**
     * The device id, channel id and defence type are read from the Intent once in onCreate and
     * reused by every command and every Intent sent onward.
     */
    public String deviceId;
    public int channelId;
    public int defenceType;
    /**
     * Holds the pending load so that a newer load or onDestroy can unsubscribe it before its
     * callback runs.
     */
    private Subscription loadSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("device_id");
        // When these extras are missing, channel 0 and type 0 are used.
        channelId = getIntent().getIntExtra("channel_id", 0);
        defenceType = getIntent().getIntExtra("dev_defence_type", 0);

        setContentView(R.layout.activity_defence_config);

        // Passes this activity as the title bar's click listener, and onClick finishes the
        // activity on left_btn.
        getTitleBar().initWithTitle(R.drawable.selector_back_icon, -1,
                getIntent().getStringExtra("title"), this);

        // The views must exist before onResume, because the load callback writes into adapter and
        // recyclerView.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list after coming back from the
        // add/edit screen.
        loadDefenceTimes();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending load so its callback does not update the views of a destroyed
        // activity.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Fetches the channel's periods for defenceType and replaces the adapter's list. The request
     * body is {method: defence_times_get, param: {channelid, type}}, sent with the stored token in
     * the headers.
     */
    public final void loadDefenceTimes() {
        // The callback below ends with dismissLoading whatever the reply contained, so the
        // indicator shown here is always cleared once a reply arrives.
        showLoading(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channelid", channelId);
            jsonObject.put("type", defenceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", "defence_times_get");
        map.put("param", jsonObject);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // Drops any earlier load that is still pending, so only the newest reply updates the list.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        loadSubscription = AppImpl.getInstance(context).sendCmd(baseRequestParam, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> response) {
                        // Starts empty, so every path other than a successful parse leaves the
                        // list cleared and hidden.
                        List<DefenceTimeBean> list = new ArrayList<>();
                        // Only a top-level code of 1000 with a body is examined further. Inside
                        // it, an inner errorcode of 0 is the only case that parses the result.
                        if (response.getCode() == 1000 && response.getData() != null) {
                            if (response.getData().getError() != null) {
                                try {
                                    if (response.getData().getError().getErrorcode() == 0) {
                                        if (response.getData().getResult() != null) {
                                            // The result arrives as an untyped Object, so Gson
                                            // turns it back into JSON text and fastjson then
                                            // parses that text into DefenceTimeListBean.
                                            String dataString = new Gson().toJson((response.getData().getResult()));
                                            if (!TextUtils.isEmpty(dataString)) {
                                                DefenceTimeListBean defenceTimeListBean = JSON.parseObject(dataString,
                                                        DefenceTimeListBean.class);
                                                // This may be null, and the size check below treats
                                                // null the same as an empty list.
                                                list = defenceTimeListBean.getDefence_times();
                                            }
                                        }
                                    } else {
                                        ToastUtils.showToastIfNotEmpty(DefenceConfigActivity.this.context, ErrorUtil.INSTANCE.getErrorMessage(
                                                response.getData().getError().getErrorcode()));
                                    }
                                } catch (Exception e) {
                                    // A parsing failure is only logged, and the list stays empty.
                                    e.printStackTrace();
                                }
                            } else {
                                // Without an error object, the outer data code decides the
                                // message: ErrorUtil's text when shouldShowError allows it,
                                // otherwise a generic failure toast.
                                if (ErrorUtil.INSTANCE.shouldShowError(response.getData().getCode())) {
                                    ToastUtils.showToastIfNotEmpty(DefenceConfigActivity.this.context, ErrorUtil.INSTANCE.getErrorMessage(
                                            response.getData().getCode()));
                                } else {
                                    ToastUtils.showToastRes(App.getInstance(), R.string.opration_fail);
                                }
                            }
                        }
                        // For example, a reply with 2 periods shows 2 rows, while a null or empty
                        // list clears the adapter and hides the RecyclerView completely.
                        if (list != null && list.size() > 0) {
                            adapter.setList(list);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            adapter.setList(new ArrayList<>());
                            recyclerView.setVisibility(View.GONE);
                        }
                        DefenceConfigActivity.this.dismissLoading();
                    }
                });
    }

    /**
     * Wires up the list and the add button. Tapping a row's item_layout opens DefenceAddActivity
     * on that row, and tapping delete removes that period on the device.
     */
    public final void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DefenceConfigAdapter();
        // Only these two child views are registered, so the listener below only ever receives
        // these two ids.
        adapter.addChildClickViewIds(R.id.item_layout, R.id.delete);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.item_layout) {
                    Intent intent = new Intent(DefenceConfigActivity.this.context, DefenceAddActivity.class);
                    intent.putExtra("dev_defence_type", DefenceConfigActivity.this.defenceType);
                    // The whole list is sent along with the index, so the next screen gets every
                    // period and the position that was tapped.
                    intent.putExtra("dev_defence_bean", (Serializable) DefenceConfigActivity.this.adapter.getData());
                    intent.putExtra("dev_defence_index", position);
                    intent.putExtra("device_id", DefenceConfigActivity.this.deviceId);
                    intent.putExtra("channel_id", DefenceConfigActivity.this.channelId);
                    startActivity(intent);
                } else if (view.getId() == R.id.delete) {
                    deleteDefenceTime(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Deletes one period by rewriting the whole set: it sends defence_times_set with every entry
     * except the one at index. For example, with [A, B, C] and index 1, [A, C] is sent.
     */
    public final void deleteDefenceTime(int index) {
        showLoading(false);
        List<DefenceTimeBean> list = new ArrayList<>();
        // Copies into a new list instead of removing from the adapter's data, so the displayed
        // rows stay unchanged until the reload shows what the device holds.
        for (int i = 0; i < adapter.getData().size(); ++i) {
            if (index != i) {
                list.add(adapter.getData().get(i));
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channelid", channelId);
            jsonObject.put("type", defenceType);
            jsonObject.put("defence_times", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", "defence_times_set");
        map.put("param", jsonObject);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context).sendCmd(baseRequestParam, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> response) {
                        if (response.getCode() == 1000 && response.getData() != null) {
                            if (response.getData().getError() != null) {
                                try {
                                    // On success the list is fetched again rather than edited
                                    // locally, so the screen reflects what the device now stores.
                                    if (response.getData().getError().getErrorcode() == 0) {
                                        ToastUtils.showToastRes(App.getInstance(), R.string.opration_success);
                                        loadDefenceTimes();
                                    } else {
                                        ToastUtils.showToastIfNotEmpty(DefenceConfigActivity.this.context, ErrorUtil.INSTANCE.getErrorMessage(
                                                response.getData().getError().getErrorcode()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The same fallback as in the load callback: the outer data code
                                // picks either ErrorUtil's message or a generic failure toast.
                                if (ErrorUtil.INSTANCE.shouldShowError(response.getData().getCode())) {
                                    ToastUtils.showToastIfNotEmpty(DefenceConfigActivity.this.context, ErrorUtil.INSTANCE.getErrorMessage(
                                            response.getData().getCode()));
                                } else {
                                    ToastUtils.showToastRes(App.getInstance(), R.string.opration_fail);
                                }
                            }
                        }
                        DefenceConfigActivity.this.dismissLoading();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Unlike a row tap, btn_add sends no dev_defence_index extra, only the type, the current
        // list and the ids.
        switch (v.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent(this, DefenceAddActivity.class);
                intent.putExtra("dev_defence_type", defenceType);
                intent.putExtra("dev_defence_bean", (Serializable) adapter.getData());
                intent.putExtra("device_id", deviceId);
                intent.putExtra("channel_id", channelId);
                startActivity(intent);
                break;
            // left_btn comes from the title bar, which was given this activity as its listener in
            // onCreate.
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
