/*
 * Lets the user pick face groups of a device: for filtering, or in mode 1 to choose the group a
 * captured face goes to. One of three static starters fills the intent extras. onCreate reads
 * them, builds the views and adapter, observes the view model's group LiveData and wires the
 * clicks, and onResume starts a load so the list is fetched again whenever the screen returns. The
 * observer filters the groups and hands them, with the initial selection, to the adapter, while
 * the header label and icon show whether all items are selected. Confirm returns the chosen groups
 * as the result, and a detail screen returning RESULT_OK closes this screen too.
 */
package com.huawei.holosens.ui.devices.frequency.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmBean;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.frequency.FrequencyViewModelFactory;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyFaceBean;
import com.huawei.holosens.ui.mine.peoplemg.group.PeopleGroupAddActivity;
import com.huawei.holosens.ui.mine.peoplemg.people.FaceImageAddOrDetailActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PeopleGroupSelectActivity extends BaseActivity {

  private RecyclerView recyclerView;
  private RelativeLayout emptyLayout;
  private LinearLayout filterRightLayout;
  private PeopleGroupAdapter adapter;
  private TextView topText;
  private ImageView selectAllImage;
  /**
   * Groups selected when the screen opened; never null after readIntentExtras, and used both to
   * preselect adapter items and to restore them on reset.
   */
  private List<FaceGroup> faceGroups;
  private TextView resetButton;
  private TextView confirmButton;
  private String deviceId;
  private int selectMode; // 0是选中，1是添加
  /**
   * Passed on unchanged to the frequency-face detail screen.
   */
  private Target target;
  private AlarmBean.FaceBean alarmFaceBean;
  private String deviceType;
  /**
   * Shared by both detail-screen launches in onSpecialItemClick, so either one finishing with
   * RESULT_OK is handled by onActivityResult.
   */
  private static final int REQUEST_CODE_ALARM_PROGRESS = 100;
  private PeopleGroupViewModel peopleGroupViewModel;
  private FrequencyFaceBean frequencyFaceBean;

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Passes the detail screen's success on to whoever opened this screen, so both close once a
    // face is added.
    if (requestCode == REQUEST_CODE_ALARM_PROGRESS && resultCode == RESULT_OK) {
      setResult(Activity.RESULT_OK);// 将RESULT_OK返回给上一个界面
      finish();
    }
  }

  public static void startForResult(
      Activity activity,
      String deviceId,
      int selectMode,
      String deviceType,
      List<FaceGroup> faceGroupBean,
      int requestCode) {
    Intent intent = new Intent(activity, PeopleGroupSelectActivity.class);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("select_mode", selectMode);
    intent.putExtra("device_type", deviceType);
    // The extra is only put when the list is Serializable, such as an ArrayList; otherwise the
    // screen starts with no preselection.
    if (faceGroupBean instanceof Serializable) {
      intent.putExtra("face_group_bean", (Serializable) faceGroupBean);
    }
    // This title overrides the mode-based title that initViews sets.
    intent.putExtra("title", activity.getString(R.string.attendance_group));
    activity.startActivityForResult(intent, requestCode);
  }

  public static void startActionForResult(
      Activity activity,
      String deviceId,
      int channelId,
      int selectMode,
      Target faceBean,
      FrequencyFaceBean frequencyFaceBean,
      String deviceType,
      int requestCode) {
    Intent intent = new Intent(activity, PeopleGroupSelectActivity.class);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("select_mode", selectMode);
    intent.putExtra("face_bean", faceBean);
    intent.putExtra("frequency_face_bean", frequencyFaceBean);
    intent.putExtra("device_type", deviceType);
    activity.startActivityForResult(intent, requestCode);
  }

  public static void startFromAlarm(
      Context context,
      boolean isFromAlarm,
      String deviceId,
      int selectMode,
      AlarmBean.FaceBean faceBean,
      String deviceType) {
    // Uses startActivity, so no result reaches the caller; the alarm face bean makes special item
    // clicks open the alarm-face detail flow.
    Intent intent = new Intent(context, PeopleGroupSelectActivity.class);
    intent.putExtra("need_result", isFromAlarm);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("select_mode", selectMode);
    intent.putExtra("alarm_face_bean", faceBean);
    intent.putExtra("alarm_progress", true);
    intent.putExtra("device_type", deviceType);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_frequency_group_filter);
    // The order matters: initViews needs selectMode, setupRecyclerView needs the views,
    // bindListeners needs the adapter, and observeGroups needs the view model.
    readIntentExtras();
    initViews();
    setupRecyclerView();
    observeGroups();
    bindListeners();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloading on every resume picks up a group created in PeopleGroupAddActivity when the user
    // comes back.
    refreshGroups();
  }

  private void readIntentExtras() {
    deviceId = getIntent().getStringExtra("device_id");
    selectMode = getIntent().getIntExtra("select_mode", 0);
    target = (Target) getIntent().getSerializableExtra("face_bean");
    frequencyFaceBean =
        (FrequencyFaceBean) getIntent().getSerializableExtra("frequency_face_bean");
    alarmFaceBean = (AlarmBean.FaceBean) getIntent().getSerializableExtra("alarm_face_bean");
    deviceType = getIntent().getStringExtra("device_type");
    peopleGroupViewModel =
        new ViewModelProvider(this, new FrequencyViewModelFactory()).get(PeopleGroupViewModel.class);
    // A missing extra falls back to an empty list, so the later size comparisons and
    // applySelection always get a list.
    faceGroups = (List<FaceGroup>) getIntent().getExtras().getSerializable("face_group_bean");
    if (faceGroups == null) {
      faceGroups = new ArrayList<>();
    }
  }

  private void observeGroups() {
    peopleGroupViewModel
        .getGroupsLiveData()
        .observe(
            this,
            groupListResponseData -> {
              if (groupListResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                if (groupListResponseData.isDataNull()
                    || groupListResponseData.getData().isGroupsEmpty()) {
                  hideListShowEmpty();
                  return;
                }

                List<FaceGroup> faceGroupList = new ArrayList<>();
                for (FaceGroup bean : groupListResponseData.getData().getGroups()) {
                  bean.setId(bean.getGroupId());
                  // 选中抓拍图片归属名单组时过滤陌生人组不显示
                  if (selectMode == 0 || !TextUtils.equals(bean.getName(), getString(R.string.stranger))) {
                    faceGroupList.add(bean);
                  }
                }

                // 列表未更新之前，选中所有按钮先还原原状
                if (faceGroups.size() == faceGroupList.size()) {
                  showAllSelected();
                }
                adapter.setData(faceGroupList, faceGroups, selectMode);
                // Pairs with showLoading in refreshGroups.
                dismissLoading();
              } else {
                // Every failure branch hides the list and disables reset and confirm. They differ
                // only in the message: the IVM error text for known error codes, the generic text
                // when shouldShowError accepts the code, otherwise just a log line.
                ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                if (errorUtil.isKnownErrorCode(groupListResponseData.getErrorCode())) {
                  hideListShowEmpty();
                  ToastUtils.showToastIfNotEmpty(
                      mActivity,
                      errorUtil.getIvmErrorMessage(groupListResponseData.getErrorCode()));
                } else if (errorUtil.shouldShowError(groupListResponseData.getCode())) {
                  hideListShowEmpty();
                  ToastUtils.showToastIfNotEmpty(
                      mActivity,
                      errorUtil.getErrorMessage(groupListResponseData.getCode()));
                } else {
                  hideListShowEmpty();
                  Timber.d("Unexpected callback found");
                }
              }
            });
  }

  private void refreshGroups() {
    // The observer dismisses the loading indicator, either on success or through
    // hideListShowEmpty.
    showLoading(false);
    peopleGroupViewModel.loadGroups(deviceId);
  }

  private void bindListeners() {
    filterRightLayout.setOnClickListener(
        new View.OnClickListener() {

          @Override
          @IgnoreClick
          public void onClick(View v) {
            // In mode 1 the right header action opens group creation; in other modes it toggles
            // every item.
            if (selectMode == 1) {
              PeopleGroupAddActivity.start(PeopleGroupSelectActivity.this, deviceId);
            } else {
              // The label is flipped before the adapter toggles, because refreshSelectAllState
              // reads the current label text as the selection state.
              refreshSelectAllState();
              adapter.toggleAll();
            }
          }
        });

    adapter.setOnItemClickListener(
        new PeopleGroupAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(View view, int position) {
            // A position equal to the adapter's item count sets the header to all-selected; any
            // other value sets it to not-all-selected.
            if (position == adapter.getItemCount()) {
              showAllSelected();
            } else {
              showAllUnselected();
            }
          }

          @Override
          public void onSpecialItemClick(View view, int position, long faceId) {
            // The alarm face wins when both beans are present. Both launches use
            // REQUEST_CODE_ALARM_PROGRESS, so this screen closes when the detail screen succeeds.
            if (alarmFaceBean != null) {
              FaceImageAddOrDetailActivity.startForAlarmFace(
                  PeopleGroupSelectActivity.this,
                  deviceId,
                  deviceType,
                  faceId,
                  alarmFaceBean,
                  REQUEST_CODE_ALARM_PROGRESS);
            } else if (frequencyFaceBean != null) {
              FaceImageAddOrDetailActivity.startForFrequencyFace(
                  PeopleGroupSelectActivity.this,
                  deviceId,
                  deviceType,
                  faceId,
                  target,
                  frequencyFaceBean,
                  REQUEST_CODE_ALARM_PROGRESS);
            } else {
              Timber.d("Unexpected case reached");
            }
          }
        });
  }

  /**
   * Shared by the empty-data case and every error branch; it also ends the loading indicator that
   * refreshGroups started.
   */
  private void hideListShowEmpty() {
    recyclerView.setVisibility(View.GONE);
    emptyLayout.setVisibility(View.VISIBLE);
    resetButton.setEnabled(false);
    confirmButton.setEnabled(false);
    dismissLoading();
  }

  private void setupRecyclerView() {
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new PeopleGroupAdapter(this);
    recyclerView.setAdapter(adapter);
  }

  private void initViews() {
    getTopBarLayout().setVisibility(View.GONE);
    recyclerView = findViewById(R.id.recycler_view);
    emptyLayout = findViewById(R.id.rl_empty);
    filterRightLayout = findViewById(R.id.ll_frequency_filter_right);
    TextView titleText = findViewById(R.id.tv_group_center_title);
    topText = findViewById(R.id.tv_frequency_group_top_text);
    selectAllImage = findViewById(R.id.iv_frequency_group_select_all);
    LinearLayout layoutButton = findViewById(R.id.layout_btn);
    resetButton = findViewById(R.id.tv_frequency_btn_reset);
    confirmButton = findViewById(R.id.tv_frequency_btn_confirm);

    // These three views send their clicks to onClick below, through the activity itself.
    findViewById(R.id.iv_frequency_filter_left).setOnClickListener(this);
    findViewById(R.id.tv_frequency_btn_reset).setOnClickListener(this);
    findViewById(R.id.tv_frequency_btn_confirm).setOnClickListener(this);

    // Mode 1 swaps in the group-selection titles and hides the select-all icon and the bottom
    // button bar.
    if (selectMode == 1) {
      titleText.setText(R.string.frequency_select_group);
      topText.setText(R.string.add_target_group);
      selectAllImage.setVisibility(View.GONE);
      layoutButton.setVisibility(View.GONE);
    }

    String startTitle = getIntent().getStringExtra("title");
    if (!TextUtils.isEmpty(startTitle)) {
      titleText.setText(startTitle);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_frequency_filter_left:
        onBackPressed();
        break;
      case R.id.tv_frequency_btn_reset:
        // Reset restores the selection the screen opened with, then recomputes the header: 5
        // groups with 5 selected shows cancel-all, while 5 with 2 selected shows select-all.
        adapter.applySelection(faceGroups);
        if (adapter.getFaceGroups().size() == adapter.countSelected()) {
          showAllSelected();
        } else {
          showAllUnselected();
        }
        break;
      case R.id.tv_frequency_btn_confirm:
        confirmSelection();
        break;
      default:
        Timber.d("Unexpected clicked found");
        break;
    }
  }

  private void showAllSelected() {
    // The label names the next action, so the all-selected state reads as cancel-all.
    topText.setText(getString(R.string.check_all_cancel));
    selectAllImage.setImageResource(R.mipmap.ic_checkbox_round_active);
  }

  private void showAllUnselected() {
    topText.setText(getString(R.string.check_all));
    selectAllImage.setImageResource(R.mipmap.ic_checkbox_round_normal);
  }

  private void refreshSelectAllState() {
    // The label text is the only record of the select-all state in this class, so comparing it
    // with the check-all string decides which way to flip.
    if (topText.getText().equals(getString(R.string.check_all))) {
      showAllSelected();
    } else {
      showAllUnselected();
    }
  }

  private void confirmSelection() {
    List<FaceGroup> faceGroupBeans = adapter.getSelectedGroups();
    // An empty selection shows a toast and keeps the screen open instead of returning a result.
    if (faceGroupBeans.size() == 0) {
      ToastUtils.showToastIfNotEmpty(
          mActivity, getString(R.string.select_one_group));
    } else {
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putSerializable("face_group_bean", (Serializable) faceGroupBeans);
      // The caller also gets the counts: 2 selected of 5 items gives a filter count of 2 and a
      // total of 5.
      bundle.putInt("frequency_filter_count", adapter.countSelected());
      bundle.putInt("frequency_filter_total", adapter.getItemCount());
      intent.putExtras(bundle);
      setResult(Activity.RESULT_OK, intent);
      finish();
    }
  }
}
