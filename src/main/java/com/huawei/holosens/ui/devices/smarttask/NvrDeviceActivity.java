/*
 * Shows a checkable list of channels passed in under "channel_bean", lets the user toggle single
 * rows or all rows from the title's right action, and returns the whole list with its checked
 * flags as the result. onCreate reads the extra and calls initViews, which binds the adapter.
 * Every change of a check then calls updateCheckState, which keeps the add button and the
 * select-all label in step. Clicks go through onClick, which drops repeated taps before handing
 * the view to handleViewClick.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.search.data.model.ChannelBean;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class NvrDeviceActivity extends BaseActivity {
  /**
   * Built once by the static initializer and used by every onClick to describe that method to the
   * repeat-click check, so it must be set before the first click.
   */
  public static JoinPoint.StaticPart onClickStaticPart;
  public RecyclerView deviceList;
  public TextView addButton;
  /**
   * True when every channel is checked, including an empty list (0 of 0); the select-all action
   * sets all rows to the opposite of this flag.
   */
  public boolean allChecked = false;
  public BaseQuickAdapter<ChannelBean, BaseViewHolder> adapter;
  /**
   * The adapter shows these same ChannelBean objects and the add action returns this list, so a
   * check set through either path ends up in the result.
   */
  public List<ChannelBean> channels;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dev_choose);
    getTitleView().initTitle(R.drawable.selector_back_icon,
        -1, R.string.select_device_all, this);
    // A missing extra becomes an empty list, so updateCheckState and the add result never see
    // null; the unchecked cast assumes the sender put a list of ChannelBean.
    channels = (List<ChannelBean>) getIntent().getSerializableExtra("channel_bean");
    if (channels == null) {
      channels = new ArrayList<>();
    }
    initViews();
  }

  public final void initViews() {
    findViewById(R.id.layout_search).setVisibility(View.GONE);
    addButton = findViewById(R.id.btn_add);
    addButton.setVisibility(View.VISIBLE);
    // The activity is the listener, so taps on add also pass through the repeat filter in onClick.
    addButton.setOnClickListener(this);
    deviceList = (RecyclerView) findView(R.id.dev_list);
    LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity);
    deviceList.setLayoutManager(layoutManager);
    deviceList.scheduleLayoutAnimation();
    deviceList.setHasFixedSize(true);
    adapter = new BaseQuickAdapter<ChannelBean, BaseViewHolder>(R.layout.item_choose_dev) {
      @Override
      public void convert(@NotNull BaseViewHolder baseViewHolder, ChannelBean item) {
        baseViewHolder.setText(R.id.name, item.getChannel_name());
        // The icon mirrors the bean's checked flag, so a row must be rebound with
        // notifyItemChanged after its flag changes.
        baseViewHolder.setImageResource(R.id.btn_choose, item.isChecked() ?
            R.mipmap.ic_checkbox_round_active : R.mipmap.ic_checkbox_round_normal);
      }
    };
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view,
                                    int position) {
        ChannelBean channelBean = adapter.getItem(position);
        if (channelBean == null) {
          return;
        }
        // Flips the flag on the bean itself, redraws only that row, then recounts to refresh the
        // add button and the title text.
        channelBean.setChecked(!channelBean.isChecked());
        adapter.notifyItemChanged(position);
        updateCheckState();
      }
    });
    deviceList.setAdapter(adapter);
    adapter.setNewData(channels);
    // Runs once after the data is set so the button and title match the checks the caller sent in;
    // for example, 2 of 5 checked enables add and shows select_all.
    updateCheckState();
  }

  /**
   * Counts checked channels: one or more enables add, and all of them shows the cancel label
   * instead of select_all. With 3 of 3 checked the title offers cancel; with an empty list 0
   * equals 0, so cancel also shows while add stays disabled.
   */
  public final void updateCheckState() {
    int checkedCount = 0;
    for (ChannelBean channelBean : channels) {
      if (channelBean.isChecked()) {
        ++checkedCount;
      }
    }
    addButton.setEnabled(checkedCount > 0);
    allChecked = (checkedCount == channels.size());
    if (allChecked) {
      getTitleView().setRightText(getString(R.string.check_all_cancel));
    } else {
      getTitleView().setRightText(getString(R.string.select_all));
    }
  }

  /**
   * Describes onClick(View) for the repeat-click check; the static block below calls it once, when
   * the class loads.
   */
  public static void initClickJoinPoint() {
    Factory factory = new Factory("NvrDeviceActivity.java", NvrDeviceActivity.class);
    onClickStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.smarttask.NvrDeviceActivity", "android.view.View", "v", "", "void"),
        89);
  }

  static {
      initClickJoinPoint();
  }

  @Override
  public void onClick(final View v) {
    // Ignores the click when it comes too soon after the previous one on the same view
    JoinPoint joinPointStatic = Factory.makeJP(onClickStaticPart, this, this, v);
    NvrDeviceActivity activity = this;
    Object[] args = joinPointStatic.getArgs();
    SingleClickAspect aspect = SingleClickAspect.aspectOf();
    ProceedingJoinPoint joinPoint = (ProceedingJoinPoint) joinPointStatic;
    View targetView = null;
    // Only the first View argument is checked for fast repeats; a click with no View argument is
    // dropped.
    for (Object toFind : args) {
      if (toFind instanceof View) {
        targetView = ((View) toFind);
        break;
      }
    }
    if (targetView == null) {
      return;
    }
    MethodSignature signature = (MethodSignature) joinPoint.getSignature();
    Method method = signature.getMethod();
    Class<?> targetClass = null;
    // Without a SingleClick annotation the window is 1000 ms and no class is passed. onClick here
    // has neither annotation, so these defaults apply.
    long limitInterval = 1000L;
    if (method != null && method.isAnnotationPresent(SingleClick.class)) {
      SingleClick annotation = method.getAnnotation(SingleClick.class);
      if (annotation != null) {
        limitInterval = annotation.value();
        if (annotation.isForwardAllowed()) {
          targetClass = method.getDeclaringClass();
        }
      }
    }
    // IgnoreClick would skip the repeat check; otherwise a tap inside the window is only logged
    // and never reaches handleViewClick.
    if (method != null && !method.isAnnotationPresent(IgnoreClick.class) &&
        SingleClickAspect.isFastDoubleClick(targetView, limitInterval, targetClass)) {
      Timber.d("isFastDoubleClick");
    } else {
      try {
        handleViewClick(activity, v, joinPoint);
      } catch (Throwable e) {
        // Any failure in the handler is rethrown unchecked, with its full stack trace as the
        // message.
        throw new IllegalStateException(Log.getStackTraceString(e));
      }
    }
  }

  public static final void handleViewClick(NvrDeviceActivity activity, View v, JoinPoint joinPoint) {
    switch (v.getId()) {
      case R.id.btn_add:
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // Returns the full list, unchecked rows included, under the same key it arrived with; the
        // caller picks out the checked ones.
        bundle.putSerializable("channel_bean", (Serializable) activity.channels);
        data.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
        break;
      case R.id.event_track_fl_left:
        // Finishing without setResult leaves the result as canceled.
        activity.finish();
        break;
      case R.id.event_track_fl_right:
        List<ChannelBean> beans = activity.adapter.getData();
        for (ChannelBean channelBean : beans) {
          // Sets every row to the opposite of allChecked. If all were checked they all clear;
          // otherwise a partial selection such as 2 of 5 becomes 5 of 5.
          channelBean.setChecked(!activity.allChecked);
        }
        activity.adapter.notifyDataSetChanged();
        activity.updateCheckState();
        break;
    }
  }
}
