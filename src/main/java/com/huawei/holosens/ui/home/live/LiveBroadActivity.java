package com.huawei.holosens.ui.home.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.ui.home.data.model.AlarmDetail;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.bean.MaskResultBean;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.bean.PlayData;
import com.huawei.holosens.ui.home.live.bean.PlayDataList;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.bean.PlaySpeed;
import com.huawei.holosens.ui.home.live.bean.PtzStatus;
import com.huawei.holosens.ui.home.live.bean.RecordData;
import com.huawei.holosens.ui.home.live.view.PlayViewPager;
import com.huawei.holosens.ui.home.widget.PlayBackView;
import com.huawei.holosens.ui.widget.OptToolBarView;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.NavigationBarTools;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Live view and playback of one channel at a time, paged over the channels it was opened with;
 * its toolbar acts on the playing channel (snapshot, recording, talk, PTZ and the other tools),
 * the settings control opens the channel's detail, and it holds the PTZ pad whose presses go to
 * the play view model. Under the picture are sound, pause, quality and multi-screen; over the
 * timeline the calendar, the record source (the cloud or the device's card) and the speed.
 */
public class LiveBroadActivity extends BaseActivity implements OnSdkPlayEventListener {
    public PlayViewModel playViewModel;
    public PlayViewPager viewPager;
    public PlayPagerAdapter pagerAdapter;
    public final List<PlayPageFragment> fragments = new ArrayList<>();
    public PlayController playController;
    public final PtzStatus ptzStatus = new PtzStatus();
    /**
     * The configuration the pages compare a new one against, so they only rebuild on a real
     * orientation or size change.
     */
    public final Configuration configuration = new Configuration();
    public TextView tvLandTitle;
    public ImageView ivPtzDirection;
    public ImageView ivLandPtzDirection;
    public ImageView ivPtzAdd;
    public ImageView ivPtzSub;
    public ImageView ivLandPtzAdd;
    public ImageView ivLandPtzSub;
    public PopupWindow channelPopup;
    public PlayBackView playBackView;
    public OptToolBarView toolBar;
    public View ptzPad;
    public LiveBaseViewModel.CommonData liveData;

    public static void startWithChannels(Context context, String currentChannelId, List<Channel> list) {
        Intent intent = new Intent(context, LiveBroadActivity.class);
        intent.putExtra("device_channel_id", currentChannelId);
        intent.putExtra("channel_list", joinChannelIds(list));
        context.startActivity(intent);
    }

    public static void startWithChannel(Context context, String channelId, AlarmDetail alarmDetail) {
        Intent intent = new Intent(context, LiveBroadActivity.class);
        intent.putExtra("device_channel_id", channelId);
        intent.putExtra("alarm_playback_detail", alarmDetail);
        context.startActivity(intent);
    }

    @Override
    public int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_broad);
        configuration.setTo(getResources().getConfiguration());
        // A live view opened over another (settings, "watch video") gets live data of its own, so
        // that the one under it finds its own again when it comes back to the front.
        if (otherLiveViewOpen()) {
            LiveBaseViewModel.sharedData = new LiveBaseViewModel.CommonData();
        }
        playViewModel = new ViewModelProvider(this, new PlayViewModelFactory()).get(PlayViewModel.class);
        liveData = LiveBaseViewModel.sharedData;
        playController = new PlayController(this);
        bindViews();
        showOrientation();
        playViewModel.getToastLiveData().observe(this, text -> ToastUtils.showToastIfNotEmpty(this, text));
        // A job's start (recording, talk, PTZ, a search) is told too; its end clears the info with "".
        playViewModel.getInfoLiveData().observe(this, text -> ToastUtils.showToastIfNotEmpty(this, text));
        playViewModel.getPlayDataListLiveData().observe(this, this::showPages);
        playViewModel.getPlayDataLiveData().observe(this, playData -> {
            showTitle();
            showToolStates();
            // The playing page's cells show the recording frame and timer while their item records.
            int page = viewPager.getCurrentItem();
            if (page >= 0 && page < fragments.size() && fragments.get(page).getView() != null) {
                fragments.get(page).resetPlayers();
            }
        });
        // The privacy mask covers or uncovers the playing channel's picture.
        playViewModel.getMaskResultLiveData().observe(this, mask -> {
            int page = viewPager.getCurrentItem();
            if (page >= 0 && page < fragments.size()) {
                fragments.get(page).updateMaskResult(mask);
            }
            showToolStates();
        });
        // The picture's uncover button lifts the mask of its pane, as the mask tool does; the bus
        // tells live views in the background too, and only the one in front shows that button.
        LiveEventBus.get("privacy_masking", MaskResultBean.class).observe(this, mask -> {
            if (ActivityManager.getInstance().getTopActivity() == this) {
                playViewModel.togglePrivacyMaskAt(mask.getPageNo());
            }
        });
        // A picked day loads its records; the timeline shows them and plays back from where it stops.
        // Records opened from an alarm land the timeline once on the alarm's time instead of their end.
        playViewModel.playBackDateLiveData.observe(this, date -> playViewModel.refreshPlayback());
        playViewModel.filteredRecordLiveData.observe(this, records -> playBackView.setRecords(records, records,
                records.containsAlarmDetailRecord() ? () -> playAlarmRecord(records) : null));
        // Record dates loaded for the calendar's month mark its days while it is open.
        playViewModel.recordDateCacheLiveData.observe(this, ready -> playViewModel.updateCalendarPicker(getSupportFragmentManager(), 0, null));
        playViewModel.initLiveStatus();
        // The status's bit 1 follows the screen's turn (clear sideways); the calendar opens sideways from it.
        playViewModel.setLiveStatusFlag(1, !isLandscape());
        // The players this screen opens report to the "LiveBroadActivity" receiver.
        App.getInstance().addOnSdkPlayEventListener("LiveBroadActivity", this);
        if (!playViewModel.initFromIntent(getIntent())) {
            ToastUtils.showToastRes(this, R.string.data_error);
            finish();
        } else {
            // The day's records load as the screen opens: today's, or the alarm's day.
            playViewModel.resetPlayBackDate();
        }
    }

    /**
     * An intercom event (type 6) of the current item's call settles the call; every other event
     * goes to the page that shows the player.
     */
    @Override
    public void onPlayEvent(int eventType, int playerId, int eventState, String eventData) {
        runOnUiThread(() -> {
            PlayItem item = playViewModel.getCurrentPlayItem();
            // The device's answer to the record request of the current item lists its card's records.
            if (item != null && item.getRecordRequestId() == playerId) {
                playViewModel.onLocalRecordsReceived(Record.parse(eventData), playerId);
                return;
            }
            if (eventType == 6) {
                if (item != null && item.getCallerId() == playerId) {
                    playViewModel.handleCallResult(eventState == 1);
                }
                return;
            }
            int page = viewPager.getCurrentItem();
            if (page >= 0 && page < fragments.size()) {
                fragments.get(page).onPlayEvent(new PlayEvent(playerId, eventType, eventState, eventData));
            }
        });
    }

    public final void bindViews() {
        viewPager = findViewById(R.id.view_pager);
        viewPager.setPlayViewModel(playViewModel);
        pagerAdapter = new PlayPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                playViewModel.switchPage(position);
            }
        });
        tvLandTitle = findViewById(R.id.tv_land_title);
        tvLandTitle.setOnClickListener(v -> showChannelPopup());
        playBackView = findViewById(R.id.play_back_view);
        playBackView.setOnScrollStoppedListener(time -> playViewModel.switchToPlayBack(time, true));
        findViewById(R.id.tv_play_back_calendar).setOnClickListener(v -> playViewModel.showCalendarPicker(getSupportFragmentManager()));
        // The timeline shows the cloud's records or those on the device's storage card, as chosen.
        findViewById(R.id.tv_play_back_cloud).setOnClickListener(v -> showRecordsFrom(true));
        findViewById(R.id.tv_play_back_local).setOnClickListener(v -> showRecordsFrom(false));
        playViewModel.recordRequestStatusLiveData.observe(this, status -> {
            findViewById(R.id.tv_play_back_cloud).setSelected(status.isCloudRequest());
            findViewById(R.id.tv_play_back_local).setSelected(!status.isCloudRequest());
        });
        findViewById(R.id.tv_play_back_speed).setOnClickListener(v -> showSpeedPicker());
        // Sound shows selected while on; the quality control shows the definition and toggles the stream.
        findViewById(R.id.tv_sound).setOnClickListener(v -> playViewModel.toggleListening());
        playViewModel.listeningLiveData.observe(this, on -> findViewById(R.id.tv_sound).setSelected(Boolean.TRUE.equals(on)));
        findViewById(R.id.tv_definition).setOnClickListener(v -> switchQuality());
        // Multi-screen shows selected while the pages hold four channels each.
        findViewById(R.id.tv_multi_screen).setOnClickListener(v -> playViewModel.toggleMultiScreen());
        playViewModel.multiScreenLiveData.observe(this, multi -> findViewById(R.id.tv_multi_screen).setSelected(multi));
        // Pause shows selected while paused: the page's players pause, and go on again on resume (true).
        findViewById(R.id.tv_pause).setOnClickListener(v -> playViewModel.togglePause());
        playViewModel.pauseLiveData.observe(this, resumed -> {
            findViewById(R.id.tv_pause).setSelected(!resumed);
            int page = viewPager.getCurrentItem();
            if (page < 0 || page >= fragments.size()) {
                return;
            }
            if (resumed) {
                fragments.get(page).startAllPlayers();
            } else {
                fragments.get(page).setPlayersMuted(true);
            }
        });
        // A stream switch (false) reconnects the page's live cells on the new stream.
        playViewModel.getSwitchStreamLiveData().observe(this, done -> {
            int page = viewPager.getCurrentItem();
            if (!done && page >= 0 && page < fragments.size()) {
                fragments.get(page).restartPlayers();
            }
        });
        playBackView.setOnTimePickListener(this::showTimePicker);
        findViewById(R.id.btn_setting).setOnClickListener(v -> playViewModel.openChannelDetail(this));
        bindTools();
        ivPtzDirection = findViewById(R.id.iv_ptz_bg);
        ivLandPtzDirection = findViewById(R.id.land_ptz_img);
        ivPtzAdd = findViewById(R.id.iv_ptz_add);
        ivPtzSub = findViewById(R.id.iv_ptz_sub);
        ivLandPtzAdd = findViewById(R.id.iv_land_ptz_add);
        ivLandPtzSub = findViewById(R.id.iv_land_ptz_sub);
        PTZLongClickListener ptzListener = new LiveBroadActivity$47(this);
        int[] ptzIds = {R.id.ptz_up, R.id.ptz_down, R.id.ptz_left, R.id.ptz_right, R.id.ptz_land_up,
            R.id.ptz_land_down, R.id.ptz_land_left, R.id.ptz_land_right, R.id.iv_ptz_add, R.id.iv_ptz_sub,
            R.id.iv_land_ptz_add, R.id.iv_land_ptz_sub};
        for (int id : ptzIds) {
            findViewById(id).setOnTouchListener(ptzListener);
        }
    }

    /**
     * The toolbar's tools call the play view model on the playing channel; their listeners are set
     * while every tool is in the bar, before it keeps those of the saved order.
     */
    public final void bindTools() {
        ptzPad = findViewById(R.id.ll_ptz_pad);
        toolBar = findViewById(R.id.opt_tool_bar);
        findViewById(R.id.rl_portrait_shot).setOnClickListener(v -> {
            String path = playViewModel.getSnapshotPath();
            if (!path.isEmpty()) {
                playController.showSnapshotPopup(v, path);
            }
        });
        findViewById(R.id.rl_portrait_record).setOnClickListener(v -> {
            if (playViewModel.isRecording()) {
                playViewModel.stopRecordingIfActive(true);
            } else {
                playViewModel.setRecording(true);
            }
        });
        findViewById(R.id.rl_portrait_speak).setOnClickListener(v -> playViewModel.startIntercom());
        findViewById(R.id.rl_portrait_cloud).setOnClickListener(v -> playViewModel.startCloudPtz());
        findViewById(R.id.rl_portrait_privacy_masking).setOnClickListener(v -> playViewModel.togglePrivacyMask());
        findViewById(R.id.rl_portrait_favorite).setOnClickListener(v -> playViewModel.toggleFavorite());
        findViewById(R.id.rl_portrait_download).setOnClickListener(v -> playViewModel.downloadRecord(this));
        findViewById(R.id.rl_portrait_tlvoverlay).setOnClickListener(v -> playViewModel.toggleTvl());
        findViewById(R.id.rl_portrait_detect_area).setOnClickListener(v -> {
            if (playViewModel.isDetectAreaShown()) {
                playViewModel.hideDetectArea(false);
            } else {
                playViewModel.checkPerimeterAbility();
            }
        });
        findViewById(R.id.rl_portrait_custom_order).setOnClickListener(v -> LiveToolbarOrderActivity.start(this));
        toolBar.reloadToolbar();
    }

    /**
     * A tool that is on (recording, talk, PTZ, detect frame, privacy mask) shows selected; the PTZ pad (sideways its sideways one) shows while PTZ is open;
     * the quality control shows the playing item's definition.
     */
    public final void showToolStates() {
        PlayItem item = playViewModel.getCurrentPlayItem();
        if (item == null) {
            return;
        }
        findViewById(R.id.rl_portrait_record).setSelected(item.isRecording());
        findViewById(R.id.rl_portrait_speak).setSelected(item.isCalling());
        findViewById(R.id.rl_portrait_cloud).setSelected(item.isPtzOpening());
        findViewById(R.id.rl_portrait_tlvoverlay).setSelected(item.isTvlEnable());
        // The toolbar drops the mask tool for a channel that has no mask (OptToolBarView.hideView).
        View mask = findViewById(R.id.rl_portrait_privacy_masking);
        if (mask != null) {
            mask.setSelected("OPEN".equals(item.getChannel().getMaskMode()));
        }
        ptzPad.setVisibility(item.isPtzOpening() && !isLandscape() ? View.VISIBLE : View.GONE);
        // Sideways the pad with the sideways arrows shows, whose plus and minus the PTZ presses mark.
        findViewById(R.id.ll_land_ptz_pad).setVisibility(item.isPtzOpening() && isLandscape() ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_definition)).setText(item.getDefinition());
    }

    /**
     * The quality control toggles the playing item's stream: the switch observer reconnects live
     * cells on it, and a playback cell plays on from its playing time on the new stream.
     */
    public final void switchQuality() {
        PlayItem item = playViewModel.getCurrentPlayItem();
        if (item == null) {
            return;
        }
        int stream = item.getStream();
        playViewModel.switchStream(true);
        int page = viewPager.getCurrentItem();
        if (item.isPlayback() && item.getStream() != stream && page >= 0 && page < fragments.size()) {
            fragments.get(page).stopPlayers();
            fragments.get(page).resumePlayers();
        }
    }

    public final void showRecordsFrom(boolean cloud) {
        playViewModel.setCloudAndHand(cloud);
        playViewModel.refreshPlayback();
    }

    /**
     * The speed picker opens with the playing item's speed checked; the picked one plays.
     */
    public final void showSpeedPicker() {
        PlayItem item = playViewModel.getCurrentPlayItem();
        if (item == null) {
            return;
        }
        ArrayList<PlaySpeed> speeds = PlaySpeed.getInitSpeeds();
        for (PlaySpeed speed : speeds) {
            speed.setChecked(speed.getSpeed() == item.getSpeed());
        }
        Bundle args = new Bundle();
        args.putParcelableArrayList("speed", speeds);
        args.putBoolean("is_land", isLandscape());
        PlaybackSpeedSelectDialog dialog = PlaybackSpeedSelectDialog.newInstance(args);
        dialog.setCallback(picked -> {
            dialog.dismiss();
            for (int i = 0; picked != null && i < picked.size(); i++) {
                if (picked.get(i).isChecked()) {
                    playViewModel.setSpeed(picked.get(i).getSpeed());
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "PlaybackSpeedSelectDialog");
    }

    /**
     * The timeline's time opens a time picker; the picked time, moved into a record as a stop of
     * the timeline is, is where playback starts.
     */
    public final void showTimePicker(int hour, int minute, int second) {
        if (ArrayUtil.isCollectionEmpty(playBackView.records)) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("hour", hour);
        args.putInt("minute", minute);
        args.putInt("second", second);
        TimePickDialog dialog = TimePickDialog.newInstance(args);
        dialog.setCallback((picker, done, time) -> {
            picker.dismiss();
            if (!done) {
                return;
            }
            String[] parts = time.split(":");
            int seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
            int at = (int) playBackView.clampToRecord(seconds);
            playBackView.seekTo(at);
            playViewModel.switchToPlayBack(playBackView.formatTime(at), true);
        });
        dialog.show(getSupportFragmentManager(), "TimePickDialog");
    }

    /**
     * The alarm's record plays from the alarm's time, moved into a record as a stop of the timeline
     * is; that ends the alarm-loading item.
     */
    public final void playAlarmRecord(RecordData records) {
        records.alarmTimeConsumed();
        int at = (int) playBackView.clampToRecord(records.alarmRecordStartTimeInSeconds());
        playBackView.seekTo(at);
        playViewModel.switchToPlayBack(playBackView.formatTime(at), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The toolbar order screen (request 1) may have saved a new order.
        if (requestCode == 1 && OptToolBarView.orderChanged()) {
            toolBar.reloadToolbar();
        }
        // The camera's detail (request 65534) reports its device deleted: its live view closes.
        if (requestCode == 65534 && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra("is_device_deleted", false)) {
            finish();
        }
    }

    /**
     * One page a PlayData; the active page is shown and its title set.
     */
    public final void showPages(PlayDataList dataList) {
        if (dataList == null) {
            return;
        }
        fragments.clear();
        for (PlayData playData : dataList.getPlayDataList()) {
            fragments.add(PlayPageFragment.newInstance(playData));
        }
        pagerAdapter.notifyDataSetChanged();
        PlayData active = dataList.getActivePlayData();
        viewPager.setCurrentItem(active.getPageNo(), false);
        showTitle();
    }

    public final void showTitle() {
        Channel channel = playViewModel.getCurrentChannel();
        if (channel != null) {
            tvLandTitle.setText(channel.getChannelName());
        }
    }

    /**
     * The channel list drops down under the landscape title; the arrow turns back when it closes.
     */
    public final void showChannelPopup() {
        PlayDataList dataList = playViewModel.getPlayDataList();
        if (dataList == null) {
            return;
        }
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        List<PlayData> pages = dataList.getPlayDataList();
        for (int i = 0; i < pages.size(); i++) {
            final int pageNo = i;
            TextView name = new TextView(this);
            name.setText(pages.get(i).getPlayItemList().get(0).getChannel().getChannelName());
            name.setOnClickListener(v -> {
                channelPopup.dismiss();
                viewPager.setCurrentItem(pageNo);
            });
            list.addView(name);
        }
        channelPopup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        channelPopup.setBackgroundDrawable(new ColorDrawable(0));
        channelPopup.setOnDismissListener(new LiveBroadActivity$45(this));
        channelPopup.showAsDropDown(tvLandTitle);
    }

    public boolean isPlaybackMode() {
        return !playViewModel.isLiveBroadState();
    }

    public Configuration getConfiguration2() {
        return configuration;
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configuration.setTo(newConfig);
        playViewModel.setLiveStatusFlag(1, !isLandscape());
        showOrientation();
        showToolStates();
        // A calendar open across the turn opens again as the new one lays it out (sideways a panel at the right).
        DialogFragment calendar = (DialogFragment) getSupportFragmentManager().findFragmentByTag("CalendarPickDialog");
        if (calendar != null) {
            calendar.dismiss();
            playViewModel.showCalendarPicker(getSupportFragmentManager());
        }
    }

    /**
     * Sideways the picture takes the whole screen, as the pages size its cells: the title bar, the
     * status and navigation bars hide, and the playback bar, its controls one under another, and the
     * timeline lie over the picture's right edge, beside the tools under the picture. Upright they
     * are back under the picture.
     */
    public final void showOrientation() {
        boolean land = isLandscape();
        findViewById(R.id.ll_live_title).setVisibility(land ? View.GONE : View.VISIBLE);
        getWindow().setFlags(land ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        NavigationBarTools.setNavigationBarVisible(this, !land);
        View panel = findViewById(R.id.ll_play_back_panel);
        ConstraintLayout.LayoutParams top = (ConstraintLayout.LayoutParams) findViewById(R.id.sv_live_top).getLayoutParams();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) panel.getLayoutParams();
        int width = ScreenUtils.dp2px(280);
        top.bottomMargin = land ? 0 : ScreenUtils.dp2px(180);
        params.width = land ? width : ViewGroup.LayoutParams.MATCH_PARENT;
        View tools = findViewById(R.id.ll_live_tools);
        ((ViewGroup.MarginLayoutParams) tools.getLayoutParams()).rightMargin = land ? width : 0;
        tools.requestLayout();
        params.topToBottom = land ? ConstraintLayout.LayoutParams.UNSET : R.id.sv_live_top;
        params.topToTop = land ? ConstraintLayout.LayoutParams.PARENT_ID : ConstraintLayout.LayoutParams.UNSET;
        panel.setBackgroundColor(land ? 0x99FFFFFF : 0);
        ((LinearLayout) findViewById(R.id.ll_play_back_bar)).setOrientation(land ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        panel.requestLayout();
    }

    /**
     * Back at the front after a live view opened over it, this one takes back the players'
     * receiver and its live data; its page then plays its own channel again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LiveBaseViewModel.sharedData = liveData;
        App.getInstance().addOnSdkPlayEventListener("LiveBroadActivity", this);
    }

    @Override
    protected void onDestroy() {
        App.getInstance().deleteSdkPlayEventListener("LiveBroadActivity", this);
        playController.dismissAll();
        if (channelPopup != null && channelPopup.isShowing()) {
            channelPopup.dismiss();
        }
        // The live data the play views share lives past the view model, so the last live view
        // to leave releases it: one that opened another (settings, "watch video") shares it.
        if (isFinishing() && !otherLiveViewOpen()) {
            LiveBaseViewModel.releaseData();
        }
        super.onDestroy();
    }

    private boolean otherLiveViewOpen() {
        for (WeakReference<Activity> reference : ActivityManager.getInstance().activityStack) {
            Activity other = reference.get();
            if (other instanceof LiveBroadActivity && other != this) {
                return true;
            }
        }
        return false;
    }

    // Accessors for the listeners LiveBroadActivity$4, $45 and $47.
    static PlayViewModel getPlayViewModel(LiveBroadActivity activity) {
        return activity.playViewModel;
    }

    static Context getActivityAlt(LiveBroadActivity activity) {
        return activity.mActivity;
    }

    static TextView getTvLandTitle(LiveBroadActivity activity) {
        return activity.tvLandTitle;
    }

    static ImageView getSoundIcon(LiveBroadActivity activity) {
        return activity.ivPtzDirection;
    }

    static ImageView getPlayIcon(LiveBroadActivity activity) {
        return activity.ivLandPtzDirection;
    }

    static ImageView getRecordIcon(LiveBroadActivity activity) {
        return activity.isLandscape() ? activity.ivLandPtzAdd : activity.ivPtzAdd;
    }

    static ImageView getFullscreenIcon(LiveBroadActivity activity) {
        return activity.isLandscape() ? activity.ivLandPtzSub : activity.ivPtzSub;
    }

    static Handler getCommonHandler(LiveBroadActivity activity) {
        return activity.commonHandler;
    }

    static PtzStatus getPtzStatus(LiveBroadActivity activity) {
        return activity.ptzStatus;
    }
}
