/*
 * Shows the devices and channels of one share as a read-only tree. onCreate builds the
 * RecyclerView with a NodeTreeAdapter fed by a device provider and a channel provider, then reads
 * share_id from the intent and calls loadShareDetail. The reply is turned into device nodes, with
 * NVR devices carrying their channels as children. The tree callbacks do nothing except let NVR
 * nodes expand and collapse.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.DeviceType;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.utils.ErrorUtil;

/**
 * Share detail page
 */
public class ShareDetailActivity extends BaseActivity implements NodeTreeAdapter.NodeTreeOnClickListener {
    /**
     * Reused across loads: each reply with code 1000 clears and refills it, then hands it to the
     * adapter.
     */
    public final List<BaseNode> nodes = new ArrayList<>();

    public RecyclerView recyclerView;
    public NodeTreeAdapter treeAdapter;
    public String shareId;

    /**
     * Sends share_id in the request body along with the stored token header. The tree is rebuilt
     * only when the reply code is 1000.
     */
    public final void loadShareDetail() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> bodyParams = new LinkedHashMap<>();
        bodyParams.put("share_id", shareId);
        param.putAll(bodyParams);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this).getShareDetail(param).subscribe(new Action1<ResponseData<List<DevBean>>>() {
            @Override
            public void call(ResponseData<List<DevBean>> responseData) {
                if (responseData.getCode() == 1000) {
                    // Clearing first keeps a repeated load from appending a second copy of the
                    // devices.
                    nodes.clear();
                    SecondNode deviceNode;
                    for (int i = 0; i < responseData.getData().size(); i++) {
                        // Every device becomes a SecondNode that starts unchecked with an empty
                        // child list.
                        deviceNode = new SecondNode(new ArrayList<BaseNode>(), responseData.getData().get(i));
                        deviceNode.setChecked(false);
                        // Only NVR devices with a non-null, non-empty channel list get ThirdNode
                        // children, and other devices stay leaves. For example, a camera plus an
                        // NVR with two channels gives two device nodes, the second holding two
                        // channel nodes.
                        if (DeviceType.isNvr(responseData.getData().get(i).getDevice_type())) {
                            if (responseData.getData().get(i).getChannels() != null && responseData.getData().get(i).getChannels().size() > 0) {
                                List<BaseNode> onlineChannelList = new ArrayList<>();
                                for (ChannelBean channelBean : responseData.getData().get(i).getChannels()) {
                                    // Each channel is stamped with its parent device's id before
                                    // it is wrapped.
                                    channelBean.setDevice_id(responseData.getData().get(i).getDevice_id());
                                    onlineChannelList.add(new ThirdNode(channelBean));
                                }
                                deviceNode.setChildNode(onlineChannelList);
                            }
                        }
                        nodes.add(deviceNode);
                    }
                    treeAdapter.setList(nodes);
                } else if (responseData.getCode() != 21016) {
                    ToastUtils.showToastIfNotEmpty(ShareDetailActivity.this, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    public final void initViews() {
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setBackgroundColor(Color.WHITE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // Both providers are given this activity, which implements NodeTreeOnClickListener.
        ShareFirstProvider deviceProvider = new ShareFirstProvider(this);
        ShareSecondProvider channelProvider = new ShareSecondProvider(this);
        treeAdapter = new NodeTreeAdapter(deviceProvider, channelProvider);

        recyclerView.setAdapter(treeAdapter);

        findViewById(R.id.btn_add_device).setVisibility(View.GONE); // Hide the add device button on this page
        LinearLayout mNoViewsLayout = findView(R.id.no_views_layout);
        ImageView mImageEmpty = findView(R.id.image_empty);
        TextView mTextEmpty = findView(R.id.tv_empty);
        // Fills the shared layout's empty-state image and text with the no-devices message; this
        // method does not change their visibility.
        mImageEmpty.setImageResource(R.mipmap.ic_my_view_empty);
        mTextEmpty.setText(R.string.dev_no_devices);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_view);
        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.detail, this);
        // initViews runs before loadShareDetail because the reply handler writes to treeAdapter.
        // shareId is read just before the load that sends it.
        initViews();

        shareId = getIntent().getStringExtra("share_id");
        loadShareDetail();
    }

    /**
     * The tree callbacks are required by NodeTreeOnClickListener and do nothing on this read-only page.
     */
    @Override
    public void onLookup(int position, BaseNode node) {

    }

    @Override
    public void onRename(int position, BaseNode node) {

    }

    @Override
    public void onEdit(int position, BaseNode node) {

    }

    @Override
    public void onCheck(int position, BaseNode node, boolean isUnfold) {

    }

    @Override
    public void onDelete(int position, BaseNode node) {

    }

    @Override
    public void onClicked(int event, BaseNode node, int position) {
        // Event 2 on an NVR node expands or collapses it, animated. The cast assumes event 2 only
        // comes from device nodes.
        if (event == 2) {
            if (DeviceType.isNvr(((SecondNode) node).getmDevBean().getDevice_type())) {
                treeAdapter.expandOrCollapse(position, true, true);
            }
        }
    }
}
