/*
 * Search screen for picking video channels, optionally in multi-select edit mode, built on the
 * all-devices search screen. Callers open it through startSearch or startForGroup, which seed the
 * shared PersonalSearchCache singleton with preselected channels. The adapter, the confirm label
 * and the returned result all read that same cache. Before a narrower search opens, the cache is
 * backed up, and it is restored if that screen returns without RESULT_OK, so its changes are
 * dropped. Clicks pass through aroundClick, which drops repeated fast clicks. handleClick then
 * either goes back or confirms, returning the selected channel ids and clearing the cache.
 */
package com.huawei.holosens.ui.home.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.home.management.SearchAllDevicesActivity;
import com.huawei.holosens.ui.home.search.adapter.SearchAdapter;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.home.search.adapter.VideoAndDeviceSearchAdapter;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class SearchVideoAndDeviceActivity extends SearchAllDevicesActivity {
  /**
   * 查询通道的列表
   */
  public VideoAndDeviceSearchAdapter searchAdapter2;

  /**
   * Page title read from the "title" extra; it is shown in the title bar and passed on to the
   * narrower search in buildExtras.
   */
  public String title2;

  @NotNull
  @Override
  public Class<?> getTargetActivity() {
    return SpecificSearchOptionalActivity.class;
  }

  @Override
  public int getRequestCode() {
    // Request code for the narrower search; onActivityResult refreshes the list only when this
    // code comes back with RESULT_OK.
    return 255;
  }

  @NonNull
  @NotNull
  @Override
  public SearchAdapter createSearchAdapter() {
    // The adapter is limited to groupId and is multi-select only in edit mode; it is also kept in
    // searchAdapter2 so onActivityResult can redraw it.
    VideoAndDeviceSearchAdapter videoSearchAdapter = new VideoAndDeviceSearchAdapter(this);
    videoSearchAdapter.setFilterId(groupId);
    videoSearchAdapter.setMultiSelect(isEditMode);
    // Each item toggle changes the selection count, so the confirm label is recomputed.
    videoSearchAdapter.setOnItemClickListener(new SubSearchAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(Object obj) {
        updateConfirmText();
      }
    });
    searchAdapter2 = videoSearchAdapter;
    return searchAdapter2;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initTitleBar();
    // Runs after initTitleBar so that, when preselected channels exist, a count replaces the plain
    // confirm label set there.
    updateConfirmText();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-apply the current query so the results are refreshed
    ClearEditText editText = searchEditText;
    if (editText != null && !TextUtils.isEmpty(editText.getText())) {
      editText.setText(editText.getText());
    }
  }

  @Override
  public void readIntentExtras(Intent intent) {
    // A null intent returns before the base class reads anything, which leaves title2 null.
    if (intent == null) {
      return;
    }
    super.readIntentExtras(intent);
    title2 = intent.getStringExtra("title");
  }

  /**
   * Does nothing outside edit mode. With no selected channels the right text is plain confirm;
   * with, say, 3 selected it is the confirm_format string filled with 3.
   */
  public final void updateConfirmText() {
    if (!isEditMode) {
      return;
    }
    int selectCount = PersonalSearchCache.INS.getSelectedCount(true);
    if (selectCount == 0) {
      getTopBarLayout().setRightTextRes(R.string.confirm);
    } else {
      getTopBarLayout().setRightText(currentActivity.getString(R.string.confirm_format, selectCount));
    }
  }

  public final void initTitleBar() {
    getTopBarLayout().setLeftIconAndTitle(
        R.drawable.selector_back_icon, -1, title2, SearchVideoAndDeviceActivity.this);
    // Only edit mode gets the blue confirm text, which updateConfirmText may later replace with a
    // count.
    if (isEditMode) {
      getTopBarLayout().setRightTextAndColor(
          R.string.confirm, getResources().getColor(R.color.blue_12));
    }
    getTopBarLayout().setVisibility(View.VISIBLE);
  }

  @Override
  public Bundle buildExtras(String filterId) {
    Bundle bundle = new Bundle();
    bundle.putString("title", title2);
    bundle.putBoolean("is_edit_mode", isEditMode);
    bundle.putString("group_id", groupId);
    bundle.putBoolean("is_channel", true);
    bundle.putBoolean("need_result", false);
    // Snapshots the selection before the narrower search opens so onActivityResult can roll it
    // back if that screen is cancelled.
    PersonalSearchCache.INS.backup();
    return bundle;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any non-OK result, whatever its request code, restores the snapshot taken in buildExtras.
    if (resultCode != RESULT_OK) {
      PersonalSearchCache.INS.restore();
      return;
    }
    if (requestCode == 255) {
      // The narrower search may have changed the shared selection, so the list and the count are
      // redrawn.
      searchAdapter2.notifyDataSetChanged();
      updateConfirmText();
    }
  }

  @Override
  public void onBackPressed() {
    // Keeps the back handling and the cache reset from running again while the screen is already
    // finishing.
    if (isFinishing()) {
      return;
    }
    super.onBackPressed();
    // Clears the shared selection so the next caller starts from empty.
    PersonalSearchCache.INS.reset();
  }

  public static JoinPoint.StaticPart clickJoinPoint2;
  /**
   * Builds the static join-point description that onClick passes to aroundClick; it must exist
   * before the first click, which is why the static initializer below calls it.
   */
  public static void createPointcuts() {
    Factory factory = new Factory("SearchVideoAndDeviceActivity.java", SearchVideoAndDeviceActivity.class);
    clickJoinPoint2 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.search.SearchVideoAndDeviceActivity", "android.view.View", "view", "", "void"), 127);
  }

  static {
    createPointcuts();
  }

  @Override
  public void onClick(View v) {
    // Every click is routed through aroundClick so the single-click check runs before handleClick.
    JoinPoint joinPoint2  = Factory.makeJP(clickJoinPoint2, this, this, v);
    aroundClick(this, v, joinPoint2, SingleClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint2);
  }

  /**
   * A null selectedChannels opens a plain browsing search. Any list, even an empty one, turns on
   * edit mode and seeds the cache with those channels and the maxNum limit.
   */
  public static void startSearch(@NonNull Activity activity, String title, List<Channel> selectedChannels, int maxNum, int resultId) {
    Intent intent = new Intent(activity, SearchVideoAndDeviceActivity.class);
    if (!TextUtils.isEmpty(title)) {
      intent.putExtra("title", title);
    }
    if (selectedChannels == null) {
      intent.putExtra("is_edit_mode", false);
    } else {
      intent.putExtra("is_edit_mode", true);
      PersonalSearchCache cache = PersonalSearchCache.INS;
      cache.putChannels(selectedChannels, true);
      cache.setMaxSelectedNum(maxNum);
    }
    activity.startActivityForResult(intent, resultId);
  }

  /**
   * Always opens in edit mode; unlike startSearch it does not call setMaxSelectedNum, and it seeds
   * the cache only when a list is given.
   */
  public static void startForGroup(@NonNull Activity activity, List<Channel> selectedChannels, @Nullable String groupID, String title, int resultId) {
    Intent intent = new Intent(activity, SearchVideoAndDeviceActivity.class);
    intent.putExtra("is_edit_mode", true);
    if (selectedChannels != null) {
      PersonalSearchCache cache = PersonalSearchCache.INS;
      cache.putChannels(selectedChannels, true);
    }
    if (!TextUtils.isEmpty(groupID)) {
      intent.putExtra("group_id", groupID);
    }
    if (!TextUtils.isEmpty(title)) {
      intent.putExtra("title", title);
    }
    activity.startActivityForResult(intent, resultId);
  }

  /**
   * The left button and cancel leave the screen, and the right button confirms unless the
   * selection is over the limit. Any other view is only logged.
   */
  public static final void handleClick(SearchVideoAndDeviceActivity activity, View view, JoinPoint joinPoint) {
    if (view.getId() == R.id.event_track_fl_left || view.getId() == R.id.tv_cancel) {
      activity.onBackPressed();
    } else if (view.getId() == R.id.event_track_fl_right) {
      if (activity.checkMaxSelection()) {
        return;
      }

      activity.confirmSelection();
    } else {
      Timber.d("Clicked elsewhere");
    }
  }

  public final boolean checkMaxSelection() {
    PersonalSearchCache cache = PersonalSearchCache.INS;
    // Checks the current selection with zero extra items. When it is over the maximum, a toast
    // names the limit with camera or video wording chosen by isCameraMode, and confirmation is
    // blocked.
    if (cache.wouldExceedLimit(0)) {
      String format = StringUtils.formatResString(R.string.max_selected_num_tip,
          cache.getMaxSelectedNum(), this.isCameraMode ? "摄像机" : "视频");
      ToastUtils.showToastIfNotEmpty(this.currentActivity, format);
      return true;
    }
    return false;
  }

  public final void confirmSelection() {
    if (isFinishing()) {
      return;
    }
    Intent result = new Intent();
    PersonalSearchCache cache = PersonalSearchCache.INS;
    // Ids are read before reset, which would otherwise empty them.
    result.putExtra("SELECTED_CHANNEL", (Serializable)cache.getSelectedChannelIds());
    cache.reset();
    this.setResult(Activity.RESULT_OK, result);
    this.finish();
  }

  public static final void aroundClick(SearchVideoAndDeviceActivity activity, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint joinPoint2) {
    Object[] args = joinPoint2.getArgs();
    int index = 0;
    int length = args.length;
    View clickedView;
    // find the first View among the intercepted call's arguments
    do {
      clickedView = null;
      if (index < length) {
        Object arg = args[index];
        if (arg instanceof View) {
          clickedView = (View) arg;
          break;
        }
        index++;
        continue;
      }
      break;
    } while (true);
    if (clickedView == null) {
      return;
    }
    MethodSignature methodSignature = (MethodSignature) joinPoint2.getSignature();
    Method method = methodSignature.getMethod();
    long interval = 1000L;
    Class<?> clazz;

    if (method != null && method.isAnnotationPresent(SingleClick.class)) {
      SingleClick singleClick = method.getAnnotation(SingleClick.class);

      if (singleClick != null) {
        interval = singleClick.value();
        if (singleClick.isForwardAllowed()) {
          clazz = method.getDeclaringClass();
        } else {
          clazz = null;
        }
      } else {
        clazz = null;
      }

    } else {
      clazz = null;
    }
    // A null method or @IgnoreClick skips the fast-click test, so handleClick always runs;
    // otherwise a click within the interval is only logged.
    if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
        && SingleClickAspect.isFastDoubleClick(clickedView, interval, clazz)) {
      Timber.d("isFastDoubleClick");
    } else {
      try {
        handleClick(activity, view, joinPoint2);
      } catch ( Throwable throwable) {
        // Any failure from handleClick is rethrown unchecked, with its stack trace as the message.
        throw new IllegalStateException(Log.getStackTraceString(throwable));
      }
    }

  }
}
