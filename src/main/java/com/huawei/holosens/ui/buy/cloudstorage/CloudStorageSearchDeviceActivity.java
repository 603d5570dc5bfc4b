/*
 * Lets the user find a channel by text and open cloud storage for it. Each text change trims the
 * input, toggles the result list, and asks CloudStorageViewModel to load channels for the
 * formatted keyword. The LiveData observer then feeds the results to
 * CloudStorageSelectDeviceAdapter and shows the empty view when the keyword is not empty and
 * nothing matched. Tapping a result hands the channel to selectChannel in the base activity.
 * Clicks pass through the same repeat-click filter as other listeners, and a request code 100
 * result of RESULT_OK closes this screen.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 开启云存储:搜索设备活动
 *
 */
public class CloudStorageSearchDeviceActivity extends CloudStorageSelectDevBaseActivity {
    /**
     * Shared join point description, built by the class initializer and used by every onClick.
     */
    public static JoinPoint.StaticPart pointcut;
    public ClearEditText searchInput;
    public RecyclerView searchResultList;
    public RelativeLayout emptyView;
    public CloudStorageViewModel viewModel;

    /**
     * Trimmed search text, written on each text change; null before the first change.
     */
    public String keyword;

    public CloudStorageSelectDeviceAdapter deviceAdapter;

    static {
        initJoinPoints();
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, CloudStorageSearchDeviceActivity.class);
        context.startActivity(intent);
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("CloudStorageSearchDeviceActivity.java",
                CloudStorageSearchDeviceActivity.class);
        pointcut = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSearchDeviceActivity",
                        "android.view.View", "view", "", "void"), 141);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before setupListeners and observeChannels, because both use
        // searchInput, searchResultList, emptyView and deviceAdapter.
        setContentView(R.layout.activity_search_all_devices);

        initViews();
        setupListeners();
        observeChannels();
    }

    public final void observeChannels() {
        // The factory creates the ViewModel once per activity scope; the observer is tied to this
        // activity's lifecycle.
        viewModel = new ViewModelProvider(this,
                new CloudStorageViewModelFactory()).get(CloudStorageViewModel.class);
        viewModel.getGroupChannels().observe(this, new Observer<List<Channel>>() {
            @Override
            public void onChanged(List<Channel> channels) {
                deviceAdapter.setNewInstance(channels);
                // Results replace the whole adapter list. The empty view appears only for a
                // keyword that is not the empty string with no matches, including before any
                // typing, when keyword is still null.
                if (!"".equals(keyword) && ArrayUtil.isCollectionEmpty(channels)) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    public final void setupListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        searchInput.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input trims to empty, which hides the result list and skips the
                // load.
                keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    searchResultList.setVisibility(View.GONE);
                } else {
                    searchResultList.setVisibility(View.VISIBLE);
                }
                // The empty view is hidden on every keystroke and shown again only by the next
                // result in observeChannels.
                emptyView.setVisibility(View.GONE);
                if (keyword.length() > 0) {
                    viewModel.loadChannelsByScene(StringUtils.formatSearchKeyword(keyword));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter receives the keyword after each edit, including an empty one.
                deviceAdapter.setKeyword(keyword);
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard and consumes the event; loading has
                // already happened on each text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchInput);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, view);
        aroundOnClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void onClickImpl(CloudStorageSearchDeviceActivity activity, View view, JoinPoint joinPoint) {
        // The back icon and cancel both close the screen; tapping the search box refocuses it and
        // shows the keyboard.
        if (view.getId() == R.id.event_track_fl_left || view.getId() == R.id.tv_cancel) {
            activity.finish();
        } else if (view.getId() == R.id.et_search_words) {
            BaseActivity.focusAndShowInput(activity, activity.searchInput);
        }
    }

    // 防止快速重复点击
    public static final void aroundOnClick(CloudStorageSearchDeviceActivity activity, View view, JoinPoint joinPoint,
                                           SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View v = null;
        for (Object object : proceedingJoinPoint.getArgs()) {
            if (object instanceof View) {
                v = (View) object;
                break;
            }
        }
        if (null == v) {
            return;
        }
        Signature signature = proceedingJoinPoint.getSignature();
        MethodSignature methodSignature = (MethodSignature) signature;
        Method method = methodSignature.getMethod();
        boolean hasAnnotation = method != null && method.isAnnotationPresent(SingleClick.class);
        // Neither @SingleClick nor @IgnoreClick is on this onClick, so the default 1000 interval
        // applies with no declaring class.
        long interval = 1000;
        Class cls = null;
        if (hasAnnotation) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    cls = method.getDeclaringClass();
                }
            }
        }
        boolean isIgnoreClick = method != null && !method.isAnnotationPresent(IgnoreClick.class) &&
                SingleClickAspect.isFastDoubleClick(v, interval, cls);
        if (isIgnoreClick) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            onClickImpl(activity, view, proceedingJoinPoint);
        } catch (Throwable e) {
            // Any throwable from the handler is rethrown as IllegalStateException with the stack
            // trace text as its message.
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    public final void initViews() {
        searchInput = findViewById(R.id.et_search_words);
        searchInput.setHint(R.string.search_hint_channel);
        // The search box is focused with the keyboard up as soon as the screen opens.
        BaseActivity.focusAndShowInput(this, searchInput);

        emptyView = findViewById(R.id.rl_empty);
        searchResultList = findViewById(R.id.rv_search);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        searchResultList.setLayoutManager(layoutManager);

        deviceAdapter = new CloudStorageSelectDeviceAdapter();
        // The position is resolved through the adapter at click time, so a tap always targets the
        // current results.
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> selectChannel(deviceAdapter.getItem(position)));
        searchResultList.setAdapter(deviceAdapter);

        // This activity is the top-bar listener; that is how the back icon reaches onClickImpl.
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1,
                R.string.select_device_for_enable_cloud_storage, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when a started screen with request code 100 reports success.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing focus when the screen stops keeps the search box from holding focus in the
        // background.
        searchInput.clearFocus();
    }
}
