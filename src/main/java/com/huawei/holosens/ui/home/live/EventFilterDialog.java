/*
 * A full-screen dialog anchored to the bottom lets the user tick alarm event types from a list
 * passed in its arguments under "alarm_types". Views are built in onCreateView, and the list is
 * read in onActivityCreated, which runs later. Each toggle, from an adapter row or from the
 * select-all row, writes into that same list. notifyDataSetChange then recounts the checked items
 * and refreshes the adapter, the confirm label and the select-all box. Confirm passes the
 * adapter's events to the confirm callback, reset only signals the reset callback, and close
 * dismisses; a callback that was never set is skipped.
 */
package com.huawei.holosens.ui.home.live;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.adapter.EventAdapter;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.Locale;

import rx.functions.Action1;
import rx.functions.Action2;

public class EventFilterDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the adapter's current events when confirm is pressed; while it is null, confirm
     * does nothing.
     */
    private Action1<ArrayList<AlarmEventViewBean>> mConfirmCallback;

    /**
     * Raw Action1 that is called with null on reset; the dialog itself does not clear any
     * selection.
     */
    private Action1 mResetCallback;

    private EventAdapter mAdapter;

    private LinearLayout mSelectAll;

    private TextView mResetButton;

    private TextView mTvConfirm;

    CheckBox mCbAll;

    /**
     * The argument list, changed in place by every toggle; it is null until onActivityCreated
     * assigns it.
     */
    ArrayList<AlarmEventViewBean> allAlarmTypes;

    private ArrayList<AlarmEventViewBean> getAlarmTypes() {
        // Needs arguments set, for example through newInstance, holding a parcelable list under
        // "alarm_types".
        return getArguments().getParcelableArrayList("alarm_types");
    }

    private void initView(View view) {
        RecyclerView rvEvents = view.findViewById(R.id.rv_events);
        // Returning false from canScrollVertically stops the RecyclerView from scrolling
        // vertically by itself.
        rvEvents.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter reports a position and the new checked state; the position indexes
        // allAlarmTypes directly, so both must keep the same order.
        mAdapter = new EventAdapter(new Action2<Integer, Boolean>() {
            @Override
            public void call(Integer integer, Boolean aBoolean) {
                allAlarmTypes.get(integer).setChecked(aBoolean);
                notifyDataSetChange();
            }
        });
        rvEvents.setAdapter(mAdapter);
        mTvConfirm = view.findViewById(R.id.event_track_tv_confirm);
        mTvConfirm.setOnClickListener(this);
        mResetButton = view.findViewById(R.id.event_track_tv_reset);
        mResetButton.setOnClickListener(this);
        mCbAll = view.findViewById(R.id.cb_all);
        mSelectAll = view.findViewById(R.id.ll_select_all);
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            // 点击全选按钮：切换所有事件类型的选中状态
            @Override
            @IgnoreClick
            public void onClick(View v) {
                // The box is flipped first and its new state is copied to every item. With 2 of 3
                // checked and the box clear, all 3 become checked, and notifyDataSetChange keeps
                // the box set because 3 equals 3.
                mCbAll.setChecked(!mCbAll.isChecked());
                for (int i = 0; i < allAlarmTypes.size(); i++) {
                    allAlarmTypes.get(i).setChecked(mCbAll.isChecked());
                }
                notifyDataSetChange();
            }
        });

        View ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
    }

    public static EventFilterDialog newInstance(Bundle bundle) {
        EventFilterDialog eventDialog = new EventFilterDialog();
        eventDialog.setArguments(bundle);
        return eventDialog;
    }

    final void notifyDataSetChange() {
        // Counts the checked items; that count drives both the confirm label and the select-all
        // state.
        int select = 0;
        for (AlarmEventViewBean item : allAlarmTypes) {
            if (item.isChecked()) {
                select++;
            }
        }
        mAdapter.setEvents(allAlarmTypes);
        // With 2 checked, the label gets "(2)" appended; with none checked, it shows the plain
        // text.
        if (select > 0) {
            mTvConfirm.setText(String.format(Locale.ROOT, "确定(%s)", select));
        } else {
            mTvConfirm.setText("确定");
        }
        // An empty list gives 0 equal to 0, so the select-all box shows as checked.
        mCbAll.setChecked(select == allAlarmTypes.size());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so mAdapter, mTvConfirm and mCbAll already exist when
        // notifyDataSetChange uses them.
        allAlarmTypes = getAlarmTypes();
        notifyDataSetChange();
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before content is added, so this call comes
        // before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.DialogBottomUp);
        View view = inflater.inflate(R.layout.dialog_event_list, container);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog; window setup is then
        // skipped.
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(true);
        // Routes dismissal to this DialogFragment's own onDismiss.
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        // MATCH_PARENT in both directions makes the window fill the screen, with bottom gravity to
        // match the bottom-up animation.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        View decorView = window.getDecorView();
        // A light status bar draws dark icons, which keeps them visible on the white bar set next.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(Color.WHITE);
    }

    public void setConfirmCallback(Action1<ArrayList<AlarmEventViewBean>> mConfirmCallback) {
        this.mConfirmCallback = mConfirmCallback;
    }

    public void setResetCallback(Action1 mResetCallback) {
        this.mResetCallback = mResetCallback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.event_track_tv_confirm:
                if (mConfirmCallback != null) {
                    // Passes the list that notifyDataSetChange last gave the adapter, with every
                    // item included, checked or not, each carrying its own flag.
                    mConfirmCallback.call(mAdapter.getEvents());
                }
                break;
            case R.id.event_track_tv_reset:
                if (mResetCallback != null) {
                    mResetCallback.call(null);
                }
                break;
            default:
                break;
        }
    }
}
