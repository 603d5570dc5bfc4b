/*
 * Shows the detail page for one frequently visiting person on a device channel: the face summary
 * passed in the intent, a gender mark fetched from the device, and a list of recent visit dates.
 * The summary fills the header at once. A single device command is then sent: the face-library
 * read if the person has a library face, or the snapshot lookup if not. The mQueryMode field
 * records which command was sent, so that the shared command observer can route the reply. Each
 * reply handler then requests the visit-date list, whose observer ends the loading state and fills
 * the adapter.
 */
package com.huawei.holosens.ui.devices.frequency.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.frequency.FrequencyViewModelFactory;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailBean;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyFaceBean;
import com.huawei.holosens.ui.devices.frequency.group.PeopleGroupSelectActivity;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.home.data.model.FaceDataBean;
import com.huawei.holosens.ui.mine.file.photo.ImageActivity;
import com.huawei.holosens.ui.mine.peoplemg.people.FaceImageAddOrDetailActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedHashMap;

import org.json.JSONArray;

import timber.log.Timber;

/**
 * @classname FrequencyDetailActivity
 * @description频繁访问人员图片详情页
 */
public class FrequencyDetailActivity extends BaseActivity {
    /**
     * Visit-date list adapter; its empty view stays off until the first visit result arrives.
     */
    private FrequencyDetailAdapter mAdapter;

    private FrequencyDetailViewModel mFrequencyDetailViewModel;

    private String mDeviceId;
    private int mChannelId;
    private String mDeviceType;

    private SmartRefreshLayout mRefreshLayout;
    private ImageView mIvFace;
    private TextView mCount;
    private TextView mGroup;
    private TextView mLastVisit;
    private TextView mLastSnap;
    private TextView mTvName;
    private ImageView mIvSex;
    private TextView mTvSex;
    private RecyclerView mRecyclerView;
    private RelativeLayout mAddGroupElement;
    private TextView mTvNoMore;

    /**
     * Selects the handler for the shared command result: -1 before any command, 0 for the snapshot
     * lookup, 1 for the face-library read.
     */
    private int mQueryMode;

    /**
     * 频繁访问人脸汇总信息
     */
    private FrequencyFaceBean mBean;

    /**
     * Library face record, set only in handleFaceData when faceDatabase_read returns at least one
     * face; it is still null for strangers and before that reply arrives.
     */
    private Target mFaceBean;

    private FaceAddResult.Target mAddTarget;

    /**
     * Stays false for the first visit-list load and is set by pull-to-refresh; the observer shows
     * the bottom "no more" text only while it is true.
     */
    private boolean mInitializeVisitList;

    /**
     * Request code for the group-selection screen, matched in onActivityResult.
     */
    private final int ADD_GROUP = 0x6f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequency_detail);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.detail, this);
        // Order matters: the intent extras and the ViewModel must exist before the views are
        // bound, and initVisitorInfo needs both the views and mBean before it sends the first
        // request.
        initData();
        initView();
        initRefreshLayout();
        initRecycleView();
        initVisitorInfo();
        // LiveData keeps the latest value and delivers it once the activity is started, so
        // observers registered after the first request still receive its reply.
        observeCmdData();
        observeData();

    }

    private void initData() {
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        mBean = (FrequencyFaceBean) getIntent().getSerializableExtra("face_bean");
        mDeviceType = getIntent().getStringExtra("device_type");
        mFrequencyDetailViewModel = new ViewModelProvider(this, new FrequencyViewModelFactory()).get(FrequencyDetailViewModel.class);
        // No command has been sent yet, so a stray command result only gets logged.
        mQueryMode = -1;
    }

    private void initView() {
        mIvFace = findViewById(R.id.iv_face);
        mCount = findViewById(R.id.tv_dao_dian);
        mGroup = findViewById(R.id.tv_belong_group);
        mLastVisit = findViewById(R.id.tv_last_visit);
        mLastSnap = findViewById(R.id.tv_last_snap);
        mTvName = findViewById(R.id.tv_frequency_detail_name);
        mIvSex = findViewById(R.id.iv_frequency_detail_sex);
        mTvSex = findViewById(R.id.tv_frequency_detail_sex);
        mRecyclerView = findViewById(R.id.recycler_view);
        mAddGroupElement = findViewById(R.id.rl_frequency_detail_add_group);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mTvNoMore = findViewById(R.id.tv_frequency_detail_bottom);

        findViewById(R.id.tv_add_group_btn).setOnClickListener(this);
        findViewById(R.id.iv_face).setOnClickListener(this);
    }

    private void initVisitorInfo() {
        if (mBean != null) {
            if (!TextUtils.isEmpty(mBean.getLastPic())) {
                byte[] bytes = Base64.decode(mBean.getLastPic(), Base64.DEFAULT);
                for (int i = 0; i < bytes.length; ++i) {
                    if (bytes[i] < 0) {
                        bytes[i] += 256;
                    }
                }
                // The face image arrives as Base64 text and is decoded straight into a bitmap.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                mIvFace.setImageBitmap(bitmap);
            }

            // setText skips empty values, so the layout's default text stays in place for missing
            // fields.
            setText(mTvName, mBean.getCustomerName());
            setText(mGroup, mBean.getGroupName());
            setText(mLastVisit, mBean.getLastTime());
            // The count is capped for display: a frequency of 25 shows "20+次", and one of 7 shows
            // "7次".
            if (mBean.getFrequency() > 20) {
                mCount.setText("20+次");
            } else {
                mCount.setText(mBean.getFrequency() + "次");
            }
            // A face id of "-1" marks a person who is not in the face library. Such a person gets
            // the add-to-group row and a snapshot lookup; a library person gets the top-bar detail
            // entry and a library read instead.
            if (mBean.getFaceId().equals("-1")) {
                /**
                 * 未添加到人员库的，通过 faceSnapRecord_get_by_id
                 * 接口从最新一张抓拍里面获取人脸信息
                 */
                findViewById(R.id.layout_belong_group).setVisibility(View.GONE);
                mAddGroupElement.setVisibility(View.VISIBLE);
                getStrangerFaceData();
            } else {
                getTopBarView().setRightText(getString(R.string.frequency_detail2));
                mAddGroupElement.setVisibility(View.GONE);
                getTargetFaceData();
            }
        }
    }

    private void getTargetFaceData() {
        // The loading state lasts through both requests: it is cleared only in observeData, after
        // the visit list that the reply handler asks for returns.
        loading(false);
        JSONObject params = new JSONObject();
        try {
            params.put("face_ids", new String[] {String.valueOf(mBean.getFaceId())});
            // The mode is set before queryCmd so that the observer sends the reply to
            // handleFaceData.
            mQueryMode = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "faceDatabase_read");
        paramMap.put("param", params);
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        mFrequencyDetailViewModel.queryCmd(requestParam, mDeviceId, String.valueOf(mChannelId),
                new TypeToken<CmdResult<Object>>() {}.getType());
    }

    private void getStrangerFaceData() {
        loading(false);
        JSONObject params = new JSONObject();
        try {
            // Only the latest snapshot's record is asked for. All three image flags are 0 because
            // only the gender field is used from the reply.
            params.put("snap_faces_id", new String[] {String.valueOf(mBean.getLastSnapFaceId())});
            params.put("get_face_img", 0);
            params.put("get_body_img", 0);
            params.put("get_bg_img", 0);
            // The mode is set before queryCmd so that the observer sends the reply to
            // handleSnapFaceData.
            mQueryMode = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "faceSnapRecord_get_by_id");
        paramMap.put("param", params);
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        mFrequencyDetailViewModel.queryCmd(requestParam, mDeviceId, String.valueOf(mChannelId),
                new TypeToken<CmdResult<Object>>() {}.getType());
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FrequencyDetailAdapter();

        mRecyclerView.setAdapter(mAdapter);

        View emptyView = View.inflate(this, R.layout.layout_empty_message, null);

        mAdapter.setEmptyView(emptyView);

        // The empty view stays off until the first visit result, so the empty message does not
        // show while loading.
        mAdapter.setUseEmpty(false);

        mAdapter.notifyDataSetChanged();
    }

    private void initRefreshLayout() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
                mInitializeVisitList = true;
            }
        });
    }

    /**
     * Builds a GET-style request with no body parameters. The stored user id goes into the path,
     * and the device id and mBean's customer id go into the query string.
     */
    private void loadData() {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        requestParam.putAll(paramMap);
        LocalStore instance = LocalStore.INSTANCE;
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(instance.getString("token")));
        // For example, a stored user id of u1 with device d1 and customer c1 gives
        // "/v1/udms/u1/customer/visit-date?device_id=d1&customer_id=c1".
        String url = "/v1/udms/{user_id}/customer/visit-date".replace("{user_id}", instance
                        .getString("user_id")) + "?device_id="
                + mDeviceId + "&customer_id=" + mBean.getCustomerId();
        mFrequencyDetailViewModel.queryFrequencyDetail(url, requestParam);
    }

    private void observeCmdData() {
        mFrequencyDetailViewModel.getCmdResult().observe(this, new Observer<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<Object>> data) {
                // One LiveData serves both command types, so the mode recorded at send time
                // decides how the reply is parsed.
                if (mQueryMode == 0) {
                    handleSnapFaceData(data);
                } else if (mQueryMode == 1) {
                    handleFaceData(data);
                } else {
                    Timber.d("Unexpected case.");
                }
            }
        });
    }

    private void handleFaceData(ResponseData<CmdResult<Object>> data) {
        // The visit list is requested here, whatever the outcome below, so the page always goes on
        // to its second request and the loading state is always cleared.
        loadData();
        if (data.getCode() == ResponseData.SUCCESS_CODE) {
            if (data.getData() == null) {
                return;
            }
            Gson gson = new Gson();
            // The generic result is turned back into JSON and then read as FaceDataBean, giving a
            // typed view of the untyped payload.
            String targetString = gson.toJson(data.getData().getResult());
            FaceDataBean targetFaceBean = gson.fromJson(targetString, FaceDataBean.class);
            if (targetFaceBean != null && targetFaceBean.getFaces() != null && targetFaceBean.getFaces().size() > 0) {
                mFaceBean = targetFaceBean.getFaces().get(0);
                // The target id is copied from the face id so that the record can be passed to the
                // detail and group-selection screens.
                mFaceBean.setTargetId(mFaceBean.getFaceId());
                String gender = targetFaceBean.getFaces().get(0).getGender();
                setSex(gender);
            }
        } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
            ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(data.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(data.getErrorCode()));
        } else {
            Timber.d("Unexpected callback found");
        }
    }

    private void handleSnapFaceData(ResponseData<CmdResult<Object>> data) {
        loadData();
        if (data.getCode() == ResponseData.SUCCESS_CODE) {
            if (data.getData() == null) {
                return;
            }
            Gson gson = new Gson();
            // The result is turned into JSON text and parsed with org.json so that the first
            // "snap_face" entry's gender can be read without a bean class.
            String result = gson.toJson(data.getData().getResult());
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                JSONArray snapFaceArray = jsonObject.optJSONArray("snap_face");
                if (snapFaceArray == null) {
                    return;
                }
                if (snapFaceArray.length() > 0) {
                    org.json.JSONObject snapFace = snapFaceArray.getJSONObject(0);
                    if (snapFace != null) {
                        setSex(snapFace.optString("gender"));
                    }
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(data.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(data.getErrorCode()));
        } else {
            Timber.d("Unexpected callback found");
        }
    }

    private void observeData() {
        mFrequencyDetailViewModel.getFrequencyDetailResult().observe(this, new Observer<ResponseData<FrequencyDetailBean>>() {
            @Override
            public void onChanged(ResponseData<FrequencyDetailBean> data) {
                dismissLoading();
                mAdapter.setUseEmpty(true);
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.finishRefresh();
                // The visit-list observer ends both loading paths (the dialog and the
                // pull-to-refresh header) before it checks the outcome.
                mTvNoMore.setVisibility(mInitializeVisitList ? View.VISIBLE : View.GONE);
                if (data.getCode() == ResponseData.SUCCESS_CODE) {
                    if (data.getData() == null) {
                        return;
                    }
                    if (data.getData().getVisitDate() != null) {
                        // No more than 20 visits are shown: for example, 35 dates become the first
                        // 20 entries, and the size given to the adapter is 20.
                        if (data.getData().getVisitDate().size() > 20) {
                            mAdapter.setSize(20);
                            mAdapter.setNewInstance(data.getData().getVisitDate().subList(0, 20));
                        } else {
                            mAdapter.setSize(data.getData().getVisitDate().size());
                            mAdapter.setNewInstance(data.getData().getVisitDate());
                        }

                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
                } else if (ErrorUtil.INSTANCE.isKnownErrorCode(data.getErrorCode())) {
                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(data.getErrorCode()));
                } else {
                    Timber.d("Unexpected callback found");
                }
            }
        });
    }

    /**
     * Leaves the view unchanged when the content is null or empty.
     */
    private void setText(TextView tv, String content) {
        if (!TextUtils.isEmpty(content)) {
            tv.setText(content);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page closes once the group-selection screen returns RESULT_OK for this request.
        if (requestCode == ADD_GROUP && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The top-bar right entry is set up only for library faces. It opens the face detail with
        // mFaceBean, which is filled in by the faceDatabase_read reply.
        if (v.getId() == R.id.event_track_fl_right) {
            FaceImageAddOrDetailActivity.startAction(this, mDeviceId, mChannelId,
                    mDeviceType, mBean.getGroupId(), mFaceBean, null);
        } else if (v.getId() == R.id.tv_add_group_btn) {
            PeopleGroupSelectActivity.startActionForResult(this, mDeviceId, mChannelId, 1,
                    mFaceBean, mBean, mDeviceType, ADD_GROUP);
        } else if (v.getId() == R.id.iv_face) {
            // A library face shows its stored jpg; otherwise the latest snapshot's Base64 picture
            // is opened.
            if (mFaceBean == null) {
                ImageActivity.startAction(this, mBean.getLastPic());
            } else {
                ImageActivity.startAction(this, mFaceBean.getJpg());
            }
        } else {
            Timber.d("clicked somewhere else.");
        }
    }

    /**
     * Only "male" and "female" get an icon. Any other value, including null, hides the icon and
     * shows the text view instead.
     */
    private void setSex(String gender) {
        if (TextUtils.equals(gender, "male")) {
            mTvSex.setVisibility(View.GONE);
            mIvSex.setVisibility(View.VISIBLE);
            mIvSex.setImageResource(R.mipmap.icon_16px_gender_male);
        } else if (TextUtils.equals(gender, "female")) {
            mTvSex.setVisibility(View.GONE);
            mIvSex.setVisibility(View.VISIBLE);
            mIvSex.setImageResource(R.mipmap.icon_16px_gender_female);
        } else {
            mIvSex.setVisibility(View.GONE);
            mTvSex.setVisibility(View.VISIBLE);
        }
    }
}
