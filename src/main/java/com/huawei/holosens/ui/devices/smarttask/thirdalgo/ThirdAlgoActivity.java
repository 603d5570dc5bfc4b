/*
 * Shows the third-party algorithms of one device channel, lets the user switch each one on or off,
 * and keeps the list in step with the server by polling the channel list. onResume loads the
 * channel list. Its observer finds the channel by channelId, picks the loading, list or failed
 * layout, and re-posts a handler message so the load repeats every 5 s. A switch click sends an
 * update through the view model, flips the status locally and marks the item operating. The
 * command-result observer then either schedules a reload or undoes the flip and shows an error.
 * Retry sends a refresh request whose success triggers another channel-list load, and onPause
 * drops the pending poll message.
 */
package com.huawei.holosens.ui.devices.smarttask.thirdalgo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.util.AlarmVoiceUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.Algorithm;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.CommandResults;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.RefreshAlgoInfoResp;
import com.huawei.holosens.ui.devices.smarttask.thirdalgo.adapter.ThirdAlgoAdapter;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.List;

import timber.log.Timber;

public class ThirdAlgoActivity extends BaseActivity {
  /**
   * Handler message id for the delayed channel-list reload. Each sender removes it before posting,
   * so at most one reload is queued at a time.
   */
  private static final int MESSAGE_FOR_REQUEST_CHANNEL_LIST = 0;

  private static final String KEY_DEVICE_ID = "device_id";
  private static final String KEY_CHANNEL_ID = "channel_id";
  private static final String KEY_IS_CHANNEL = "is_channel";

  private AlarmConfigViewModel alarmConfigViewModel;
  private RecyclerView algoRecyclerView;
  private LinearLayout loadingLayout;
  private LinearLayout loadFailedLayout;
  private TextView retryTextView;

  /**
   * deviceId, channelId and isChannel come from the intent. isChannel decides how strictly a
   * command result is judged successful.
   */
  private String deviceId;
  private int channelId;
  private boolean isChannel;
  /**
   * Set on a switch click and overwritten by the algorithm carried in each command result. It
   * names the item whose local flip is undone when a command fails.
   */
  private Algorithm selectedAlgorithm;
  private ThirdAlgoAdapter thirdAlgoAdapter;

  // Time of the last switch toggle; channel list results arriving within 5 s of it are ignored
  private long lastToggleTime;

  /**
   * Channel matched in the latest accepted channel list. applyStartErrorCodes reads its start
   * error string.
   */
  private Channel channel;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_third_algo);
    initTitle();
    readIntentExtras();
    initViewModel();
    initViews();
    initAdapter();
    initListeners();
    initRecyclerView();
    observeViewModel();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Dropping the queued message stops polling while the screen is paused. onResume restarts it
    // with an immediate load.
    handler.removeMessages(MESSAGE_FOR_REQUEST_CHANNEL_LIST);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each return to the screen shows the loading layout and reloads, because the server state may
    // have changed meanwhile.
    showLoadingLayout();
    alarmConfigViewModel.loadChannelList(deviceId);
  }

  @Override
  public void onHandler(int what, int arg1, int arg2, Object obj) {
    // Only the poll message is acted on. The load it starts lands in the channel-list observer,
    // which decides whether to poll again.
    if (what == MESSAGE_FOR_REQUEST_CHANNEL_LIST) {
      alarmConfigViewModel.loadChannelList(deviceId);
    }
  }

  private void initTitle() {
    getTopBarLayout().setTitle(R.string.third_party_algorithms);
  }

  private void readIntentExtras() {
    deviceId = getIntent().getStringExtra(KEY_DEVICE_ID);
    // A missing channel id defaults to 0, so the lookup then searches for channel "0".
    channelId = getIntent().getIntExtra(KEY_CHANNEL_ID, 0);
    isChannel = getIntent().getBooleanExtra(KEY_IS_CHANNEL, false);
  }

  private void initViewModel() {
    alarmConfigViewModel =
        new ViewModelProvider(this, new AlarmConfigViewModelFactory())
            .get(AlarmConfigViewModel.class);
  }

  private void initViews() {
    algoRecyclerView = (RecyclerView) findView(R.id.rv_third_algo);
    loadingLayout = (LinearLayout) findView(R.id.ll_loading);
    loadFailedLayout = (LinearLayout) findView(R.id.ll_load_fall);
    retryTextView = (TextView) findView(R.id.tv_retry);
  }

  private void initAdapter() {
    thirdAlgoAdapter = new ThirdAlgoAdapter(R.layout.item_third_algo);
    // When the adapter diffs lists, items match by equals. Contents compare only status and the
    // operating flag, so a change in any other field alone counts as unchanged.
    thirdAlgoAdapter.setDiffCallback(
        new DiffUtil.ItemCallback<Algorithm>() {
          @Override
          public boolean areItemsTheSame(
              @NonNull Algorithm oldAlgorithm, @NonNull Algorithm newAlgorithm) {
            return oldAlgorithm.equals(newAlgorithm);
          }

          @Override
          public boolean areContentsTheSame(
              @NonNull Algorithm oldAlgorithm, @NonNull Algorithm newAlgorithm) {
            // getStatus() must be non-null here, since equals is called on it.
            return oldAlgorithm.getStatus().equals(newAlgorithm.getStatus())
                && oldAlgorithm.getIsOperating() == newAlgorithm.getIsOperating();
          }
        });
  }

  private void initListeners() {
    retryTextView.setOnClickListener(this);
    thirdAlgoAdapter.addChildClickViewIds(R.id.iv_error, R.id.sw_third_algo);
    thirdAlgoAdapter.setOnItemChildClickListener(
        new OnItemChildClickListener() {
          @Override
          @SingleClick
          public void onItemChildClick(
              @NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            Algorithm algorithm = (Algorithm) adapter.getData().get(position);
            if (view.getId() == R.id.sw_third_algo) {
              // A click on an item whose earlier command is still pending is ignored, which keeps
              // at most one command in flight per algorithm.
              if (algorithm.isOperating()) {
                Timber.w("%s is Operating, position %d", algorithm.getAlgorithmName(), position);
                return;
              }
              selectedAlgorithm = algorithm;
              // Recording the toggle time makes channel-list results from the next 5 s be dropped,
              // so a stale server list cannot overwrite the local flip and operating flag set just
              // below.
              lastToggleTime = System.currentTimeMillis();
              alarmConfigViewModel.updateAlgorithm(algorithm);
              // The status flip shows the new state at once. The command-result observer toggles
              // it back if the command fails.
              algorithm.toggleStatus();
              Timber.d("%s setIsOperating", algorithm.getAlgorithmName());
              algorithm.setIsOperating();
              thirdAlgoAdapter.notifyItemChanged(position);
            } else if (view.getId() == R.id.iv_error) {
              // Shows the message for the algorithm's error code, which applyStartErrorCodes may
              // have filled in from the channel's start errors.
              TipDialog dialog = new TipDialog(currentActivity);
              dialog
                  .setMessage(ErrorUtil.INSTANCE.getIvmErrorMessage(algorithm.getErrorCode()))
                  .setPositiveText(getString(R.string.connect_code_know))
                  .setHideButtons(true)
                  .setOnClickBottomListener(
                      new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                          dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick() {}
                      })
                  .show();
            }
          }
        });
  }

  private void initRecyclerView() {
    algoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    algoRecyclerView.setAdapter(thirdAlgoAdapter);
    thirdAlgoAdapter.setEmptyView(R.layout.layout_empty_message);
  }

  private void observeViewModel() {
    alarmConfigViewModel
        .getCommandResultsLiveData()
        .observe(
            this,
            new Observer<Pair<Algorithm, ResponseData<CommandResults>>>() {
              @Override
              public void onChanged(Pair<Algorithm, ResponseData<CommandResults>> commandResult) {
                // Taking the algorithm from the result pair makes the undo hit the item this
                // command was for, even if another switch was clicked since.
                selectedAlgorithm = commandResult.first;
                ResponseData<CommandResults> commandResultsResponseData = commandResult.second;
                // For a channel, the response's own success is enough. Otherwise the payload must
                // also be present and report success.
                if (isChannel) {
                  if (commandResultsResponseData.isSuccess()) {
                    // On success the local state stays as toggled, and a reload 5 s later brings
                    // in the server's state. Any queued reload is replaced.
                    handler.removeMessages(MESSAGE_FOR_REQUEST_CHANNEL_LIST);
                    handler.sendEmptyMessageDelayed(
                        MESSAGE_FOR_REQUEST_CHANNEL_LIST, Holder.DELAY_LONG_TIME);
                    return;
                  }
                } else {
                  if (commandResultsResponseData.isSuccess()
                      && commandResultsResponseData.isDataNotNull()
                      && commandResultsResponseData.getData().isSuccess()) {
                    handler.removeMessages(MESSAGE_FOR_REQUEST_CHANNEL_LIST);
                    handler.sendEmptyMessageDelayed(
                        MESSAGE_FOR_REQUEST_CHANNEL_LIST, Holder.DELAY_LONG_TIME);
                    return;
                  }

                  // When the payload carries an error code string, the code of the first result's
                  // first algorithm becomes the response error code, so the toast shows it.
                  if (commandResultsResponseData.isDataNotNull()
                      && commandResultsResponseData.getData().hasErrorCodeStr()) {
                    commandResultsResponseData.setErrorCode(
                        commandResultsResponseData
                            .getData()
                            .getResults()
                            .get(0)
                            .getAlgorithmList()
                            .get(0)
                            .getResult()
                            .getCode());
                  }
                }

                // Failure path only, since every success branch returns earlier. selectedAlgorithm
                // is the algorithm whose switch click sent this command.
                if (selectedAlgorithm.isOperating()) {
                  selectedAlgorithm.setIsOperating(false);
                }

                // Undoes the click's flip. For example, a switch turned from on to off returns to
                // on when the command fails.
                selectedAlgorithm.toggleStatus();
                // The position is looked up now rather than kept from the click, because the list
                // may have been replaced in between.
                thirdAlgoAdapter.notifyItemChanged(
                    thirdAlgoAdapter.getItemPosition(selectedAlgorithm));
                showErrorToastIfNeed(commandResultsResponseData);
              }
            });

    alarmConfigViewModel
        .getChannelListLiveData()
        .observe(
            this,
            new Observer<ResponseData<ChannelListResult>>() {
              @Override
              public void onChanged(ResponseData<ChannelListResult> channelListResultResponseData) {
                long newCallTime = System.currentTimeMillis();
                // With a toggle at time t, a result arriving at t+3000 gives 3000 <= 5000 and is
                // dropped, while one at t+6000 is handled.
                if ((newCallTime - lastToggleTime) <= Holder.MINIMUM_TIME) {
                  Timber.w("time is not enough 5 s");
                  return;
                }
                // Any code other than 1000 shows an error toast and the failed layout, and no
                // further poll is scheduled.
                if (channelListResultResponseData.getCode() == Holder.STATUS_OK) {
                  List<Channel> channels = channelListResultResponseData.getData().getChannels();
                  channel = AlarmVoiceUtil.findChannelById(channels, String.valueOf(channelId));
                  // When the channel is absent from the list, the layout stays as it is and no
                  // further poll is scheduled here.
                  if (channel == null) {
                    return;
                  }

                  // While the channel's algorithms are processing or updating, the loading layout
                  // stays up and the list is fetched again in 5 s.
                  if (channel.algoIsProcessing() || channel.isUpdating()) {
                    handler.removeMessages(MESSAGE_FOR_REQUEST_CHANNEL_LIST);
                    handler.sendEmptyMessageDelayed(
                        MESSAGE_FOR_REQUEST_CHANNEL_LIST, Holder.DELAY_LONG_TIME);
                    showLoadingLayout();
                    return;
                  }

                  // A failed update shows the failed layout without polling again. The retry
                  // button is the way forward.
                  if (channel.isUpdateFailed()) {
                    showLoadFailedLayout();
                    return;
                  }

                  showListLayout();
                  List<Algorithm> algorithmList = channel.getAlgorithmList();

                  // While an operation is running and the list is already shown, keep the local
                  // items; otherwise show the server's list.
                  if (channel.isOperating()
                      && (!ArrayUtil.isEmpty(thirdAlgoAdapter.getData()))) {
                  } else {
                    // Parsing the start error codes into the algorithms before setList lets each
                    // item's error icon show its own code.
                    if (channel.isOperateFailed()) {
                      applyStartErrorCodes(algorithmList);
                    }

                    thirdAlgoAdapter.setList(algorithmList);
                  }

                  // Once the list is shown, polling continues every 5 s while the screen is
                  // resumed.
                  handler.removeMessages(MESSAGE_FOR_REQUEST_CHANNEL_LIST);
                  handler.sendEmptyMessageDelayed(
                      MESSAGE_FOR_REQUEST_CHANNEL_LIST, Holder.DELAY_LONG_TIME);
                } else {
                  showErrorToastIfNeed(channelListResultResponseData);
                  showLoadFailedLayout();
                }
              }
            });

    alarmConfigViewModel
        .getRefreshAlgoInfoLiveData()
        .observe(
            this,
            new Observer<ResponseData<RefreshAlgoInfoResp>>() {
              @Override
              public void onChanged(
                  ResponseData<RefreshAlgoInfoResp> refreshAlgoInfoRespResponseData) {
                // A refresh with a present payload and zero failures leads to a fresh channel-list
                // load, which then drives the layout.
                if (refreshAlgoInfoRespResponseData.isSuccess()
                    && refreshAlgoInfoRespResponseData.isDataNotNull()
                    && refreshAlgoInfoRespResponseData.getData().getFailNum() == 0) {
                  alarmConfigViewModel.loadChannelList(deviceId);
                } else {
                  // Otherwise the first device's result code, when present, replaces the response
                  // error code before the toast and the failed layout.
                  if (refreshAlgoInfoRespResponseData.isDataNotNull()
                      && !ArrayUtil.isEmpty(
                          refreshAlgoInfoRespResponseData.getData().getDevices())
                      && refreshAlgoInfoRespResponseData
                              .getData()
                              .getDevices()
                              .get(0)
                              .getResult()
                          != null) {
                    refreshAlgoInfoRespResponseData.setErrorCode(
                        refreshAlgoInfoRespResponseData
                            .getData()
                            .getDevices()
                            .get(0)
                            .getResult()
                            .getCode());
                  }

                  showErrorToastIfNeed(refreshAlgoInfoRespResponseData);
                  showLoadFailedLayout();
                }
              }
            });
  }

  /**
   * Each of the three layout helpers makes exactly one of loading, list or failed visible and
   * hides the other two.
   */
  private void showLoadingLayout() {
    loadingLayout.setVisibility(View.VISIBLE);
    algoRecyclerView.setVisibility(View.GONE);
    loadFailedLayout.setVisibility(View.GONE);
  }

  private void showListLayout() {
    loadingLayout.setVisibility(View.GONE);
    algoRecyclerView.setVisibility(View.VISIBLE);
    loadFailedLayout.setVisibility(View.GONE);
  }

  private void showLoadFailedLayout() {
    loadingLayout.setVisibility(View.GONE);
    algoRecyclerView.setVisibility(View.GONE);
    loadFailedLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    if (view.getId() == R.id.tv_retry) {
      showLoadingLayout();
      // Retry asks the server to refresh the algorithm info instead of only reloading the list. A
      // successful refresh then reloads the list.
      alarmConfigViewModel.loadRefreshAlgoInfo(deviceId, String.valueOf(channelId));
    }
  }

  /**
   * Sets the code on the first algorithm whose name matches and stops there. With no match, the
   * list is left unchanged.
   */
  private void setAlgorithmErrorCode(
      List<Algorithm> algorithmList, String algorithmName, String errorCode) {
    for (Algorithm algorithm : algorithmList) {
      if (algorithm.getAlgorithmName().equals(algorithmName)) {
        algorithm.setErrorCode(errorCode);
        break;
      }
    }
  }

  // Start error codes come as "name||code" entries separated by ';'
  private void applyStartErrorCodes(List<Algorithm> algorithmList) {
    if (channel == null) {
      return;
    }

    if (TextUtils.isEmpty(channel.getAlgorithmStartErrorCode())) {
      return;
    }

    // For example, "A||12;B||34" splits into "A||12" and "B||34". The entry "A||12" then yields
    // name "A" and code "12", using the regex-escaped "||" separator.
    String[] errorCodes = channel.getAlgorithmStartErrorCode().split(";");
    if (ArrayUtil.isArrayEmpty(errorCodes)) {
      return;
    }

    for (String errorCode : errorCodes) {
      String algorithmName = StringUtils.getSplitItem(errorCode, "\\|\\|", 0);
      String code = StringUtils.getSplitItem(errorCode, "\\|\\|", 1);
      setAlgorithmErrorCode(algorithmList, algorithmName, code);
    }
  }

  /**
   * MINIMUM_TIME is the 5000 ms window after a toggle in which channel lists are ignored.
   * DELAY_LONG_TIME is the 5000 ms poll interval. STATUS_OK is the response code the channel-list
   * observer treats as success.
   */
  private static final class Holder {
    public static final long MINIMUM_TIME = 5000L;

    public static final long DELAY_LONG_TIME = 5000;

    public static final int STATUS_OK = 1000;
  }
}
