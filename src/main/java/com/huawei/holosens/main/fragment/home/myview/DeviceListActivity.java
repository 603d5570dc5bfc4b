/*
 * Picks channels for a view or scene. The channels passed in are kept only as "deviceId/channelId"
 * keys in checkedKeys. The server's device tree is then flattened into one channel list, and each
 * row is ticked when its key is in the set, so ticks outlive list loads and row recycling. Confirm
 * turns the ticked rows back into PlayBeans in list order.
 */
package com.huawei.holosens.main.fragment.home.myview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;

/**
 * Channel picker of views and scenes: lists every channel of the device tree, ticks those passed
 * in as JSON under "PLAY_BEAN_LIST", and on confirm returns the ticked channels as a JSON array of
 * PlayBean under "data".
 */
public class DeviceListActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView channelRecycler;
    public ChannelAdapter adapter;
    /**
     * Keys are the device id and the channel id joined by "/"; a channel that appears twice in the
     * tree shares one key, so both rows are ticked or unticked together.
     */
    public final Set<String> checkedKeys = new HashSet<>();
    /**
     * Set only by a successful load; until then, confirm hands back the incoming JSON instead of
     * an empty list.
     */
    private boolean channelsLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_move);
        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.select_device, this);
        getTitleBar().setRightText(getResources().getString(R.string.confirm));

        String chosen = getIntent().getStringExtra("PLAY_BEAN_LIST");
        if (!TextUtils.isEmpty(chosen)) {
            // The PlayBeans' device and channel ids form the same keys as keyOf; for example
            // device "D1" with channel 3 gives "D1/3".
            List<PlayBean> playBeans = new Gson().fromJson(chosen, new TypeToken<ArrayList<PlayBean>>() {
            }.getType());
            for (PlayBean playBean : playBeans) {
                checkedKeys.add(playBean.getDeviceId() + "/" + playBean.getChannelId());
            }
        }
        channelRecycler = (RecyclerView) findView(R.id.rv);
        channelRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChannelAdapter();
        channelRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                String key = keyOf(adapter.getItem(position));
                // Set.remove returns false when the key was absent, so one call both tests and
                // unticks; an absent key is then added, which makes each tap a toggle.
                if (!checkedKeys.remove(key)) {
                    checkedKeys.add(key);
                }
                adapter.notifyItemChanged(position);
            }
        });
        loadChannels();
    }

    public final void loadChannels() {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context).getDevTree(param).subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
            @Override
            public void call(ResponseData<List<DevGroupBean>> responseData) {
                if (responseData.getCode() == 1000) {
                    List<ChannelBean> channels = new ArrayList<>();
                    if (responseData.getData() != null) {
                        for (DevGroupBean group : responseData.getData()) {
                            for (DevBean device : group.getDevice_list()) {
                                for (ChannelBean channel : device.getChannel_list()) {
                                    // Each channel is stamped with its device's id, because both
                                    // keyOf and the returned PlayBean read the device id from the
                                    // channel.
                                    channel.setDevice_id(device.getDevice_id());
                                    channels.add(channel);
                                }
                            }
                        }
                    }
                    // Marked as loaded even when the data is null and the list is empty, so
                    // confirm then returns an empty array.
                    channelsLoaded = true;
                    adapter.setList(channels);
                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Channel 5 on device "abc" gives "abc/5"; this must match the keys built from the PlayBeans
     * in onCreate.
     */
    public static String keyOf(ChannelBean channel) {
        return channel.getDevice_id() + "/" + channel.getChannel_id();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.right_btn) {
            List<PlayBean> picked = new ArrayList<>();
            // Walks the loaded list rather than checkedKeys, so the picked channels come back in
            // tree order and any passed-in key that matches no loaded channel is dropped.
            for (ChannelBean channel : adapter.getData()) {
                if (checkedKeys.contains(keyOf(channel))) {
                    // The first argument is fixed at 0, and the last is true when own_type is 2;
                    // the channel's ability is copied separately.
                    PlayBean playBean = new PlayBean(0, channel.getDevice_id(), channel.getChannel_id(),
                            channel.getChannel_name(), channel.getOwn_type() == 2);
                    playBean.setAbility(channel.getChannel_ability());
                    picked.add(playBean);
                }
            }
            Intent intent = new Intent();
            String data = new Gson().toJson(picked);
            String chosen = getIntent().getStringExtra("PLAY_BEAN_LIST");
            // Before the tree arrives, or after its load failed, the adapter data is empty, so the
            // input string is returned unchanged to keep the earlier picks; with no input, "[]" is
            // returned.
            if (!channelsLoaded && !TextUtils.isEmpty(chosen)) {
                data = chosen;
            }
            intent.putExtra("data", data);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /** One row a channel: its name and whether it is ticked. */
    public class ChannelAdapter extends BaseQuickAdapter<ChannelBean, BaseViewHolder> {
        public ChannelAdapter() {
            super(R.layout.item_move_group, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, ChannelBean item) {
            helper.setText(R.id.tv_group_name, item.getChannel_name());
            // The divider is hidden on the last row only.
            helper.setVisible(R.id.bottom_line, helper.getLayoutPosition() != getData().size() - 1);
            CheckBox checkBox = helper.getView(R.id.checkbox);
            // The box is set on every bind, so a recycled row never keeps another channel's tick.
            checkBox.setChecked(checkedKeys.contains(keyOf(item)));
        }
    }
}
