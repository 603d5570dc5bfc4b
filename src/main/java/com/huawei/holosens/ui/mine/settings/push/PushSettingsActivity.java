/*
 * Shows the push settings screen, where the user turns alarm messages on or off and opens the
 * do-not-disturb period page. onCreate, onClick and onDestroy each build an AspectJ join point and
 * route through private tracking wrappers, which call createPage, clickView and destroyPage.
 * Toggling the alarm row sets mSettingDoNotDisturb and refetches the switch. The fetch observer
 * then writes back the flipped value, and a successful write clears the flag and fetches again.
 * Only the alarm switch LiveData observer refreshes the checkbox, the period label and the period
 * row's visibility.
 */
package com.huawei.holosens.ui.mine.settings.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.DoNotDistrubViewModel;
import com.huawei.holosens.ui.home.DoNotDisturbActivity;
import com.huawei.holosens.ui.home.DoNotDisturbViewModelFactory;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.MsgSoundUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class PushSettingsActivity extends BaseActivity {
  /**
   * Static parts built once in initJoinPoints; each call to onCreate, onDestroy or onClick pairs
   * one with this instance through Factory.makeJP.
   */
  private static JoinPoint.StaticPart onCreateJoinPoint = null;
  private static JoinPoint.StaticPart onDestroyJoinPoint = null;
  private static JoinPoint.StaticPart onClickJoinPoint = null;
  private PushSettingViewModel pushSettingViewModel;
  private DoNotDistrubViewModel mDisturbViewModel;
  private Vibrator mVibrator;
  private OptionItemView mOivAlarmMessage;
  private TextView mTvPeriod;
  private RelativeLayout mRlNotDisturbPeriod;
  private MsgSoundUtil mSoundUtil;
  /**
   * Latest alarm switch from the server, mutated in place by modifyAlarmSwitch and passed to the
   * period page; null until the first response arrives.
   */
  private AlarmSwitch mAlarmSwitch;
  /**
   * True from an alarm-row click until the write succeeds; while it is set, every fetched switch
   * is flipped and written back.
   */
  private boolean mSettingDoNotDisturb;

  static {
    initJoinPoints();
  }

  // Join point descriptors for the woven tracking and click aspects
  private static void initJoinPoints() {
    Factory factory = new Factory("PushSettingsActivity.java", PushSettingsActivity.class);
    onCreateJoinPoint = factory.makeSJP("method-execution",
        factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.mine.settings.push.PushSettingsActivity",
            "android.os.Bundle", "savedInstanceState", "", "void"), 74);
    onDestroyJoinPoint = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onDestroy", "com.huawei.holosens.ui.mine.settings.push.PushSettingsActivity", "", "",
            "", "void"), 129);
    onClickJoinPoint = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.settings.push.PushSettingsActivity",
            "android.view.View", "v", "", "void"), 136);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
    // The super call happens inside createPage, reached through trackCreatePage, rather than here.
    trackCreatePage(savedInstanceState, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  private void initMvvM() {
    pushSettingViewModel = new ViewModelProvider(this, new PushSettingViewModelFactory())
        .get(PushSettingViewModel.class);
    mDisturbViewModel = new ViewModelProvider(this,
            new DoNotDisturbViewModelFactory()).get(DoNotDistrubViewModel.class);

    mDisturbViewModel.getAlarmSwitchData().observe(this, (ResponseData<AlarmSwitch> response) -> {
      if (response.getCode() == ResponseData.SUCCESS_CODE) {
        mAlarmSwitch = response.getData();
        if (mSettingDoNotDisturb) {
          // modifyAlarmSwitch flips mAlarmSwitch in place before the UI lines below read it, so
          // the row shows the new state before the server confirms: a fetched "open" with the row
          // checked becomes "close", which unchecks the row and hides the period row.
          modifyAlarmSwitch();
        }
      } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
        // Falls back to a closed switch so the lines below show alarms off.
        mAlarmSwitch = new AlarmSwitch();
        mAlarmSwitch.setSwitch("close");
      }
      mOivAlarmMessage.setChecked("open".equals(mAlarmSwitch.getSwitch()));
      mTvPeriod.setText(mAlarmSwitch.isAllPeriod() ? R.string.full_period : R.string.custom_period);
      // The period row can only be reached while alarm messages are enabled.
      mRlNotDisturbPeriod.setVisibility(mOivAlarmMessage.isChecked() ? View.VISIBLE : View.GONE);
    });

    mDisturbViewModel.getCommonResult().observe(this, response -> {
      if (response.getCode() == ResponseData.SUCCESS_CODE) {
        // Clearing the flag before refetching stops the next fetched switch from being flipped
        // again, so the refetch shows the stored value.
        mSettingDoNotDisturb = false;
        mDisturbViewModel.requestUserAlarmSwitch();
      } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
      }
    });
  }

  private void initView() {
    // Views must be bound before initMvvM registers observers that write to them.
    mOivAlarmMessage = $(R.id.oiv_alarm_message);
    mRlNotDisturbPeriod = $(R.id.rl_not_disturb_period_mine);
    mTvPeriod = $(R.id.period_text);
    mOivAlarmMessage.setOnClickListener(this);
    mRlNotDisturbPeriod.setOnClickListener(this);
    // The shared layout's mask switch, reminder mode, sound and vibration rows are the other
    // version's screen's.
    ((View) $(R.id.mask_switch).getParent()).setVisibility(View.GONE);
    $(R.id.tv_mode_title).setVisibility(View.GONE);
    $(R.id.oiv_sound).setVisibility(View.GONE);
    $(R.id.oiv_shock).setVisibility(View.GONE);
    // Held so destroyPage can cancel vibration, and destroyPage also releases the sound helper.
    mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
    mSoundUtil = new MsgSoundUtil(this);
  }

  @Override
  public void onResume() {
    // Refetching on every resume means returning from the period page shows the server's current
    // state.
    mDisturbViewModel.requestUserAlarmSwitch();
    super.onResume();
  }

  @Override
  public void onClick(View v) {
    JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
    trackClick(v, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  @Override
  public void onDestroy() {
    JoinPoint joinPoint = Factory.makeJP(onDestroyJoinPoint, this, this);
    TrackPageAspect aspect = TrackPageAspect.aspectOf();
    Object[] state = {this, joinPoint};
    // The closure's run calls destroyPage with this activity and join point. Because of that,
    // super.onDestroy and the cleanup happen only when the aspect runs the closure.
    aspect.onDestroyActivityTriggered(new PushSettingsActivity$AjcClosure3(state).linkClosureAndJoinPoint(69648));
  }

  private void clickView(View v) {
    if (v.getId() == R.id.event_track_fl_left) {
      onBackPressed();
    } else if (v.getId() == R.id.oiv_alarm_message) {
      setAlarmSwith();
    } else if (v.getId() == R.id.rl_not_disturb_period_mine) {
      showNotDisturbPeriodPage();
    } else {
      Timber.d("unknown condition");
    }
  }

  // Click tracking: reports the clicked view, then applies the double-click filter
  private void trackClick(View view, TrackClickAspect aspect, ProceedingJoinPoint joinPoint) {
    String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
    Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
    Object[] args = joinPoint.getArgs();
    if (args.length >= 1 && args[0] instanceof View) {
      View clickedView = (View) args[0];
      int id = clickedView.getId();
      String resourceEntryName;
      // -1 is View.NO_ID, for which getResourceEntryName would throw, so a placeholder name is
      // used.
      if (id != -1) {
        resourceEntryName = clickedView.getResources().getResourceEntryName(id);
      } else {
        resourceEntryName = "-1";
      }
      Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
      // Only views whose resource name contains event_track are reported, such as the back button
      // event_track_fl_left.
      if (resourceEntryName.contains("event_track")) {
        TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
            className, resourceEntryName, clickedView, method);
      }
    }
    // Reporting happens before the double-click check, so clicks that get filtered are still
    // tracked.
    try {
      singleClickCheck(view, SingleClickAspect.aspectOf(), joinPoint);
    } catch (Throwable e) {
      // Any failure is rethrown unchecked, with its stack trace as the message.
      throw new IllegalStateException(Log.getStackTraceString(e));
    }
  }

  // Drops the click when it follows the previous one on the same view too quickly
  private void singleClickCheck(View view, SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
    Object[] args = joinPoint.getArgs();
    View clickedView = null;
    for (Object arg : args) {
      if (arg instanceof View) {
        clickedView = (View) arg;
        break;
      }
    }
    if (clickedView == null) {
      return;
    }
    Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
    // The interval is the @SingleClick value, else 1000 ms. onClick here carries neither
    // @SingleClick nor @IgnoreClick, so a second click on the same view within 1000 ms is dropped.
    if (XClickUtil.isFastDoubleClick(clickedView,
        method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
        && !method.isAnnotationPresent(IgnoreClick.class)) {
      Timber.d("isFastDoubleClick");
    } else {
      try {
        // Dispatches the view passed to onClick, which is also the first View argument found
        // above.
        clickView(view);
      } catch (Throwable e) {
        throw new IllegalStateException(Log.getStackTraceString(e));
      }
    }
  }

  // Page tracking: creates the page, then records the page entry for annotated pages
  private void trackCreatePage(Bundle savedInstanceState, TrackPageAspect aspect, ProceedingJoinPoint joinPoint) {
    try {
      // Creation runs first, so the entry record is written only after the page is built.
      createPage(savedInstanceState, joinPoint);
    } catch (Throwable e) {
      throw new IllegalStateException(Log.getStackTraceString(e));
    }
    Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
    String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
    // Entry is recorded only when the reflected method has @PageTrackPoint and the class name is
    // listed in AspectUtils.trackablePages.
    if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackablePages.contains(className)) {
      TrackTimeInfo info = new TrackTimeInfo();
      info.setClassName(className);
      info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
      // The stack is chosen by class name, so an entry for this class would go on
      // activityTimeStack.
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

  private void createPage(Bundle savedInstanceState, @NonNull JoinPoint joinPoint) {
    // super.onCreate must come before setContentView and the view lookups.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_push_settings);
    getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.push_settings, this);
    initView();
    initMvvM();
    registerErrorToast();
  }

  void destroyPage(@NonNull JoinPoint joinPoint) {
    super.onDestroy();
    // Both mVibrator and mSoundUtil are set in initView, which createPage runs.
    mVibrator.cancel();
    mSoundUtil.release();
  }

  private void setAlarmSwith() {
    // The write is deferred: the flag makes the fetch observer call modifyAlarmSwitch with fresh
    // server data.
    mSettingDoNotDisturb = true;
    mDisturbViewModel.requestUserAlarmSwitch();
  }

  private void modifyAlarmSwitch() {
    if (mAlarmSwitch != null) {
      // Flips relative to the row as currently shown, so checked becomes "close" and unchecked
      // becomes "open".
      mAlarmSwitch.setSwitch(mOivAlarmMessage.isChecked() ? "close" : "open");
      // A missing week is filled with "1234567" before sending.
      if (mAlarmSwitch.getWeek() == null) {
        mAlarmSwitch.setWeek("1234567");
      }

      // A missing or empty time list, or one whose first entry reports empty, is replaced by a
      // single range from 00:00:00 to 23:59:59.
      if (mAlarmSwitch.getTimeList() == null || mAlarmSwitch.getTimeList().isEmpty()
          || mAlarmSwitch.getTimeList().get(0).isEmpty()) {
        mAlarmSwitch.setTimeList(new ArrayList<>());
        mAlarmSwitch.getTimeList()
            .add(new AlarmSwitch.TimeListBean("00:00:00", "23:59:59"));
      }

      // The outcome arrives through the getCommonResult observer registered in initMvvM.
      mDisturbViewModel.resetAlarmSwitch(mAlarmSwitch);
    }
  }

  private void showNotDisturbPeriodPage() {
    Intent intent = new Intent(getBaseContext(), DoNotDisturbActivity.class);
    intent.putExtra("id", "");
    // Passes the last fetched switch, which is null before the first response.
    intent.putExtra("alarm_switch", mAlarmSwitch);
    startActivity(intent);
  }

}
