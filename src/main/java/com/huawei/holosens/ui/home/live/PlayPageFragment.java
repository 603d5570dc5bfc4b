/*
 * Hosts one pager page as a grid of video cells: one cell, or a 2x2 grid in multi-screen mode.
 * bindView reads the serialized PlayData from the arguments, then builds the RecyclerView and a
 * PlayAdapter whose cell size comes from the screen size and orientation. The host calls the
 * public methods, which look up bound view holders by layout position and forward each call to
 * live cells (PlayChannelViewHolder) or playback cells (PlaybackViewHolder). onResume reconnects
 * the visible players. onPause stops them, or leaves that to onStop while the paused flag is set.
 * Most methods return early when playData is null, but bindView must run before any of them, since
 * they use recyclerView and adapter.
 */
package com.huawei.holosens.ui.home.live;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.home.live.adapter.PlayAdapter;
import com.huawei.holosens.ui.home.live.adapter.PlayBaseViewHolder;
import com.huawei.holosens.ui.home.live.adapter.PlayChannelViewHolder;
import com.huawei.holosens.ui.home.live.adapter.PlaybackViewHolder;
import com.huawei.holosens.ui.home.live.bean.MaskResultBean;
import com.huawei.holosens.ui.home.live.bean.PerimeterRegionBean;
import com.huawei.holosens.ui.home.live.bean.PlayData;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.player.LivePlayerHelper;
import com.huawei.holosens.ui.home.live.player.PlaybackPlayerHelper;
import com.huawei.holosens.ui.home.live.util.PlayConnectManager;
import com.huawei.holosens.utils.ScreenUtils;
import com.dratelor.jvplay.PlayUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import timber.log.Timber;

/**
 * 轮播page对应的fragment
 *
 */
public class PlayPageFragment extends BaseFragment {

    public PlayAdapter adapter;

    public PlayData playData;

    /**
     * When true, onPause leaves the players running and onStop stops them instead. onResume clears
     * it, and setPaused sets it.
     */
    public boolean paused = false;

    public RecyclerView recyclerView;

    /**
     * Cell size in pixels: the computed screen area divided by rowCount. It is recomputed in
     * createAdapter, updateScreenOrientation and onConfigurationChanged.
     */
    public int itemWidth;

    public int itemHeight;

    /**
     * Wall-clock time of the last accepted switchPlayWindow call, used for its 500 ms debounce.
     */
    public long lastSwitchTime;

    /**
     * Stores playData in the arguments under "play_data" so the fragment can rebuild it. bindView
     * reads it back with the same key.
     */
    public static PlayPageFragment newInstance(PlayData playData) {
        PlayPageFragment fragment = new PlayPageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("play_data", playData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the cell at the current child index gets the region. If that position is not bound, or
     * holds a playback cell, the call does nothing.
     */
    public void updatePerimeterRegion(PerimeterRegionBean regionRequestBean) {
        if (playData == null) {
            return;
        }

        int curChildIndex = playData.getCurChildIndex();
        Timber.d("cur child index : %s", curChildIndex);
        // findViewHolderForLayoutPosition returns null for positions that are not laid out, and
        // null fails every instanceof check here. So unbound cells are simply skipped, here and in
        // the loops below.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(curChildIndex);
        if (viewHolder instanceof PlayChannelViewHolder) {
            ((PlayChannelViewHolder) viewHolder).addPerimeterView(regionRequestBean);
        }
    }

    public void refreshVisiblePlayers() {
        if (playData == null) {
            return;
        }

        // Only the first one or four positions are visible on a page, so only those cells are
        // visited. Live cells restart their player, and playback cells only refresh their fill.
        int visibleTotal = playData.isMultiScreenMode() ? 4 : 1;
        for (int pos = 0; pos < visibleTotal; pos++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(pos);
            if (viewHolder instanceof PlayChannelViewHolder) {
                ((PlayChannelViewHolder) viewHolder).restartPlayer();
            } else if (viewHolder instanceof PlaybackViewHolder) {
                ((PlaybackViewHolder) viewHolder).updatePlayerFill();
            }
        }
    }

    /**
     * Recomputes the cell size for the given orientation and applies it to the adapter and to
     * every bound cell. In portrait at width 1080 the area is 1080 by 607 (1080*9/16, rounded down
     * by integer division). In multi-screen mode each cell is then 540 by 303.
     */
    public void updateScreenOrientation(int orientation) {
        if (playData == null) {
            return;
        }

        int rowCount = playData.isMultiScreenMode() ? 2 : 1;
        int tmpSmallViewWidth = 0;
        int tmpSmallViewHeight = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape on a screen that passes isWideScreen keeps the width and derives a 16:9
            // height from it.
            if (isWideScreen()) {
                tmpSmallViewWidth = ScreenUtils.getScreenWidth(activity);
                tmpSmallViewHeight = tmpSmallViewWidth * 9 / 16;
            } else {
                // The real screen size is used when it is reported as positive. Otherwise the
                // display height sets a 16:9 width, for example height 1080 gives width 1920.
                if (ScreenUtils.getRealScreenWidth() > 0) {
                    int[] screen = {ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight()};
                    tmpSmallViewWidth = screen[0];
                    tmpSmallViewHeight = screen[1];
                } else {
                    tmpSmallViewHeight = ScreenUtils.getDisplayHeight();
                    tmpSmallViewWidth = tmpSmallViewHeight * 16 / 9;
                }
            }
        } else {
            tmpSmallViewWidth = ScreenUtils.getScreenWidth(activity);
            tmpSmallViewHeight = tmpSmallViewWidth * 9 / 16;
        }

        itemWidth = tmpSmallViewWidth / rowCount;
        itemHeight = tmpSmallViewHeight / rowCount;
        // The orientation is stored on playData so that onConfigurationChanged can tell whether
        // this method has already handled it.
        playData.setOrientation(orientation);
        // The adapter gets the new size for cells bound later. The loop below resizes the cells
        // that are already bound, over the whole item list rather than only the visible four.
        adapter.setViewSize(itemWidth, itemHeight);

        int totalCount = playData.getPlayItemList().size();
        for (int pos = 0; pos < totalCount; pos++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(pos);
            if (viewHolder instanceof PlayBaseViewHolder) {
                ((PlayBaseViewHolder) viewHolder).setItemSize(itemWidth, itemHeight);
            }
        }
    }

    public void resumePlayers() {
        if (playData == null) {
            return;
        }

        // For each visible live cell, a pending stream switch is cancelled before reconnecting.
        // Playback cells just reconnect.
        int totalCount = playData.isMultiScreenMode() ? 4 : 1;
        for (int pos = 0; pos < totalCount; pos++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(pos);
            if (viewHolder instanceof PlayChannelViewHolder) {
                LivePlayerHelper playerHelper = ((PlayChannelViewHolder) viewHolder).getPlayerHelper();
                if (playerHelper == null) {
                    return;
                }

                playerHelper.cancelSwitchStream();
                playerHelper.connect();
            } else if (viewHolder instanceof PlaybackViewHolder) {
                PlaybackPlayerHelper playerHelper = ((PlaybackViewHolder) viewHolder).getPlaybackHelper();
                if (playerHelper == null) {
                    return;
                }

                playerHelper.connect();
            }
        }
    }

    public void stopPlayers() {
        if (playData == null) {
            return;
        }

        // Live cells stop playing, and playback cells are released.
        int totalCount = playData.isMultiScreenMode() ? 4 : 1;
        for (int pos = 0; pos < totalCount; pos++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(pos);
            if (viewHolder instanceof PlayChannelViewHolder) {
                ((PlayChannelViewHolder) viewHolder).stopPlay();
            } else if (viewHolder instanceof PlaybackViewHolder) {
                ((PlaybackViewHolder) viewHolder).release();
            }
        }
    }

    /**
     * Routes a player event to the cell that owns the player id. The item index doubles as the
     * layout position, since the adapter is built from the same play item list.
     */
    public void onPlayEvent(PlayEvent playEvent) {
        if (playEvent == null || playData == null) {
            return;
        }

        int playerId = playEvent.getPlayerId();
        int playerIndex = playData.getIndexOfPlayerId(playerId);
        int eventType = playEvent.getEventType();
        int eventState = playEvent.getEventState();

        // An id that no item on this page holds has its connection closed through
        // PlayConnectManager, so no stream keeps running without a cell.
        if (playerIndex == -1) {
            Timber.e("UNCAUGHT PLAYER ID : %s, eventType %s, eventState %s, disconnect first, current ids : %s",
                    playerId, eventType, eventState, playData.getCurrentIds());
            PlayConnectManager.INSTANCE.disconnectPlayer(playerId);
            return;
        }

        Timber.e("CAUGHT PLAYER ID : %s, eventType %s, eventState %s, current ids : %s", playerId, eventType, eventState, playData.getCurrentIds());
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(playerIndex);
        if (viewHolder instanceof PlayChannelViewHolder) {
            ((PlayChannelViewHolder) viewHolder).onPlayEvent(playEvent);
        } else if (viewHolder instanceof PlaybackViewHolder) {
            ((PlaybackViewHolder) viewHolder).onPlayEvent(playEvent);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Changes that touch neither orientation nor screen size, compared with the host
        // activity's stored configuration, are ignored.
        if (!isOrientationChanged(newConfig)) {
            return;
        }

        int tmpSmallViewWidth;
        int tmpSmallViewHeight;
        int rowCount = playData.isMultiScreenMode() ? 2 : 1;
        // When playData already holds this orientation, for example after updateScreenOrientation
        // ran, a landscape screen that fails isWideScreen takes the screen height and derives a
        // 16:9 width from it. It does not use the real screen size here.
        if (playData.getOrientation() == newConfig.orientation) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isWideScreen()) {
                    tmpSmallViewWidth = ScreenUtils.getScreenWidth(activity);
                    tmpSmallViewHeight = ScreenUtils.getScreenWidth(activity) * 9 / 16;
                } else {
                    tmpSmallViewHeight = ScreenUtils.getScreenHeight(activity);
                    tmpSmallViewWidth = tmpSmallViewHeight * 16 / 9;
                }
            } else {
                tmpSmallViewWidth = ScreenUtils.getScreenWidth(activity);
                tmpSmallViewHeight = tmpSmallViewWidth * 9 / 16;
            }
        } else {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isWideScreen()) {
                    tmpSmallViewWidth = ScreenUtils.getScreenWidth(activity);
                    tmpSmallViewHeight = tmpSmallViewWidth * 9 / 16;
                } else { // 全面屏
                    if (ScreenUtils.getRealScreenWidth() > 0) {
                        int[] sizes = {ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight()};
                        tmpSmallViewWidth = sizes[0];
                        tmpSmallViewHeight = sizes[1];
                    } else {
                        tmpSmallViewHeight = ScreenUtils.getDisplayHeight();
                        tmpSmallViewWidth = tmpSmallViewHeight * 16 / 9;
                    }
                }
            } else {
                tmpSmallViewWidth = ScreenUtils.getScreenWidth(activity); // 屏幕宽度
                tmpSmallViewHeight = tmpSmallViewWidth * 9 / 16;
            }
        }
        // Same division as elsewhere: in multi-screen mode each cell gets half the width and half
        // the height.
        itemWidth = tmpSmallViewWidth / rowCount;
        itemHeight = tmpSmallViewHeight / rowCount;
        adapter.setViewSize(itemWidth, itemHeight);

        playData.setOrientation(newConfig.orientation);

        int totalCount = playData.getPlayItemList().size();
        for (int pos = 0; pos < totalCount; pos++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(pos);
            if (viewHolder instanceof PlayBaseViewHolder) {
                ((PlayBaseViewHolder) viewHolder).setItemSize(itemWidth, itemHeight);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playData == null) {
            return;
        }

        // The paused flag leaves stopping to onStop, so the players keep running while paused is
        // set and the fragment is only paused.
        Timber.d("PlayPageFragment onPause : %s, isMultiMode : %s, pageNo : %s", this, playData.isMultiScreenMode(), playData.getPageNo());
        if (paused) {
            return;
        }

        // A disconnect notice goes out on the "play_live_status_event" bus before the players
        // stop. Then each visible helper gets pausePlayback(false).
        LiveEventBus.get("play_live_status_event", String.class).post("onDisconnect");
        stopPlayers();
        setPlayersMuted(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playData == null) {
            return;
        }

        Timber.d("PlayPageFragment onResume : %s, isMultiMode : %s, pageNo : %s", this, playData.isMultiScreenMode(), playData.getPageNo());
        // Clearing the flag means a later onPause stops the players again.
        paused = false;
        // Reconnecting is queued on the RecyclerView's message queue, so the holders are looked up
        // after this callback returns rather than inside it.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                resumePlayers();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (playData == null) {
            return;
        }
        Timber.d("PlayPageFragment onStop : %s, isMultiMode : %s, pageNo : %s", this, playData.isMultiScreenMode(), playData.getPageNo());
        // Same stop sequence as onPause, reached only when onPause skipped it because paused was
        // set.
        if (paused) {
            LiveEventBus.get("play_live_status_event", String.class).post("onDisconnect");
            stopPlayers();
            setPlayersMuted(false);
        }
    }

    @Override
    public void bindView(View view) {
        if (getArguments() != null) {
            // playData must be read before initRecyclerView and createAdapter, because both
            // dereference it without a null check.
            playData = (PlayData) getArguments().getSerializable("play_data");
        }

        RecyclerView recyclerView = initRecyclerView(view);
        this.recyclerView = recyclerView;
        PlayAdapter playAdapter = createAdapter();
        this.adapter = playAdapter;
        recyclerView.setAdapter(playAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_play_page;
    }

    /**
     * Returns false whenever the host is not a LiveBroadActivity, so onConfigurationChanged then
     * does nothing. Otherwise a change counts when either the orientation bit or the screen-size
     * bit differs from the activity's stored configuration.
     */
    public final boolean isOrientationChanged(Configuration newConfig) {
        if (!(activity instanceof LiveBroadActivity)) {
            return false;
        }
        int diff = newConfig.diff(((LiveBroadActivity) activity).getConfiguration2());
        return (diff & ActivityInfo.CONFIG_ORIENTATION) != 0 || (diff & ActivityInfo.CONFIG_SCREEN_SIZE) != 0;
    }

    /**
     * Builds the adapter over playData's item list and computes the first cell size from the
     * current resources orientation. It follows the same rules as updateScreenOrientation, but
     * takes the width from the display width.
     */
    public final PlayAdapter createAdapter() {
        PlayAdapter periscopeAdapter = new PlayAdapter(playData.getPlayItemList());

        int rowCount = playData.isMultiScreenMode() ? 2 : 1;
        int tmpSmallViewWidth;
        int tmpSmallViewHeight;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 画面方向为横屏时
            if (isWideScreen()) { // 非全面屏
                tmpSmallViewWidth = ScreenUtils.getDisplayWidth();
                tmpSmallViewHeight = tmpSmallViewWidth * 9 / 16;
            } else {
                if (ScreenUtils.getRealScreenWidth() > 0) {
                    int[] sizes = {ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight()};
                    tmpSmallViewWidth = sizes[0];
                    tmpSmallViewHeight = sizes[1];
                } else {
                    tmpSmallViewHeight = ScreenUtils.getDisplayHeight();
                    tmpSmallViewWidth = tmpSmallViewHeight * 16 / 9;
                }
            }
        } else { // 画面方向为竖屏时
            tmpSmallViewWidth = ScreenUtils.getDisplayWidth();
            tmpSmallViewHeight = tmpSmallViewWidth * 9 / 16;
        }

        itemWidth = tmpSmallViewWidth / rowCount;
        itemHeight = tmpSmallViewHeight / rowCount;
        periscopeAdapter.setViewSize(itemWidth, itemHeight);
        return periscopeAdapter;
    }

    public final RecyclerView initRecyclerView(View view) {
        int rowCount = playData.isMultiScreenMode() ? 2 : 1;
        RecyclerView recyclerView = view.findViewById(R.id.play_recycler_view);
        recyclerView.setHasFixedSize(true);
        // The span count equals rowCount, so multi-screen mode lays out two columns and four items
        // form a 2x2 grid.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, rowCount));
        return recyclerView;
    }

    // true when the screen height exceeds three quarters of its width
    public final boolean isWideScreen() {
        // Example: a 1080 by 1920 portrait screen gives 1920 > 810, true. A 2400 by 1080 landscape
        // screen gives 1080 > 1800, false.
        return ScreenUtils.getScreenHeight(context) > ScreenUtils.getScreenWidth(context) * 0.75;
    }

    /**
     * Turns the sound of the visible live and playback cells on or off, and keeps it on their
     * items so that a reconnect applies it again.
     */
    public void setPlayersVoice(boolean isOpenVoice) {
        if (playData == null) {
            return;
        }

        int totalCount = playData.isMultiScreenMode() ? 4 : 1;
        for (int pos = 0; pos < totalCount; pos++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(pos);
            if (viewHolder instanceof PlayChannelViewHolder || viewHolder instanceof PlaybackViewHolder) {
                // The layout position is used directly as the item list index, which relies on the
                // adapter showing the list in order.
                PlayItem playItem = playData.getPlayItemList().get(pos);
                playItem.setListening(isOpenVoice);
                // The flag is stored on the item before the audio switch, so the item keeps the
                // last requested state.
                PlayUtil.switchAudio(playItem.getPlayerId(), isOpenVoice);
            }
        }
    }

    public void updateLiveViews() {
        if (playData == null) {
            return;
        }

        // Nothing is updated when the page's current item is a playback item. Otherwise each
        // visible live cell recomputes its scale ratio.
        if (playData.getCurrentPlayItem().isPlayback()) {
            return;
        }

        int totalCount = playData.isMultiScreenMode() ? 4 : 1;
        for (int pos = 0; pos < totalCount; pos++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(pos);
            if (viewHolder instanceof PlayChannelViewHolder) {
                ((PlayChannelViewHolder) viewHolder).updateScaleRatio();
            }
        }
    }

    /**
     * Forwards the flag to pausePlayback on the helper of each visible live or playback cell.
     * onPause and onStop pass false.
     */
    public void setPlayersMuted(boolean open) {
        if (playData == null) {
            return;
        }

        int totalCount = playData.isMultiScreenMode() ? 4 : 1;
        for (int pos = 0; pos < totalCount; pos++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(pos);
            if (viewHolder instanceof PlayChannelViewHolder) {
                LivePlayerHelper playerHelper = ((PlayChannelViewHolder) viewHolder).getPlayerHelper();
                if (playerHelper == null) {
                    return;
                }
                playerHelper.pausePlayback(open);
            } else if (viewHolder instanceof PlaybackViewHolder) {
                PlaybackPlayerHelper playerHelper = ((PlaybackViewHolder) viewHolder).getPlaybackHelper();
                if (playerHelper == null) {
                    return;
                }

                playerHelper.pausePlayback(open);
            }
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void refreshFirstPlayback() {
        if (playData == null) {
            return;
        }

        // Only the first position is checked; a playback cell there has its caching state hidden.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(0);
        if (viewHolder instanceof PlaybackViewHolder) {
            ((PlaybackViewHolder) viewHolder).hideCachingState();
        }
    }

    /**
     * Resumes every visible player. A cell without a helper is skipped and the loop goes on to the
     * next position.
     */
    public void startAllPlayers() {
        if (playData == null) {
            return;
        }

        int totalCount = playData.isMultiScreenMode() ? 4 : 1;
        for (int pos = 0; pos < totalCount; pos++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(pos);
            if (viewHolder instanceof PlayChannelViewHolder) {
                LivePlayerHelper playerHelper = ((PlayChannelViewHolder) viewHolder).getPlayerHelper();
                if (playerHelper == null) {
                    continue;
                }

                playerHelper.resumePlayback();
            } else if (viewHolder instanceof PlaybackViewHolder) {
                PlaybackPlayerHelper playerHelper = ((PlaybackViewHolder) viewHolder).getPlaybackHelper();
                if (playerHelper == null) {
                    continue;
                }

                playerHelper.resumePlay();
            }
        }
    }

    public void switchPlayWindow(boolean show, int position) {
        if (playData == null) {
            return;
        }

        // Calls that arrive within 500 ms of the last accepted one are dropped. A call at t+300
        // after one at t is ignored, while one at t+600 goes through and resets the timer.
        long current = System.currentTimeMillis();
        if (current - lastSwitchTime < 500) {
            return;
        }

        lastSwitchTime = System.currentTimeMillis();
        // The position is folded into the four grid slots, so position 6 targets slot 2. Only a
        // live cell there shows or hides its channel popup.
        position %= 4;
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(position);
        if (viewHolder instanceof PlayChannelViewHolder) {
            ((PlayChannelViewHolder) viewHolder).showChannelPopup(show);
        }
    }

    public void restartPlayers() {
        if (playData == null) {
            return;
        }

        // Only live cells are restarted: each one stops, then reconnects if it has a helper.
        // Playback cells are left as they are.
        int totalCount = playData.isMultiScreenMode() ? 4 : 1;
        for (int pos = 0; pos < totalCount; pos++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(pos);
            if (viewHolder instanceof PlayChannelViewHolder) {
                PlayChannelViewHolder holder = (PlayChannelViewHolder) viewHolder;
                holder.stopPlay();
                if (holder.getPlayerHelper() != null) {
                    holder.getPlayerHelper().connect();
                }
            }
        }
    }

    public void updateMaskResult(MaskResultBean maskResultBean) {
        if (playData == null) {
            return;
        }

        // The same mask result goes to every visible live cell.
        int totalCount = playData.isMultiScreenMode() ? 4 : 1;
        for (int pos = 0; pos < totalCount; pos++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(pos);
            if (viewHolder instanceof PlayChannelViewHolder) {
                ((PlayChannelViewHolder) viewHolder).onMaskChanged(maskResultBean);
            }
        }
    }

    public void resetPlayers() {
        if (playData == null) {
            return;
        }

        // Live cells refresh their holder, and playback cells update their recording state.
        int totalCount = playData.isMultiScreenMode() ? 4 : 1;
        for (int pos = 0; pos < totalCount; pos++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(pos);
            if (viewHolder instanceof PlayChannelViewHolder) {
                PlayChannelViewHolder channelViewHolder = (PlayChannelViewHolder) viewHolder;
                channelViewHolder.refreshViewHolder();
            } else if (viewHolder instanceof PlaybackViewHolder) {
                PlaybackViewHolder playbackViewHolder = (PlaybackViewHolder) viewHolder;
                playbackViewHolder.updateRecordingState();
            }
        }
    }
}
