/*
 * Keeps one live channel tile's views in step with its PlayItem and with a LivePlayerHelper
 * created in bindPlayItem. Player events reach onPlayEvent and become numeric statuses, and
 * updateViewState maps each status to the snapshot, loading, error and recording layouts. On a
 * successful connect a SurfaceView becomes svContainer's first child. A background thread waits
 * for that surface and schedules restartPlayTask on the main thread. After event state 7, a second
 * thread waits for the first one and then schedules reportPlayDelayTask and startPlayTask. An
 * optional perimeter overlay is svContainer's second child and follows the zoom and pan reported
 * to onViewRectChanged.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeAreaView;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeLineView;
import com.huawei.holosens.ui.home.live.MyOnGlobalLayoutListener;
import com.huawei.holosens.ui.home.live.bean.MaskResultBean;
import com.huawei.holosens.ui.home.live.bean.PerimeterRegionBean;
import com.huawei.holosens.ui.home.live.bean.PlayBackProgress;
import com.huawei.holosens.ui.home.live.bean.PlayDelayReportBean;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.player.IPlayerHelper;
import com.huawei.holosens.ui.home.live.player.LivePlayerHelper;
import com.huawei.holosens.ui.home.live.player.PlayHelperListener;
import com.huawei.holosens.ui.home.live.util.PlayConnectManager;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.MathUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dratelor.jvplay.PlayUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

import com.huawei.holosens.ui.home.live.player.PlayerCallbackDispatcher;

public class PlayChannelViewHolder extends PlayBaseViewHolder
    implements PlayHelperListener, View.OnClickListener {

  public final RelativeLayout layoutPlayChannel;
  public final RelativeLayout svContainer;
  public final Context context;
  public final ImageView ivScene;
  public final View llNoNetLayout;
  public final View playChannelFrame;
  public final LinearLayout layoutConnectState;
  public final ImageView ivLoading;
  public final TextView tvLinkState;
  public final LinearLayout layoutRecord;
  public final ImageView ivRecordPoint;
  public final TextView tvRecordTime;
  public final TextView tvInfo;
  public final TextView btnRetry;
  public final TextView tvExtra;
  public final TextView connectStateExtraInfo;
  /**
   * Null until bindPlayItem runs. Most methods below dereference it without a check, so they must
   * not be called before binding.
   */
  public PlayItem playItem;
  public Subscription subscription;
  /**
   * Horizontal correction applied to the overlay: 1 when the video fills the tile, otherwise
   * derived from the video's aspect ratio in updateScaleRatio.
   */
  public float scaleRatio = 1.0f;
  /**
   * The last zoom and pan from onViewRectChanged. They are stored even when ignored, so an overlay
   * built later can apply them once it is laid out.
   */
  public float scaleX = 1.0f;
  public float scaleY = 1.0f;
  public float offsetX;
  public float offsetY;
  public LivePlayerHelper playerHelper;
  public ViewTreeObserver viewTreeObserver;
  public SurfaceView surfaceView;
  /**
   * Volatile because the SurfaceHolder callback writes it on the main thread while
   * createSurfaceThread polls it.
   */
  public volatile boolean surfaceCreated;
  public Thread createSurfaceThread;
  public Thread listenSurfaceThread;
  public BubblePopupWindow popupWindow;
  public BubbleLinearLayout bubbleLayout;
  /**
   * Posted to ivScene so it runs after the current pass. It loads the channel snapshot at the
   * tile's current layout width and height.
   */
  public final Runnable layoutSurfaceTask = new Runnable() {
    @Override
    public void run() {
      if (playItem != null
          && layoutPlayChannel != null
          && ivScene != null) {
        loadChannelImage(playItem,
            layoutPlayChannel.getLayoutParams().width,
            layoutPlayChannel.getLayoutParams().height, ivScene);
      }
    }
  };
  /**
   * Scheduled 500 ms after reportPlayDelayTask. It turns the overlay flag on in the player and
   * saves a scene snapshot for the channel.
   */
  public final Action0 startPlayTask = new Action0() {
    @Override
    public void call() {
      if (playItem != null && playItem.getChannel() != null) {
        PlayUtil.enableTlvOverlay(playItem.getPlayerId(), playItem.isTvlEnable());
        PlayUtil.saveSceneSnapshot(playItem.getPlayerId(), playItem.getChannel().getParentDeviceId(),
            playItem.getChannel().getChannelId());
      }
    }
  };
  /**
   * Runs on the main thread once the surface exists. It binds the player to the surface holder and
   * sets ratio mode 0 when filled and 1 otherwise, the same mapping used by restartPlayer and
   * setItemSize.
   */
  public final Action0 restartPlayTask = new Action0() {
    @Override
    public void call() {
      if (surfaceView == null) {
        return;
      }
      if (playItem == null) {
        return;
      }
      playerHelper.resetZoom();
      PlayUtil.showWithHolder(playItem.getPlayerId(), surfaceView.getHolder());
      PlayUtil.showWithRatio(playItem.getPlayerId(), playItem.isFilled() ? 0 : 1);
    }
  };
  /**
   * Hides the snapshot, builds the perimeter overlay and posts the play time. This pairs with the
   * receive-data time posted for event state 7 in onPlayEvent.
   */
  public final Action0 reportPlayDelayTask = new Action0() {
    @Override
    public void call() {
      if (surfaceView == null) {
        return;
      }
      hideWithFade(ivScene);
      addPerimeterView(playItem.getPerimeterRegionBean());
      LiveEventBus.get("play_delay_report").post(new PlayDelayReportBean().setPlayTime(System.currentTimeMillis()));
    }
  };

  public PlayChannelViewHolder(@NonNull View itemView) {
    super(itemView);
    layoutPlayChannel = itemView.findViewById(R.id.layout_play_channel);
    svContainer = itemView.findViewById(R.id.rl_sv_container);
    context = itemView.getContext();
    ivScene = itemView.findViewById(R.id.iv_scene);
    llNoNetLayout = itemView.findViewById(R.id.ll_no_net_layout);
    playChannelFrame = itemView.findViewById(R.id.play_channel_frame);
    layoutConnectState = itemView.findViewById(R.id.layout_connect_state);
    // Attaches the retry listener. btnRetry is the same view, looked up again below.
    itemView.findViewById(R.id.btn_retry).setOnClickListener(new PlayChannelViewHolder$1(this));
    ivLoading = itemView.findViewById(R.id.iv_loading);
    ivLoading.setImageDrawable(new ProgressBar(context, ivLoading));
    tvLinkState = itemView.findViewById(R.id.tv_link_state);
    layoutRecord = itemView.findViewById(R.id.layout_record);
    ivRecordPoint = itemView.findViewById(R.id.iv_record_point);
    tvRecordTime = itemView.findViewById(R.id.tv_record_time);
    tvInfo = itemView.findViewById(R.id.tv_info);
    btnRetry = itemView.findViewById(R.id.btn_retry);
    tvExtra = itemView.findViewById(R.id.tv_extra);
    connectStateExtraInfo = itemView.findViewById(R.id.connect_state_extra_info);
  }

  /**
   * These static accessors let the retry listener class reach the holder's context, item and
   * helper.
   */
  public static Context getContext(PlayChannelViewHolder holder) {
    return holder.context;
  }

  public static PlayItem getPlayItem(PlayChannelViewHolder holder) {
    return holder.playItem;
  }

  public static LivePlayerHelper getHolderPlayerHelper(PlayChannelViewHolder holder) {
    return holder.playerHelper;
  }

  /**
   * Builds the read-only overlay for a region. Nothing changes until the item has received an
   * I-frame. An existing overlay at child index 1 is kept only if its tag is this very bean,
   * compared by identity, so an equal but new bean object rebuilds it. A null bean just removes
   * the old overlay.
   */
  public void addPerimeterView(PerimeterRegionBean perimeterRegionBean) {
    if (!playItem.isIFrameReceive()) {
      return;
    }
    // 去除类型不匹配的行为分析
    if (svContainer.getChildCount() > 1) {
      if (svContainer.getChildAt(1).getTag() == perimeterRegionBean) {
        return;
      }
      svContainer.removeViewAt(1);
    }
    if (perimeterRegionBean == null) {
      return;
    }
    // Only type "line" gets a line view; every other type, including "parking", gets an area view.
    if ("line".equals(perimeterRegionBean.getType())) {
      InvadeLineView invadeView = new InvadeLineView(context);
      invadeView.setReadOnly();
      invadeView.setLayoutParams(new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      svContainer.addView(invadeView);
      invadeView.setTag(perimeterRegionBean);
      // Scaling needs the view's laid-out size, so the drawing waits for the first layout. The
      // listener removes itself on that first callback and then reapplies the current zoom and
      // pan.
      invadeView.getViewTreeObserver().addOnGlobalLayoutListener(new MyOnGlobalLayoutListener<InvadeLineView>(invadeView) {
        @Override
        public void onGlobalLayout() {
            InvadeLineView invadeLineView = getTarget();
          invadeLineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          PerimeterRegionBean regionBean = (PerimeterRegionBean) invadeLineView.getTag();
          updateLinePerimeter(invadeLineView, regionBean.getPerimeterBean());
          onViewRectChanged(scaleX, scaleY, offsetX, offsetY);
        }
      });
    } else {
      InvadeAreaView invadeAreaView = new InvadeAreaView(context);
      invadeAreaView.setBackgroundColor(ResUtils.getColor(R.color.black_10));
      invadeAreaView.hideGrid();
      invadeAreaView.enableReadOnly();
      invadeAreaView.hideLabels();
      invadeAreaView.setLayoutParams(new RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      svContainer.addView(invadeAreaView);
      invadeAreaView.setTag(perimeterRegionBean);
      // Stored in a field that the listener below reads. A later call to this method overwrites
      // the field.
      viewTreeObserver = invadeAreaView.getViewTreeObserver();
      viewTreeObserver.addOnGlobalLayoutListener(new MyOnGlobalLayoutListener<InvadeAreaView>(invadeAreaView) {
        @Override
        public void onGlobalLayout() {
          if (viewTreeObserver == null) {
            return;
          }
          InvadeAreaView invadeAreaView = getTarget();
          // Unlike the line branch, it keeps listening until the view has a nonzero width, so
          // points are never scaled by zero.
          if (invadeAreaView.getWidth() == 0) {
            return;
          }
          viewTreeObserver.removeOnGlobalLayoutListener(this);
          PerimeterRegionBean regionBean = (PerimeterRegionBean) invadeAreaView.getTag();
          updateAreaPerimeter(invadeAreaView, regionBean);
          onViewRectChanged(scaleX, scaleY, offsetX, offsetY);
        }
      });
    }
  }

  /**
   * Rebinds the surface with the ratio mode matching isFilled, then recomputes scaleRatio so the
   * overlay follows the new mode.
   */
  public void restartPlayer() {
    if (playItem == null || surfaceView == null) {
      return;
    }
    if (playItem.isFilled()) {
      playerHelper.resetZoom();
      PlayUtil.showWithHolder(playItem.getPlayerId(), surfaceView.getHolder());
      PlayUtil.showWithRatio(playItem.getPlayerId(), 0);
    } else {
      playerHelper.resetZoom();
      PlayUtil.showWithHolder(playItem.getPlayerId(), surfaceView.getHolder());
      PlayUtil.showWithRatio(playItem.getPlayerId(), 1);
    }
    updateScaleRatio();
  }

  public void bindPlayItem(PlayItem playItem) {
    this.playItem = playItem;
    // A new helper is built on every bind; this method makes no call on the previous one.
    playerHelper = new LivePlayerHelper(playItem, svContainer, context, layoutPlayChannel, this);
    refreshViewHolder();
    ivScene.post(layoutSurfaceTask);
  }

  /**
   * The callback keeps surfaceCreated in step with the surface's life, so the polling thread can
   * tell when drawing is possible.
   */
  public final SurfaceView createSurfaceView() {
    SurfaceView surfaceView = new SurfaceView(context);
    surfaceView.getHolder()
        .addCallback(
            new SurfaceHolder.Callback() {
              @Override
              public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
                surfaceCreated = true;
              }

              @Override
              public void surfaceChanged(
                  @NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {}

              @Override
              public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
                surfaceCreated = false;
              }
            });
    surfaceView.setLayoutParams(
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    return surfaceView;
  }

  /**
   * Requires a bound item with a channel. The snapshot is saved while the player id is still
   * valid, and both helper threads are interrupted before the player is disconnected and its id is
   * reset to -1.
   */
  public void stopPlay() {
    PlayUtil.saveSceneSnapshot(playItem.getPlayerId(),
        playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId());
    if (createSurfaceThread != null) {
      createSurfaceThread.interrupt();
    }
    if (listenSurfaceThread != null) {
      listenSurfaceThread.interrupt();
    }
    PlayConnectManager.INSTANCE.disconnectPlayer(playItem.getPlayerId());
    playItem.setPlayerId(-1);
    playItem.setConnectFail();
    // Removes the surface and any overlay, so the next connect builds them again.
    clearSurface();
    llNoNetLayout.setVisibility(View.GONE);
    layoutConnectState.setVisibility(View.GONE);
    ivScene.setVisibility(View.GONE);
    tvLinkState.setVisibility(View.GONE);
    ivLoading.setVisibility(View.GONE);
    playerHelper.setConnectStatus(37);
  }

  /**
   * Scales by the tile's layout size rather than the view's measured size. Example: with a layout
   * of 704 by 576 and view scale 1, both factors are 2.0, so the point (100, 50) maps to (200,
   * 100).
   */
  public final float[] getParkingScale(View view) {
    float scaleW =
        view.getScaleX()
            * layoutPlayChannel.getLayoutParams().width
            * 1.0f
            / 352.0f;
    float scaleH =
        view.getScaleY()
            * layoutPlayChannel.getLayoutParams().height
            * 1.0f
            / 288.0f;
    Timber.d("Linky scaleW %s, scaleH : %s", scaleW, scaleH);
    return new float[] {scaleW, scaleH};
  }

  public LivePlayerHelper getPlayerHelper() {
    return playerHelper;
  }


  /**
   * Replaces any earlier listener thread. If createSurfaceThread is null it schedules nothing.
   * join also returns when the surface thread exits after an interrupt, so the tasks are then
   * scheduled as well, unless this thread itself is interrupted while waiting.
   */
  public final void listenSurfaceCreated() {
    if (listenSurfaceThread != null) {
      listenSurfaceThread.interrupt();
    }
    listenSurfaceThread =
        new Thread(
            new Runnable() {
              @Override
              public void run() {
                if (Thread.currentThread().isInterrupted()) {
                  return;
                }
                if (createSurfaceThread == null) {
                  return;
                }
                try {
                  createSurfaceThread.join();
                  // reportPlayDelayTask runs first, on the main thread; startPlayTask follows 500
                  // ms later.
                  AndroidSchedulers.mainThread().createWorker().schedule(reportPlayDelayTask);
                  AndroidSchedulers.mainThread().createWorker().schedule(startPlayTask, 500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ignore) {
                }
              }
            });
    listenSurfaceThread.setName("listen-surface-created-thread");
    // NORM_PRIORITY + 4 is 9; the surface thread uses NORM_PRIORITY + 5, which is 10.
    listenSurfaceThread.setPriority(Thread.NORM_PRIORITY + 4);
    listenSurfaceThread.start();
  }

  /**
   * Converts each region's points into view pixels. It returns without setting data when the bean,
   * its result or its region list is null. Regions whose point list is null are skipped.
   */
  public final void updateAreaPerimeter(InvadeAreaView invadeAreaView, PerimeterRegionBean regionBean) {
    PerimeterStatisticsBean perimeterStatisticsBean = regionBean.getPerimeterBean();
    if (perimeterStatisticsBean == null) {
      return;
    }
    if (perimeterStatisticsBean.getResult() == null
            || perimeterStatisticsBean.getResult().getRegion() == null) {
      return;
    }
    float scaleW;
    float scaleH;
    if (TextUtils.equals(regionBean.getType(), "parking")) {
      float[] scaleValue = getParkingScale(invadeAreaView);
      scaleW = scaleValue[0];
      scaleH = scaleValue[1];
    } else {
      float[] scaleValue = getDefaultScale(invadeAreaView);
      scaleW = scaleValue[0];
      scaleH = scaleValue[1];
    }
    List<InvadeArea> data = new ArrayList<>();
    for (int i = 0; i < perimeterStatisticsBean.getResult().getRegion().size(); i++) {
      AlarmRegion reg = perimeterStatisticsBean.getResult().getRegion().get(i);
      if (reg.getPoints() == null) {
        continue;
      }
      InvadeArea invadeArea = new InvadeArea();
      List<Point> points = new ArrayList<>();
      // The scaled points are copies, so the bean keeps its own coordinates for the next rebuild.
      for (Point point : reg.getPoints()) {
        points.add(new Point((int) (point.x * scaleW), (int) (point.y * scaleH)));
      }
      invadeArea.setPoints(points);
      // Only the first region actually added is marked current; skipped regions don't count toward
      // that.
      invadeArea.setCurrent(data.size() == 0);
      data.add(invadeArea);
    }
    invadeAreaView.setRegionData(data);
  }

  /**
   * Line overlays always use the default scale.
   */
  public final void updateLinePerimeter(InvadeLineView invadeLineView, PerimeterStatisticsBean perimeterBean) {
    float[] scaleValue = getDefaultScale(invadeLineView);
    invadeLineView.loadFromBean(perimeterBean, scaleValue[0], scaleValue[1]);
  }

  /**
   * Uses the view's measured size times its scale. Example: a width of 1000 at scale 1 gives 1000
   * / 65535 ≈ 0.01526, so an x of 32768 maps to 500.
   */
  public final float[] getDefaultScale(View view) {
    float scaleW = view.getWidth() * view.getScaleX() / 65535.0f;
    float scaleH = view.getHeight() * view.getScaleY() / 65535.0f;
    Timber.d("Linky scaleW %s, scaleH : %s", scaleW, scaleH);
    return new float[]{scaleW, scaleH};
  }

  /**
   * Event type 15 carries playback progress, passed on as status 53 with its properties string; an
   * unparsable payload is ignored. Any other nonzero type is ignored, and type 0 is dispatched on
   * the event state.
   */
  public void onPlayEvent(@NonNull PlayEvent playEvent) {

    if (playEvent.getEventType() == 15) {
      PlayBackProgress backProgress = PlayBackProgress.parse(playEvent.getJsonData());
      if (backProgress == null) {
        return;
      }
      updateViewState(53, backProgress.getProperties());
      return;
    }
    if (playEvent.getEventType() != 0) {
      return;
    }
    switch (playEvent.getEventState()) {
      case 1:
        playItem.setConnectSuccess();
        updateViewState(33, "");
        playerHelper.setConnectStatus(33);
          // updateViewState(33) has just cleared svContainer and set surfaceView to null. So this
          // branch runs on every state-1 event and adds a fresh surface.
          if (surfaceView == null) {
            surfaceView = createSurfaceView();
            svContainer.addView(surfaceView);
            playerHelper.bindTouchListener(surfaceView, layoutPlayChannel);
          }
        startCreateSurfaceThread();
        break;
      case 2:
      case 4:
      case 6:
        playItem.setConnectFail();
        // The player id is kept only for state 2 with error code 240, and then it is disconnected
        // just below. In every other case the id becomes -1 and no disconnect happens here.
        if (playEvent.getEventState() != 2 || playEvent.getErrorCode() != 240) {
          playItem.setPlayerId(-1);
        }
        updateViewState(
            36, ResUtils.getString(R.string.network_error_please_wait) + buildErrorText(playEvent));
        playerHelper.setConnectStatus(36);
        if (playItem.getPlayerId() > 0) {
          PlayConnectManager.INSTANCE.disconnectPlayer(playItem.getPlayerId());
        }
        break;
      // Disconnects the current player. If a stream switch is still allowed, it retries once on
      // stream 0; disableSwitch ensures a second failure shows the connection-limit error instead.
      case 3:
        playItem.setConnectFail();
        int id = playItem.getPlayerId();
        PlayConnectManager.INSTANCE.disconnectPlayer(id);
        playItem.setPlayerId(-1);
        if (playItem.canSwitch()) {
          playItem.disableSwitch();
          playItem.setConnectStatus(1);
          playItem.setStream(0);
          playerHelper.connect();
        } else {
          updateViewState(36,
                  ResUtils.getString(R.string.connect_limit) + buildErrorText(playEvent));
          playerHelper.setConnectStatus(36);
        }
        break;
      case 5:
        updateViewState(34, "");
        playerHelper.setConnectStatus(34);
        break;
      // Records when data first arrived, hides the loader, applies the listening state to the
      // audio and starts waiting for the surface.
      case 7:
        LiveEventBus.get("play_delay_report")
                .post(new PlayDelayReportBean().setReceiveDataTime(System.currentTimeMillis()));
        updateViewState(35, "");
        playerHelper.setConnectStatus(35);
        PlayUtil.switchAudio(playItem.getPlayerId(), playItem.isListening());
        listenSurfaceCreated();
        break;
      case 9:
        playItem.setPlayerId(-1);
        playItem.setConnectFail();
        // A paused helper shows the snapshot, and an offline helper shows nothing further.
        // Otherwise error 240 gets one retry on stream 0 while switching is allowed, and any other
        // case shows the disconnected error.
        if (playerHelper.isPaused()) {
          updateViewState(38, "");
          playerHelper.setConnectStatus(38);
        } else if (!playerHelper.isOffline()) {
          if (playItem.canSwitch() && playEvent.getErrorCode() == 240) {
            playItem.disableSwitch();
            playItem.setConnectStatus(1);
            playItem.setStream(0);
            playerHelper.connect();
            break;
          }
          updateViewState(37,
                  context.getResources().getString(R.string.disconnected) + buildErrorText(playEvent));
          playerHelper.setConnectStatus(37);
        }
        break;
      case 10:
        playItem.setPlayerId(-1);
        playItem.setConnectFail();
        updateViewState(48,
                context.getResources().getString(R.string.str_call_live_time_limit_context));
        playerHelper.setConnectStatus(48);
        break;
      default:
        Timber.d("unknown condition");
    }
  }

  /**
   * Stores the status on the item first, even for unknown values. Statuses 34, 35, 38 and 53 keep
   * the surface. Every other handled status calls clearSurface, which also removes the overlay.
   */
  public final void updateViewState(int connectStatus, String message) {
    playItem.setConnectStatus(connectStatus);
    switch (connectStatus) {
      case 16:
        clearSurface();
        ivScene.setVisibility(View.VISIBLE);
        ivScene.post(layoutSurfaceTask);
        layoutRecord.setVisibility(View.GONE);
        llNoNetLayout.setVisibility(View.GONE);
        // While switching streams, the loader shows the target definition instead of the prepare
        // text.
        updateLoadingSimple(View.VISIBLE, playItem.isSwitchStream()
                ? context.getResources().getString(R.string.switching_stream, playItem.getDefinition())
                : context.getResources().getString(R.string.prepare), true);
        break;
      case 53:
        ivScene.setVisibility(View.GONE);
        llNoNetLayout.setVisibility(View.GONE);
        // For 53 the message is a comma-separated pair parsed in updateCachingState.
        updateCachingState(message);
        break;
      case 40:
        clearSurface();
        ivScene.setVisibility(View.GONE);
        layoutRecord.setVisibility(View.GONE);
        updateLoadingSimple(View.GONE, "", false);
        // Only status 40 shows the extra line with network tips under the error.
        showErrorLayout(View.VISIBLE, message, context.getResources().getString(R.string.retry), View.VISIBLE,
                context.getString(R.string.check_network_tips));
        break;
      case 36:
      case 37:
      case 41:
        clearSurface();
        ivScene.setVisibility(View.GONE);
        layoutRecord.setVisibility(View.GONE);
        showErrorLayout(View.VISIBLE, message, context.getResources().getString(R.string.retry), View.GONE, "");
        updateLoadingSimple(View.GONE, null, false);
        break;
      case 32:
        clearSurface();
        layoutRecord.setVisibility(View.GONE);
        llNoNetLayout.setVisibility(View.GONE);
        if (!playItem.isSwitchStream()) {
          updateLoadingSimple(View.VISIBLE, context.getResources().getString(R.string.connecting), true);
        }
        break;
      case 33:
        clearSurface();
        layoutRecord.setVisibility(View.GONE);
        llNoNetLayout.setVisibility(View.GONE);
        if (!playItem.isSwitchStream()) {
          updateLoadingSimple(View.VISIBLE, context.getResources().getString(R.string.buffering1), true);
        }
        break;
      case 34:
        layoutRecord.setVisibility(View.GONE);
        llNoNetLayout.setVisibility(View.GONE);
        if (!playItem.isSwitchStream()) {
          // Status 34 only changes the loader text; it leaves visibility as status 33 set it.
          tvLinkState.setText(context.getResources().getString(R.string.buffering2));
        }
        break;
      case 35:
        layoutRecord.setVisibility(View.GONE);
        llNoNetLayout.setVisibility(View.GONE);
        updateLoadingSimple(View.GONE, null, false);
        break;
      case 38:
        ivScene.setVisibility(View.VISIBLE);
        ivScene.post(layoutSurfaceTask);
        layoutRecord.setVisibility(View.GONE);
        llNoNetLayout.setVisibility(View.GONE);
        updateLoadingSimple(View.GONE, null, false);
        break;
      case 48:
        clearSurface();
        ivScene.setVisibility(View.GONE);
        layoutRecord.setVisibility(View.GONE);
        updateLoadingSimple(View.GONE, "", false);
        showErrorLayout(View.VISIBLE, message, context.getResources().getString(R.string.retry), View.GONE, "");
        break;
      case 49:
        clearSurface();
        ivScene.setVisibility(View.GONE);
        layoutRecord.setVisibility(View.GONE);
        updateLoadingSimple(View.GONE, "", false);
        // The button gets the uncover label here. That makes the retry listener post an unmask
        // request instead of reconnecting.
        showErrorLayout(View.VISIBLE, message,
                context.getResources().getString(R.string.privacy_mask_uncover), View.GONE, "");
        break;
      case 50:
        clearSurface();
        ivScene.setVisibility(View.GONE);
        layoutRecord.setVisibility(View.GONE);
        llNoNetLayout.setVisibility(View.GONE);
        // Shows the message in the loading area without a spinner.
        updateLoadingSimple(View.VISIBLE, message, false);
        break;
      default:
        Timber.d("unknown condition");
    }
  }

  /**
   * The id is read before it is reset to -1 so that the old player is the one disconnected, and
   * the snapshot is saved while that id is still valid.
   */
  public void handlePlayError() {
    PlayUtil.saveSceneSnapshot(playItem.getPlayerId(),
        playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId());
    int id = playItem.getPlayerId();
    playItem.setPlayerId(-1);
    playItem.setConnectFail();
    updateViewState(37, context.getResources().getString(R.string.network_invalid));
    playerHelper.setConnectStatus(37);
    PlayConnectManager.INSTANCE.disconnectPlayer(id);
  }

  /**
   * A zero video height returns early, which avoids an infinite ratio. Example: 1920 by 1080 gives
   * 1920 / 1080 × 9 / 16 = 1.0, and 640 by 480 gives 0.75. The overlay is refreshed only when the
   * ratio actually changes.
   */
  public void updateScaleRatio() {
    if (playItem.getVideoHeight() == 0) {
      return;
    }
    float scaleRatio;
    if (playItem.isFilled()) {
      scaleRatio = 1.0f;
    } else {
      scaleRatio =
          playItem.getVideoWidth() * 1.0f / playItem.getVideoHeight() * 9.0f / 16.0f;
    }
    Timber.d("Linky onVideoFrameChange scaleRatio %s", scaleRatio);
    if (MathUtils.compareFloat(this.scaleRatio, scaleRatio) == 0) {
      return;
    }
    this.scaleRatio = scaleRatio;
    onViewRectChanged(scaleX, scaleY, offsetX, offsetY);
  }

  /**
   * Expects "progress,value". For "45,2048" the value is 2048 / 1000, shown as "2.0". A progress
   * of "100" or any other shape hides the caching view. This overwrites the status 53 just stored
   * with 35, and a non-numeric value makes parseLong throw.
   */
  public final void updateCachingState(String message) {
    playItem.setConnectStatus(35);
    String[] playBackMessage = message.split(",");
    if (playBackMessage.length == 2 && !"100".equals(playBackMessage[0])) {
      double val = Long.parseLong(playBackMessage[1]) * 1.0 / 1000.0;
      String title =
          StringUtils.format(
              "%.1f",
              val);
      String description = StringUtils.getString(R.string.playback_caching_bit_rate, title);
      updateLoadingState(View.VISIBLE, StringUtils.getString(R.string.playback_caching, ""), description, true);
      playItem.setLoadingVideoProgress(true);
    } else {
      hideCaching();
    }
  }

  /**
   * Removes every child, overlay included, and drops the surface reference so the next connect
   * creates a new one.
   */
  public final void clearSurface() {
    svContainer.removeAllViews();
    surfaceView = null;
  }

  /** 隐藏 后台缓冲情况 */
  public void hideCaching() {
    updateLoadingSimple(View.GONE, null, false);
    playItem.setLoadingVideoProgress(false);
  }

  /**
   * Only sets the selected frame for the current item in multi-screen mode. It never resets the
   * background; updateRecordingState clears it when not recording.
   */
  public final void updateSelectedBackground() {
    if (playItem.isMultiScreenMode()) {
      if (playItem.isCurrent()) {
        playChannelFrame.setBackgroundResource(R.drawable.shape_play_item_selected);
      }
    }
  }

  /**
   * The popup is inflated once and reused, and a popup that is already showing is dismissed before
   * it is shown again. Live mode hides delete, and the edit item is hidden when channel editing is
   * disabled.
   */
  public void showChannelPopup(boolean live) {
    if (popupWindow == null) {
      View customView = LayoutInflater.from(context).inflate(R.layout.bubble_delete_edit, null);
      bubbleLayout = customView.findViewById(R.id.layout_bubble_edit_channel);
      popupWindow = new BubblePopupWindow(customView, bubbleLayout);
      popupWindow.setCancelOnTouchOutside(true);
      popupWindow.setClippingEnabled(false);
      bubbleLayout.findViewById(R.id.bubble_delete).setOnClickListener(this);
      bubbleLayout.findViewById(R.id.bubble_edit).setOnClickListener(this);
    } else if (popupWindow.isShowing()) {
      popupWindow.dismiss();
    }

    if (AppUtils.isChannelEditEnabled()) {
      if (live) {
        bubbleLayout.findViewById(R.id.v_divider).setVisibility(View.GONE);
        bubbleLayout.findViewById(R.id.bubble_delete).setVisibility(View.GONE);
      } else {
        bubbleLayout.findViewById(R.id.v_divider).setVisibility(View.VISIBLE);
        bubbleLayout.findViewById(R.id.bubble_delete).setVisibility(View.VISIBLE);
      }
    } else {
      bubbleLayout.findViewById(R.id.bubble_edit).setVisibility(View.GONE);
      bubbleLayout.findViewById(R.id.v_divider).setVisibility(View.GONE);
      if (live) {
        bubbleLayout.findViewById(R.id.bubble_delete).setVisibility(View.GONE);
      } else {
        bubbleLayout.findViewById(R.id.bubble_delete).setVisibility(View.VISIBLE);
        bubbleLayout
                .findViewById(R.id.bubble_delete)
                .setPadding(ScreenUtils.dp2px(16.0f), 0, ScreenUtils.dp2px(16.0f), 0);
      }
    }

    // Example: pages 4 and 5 give remainders 0 and 1, so the arrow points up; pages 6 and 7 point
    // down.
    boolean popUp = playItem.getPageNo() % 4 == 0 || playItem.getPageNo() % 4 == 1;
    popupWindow.showArrowTo(
            svContainer,
            popUp ? BubbleStyle.ArrowDirection.Up : BubbleStyle.ArrowDirection.Down);
  }

  /**
   * Always stores the values, but applies them only for scaleY between 1 and 3 and only to a
   * tagged overlay at child index 1. X uses scaleX × scaleRatio, while Y and the overlay's scale
   * factor use scaleY. Example: scaleY 2 with a 400-wide child at left 0 gives childLeft -200, so
   * translationX is offsetX + 200.
   */
  @Override
  public void onViewRectChanged(float scaleX, float scaleY, float offsetX, float offsetY) {
    this.scaleX = scaleX;
    this.scaleY = scaleY;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    if (scaleY < 1 || scaleY > 3) {
      Timber.d("Linky scaleX : %s, scaleY : %s", scaleX, scaleY);
      return;
    }
    if (svContainer.getChildCount() <= 1) {
      return;
    }
    View childAt = svContainer.getChildAt(1);
    if (childAt.getTag() == null) {
      return;
    }
    // The vertical offset is measured from the child's bottom edge.
    float tempOffsetY = childAt.getHeight() - offsetY;
    childAt.setScaleX(scaleX * scaleRatio);
    childAt.setScaleY(this.scaleY);
    int childLeft = (int) (childAt.getLeft() - childAt.getWidth() / 2.0 * (this.scaleY - 1));
    int childTop = (int) (childAt.getTop() - childAt.getHeight() / 2.0 * (this.scaleY - 1));
    childAt.setTranslationX(offsetX - childLeft);
    childAt.setTranslationY(tempOffsetY - childTop);
    if (childAt instanceof InvadeAreaView) {
      ((InvadeAreaView) childAt).setScaleFactor(this.scaleY);
    } else if (childAt instanceof InvadeLineView) {
      ((InvadeLineView) childAt).setScaleFactor(this.scaleY);
    }
  }

  @Override
  public void onConnectStateChanged(IPlayerHelper helper, int state, String message) {
    PlayerCallbackDispatcher.dispatch(this, helper, state, message);
  }

  /**
   * Any value other than VISIBLE hides the whole error layout. The fourth argument controls only
   * the extra line.
   */
  public final void showErrorLayout(
      int visible, String info, String retryText, int visibility, String extra) {
    if (visible == View.VISIBLE) {
      llNoNetLayout.setVisibility(View.VISIBLE);
      tvInfo.setVisibility(View.VISIBLE);
      btnRetry.setVisibility(View.VISIBLE);
      tvInfo.setText(info);
      btnRetry.setText(retryText);
      if (visibility != View.VISIBLE) {
        tvExtra.setVisibility(View.GONE);
      } else {
        tvExtra.setVisibility(View.VISIBLE);
        tvExtra.setText(extra);
      }
    } else {
      llNoNetLayout.setVisibility(View.GONE);
    }
  }

  /**
   * The spinner drawable is recreated only when the spinner becomes visible and is released when
   * it is hidden. An empty extra hides the second line.
   */
  public final void updateLoadingState(
      int visible, String message, String extra, boolean isLoading) {
    if (visible != View.VISIBLE) {
      layoutConnectState.setVisibility(View.GONE);
      return;
    }
    layoutConnectState.setVisibility(View.VISIBLE);
    if (isLoading) {
      if (ivLoading.getVisibility() != View.VISIBLE) {
        ivLoading.setVisibility(View.VISIBLE);
        ivLoading.setImageDrawable(new ProgressBar(context, ivLoading));
      }
    } else {
      ivLoading.setVisibility(View.GONE);
      ivLoading.setImageDrawable(null);
    }
    tvLinkState.setVisibility(visible);
    tvLinkState.setText(message);
    if (TextUtils.isEmpty(extra)) {
      connectStateExtraInfo.setVisibility(View.GONE);
    } else {
      connectStateExtraInfo.setVisibility(View.VISIBLE);
      connectStateExtraInfo.setText(extra);
    }
  }

  @Override
  public void onConnectStatusMessage(int connectStatus, String message) {
    updateViewState(connectStatus, message);
  }

  /**
   * Same as updateLoadingState with no extra line.
   */
  public final void updateLoadingSimple(int visible, String message, boolean isLoading) {
    updateLoadingState(visible, message, "", isLoading);
  }

  /**
   * Dismisses the popup because its anchor changes size. The rebind waits 100 ms for the new size
   * and checks the surface again, since it may have been cleared or destroyed in the meantime.
   */
  @Override
  public void setItemSize(int width, int height) {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
    if (layoutPlayChannel != null) {
      layoutPlayChannel.getLayoutParams().width = width;
      layoutPlayChannel.getLayoutParams().height = height;
    }
    if (surfaceView == null) {
      return;
    }
    surfaceView.postDelayed(
        new Runnable() {
          @Override
          public void run() {
              if (playerHelper == null || surfaceView == null || !surfaceCreated) {
                  return;
              }
              playerHelper.resetZoom();
              PlayUtil.showWithHolder(playItem.getPlayerId(), surfaceView.getHolder());
              PlayUtil.showWithRatio(playItem.getPlayerId(), playItem.isFilled() ? 0 : 1);
          }
        },
        100);
  }

  /**
   * Stops any running timer first, so only one subscription exists. The interval emits 0, 1, 2…
   * each second on the main thread, and the dot shows on odd counts, blinking with a two-second
   * period.
   */
  public final void startRecordTimer() {
    stopRecordTimer();
    subscription =
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Action1<Long>() {
                  @Override
                  public void call(Long number) {
                      int time = number.intValue();
                      if (time < 0) {
                          ivRecordPoint.setVisibility(View.INVISIBLE);
                      } else if (time % 2 == 1) {
                          ivRecordPoint.setVisibility(View.VISIBLE);
                      } else {
                          ivRecordPoint.setVisibility(View.INVISIBLE);
                      }
                      tvRecordTime.setText(DateUtil.formatRecordTime(time));
                  }
                });
  }

  /**
   * Also resets the displayed time to 00:00.
   */
  public final void stopRecordTimer() {
    if (subscription != null) {
      subscription.unsubscribe();
      subscription = null;
    }
    tvRecordTime.setText("00:00");
  }

  /**
   * Ignores results for other pages. Opening the mask captures the id, resets it, shows status 49
   * and disconnects a positive id; closing it reconnects.
   */
  public void onMaskChanged(MaskResultBean mask) {
    Timber.d("mask page : %s, reality page : %s", mask.getPageNo(), playItem.getPageNo());
      if (playItem.getPageNo() != mask.getPageNo()) {
          return;
      }
    Timber.d(
        "wanted %s, reality : %s", mask.isOpen() ? "OPEN" : "CLOSE", playItem.getChannel().getMaskMode());
    if (mask.isOpen()) {
      int id = playItem.getPlayerId();
      playItem.setPlayerId(-1);
      playItem.setConnectFail();
      updateViewState(49, context.getResources().getString(R.string.privacy_mask_covering));
      playerHelper.setConnectStatus(49);
      if (id > 0) {
        PlayConnectManager.INSTANCE.disconnectPlayer(id);
      }
    } else {
      playerHelper.connect();
    }
  }

  /**
   * The check on layoutRecord stops repeated calls from restarting the animation and timer. The
   * frame fades from 0.1 to 1 alpha over one second, reversing forever.
   */
  public final void updateRecordingState() {
    if (playItem.isRecording()) {
      if (layoutRecord.getVisibility() == View.VISIBLE) {
          return;
      }
      playChannelFrame.setBackgroundResource(R.drawable.shape_play_item_recording);
      AlphaAnimation reCordAnimation = new AlphaAnimation(0.1f, 1.0f);
      reCordAnimation.setDuration(1000);
      reCordAnimation.setRepeatCount(Animation.INFINITE);
      reCordAnimation.setRepeatMode(Animation.REVERSE);
      playChannelFrame.setAnimation(reCordAnimation);
      reCordAnimation.start();
      layoutRecord.setVisibility(View.VISIBLE);
      startRecordTimer();
    } else {
      layoutRecord.setVisibility(View.GONE);
      stopRecordTimer();
      playChannelFrame.setBackground(null);
      playChannelFrame.setAnimation(null);
    }
  }

  /**
   * Refreshes the recording frame and timer first, then the selected background.
   */
  public void refreshViewHolder() {
    if (playItem.isCurrent()) {
      Timber.d("updateViewHolder playItem : %s, isCurrent: true ", playItem);
    }
    updateRecordingState();
    updateSelectedBackground();
  }

  /**
   * Replaces any earlier thread. It polls every 10 ms and checks the interrupted flag on each
   * pass, so stopPlay or a newer call can end it before it schedules restartPlayTask.
   */
  public final void startCreateSurfaceThread() {
    if (createSurfaceThread != null) {
      createSurfaceThread.interrupt();
    }
    createSurfaceThread =
        new Thread(
            new Runnable() {
              @Override
              public void run() {
                while (!surfaceCreated) {
                  if (Thread.currentThread().isInterrupted()) {
                    return;
                  }
                  SystemClock.sleep(10);
                }
                AndroidSchedulers.mainThread().createWorker().schedule(restartPlayTask);
              }
            });
    createSurfaceThread.setName("create-surface-thread");
    createSurfaceThread.setPriority(Thread.NORM_PRIORITY + 5);
    createSurfaceThread.start();
  }

  /**
   * Describes this class's onClick, used for the bubble popup items.
   */
  public static JoinPoint.StaticPart onClickJoinPoint;

  static {
    initJoinPointFactory();
  }

  public static void initJoinPointFactory() {
    Factory factory = new Factory("PlayChannelViewHolder.java", PlayChannelViewHolder.class);
    onClickJoinPoint =
        factory.makeSJP(
            "method-execution",
            factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.adapter.PlayChannelViewHolder", "android.view.View", "v", "", "void"),
                990);
  }

  /**
   * Needs a bound item with a channel. Delete and edit each dismiss the popup before posting the
   * channel; other view ids are ignored.
   */
  public static final void handleBubbleClick(PlayChannelViewHolder holder, View v, JoinPoint joinPoint) {
    if (holder.playItem == null || holder.playItem.getChannel() == null) {
      return;
    }
    Channel channel = holder.playItem.getChannel();
    int id = v.getId();
    if (id == R.id.bubble_delete) {
      if (holder.popupWindow != null && holder.popupWindow.isShowing()) {
        holder.popupWindow.dismiss();
      }
      LiveEventBus.get("delete_channel_in_memory").post(channel);
    } else if (id == R.id.bubble_edit) {
      if (holder.popupWindow != null && holder.popupWindow.isShowing()) {
        holder.popupWindow.dismiss();
      }
      LiveEventBus.get("edit_channel_dialog").post(channel);
    }
  }

  // Drops fast repeated clicks before the bubble click is handled.
  public static final void onSingleClickAround(PlayChannelViewHolder holder, View v, JoinPoint joinPoint,
      SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    View targetView = null;
    for (Object arg : proceedingJoinPoint.getArgs()) {
      if (arg instanceof View) {
        targetView = (View) arg;
        break;
      }
    }
    if (targetView == null) {
      return;
    }
    Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
    long intervalMillis;
    Class forwardClass = null;
    SingleClick singleClick;
    // The interval comes from @SingleClick on onClick when present, otherwise 1000 ms.
    // @IgnoreClick turns the throttle off.
    if (method != null && method.isAnnotationPresent(SingleClick.class)
        && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
      intervalMillis = singleClick.value();
      if (singleClick.isForwardAllowed()) {
        forwardClass = method.getDeclaringClass();
      }
    } else {
      intervalMillis = 1000L;
    }
    if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
        && SingleClickAspect.isFastDoubleClick(targetView, intervalMillis, forwardClass)) {
      Timber.d("isFastDoubleClick");
      return;
    }
    try {
      handleBubbleClick(holder, v, proceedingJoinPoint);
    } catch (Throwable throwable) {
      // Any failure is rethrown unchecked, with the stack trace text as its message.
      throw new IllegalStateException(Log.getStackTraceString(throwable));
    }
  }

  @Override
  public void onClick(View v) {
    // Sends bubble clicks through the single-click filter before they are handled.
    JoinPoint makeJP = Factory.makeJP(onClickJoinPoint, this, this, v);
    onSingleClickAround(this, v, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
  }
}
