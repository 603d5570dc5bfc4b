/*
 * Shows customer statistics for one device: a header with the device's name, id, model and picture
 * sits above four swipeable statistics tabs. On create it reads the last chosen device id from
 * LocalStore. It uses the local database record when one exists, and otherwise the server device
 * list observed through FrequencyNvrViewModel, before building the pager and filling the header.
 * Tapping the header opens a device picker for result, and a picked device replaces the header and
 * the stored id. Each time a device is set, a "customer_statistics" event carries its ids.
 * onCreate and onClick pass through tracking and repeat-click filtering before handleCreate and
 * handleClick do the real work.
 */
package com.huawei.holosens.ui.mine.customerstatistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.frequency.FrequencyViewModelFactory;
import com.huawei.holosens.ui.devices.frequency.device.FrequencyNvrListActivity;
import com.huawei.holosens.ui.devices.frequency.device.FrequencyNvrViewModel;
import com.huawei.holosens.ui.devices.heatmap.ContentTabConfigStrategy;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.mine.customerstatistics.data.CustomerStatisticBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class CustomerStatisticsActivity extends BaseActivity {
    /**
     * Static join-point descriptions of onCreate and onClick, built once in ajc$preClinit and
     * paired with the live arguments by Factory.makeJP in those two methods.
     */
    private static JoinPoint.StaticPart ajc$luomlF0;
    private static JoinPoint.StaticPart ajc$luomlF1;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    private DevBean mSearchBean;
    private TextView mChannelNameTv;
    private TextView mSNTv;
    private TextView mModelTv;
    private ImageView mDeviceIv;
    private RelativeLayout mEmptyView;
    private LinearLayout mElement;
    private FrequencyNvrViewModel mNvrViewModel;
    /**
     * True only when a stored device id exists but the local database has no such device;
     * loadDevice then searches the server list for that id instead of taking the first entry.
     */
    private boolean mNeedSearchDevice;
    /**
     * Request code that links the picker launched in handleClick to the branch handled in
     * onActivityResult.
     */
    private final int SELECT_DEVICE = 100;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CustomerStatisticsActivity.java", CustomerStatisticsActivity.class);
        ajc$luomlF0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate",
                "com.huawei.holosens.ui.mine.customerstatistics.CustomerStatisticsActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 65);
        ajc$luomlF1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.mine.customerstatistics.CustomerStatisticsActivity",
                "android.view.View", "view", "", "void"), 197);
    }

    /**
     * Needs mSearchBean set first, because the adapter captures the device and channel ids at this
     * point; later picks do not rebuild it and only post the event from setDeviceInfo.
     */
    private void initContainer() {
        mViewPager.setUserInputEnabled(true);
        mViewPager.setAdapter(
                new CustomerAdapter(this, mSearchBean.getDeviceId(), mSearchBean.getChannelId()));
        TabLayoutMediator mediator =
                new TabLayoutMediator(mTabLayout, mViewPager, new ContentTabConfigStrategy(this));
        // attach creates one tab per adapter page, four here, labelled by
        // ContentTabConfigStrategy.
        mediator.attach();

        // Listeners go in after attach so that the selection of the first tab below reaches them.
        initEvent();

        // 设置默认选中的Tab
        TabLayout.Tab tab = mTabLayout.getTabAt(0);
        // Tab 0 is normally already selected once attached, so select() may report a reselection;
        // onTabReselected applies the selected style too, so the first tab gets it either way.
        if (tab != null) {
            tab.select();
        }
    }

    private void initEvent() {
        // Clearing first keeps repeated initContainer calls from stacking duplicate listeners.
        mTabLayout.clearOnTabSelectedListeners();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabTextAppearance(tab, R.style.HeatMapDateTabTextSelected);
                mViewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabTextAppearance(tab, R.style.HeatMapDateTabTextNormal);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                setTabTextAppearance(tab, R.style.HeatMapDateTabTextSelected);
            }

            // Only tabs whose custom view is a TextView are restyled; tabs with no custom view
            // keep their look.
            private void setTabTextAppearance(TabLayout.Tab tab, int styleResId) {
                View tabView = tab.getCustomView();
                if (tabView instanceof TextView) {
                    TextView textView = (TextView) tabView;
                    textView.setTextAppearance(styleResId);
                }
            }
        });
    }

    /**
     * The view model must exist before loadPreviousDevice runs, since queryDeviceList calls it,
     * and the observer registered here is where the fetched list lands.
     */
    private void initMvvm() {
        mNvrViewModel =
                new ViewModelProvider(this, new FrequencyViewModelFactory()).get(FrequencyNvrViewModel.class);
        mNvrViewModel.getDeviceResult().observe(this, new Observer<List<DeviceBean>>() {
            @Override
            public void onChanged(List<DeviceBean> deviceBeans) {
                // A null or empty list hides the header element and the pager and shows the empty
                // view; no pager is built in this case.
                if (deviceBeans == null || deviceBeans.isEmpty()) {
                    mElement.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.GONE);
                } else {
                    loadDevice(deviceBeans);
                }
            }
        });
    }

    private void initView() {
        mDeviceIv = findViewById(R.id.device_img);
        mChannelNameTv = findViewById(R.id.device_name);
        mSNTv = findViewById(R.id.sn_txt);
        mModelTv = findViewById(R.id.model_txt);
        mTabLayout = findViewById(R.id.tabLayout);
        mEmptyView = findViewById(R.id.rl_empty);
        mViewPager = findViewById(R.id.container);
        mElement = findViewById(R.id.ll_statistics_element);
        findViewById(R.id.device_des_layout).setOnClickListener(this);
    }

    private void loadDevice(List<DeviceBean> deviceBeans) {
        // Example: stored id "A" is missing locally, so mNeedSearchDevice is true; if the server
        // list holds "A" that device is shown, otherwise the list's first device.
        if (mNeedSearchDevice) {
            String nvrId = LocalStore.INSTANCE.getString("customer_statistic_device_id");
            DeviceBean deviceBean = searchDevice(deviceBeans, nvrId);
            if (deviceBean == null) {
                mSearchBean = BeanTransformUtil.deviceBeanToDevBean(deviceBeans.get(0));
            } else {
                mSearchBean = BeanTransformUtil.deviceBeanToDevBean(deviceBean);
            }
        } else {
            // 第一个设备
            mSearchBean = BeanTransformUtil.deviceBeanToDevBean(deviceBeans.get(0));
        }
        // Pager first, then header and event, the same order used by the local-database path in
        // loadPreviousDevice.
        initContainer();
        setDeviceInfo();
    }

    private void loadPreviousDevice() {
        // 获取上次选择的设备id，本地没有该设备时需要向服务器请求设备列表
        String deviceId = LocalStore.INSTANCE.getString("customer_statistic_device_id");

        // No stored id, as on first use: fetch the list and show its first device.
        if (TextUtils.isEmpty(deviceId)) {
            // 查询设备列表
            mNeedSearchDevice = false;
            queryDeviceList();
        } else {
            AppDatabase db = AppDatabase.getInstance();
            Device device = db.getDeviceDao().getDeviceById(deviceId);
            // Stored id unknown to the local database: fetch the list, and loadDevice searches it
            // for that id.
            if (device == null) {
                mNeedSearchDevice = true;
                queryDeviceList();
                return;
            }

            // Found locally: the screen is built from the database record with no network request.
            mSearchBean = BeanTransformUtil.deviceToDevBean(device);
            initContainer();
            setDeviceInfo();
        }
    }

    @Override
    public void onClick(View view) {
        // Wraps this call and its view argument into a join point; the actual click handling runs
        // in handleClick at the end of the advice chain.
        JoinPoint joinPoint = Factory.makeJP(ajc$luomlF1, this, this, view);
        onClickTrackAdvice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Click tracking advice woven around onClick
    private static void onClickTrackAdvice(CustomerStatisticsActivity activity, View view,
            JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // First step of the click chain: it logs the clicked view's class and entry name and may
        // report it for tracking, then always continues to the repeat-click filter.
        String className = AspectUtils.getClassSimpleName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            // A view without an id (-1) has no resource entry name to look up, so the text "-1" is
            // used instead.
            if (id != -1) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // Only views whose entry name contains "event_track" are passed to the aspect's
            // filter.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        try {
            onClickSingleClick(activity, view, proceedingJoinPoint);
        } catch (Throwable e) {
            // Any failure further down the chain surfaces as an IllegalStateException whose
            // message is the full stack trace.
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    private static void onClickSingleClick(CustomerStatisticsActivity activity, View view, JoinPoint joinPoint) {
        onClickSingleClickAdvice(activity, view, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Fast double click filter woven around onClick
    private static void onClickSingleClickAdvice(CustomerStatisticsActivity activity, View view,
            JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Uses the first View among the join point's arguments; with none, the click is dropped
        // and handleClick never runs.
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // onClick is declared here without @SingleClick, so the interval is the 1000 ms default.
        long interval = method.isAnnotationPresent(SingleClick.class)
                ? method.getAnnotation(SingleClick.class).value() : 1000L;
        // A click that XClickUtil reports as a repeat within the interval is only logged, unless
        // the method carries @IgnoreClick; every other click reaches handleClick.
        if (XClickUtil.isFastDoubleClick(clickedView, interval) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                activity.handleClick(view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    private void handleClick(View view, JoinPoint staticPart) {
        // BaseActivity's click handling runs first for every click; only the device header then
        // opens the picker, passing the current device id and expecting a result under
        // SELECT_DEVICE.
        super.onClick(view);
        if (view.getId() == R.id.device_des_layout) {
            FrequencyNvrListActivity.startActionForResult(this, true, mSearchBean.getDeviceId(), SELECT_DEVICE);
        }
    }

    /**
     * Linear scan that returns the first bean whose id equals nvrId, or null when none matches.
     */
    private DeviceBean searchDevice(List<DeviceBean> deviceBeans, String nvrId) {
        for (DeviceBean bean : deviceBeans) {
            if (bean.getDeviceId().equals(nvrId)) {
                return bean;
            }
        }
        return null;
    }

    private void setDeviceInfo() {
        // Persisting the id first means the next launch restores this device through
        // loadPreviousDevice.
        LocalStore.INSTANCE.putString("customer_statistic_device_id", mSearchBean.getDeviceId());
        // 设置设备信息
        TextView channelView = mChannelNameTv;
        channelView.setText(mSearchBean.getDeviceName());
        channelView.setTextColor(this.getColor(R.color.finger_check_content_color_1));
        // The device id is what fills the sn_txt view.
        mSNTv.setText(mSearchBean.getDeviceId());
        mModelTv.setText(mSearchBean.getDeviceModel());
        // The NVR picture is set up front as the fallback; the branch below replaces it only for
        // IPC and IVS, and an unknown type keeps it and is logged.
        mDeviceIv.setImageResource(R.mipmap.product_pic_nvr_default);
        String devType = mSearchBean.getDeviceType();
        if (DeviceType.isNvrOnly(devType) || DeviceType.isDvr(devType)) {
            mDeviceIv.setImageResource(R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIpc(devType)) {
            int drawableId = IPCProductPictureMap.INSTANCE.getPictureResource(mSearchBean.getDeviceModel());
            mDeviceIv.setImageResource(drawableId);
        } else if (DeviceType.isIvs(devType)) {
            mDeviceIv.setImageResource(R.mipmap.product_pic_ivs_default);
        } else {
            Timber.d("Unexpected device type found.");
        }

        // 通知Fragment更新数据
        CustomerStatisticBean bean =
                new CustomerStatisticBean(mSearchBean.getDeviceId(), mSearchBean.getChannelId());
        // Posted on the "customer_statistics" channel each time a device is set, at first load and
        // after every pick, carrying the new device and channel ids.
        LiveEventBus.get("customer_statistics").post(bean);
    }

    private void queryDeviceList() {
        BaseRequestParam body = new BaseRequestParam();
        // The request carries the saved login token in its headers; the result arrives through the
        // getDeviceResult observer set up in initMvvm.
        body.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // startAction adds no extras, so when the screen is opened through it this argument is
        // null.
        mNvrViewModel.queryAllDeviceList(body,
            this.getIntent().getStringExtra("channel_intelligent"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Same join-point wrapping as onClick; the lifecycle work itself is in handleCreate.
        JoinPoint joinPoint = Factory.makeJP(ajc$luomlF0, this, this, savedInstanceState);
        onCreateTrackAdvice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Page tracking advice woven around onCreate
    private static void onCreateTrackAdvice(CustomerStatisticsActivity activity, Bundle savedInstanceState,
            JoinPoint joinPoint, TrackPageAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // handleCreate runs before any page tracking, so tracking is skipped when creation throws.
        try {
            activity.handleCreate(savedInstanceState, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassSimpleName(proceedingJoinPoint.getTarget());
        // Page entry is recorded only when the executing method carries @PageTrackPoint and the
        // class name is in trackablePages; the start time goes on the activity or fragment stack
        // according to which word the name contains.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackablePages.contains(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(className);
            info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            if (className.contains("Activity")) {
                AspectUtils.activityTimeStack.push(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTimeStack.push(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackEvent(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    private void handleCreate(@Nullable Bundle savedInstanceState, JoinPoint staticPart) {
        // super.onCreate and setContentView must come before initView, whose findViewById calls
        // need the layout; initMvvm must come before loadPreviousDevice.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_statistics);
        getTopBarView().setTopBar(com.huawei.holosens.R.drawable.selector_back_icon, -1,
            R.string.customer_group, this);
        initView();
        initMvvm();
        loadPreviousDevice();
    }

    /**
     * super.onActivityResult is not called, and the suppression covers that; only a successful
     * return from the SELECT_DEVICE picker is handled.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_DEVICE && resultCode == Activity.RESULT_OK) {
            // The picked device arrives as a serialized DevBean under "dev_bean"; the existing
            // pager is kept, and setDeviceInfo refreshes the header, the stored id and the event.
            mSearchBean = (DevBean) data.getExtras().getSerializable("dev_bean");
            setDeviceInfo();
        }
    }

    /**
     * Opens the screen with no extras; the device then comes from LocalStore or from the device
     * list.
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, CustomerStatisticsActivity.class);
        context.startActivity(intent);
    }
}
