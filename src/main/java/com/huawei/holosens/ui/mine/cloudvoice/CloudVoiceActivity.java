/*
 * Lists the account's cloud voice files from CloudVoiceViewModel and queries them again each time
 * the screen resumes. In normal mode, a tap opens SendVoiceActivity with the file. In distribute
 * mode, a tap toggles the file's selection, and the top-bar right action deletes every selected
 * file. A long press in either mode opens a rename dialog that rejects names held by other files.
 * Rename and delete results share onChanged, which reloads the list on success. Playback in the
 * adapter is stopped whenever the screen pauses.
 */
package com.huawei.holosens.ui.mine.cloudvoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceListBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceListBean;
import com.huawei.holosens.ui.mine.cloudvoice.view.RenameDialog;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud voice files. A tap sends a file to channels (SendVoiceActivity), a long press renames
 * it. In distribute mode each row has a check box and the top-bar action deletes the checked files.
 */
public class CloudVoiceActivity extends BaseActivity {
    private CloudVoiceViewModel viewModel;
    private CloudVoiceAdapter adapter;
    /**
     * Read once from the intent. It decides the top-bar action, the adapter's mode and what a tap
     * on a row does.
     */
    private boolean distributeMode;

    public static void start(Activity activity, boolean distributeMode) {
        Intent intent = new Intent(activity, CloudVoiceActivity.class);
        intent.putExtra("distribute_mode", distributeMode);
        activity.startActivity(intent);
    }

    /**
     * Opened from a channel's alarm voices: the channel's extras come along, so a file sent from
     * here goes to that device first.
     */
    public static void start(Activity activity, List<AlarmVoiceBean> systemList, List<AlarmVoiceBean> customList,
        AlarmVoiceListBean voiceListBean, Intent from) {
        Intent intent = new Intent(activity, CloudVoiceActivity.class);
        if (from != null && from.getExtras() != null) {
            // All of the caller's extras are copied as they are. A null intent, or one without
            // extras, adds none.
            intent.putExtras(from.getExtras());
        }
        // Set after the copy, so a "distribute_mode" extra among the copied extras is always
        // overridden with false.
        intent.putExtra("distribute_mode", false);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_voice);
        distributeMode = getIntent().getBooleanExtra("distribute_mode", false);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.cloud_voice, this);
        if (distributeMode) {
            getTopBarLayout().setRightTextRes(R.string.delete);
        }
        RecyclerView recyclerView = findViewById(R.id.rv_cloud_voice);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CloudVoiceAdapter(distributeMode);
        adapter.setOnItemClickListener((a, view, position) -> onFileClick(position));
        adapter.setOnItemLongClickListener((a, view, position) -> {
            // Returning true consumes the long press, so it does not also count as a tap.
            showRenameDialog(adapter.getItem(position));
            return true;
        });
        recyclerView.setAdapter(adapter);
        viewModel = new ViewModelProvider(this, new CloudVoiceViewModelFactory()).get(CloudVoiceViewModel.class);
        viewModel.getVoiceListResult().observe(this, this::onVoiceList);
        viewModel.getRenameResult().observe(this, this::onChanged);
        viewModel.getDeleteResult().observe(this, this::onChanged);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than in onCreate reloads the list every time the user comes back to
        // this screen.
        viewModel.queryVoiceList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops anything the rows are playing once the screen leaves the foreground.
        adapter.stopAllPlaying();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            finish();
        } else if (id == R.id.event_track_fl_right && distributeMode) {
            deleteSelected();
        }
    }

    private void onVoiceList(ResponseData<CloudVoiceListBean> response) {
        if (response.getCode() != ResponseData.SUCCESS_CODE) {
            showErrorToastIfNeed(response);
            return;
        }
        // A missing body or voice list becomes an empty list, so the empty view shows and setList
        // is never given null.
        List<CloudVoiceFile> files = response.getData() == null ? null : response.getData().getVoices();
        adapter.setList(ArrayUtil.orEmptyList(files));
        // Checked after setList, so it matches the list just shown.
        findViewById(R.id.empty_view).setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onChanged(ResponseData response) {
        if (response.getCode() == ResponseData.SUCCESS_CODE) {
            ToastUtils.showToastRes(this, R.string.opration_success);
            // On success the whole list is queried again rather than patched in place.
            viewModel.queryVoiceList();
        } else {
            showErrorToastIfNeed(response);
        }
    }

    private void onFileClick(int position) {
        CloudVoiceFile file = adapter.getItem(position);
        if (distributeMode) {
            // The selection is kept on the file object itself, and only that row is redrawn.
            file.setSelected(!file.isSelected());
            adapter.notifyItemChanged(position);
        } else {
            SendVoiceActivity.startWithFile(this, file);
        }
    }

    private void deleteSelected() {
        List<String> uris = new ArrayList<>();
        // Collects the URI of every selected row; for three rows with the first and third checked,
        // two URIs are sent in one request.
        for (CloudVoiceFile file : adapter.getData()) {
            if (file.isSelected()) {
                uris.add(file.getFileUri());
            }
        }
        // With nothing selected, no request is made and the user is prompted to select a file.
        if (uris.isEmpty()) {
            ToastUtils.showToastRes(this, R.string.file_please_select);
            return;
        }
        viewModel.deleteFiles(uris.toArray(new String[0]));
    }

    private void showRenameDialog(CloudVoiceFile file) {
        RenameDialog dialog = new RenameDialog(this);
        dialog.setDelegate(new RenameDialog.RenameDialogDelegate() {
            @Override
            public void onConfirm() {
                // The typed name is sent as it is; duplicates are caught inside the dialog through
                // isNameExist.
                viewModel.renameFile(file.getFileId(), dialog.getInputText());
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public boolean isNameExist(String name) {
                for (CloudVoiceFile other : adapter.getData()) {
                    // The identity comparison skips the file being renamed, so keeping its own
                    // name does not count as taken. The name comparison is case-sensitive.
                    if (other != file && name.equals(other.getFileName())) {
                        return true;
                    }
                }
                return false;
            }
        });
        dialog.show();
        dialog.setName(file.getFileName());
    }
}
