/*
 * Lists one device's face groups in one of two modes, fixed at launch by "select_mode". In manage
 * mode a tap opens the rename screen and the add button opens the add screen, and the list reloads
 * in onResume so it shows their changes on return. In select mode the rows are checkable, the add
 * button is hidden, and the top bar's right button returns the checked groups. The groups list is
 * shared by the adapter, the click handler and the result builder, and is only replaced in
 * onGroups when the view model's face group LiveData delivers a successful response.
 */
package com.huawei.holosens.ui.mine.peoplemg.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModel;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModelFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The face groups of one device. Opened to manage them, a tap renames a group and "new group"
 * adds one; opened to pick groups, the rows are checkable (those whose ids were passed start
 * checked) and "finish" returns the checked groups as "face_group_bean".
 */
public class PeopleGroupActivity extends BaseActivity {
    /**
     * Backing list for the adapter and the source of both the rename target and the returned
     * selection, so row positions index straight into it.
     */
    private final List<FaceGroup> groups = new ArrayList<>();
    private final GroupAdapter adapter = new GroupAdapter();
    private PeopleMgViewModel viewModel;
    /**
     * Read once in onCreate before any row is created; the adapter picks its row layout and the
     * click handler its behaviour from it, so it must not change afterwards.
     */
    private boolean selectMode;
    private String deviceId;
    /**
     * Group ids to pre-check in select mode; may be null when the caller passed none.
     */
    private long[] selectedIds;

    /**
     * Plain launch in manage mode: no "select_mode" extra is put, so onCreate reads false.
     */
    public static void start(Context context, String deviceName, String deviceId, String deviceType) {
        Intent intent = new Intent(context, PeopleGroupActivity.class);
        intent.putExtra("device_name", deviceName);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_type", deviceType);
        context.startActivity(intent);
    }

    public static void startAction(Context context, String deviceName, String deviceId, String deviceType) {
        start(context, deviceName, deviceId, deviceType);
    }

    /**
     * Launches for a result; when selectMode is true the caller gets RESULT_OK with
     * "face_group_bean" after "finish" is tapped.
     */
    public static void startForResult(Activity activity, boolean selectMode, String deviceName, String deviceId,
        long[] faceIds, int requestCode) {
        Intent intent = new Intent(activity, PeopleGroupActivity.class);
        intent.putExtra("select_mode", selectMode);
        intent.putExtra("device_name", deviceName);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("face_id_list", faceIds);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_group);
        // Defaults to false, so any launch without the extra opens in manage mode.
        selectMode = getIntent().getBooleanExtra("select_mode", false);
        deviceId = getIntent().getStringExtra("device_id");
        selectedIds = getIntent().getLongArrayExtra("face_id_list");
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, getIntent().getStringExtra("device_name"), this);
        if (selectMode) {
            // The right-hand "finish" text only appears in select mode, matching onClick, which
            // ignores the right button otherwise.
            getTopBarLayout().setRightTextRes(R.string.finish);
        }
        RecyclerView recyclerView = findViewById(R.id.rv_people_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        View addView = findViewById(R.id.tv_add_group);
        addView.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        addView.setOnClickListener(this);
        // The observer is registered once here, tied to this activity's lifecycle; onResume then
        // triggers the load that feeds it.
        viewModel = new ViewModelProvider(this, new PeopleMgViewModelFactory()).get(PeopleMgViewModel.class);
        viewModel.getFaceGroupList().observe(this, this::onGroups);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so a group renamed or added on a screen started from here shows
        // up once the user comes back.
        viewModel.loadFaceGroupList(deviceId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            finish();
        } else if (id == R.id.event_track_fl_right && selectMode) {
            // Collects groups in list order; if none are checked the result is still RESULT_OK
            // with an empty list.
            ArrayList<FaceGroup> checked = new ArrayList<>();
            for (FaceGroup group : groups) {
                if (group.isChecked()) {
                    checked.add(group);
                }
            }
            Intent data = new Intent();
            data.putExtra("face_group_bean", checked);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (id == R.id.tv_add_group) {
            PeopleGroupAddActivity.start(this, deviceId);
        }
    }

    private void onGroups(ResponseData<FaceGroupListBean> response) {
        // On a failed code or missing data the current list is kept as it is and only an error
        // toast may show.
        if (response.getCode() != ResponseData.SUCCESS_CODE || response.getData() == null) {
            showErrorToastIfNeed(response);
            return;
        }
        groups.clear();
        // A response whose group list is null leaves the list empty rather than failing.
        if (!response.getData().isGroupsNull()) {
            groups.addAll(response.getData().getGroups());
        }
        // Each pass re-marks the passed ids as checked; with groups 3, 5, 8 and ids {5, 9}, only
        // group 5 is checked and id 9 matches nothing. Duplicate ids only set the same flag twice.
        if (selectMode && selectedIds != null) {
            for (FaceGroup group : groups) {
                for (long selectedId : selectedIds) {
                    if (group.getId() == selectedId) {
                        group.setChecked(true);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * In select mode a tap flips the group's checked flag and redraws just that row; in manage
     * mode it opens the rename screen with the group and device id.
     */
    private void onGroupClick(int position) {
        FaceGroup group = groups.get(position);
        if (selectMode) {
            group.setChecked(!group.isChecked());
            adapter.notifyItemChanged(position);
            return;
        }
        Intent intent = new Intent(this, RenameTargetGroupActivity.class);
        intent.putExtra("bundle_bean", group);
        intent.putExtra("device_id", deviceId);
        startActivity(intent);
    }

    private class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The two platform layouts have a CheckedTextView and a plain TextView as their root,
            // which is what lets onBindViewHolder cast itemView to TextView and show the check
            // only in select mode.
            int layout = selectMode ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1;
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView text = (TextView) holder.itemView;
            FaceGroup group = groups.get(position);
            text.setText(group.getName());
            if (text instanceof CheckedTextView) {
                ((CheckedTextView) text).setChecked(group.isChecked());
            }
            // The position is read when the row is clicked, not when it is bound, so the handler
            // acts on the row's current place in the list.
            holder.itemView.setOnClickListener(v -> onGroupClick(holder.getBindingAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }
}
