/*
 * Bottom-anchored dialog fragment for picking alarm event types from the list passed under the
 * "alarm_types" argument. Each event carries two flags: selected is the pending state that the
 * rows and the select-all box edit, and checked is the committed state. Confirm copies selected
 * into checked and hands the adapter's events to the confirm listener. Close and back copy checked
 * back into selected, which drops the pending edits. updateViews refreshes the list, the count on
 * the confirm label and the select-all box after each change. It relies on onCreateView having
 * built the adapter and views before onActivityCreated loads the events.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.adapter.EventAdapter;
import com.huawei.holosens.ui.home.live.AlarmEventViewBean;

import java.util.ArrayList;
import java.util.Locale;

import rx.functions.Action1;
import rx.functions.Action2;

public class EventFilterDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Receives the adapter's events on confirm; while it is null, a confirm tap neither commits
     * nor reports anything.
     */
    public Action1<ArrayList<AlarmEventViewBean>> confirmListener;
    public TextView confirmView;
    public EventAdapter adapter;
    public LinearLayout selectAllLayout;
    public CheckBox selectAllCheckBox;

    public TextView resetView;
    /**
     * Called with null on reset; the dialog changes no flags itself when reset is tapped.
     */
    public Action1<?> resetListener;

    public ArrayList<AlarmEventViewBean> alarmEvents;

    public static EventFilterDialog newInstance(Bundle bundle) {
        EventFilterDialog dialog = new EventFilterDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setConfirmListener(Action1<ArrayList<AlarmEventViewBean>> listener) {
        confirmListener = listener;
    }

    public void setResetListener(Action1<?> listener) {
        resetListener = listener;
    }

    /**
     * Commits pending edits by setting each event's checked flag from its selected flag; does
     * nothing before the events are loaded.
     */
    public final void confirmSelection() {
        if (alarmEvents == null) {
            return;
        }
        for (AlarmEventViewBean alarmEvent : alarmEvents) {
            alarmEvent.setChecked(alarmEvent.isSelected());
        }
    }

    /**
     * Reverse of confirmSelection: restores each selected flag from the last committed checked
     * value, so edits made since the last confirm are dropped.
     */
    public final void cancelSelection() {
        if (alarmEvents == null) {
            return;
        }
        for (AlarmEventViewBean alarmEvent : alarmEvents) {
            alarmEvent.setSelected(alarmEvent.isChecked());
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here, after onCreateView, because updateViews writes to the adapter and views
        // created there.
        alarmEvents = loadAlarmEvents();
        updateViews();
    }

    public final ArrayList<AlarmEventViewBean> loadAlarmEvents() {
        // Needs the arguments set, as newInstance does.
        return getArguments().getParcelableArrayList("alarm_types");
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A plain dialog whose back key first discards pending edits, the same as the close icon
        // does.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                cancelSelection();
                super.onBackPressed();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setWindowAnimations(com.huawei.holosens.R.style.DialogBottomUp);
        }
        View view = inflater.inflate(R.layout.dialog_event_list, container);

        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null == dialog) {
            return;
        }
        dialog.setCanceledOnTouchOutside(true);
        // Touches outside close the dialog, and dismissal is reported to this fragment.
        dialog.setOnDismissListener(this);

        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        // Full-screen window anchored at the bottom, with a white status bar and the
        // light-status-bar flag.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(Color.WHITE);
    }

    public final void initViews(View view) {
        RecyclerView rvEvents = view.findViewById(R.id.rv_events);
        // The list is built with vertical scrolling turned off.
        rvEvents.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter reports a row toggle by position, and that position indexes alarmEvents
        // directly. This depends on the adapter showing the same list that updateViews passes to
        // it.
        adapter = new EventAdapter(new Action2<Integer, Boolean>() {
            @Override
            public void call(Integer pos, Boolean selected) {
                alarmEvents.get(pos).setSelected(selected);
                updateViews();
            }
        });
        rvEvents.setAdapter(adapter);

        confirmView = view.findViewById(R.id.event_track_tv_confirm);
        confirmView.setOnClickListener(this);


        resetView = view.findViewById(R.id.event_track_tv_reset);
        resetView.setOnClickListener(this);

        selectAllCheckBox = view.findViewById(R.id.cb_all);
        selectAllLayout = view.findViewById(R.id.ll_select_all);
        // The whole select-all row, not just the box, toggles every event.
        selectAllLayout.setOnClickListener(new EventFilterDialog$3(this));

        view.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    public final void updateViews() {
        int selectedCount = 0;
        // Has no null check, so alarmEvents must already be loaded, unlike in confirmSelection and
        // cancelSelection.
        for (AlarmEventViewBean alarmEvent : alarmEvents) {
            if (alarmEvent.isSelected()) {
                selectedCount++;
            }
        }

        adapter.setEvents(alarmEvents);


        if (selectedCount > 0) {
            // The count goes in parentheses; for example, 3 selected events add (3) to the label,
            // and none selected leaves the plain label.
            confirmView.setText(String.format(Locale.ROOT, "确定(%s)", selectedCount));
        } else {
            confirmView.setText("确定");
        }

        // Checked only when every event is selected, so deselecting one row also clears the box.
        selectAllCheckBox.setChecked(selectedCount == alarmEvents.size());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            cancelSelection();
            dismiss();
        } else if (id == R.id.event_track_tv_confirm) {
            if (confirmListener != null) {
                // The dialog stays open after confirm; it is not dismissed here.
                confirmSelection();
                confirmListener.call(adapter.getEvents());
            }
        } else if (id == R.id.event_track_tv_reset) {
            if (resetListener != null) {
                resetListener.call(null);
            }
        }
    }
}
