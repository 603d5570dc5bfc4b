/*
 * Lists one device's face groups with checkboxes, pre-checks those whose ids were passed in, and
 * returns the full group list with its checked flags. onCreate validates the extras, sets up the
 * adapter and view model, and starts observing. Each onResume asks the view model to load the list
 * for deviceId, and the observer fills the adapter from the response. A row tap, the select-all
 * action and each new response all end in updateCheckState, which keeps the add button and the
 * title label in step. Clicks pass through onClick's repeat filter before handleViewClick acts on
 * them.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.peoplemg.adapter.PeopleGroupAdapter;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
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

import timber.log.Timber;

public class NvrFaceGroupActivity extends BaseActivity {
  /**
   * Set once by the static initializer; each onClick builds its join point from it.
   */
  public static JoinPoint.StaticPart onClickStaticPart;
  public TextView addButton;
  public RecyclerView recyclerView;
  public PeopleGroupAdapter adapter;
  /**
   * Created in onCreate only after the extras pass validation; onResume and observeData depend on
   * it.
   */
  public FaceGroupVipConfigViewModel viewModel;
  public boolean allChecked = false;
  public String deviceId;
  /**
   * Ids of the groups to show as checked when the list arrives; onCreate rejects a missing array,
   * so it is non-null from then on.
   */
  public long[] faceIds;
  public String title;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_people_management);
    title = getIntent().getStringExtra("title");
    deviceId = getIntent().getStringExtra("device_id");
    faceIds = getIntent().getLongArrayExtra("face_id_list");
    // A missing device id or id array ends the screen at once. Because finish() is called inside
    // onCreate, Android skips onResume, so the view model, which is never created on this path, is
    // not reached.
    if (StringUtils.isEmpty(deviceId) || faceIds == null) {
      ToastUtils.showToastRes(this, R.string.data_error);
      finish();
      return;
    }

    // The title extra is optional; null becomes empty text.
    if (title == null) {
      title = "";
    }
    getTitleView().initTitleText(R.drawable.selector_back_icon, -1, title, this);
    addButton = findViewById(R.id.btn_add);
    addButton.setVisibility(View.VISIBLE);
    addButton.setOnClickListener(this);
    recyclerView = findViewById(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new PeopleGroupAdapter(this);
    adapter.setCheckMode(true);
    recyclerView.setAdapter(adapter);
    View emptyLayout = View.inflate(this, R.layout.layout_empty_message, null);
    adapter.setEmptyView(emptyLayout);
    // Keeps the empty message hidden until the first response, so nothing reads as empty while
    // loading; the observer turns it on.
    adapter.setUseEmpty(false);
    adapter.notifyDataSetChanged();
    // Only taps on item_layout reach the listener below, which flips that row's check, redraws the
    // row and recounts.
    adapter.addChildClickViewIds(R.id.item_layout);
    adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
      @Override
      public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter,
                                         @NonNull View view, int position) {
        if (view.getId() == R.id.item_layout) {
          adapter.getItem(position).setChecked(!adapter.getItem(position).isChecked());
          adapter.notifyItemChanged(position);
          updateCheckState();
        }
      }
    });
    viewModel = new ViewModelProvider(this, new FaceGroupVipConfigViewModelFactory()).get(FaceGroupVipConfigViewModel.class);
    observeData();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads each time the screen returns, so each response rebuilds the list and sets checks
    // from faceIds again.
    viewModel.loadFaceGroupList(deviceId);
  }

  public final void observeData() {
    viewModel.getFaceGroupList().observe(NvrFaceGroupActivity.this, data-> {
      // On every response, success or failure, loading is dismissed and the empty view enabled
      // before the result is examined.
      dismissLoading();
      adapter.setUseEmpty(true);
      adapter.notifyDataSetChanged();
      if (data.getCode() != ResponseData.SUCCESS_CODE) {
        ErrorUtil errorUtil = ErrorUtil.INSTANCE;
        // Known device error codes, read from getErrorCode, get a specific message; otherwise the
        // general code is shown only if ErrorUtil allows it. In both cases the adapter keeps its
        // old rows and only the button and title are recounted.
        if(errorUtil.isKnownErrorCode(data.getErrorCode())) {
          ToastUtils.showToastIfNotEmpty(NvrFaceGroupActivity.this.currentActivity,
              errorUtil.getIvmErrorMessage(data.getErrorCode()));
        } else if (errorUtil.shouldShowError(data.getCode())) {
          ToastUtils.showToastIfNotEmpty(NvrFaceGroupActivity.this.currentActivity,
              errorUtil.getErrorMessage(data.getCode()));
        }
        updateCheckState();
        return;
      }
      // A success with no groups leaves the current rows unchanged.
      if (data.getData() == null || data.getData().getGroups() == null) {
        updateCheckState();
        return;
      }
      List<FaceGroup> groups = new ArrayList<>();
      // 返回分组的id是group_id，统一赋值到id和name字段
      for (FaceGroup faceGroup : data.getData().getGroups()) {
        faceGroup.setId(faceGroup.getGroupId());
        faceGroup.setName(faceGroup.getName());
        if (faceIds != null) {
          // Checks a group when its id equals any entry of faceIds. For example, faceIds {3, 7}
          // with groups 7 and 9 checks only 7, giving 1 of 2 checked: add is enabled and the title
          // shows select_all.
          for (long id: faceIds) {
            if (faceGroup.getId() == id) {
              faceGroup.setChecked(true);
              break;
            }
          }
        }
        groups.add(faceGroup);
      }
      // Replaces the adapter's rows with the newly built list, then recounts.
      adapter.setNewData(groups);
      updateCheckState();
    });
  }

  /**
   * Counts over the adapter's own rows: one or more checked enables add, and all checked shows the
   * cancel label. With no rows, 0 equals 0, so cancel shows while add stays disabled.
   */
  public final void updateCheckState() {
    int checkedCount = 0;
    for (FaceGroup faceGroup : adapter.getData()) {
      if (faceGroup.isChecked()) {
        ++checkedCount;
      }
    }
    addButton.setEnabled(checkedCount > 0);
    allChecked = (checkedCount == adapter.getData().size());
    if (allChecked) {
      getTitleView().setRightText(getString(R.string.check_all_cancel));
    } else {
      getTitleView().setRightText(getString(R.string.select_all));
    }
  }

  /**
   * Describes onClick(View) for the repeat-click check; it runs once from the static block, before
   * any click can arrive.
   */
  public static void initClickJoinPoint() {
    Factory factory = new Factory("NvrFaceGroupActivity.java", NvrFaceGroupActivity.class);
    onClickStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.smarttask.NvrFaceGroupActivity", "android.view.View", "v", "", "void"),
        148);
  }

  static {
      initClickJoinPoint();
  }

  @Override
  public void onClick(final View v) {
    // Ignores the click when it comes too soon after the previous one on the same view
    JoinPoint joinPointStatic = Factory.makeJP(onClickStaticPart, this, this, v);
    NvrFaceGroupActivity activity = this;
    Object[] args = joinPointStatic.getArgs();
    SingleClickAspect aspect = SingleClickAspect.aspectOf();
    ProceedingJoinPoint joinPoint = (ProceedingJoinPoint) joinPointStatic;
    View targetView = null;
    // The first View argument is the one whose timing is checked; a click without one is ignored.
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
    // The default window is 1000 ms with no class. A SingleClick annotation on the resolved method
    // would replace it, and isForwardAllowed would add the declaring class.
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
    // Unless IgnoreClick is present, a repeat inside the window is only logged; all other clicks
    // go to handleViewClick.
    if (method != null && !method.isAnnotationPresent(IgnoreClick.class) &&
        SingleClickAspect.isFastDoubleClick(targetView, limitInterval, targetClass)) {
      Timber.d("isFastDoubleClick");
    } else {
      try {
        handleViewClick(activity, v, joinPoint);
      } catch (Throwable e) {
        // Whatever the handler throws comes back as an IllegalStateException that carries the
        // stack trace text.
        throw new IllegalStateException(Log.getStackTraceString(e));
      }
    }
  }

  public static final void handleViewClick(NvrFaceGroupActivity activity, View v, JoinPoint joinPoint) {
    switch (v.getId()) {
      case R.id.btn_add:
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // Returns every row, checked or not, under face_group_bean, and the caller reads the
        // flags. The cast needs the adapter's list to be Serializable.
        bundle.putSerializable("face_group_bean", (Serializable) activity.adapter.getData());
        data.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
        break;
      case R.id.event_track_fl_left:
        // Goes through onBackPressed, so normal back handling applies and no result is set here.
        activity.onBackPressed();
        break;
      case R.id.event_track_fl_right:
        List<FaceGroup> faceGroups = activity.adapter.getData();
        for (FaceGroup faceGroup : faceGroups) {
          // Sets all rows to the opposite of allChecked, so a full selection clears and any
          // partial or empty selection becomes full.
          faceGroup.setChecked(!activity.allChecked);
        }
        activity.adapter.notifyDataSetChanged();
        activity.updateCheckState();
        break;
    }
  }
}
