/*
 * A RelativeLayout that inflates view_connect and shows connection progress from integer state
 * codes. setConnectState(int, int) toggles the state text, the loading spinner, the play or retry
 * icon and whether the play area takes clicks. The String overload writes only the parameter text.
 * recordTime is counted up by ConnectView$1 and drawn by showRecordTime, which blinks the record
 * icon and toasts a countdown below five seconds.
 */
package com.huawei.holosens.ui.home.call;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Connect state view
 */
public class ConnectView extends RelativeLayout {
    public TextView stateText;
    public TextView paramsText;
    public ImageView loadingView, playView;
    public LinearLayout playArea;
    public View recordLayout;
    public ImageView recordIcon;
    public TextView recordTimeText;

    public int lastConnectState = -1;
    /**
     * Holds the last code given to setConnectState. The initial 0 matches no case, and isIdle is
     * true only for 35.
     */
    public int connectState = 0;

    public Animation loadingAnimation = null;

    /**
     * Kept for inflating the layout and loading the animation in initViews.
     */
    public final Context context;

    public int recordTime = 0;
    public Timer recordTimer = null;
    public TimerTask recordTimerTask = null;

    /**
     * Every constructor calls initViews, so all subviews exist before any setter runs.
     */
    public ConnectView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ConnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ConnectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);

        // Inflating with a null parent drops the root's layout_ attributes from the XML, and the
        // root is then added as the only child.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_connect, null);
        stateText = rootView.findViewById(R.id.link_state);
        paramsText = rootView.findViewById(R.id.link_params);
        loadingView = rootView.findViewById(R.id.link_loading);
        playView = rootView.findViewById(R.id.link_play);

        playArea = rootView.findViewById(R.id.link_play_area);

        recordLayout = rootView.findViewById(R.id.lyt_record);
        recordIcon = rootView.findViewById(R.id.iv_record);
        recordTimeText = rootView.findViewById(R.id.tv_record_time);

        // A ProgressBar drawable bound to loadingView serves as the spinner image.
        ProgressBar progressBar = new ProgressBar(context, loadingView);
        loadingView.setImageDrawable(progressBar);

        // Clears old children so a repeated initViews still leaves exactly one inflated root.
        if (getChildCount() > 0) {
            removeAllViews();
        }

        addView(rootView);
    }

    public boolean isIdle() {
        // Code 35 is the state that hides the text, spinner and play icon.
        return 35 == connectState;
    }

    public void setConnectState(int conState, int messageID) {
        Timber.e("setConnectState: conState = %s", conState);
        try {
            // The state is stored before the switch, so getConnectState and isIdle report it even
            // for unknown codes or when a case throws.
            connectState = conState;
            setBackgroundColor(Color.TRANSPARENT);
            // The play icon is reset on every call, so the retry icon set by 36 or 39 does not
            // carry over into 38.
            playView.setImageResource(R.mipmap.icon_play);
            switch (conState) {
                // Codes 32, 33 and 34 differ only in the string shown. Each shows the spinner,
                // hides play and blocks clicks on the play area.
                case 32:
                    stateText.setVisibility(VISIBLE);
                    stateText.setText(getResources().getString(R.string.connecting));
                    loadingView.setVisibility(VISIBLE);
                    playView.setVisibility(GONE);
                    playArea.setClickable(false);
                    break;

                case 33:
                    stateText.setVisibility(VISIBLE);
                    stateText.setText(getResources().getString(R.string.buffering1));
                    loadingView.setVisibility(VISIBLE);
                    playView.setVisibility(GONE);
                    playArea.setClickable(false);
                    break;

                case 34:
                    stateText.setVisibility(VISIBLE);
                    stateText.setText(getResources().getString(R.string.buffering2));
                    loadingView.setVisibility(VISIBLE);
                    playView.setVisibility(GONE);
                    playArea.setClickable(false);
                    break;

                case 35:
                    stateText.setVisibility(GONE);
                    loadingView.setVisibility(GONE);
                    playView.setVisibility(GONE);
                    playArea.setClickable(false);
                    break;

                case 37:
                    stateText.setVisibility(VISIBLE);
                    // A messageID of 0 or below falls back to the disconnected text, while a
                    // positive id shows that string.
                    if (messageID <= 0) {
                        stateText.setText(getResources().getString(R.string.disconnected));
                    } else {
                        stateText.setText(getResources().getString(messageID));
                    }
                    loadingView.setVisibility(GONE);
                    playView.setVisibility(GONE);
                    playArea.setClickable(true);
                    break;

                case 36:
                    stateText.setVisibility(VISIBLE);
                    // messageID is used directly here. An invalid id throws
                    // Resources.NotFoundException, which the catch below logs, leaving the views
                    // partly updated.
                    stateText.setText(getResources().getString(messageID));
                    loadingView.setVisibility(GONE);
                    playView.setImageResource(R.mipmap.icon_retry);
                    playView.setVisibility(VISIBLE);
                    playArea.setClickable(true);
                    break;

                case 38:
                    // No text is set, so whatever the state text last showed stays visible beside
                    // the play icon.
                    stateText.setVisibility(VISIBLE);
                    loadingView.setVisibility(GONE);
                    playView.setVisibility(VISIBLE);
                    playArea.setClickable(true);
                    break;

                case 39:
                    // An empty message string hides the text and also makes the play area
                    // non-clickable, even though the retry icon is shown.
                    if (TextUtils.isEmpty(getResources().getString(messageID))) {
                        stateText.setVisibility(GONE);
                    } else {
                        stateText.setVisibility(VISIBLE);
                        stateText.setText(getResources().getString(messageID));
                    }
                    loadingView.setVisibility(GONE);
                    playView.setImageResource(R.mipmap.icon_retry);
                    playView.setVisibility(VISIBLE);
                    playArea.setClickable(!TextUtils.isEmpty(getResources().getString(messageID)));
                    break;

                case 48:
                    // Shows the message with no spinner or button, and taps are ignored.
                    stateText.setVisibility(VISIBLE);
                    stateText.setText(getResources().getString(messageID));
                    loadingView.setVisibility(GONE);
                    playView.setVisibility(GONE);
                    playArea.setClickable(false);
                    break;

                default:
                    // Unknown codes only log, though connectState already holds the new value.
                    Timber.d("unknown condition");
                    break;
            }
        } catch (Exception e) {
            Timber.e(e);

            Timber.e("setConnectState: error = %s", e.getMessage());
        }
    }

    public int getConnectState() {
        return connectState;
    }

    public String getLinkState() {
        // For code 38, and for 35 where the text is hidden, this returns text left over from an
        // earlier state.
        return stateText.getText().toString();
    }

    /**
     * Writes only paramsText and leaves connectState and stateText alone.
     */
    public void setConnectState(String text) {
        paramsText.setVisibility(VISIBLE);
        paramsText.setText(text);
    }

    public final void showRecordTime(int second) {
        // Does nothing while the record layout is hidden.
        if (recordLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        if (second < 0) {
            recordIcon.setVisibility(INVISIBLE);
        } else {
            // Odd seconds show the icon and even or negative ones hide it, so it blinks as the
            // counter ticks: 3 shows it and 4 hides it.
            if (second % 2 == 1) {
                recordIcon.setVisibility(VISIBLE);
            } else {
                recordIcon.setVisibility(INVISIBLE);
            }
        }

        recordTimeText.setText(DateUtil.formatSeconds(second));

        // The toast shows 5 - second, so second 2 gives 3 and second -1 gives 6.
        if (second < 5) {
            ToastUtils.showToastIfNotEmpty(App.getContext(), getResources().getString(R.string.record_time_tip, 5 - second));
        }
    }

    /**
     * Returns the counter advanced by ConnectView$1.
     */
    public int getRecordTime() {
        return recordTime;
    }
}
