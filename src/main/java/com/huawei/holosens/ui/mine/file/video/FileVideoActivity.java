/*
 * Lists local video files and overlays a floating download-task button. The button shows either a
 * pending-task count or an exception icon. The base activity drives scanning and editing through
 * the overridden hooks. Files passed in by launch are added before the base onCreate runs. Count
 * observers are attached in onStart and detached in onStop, while the playback-download listener
 * is bound once to the lifecycle. A finished download event adds its new, de-duplicated recordings
 * to the list.
 */
package com.huawei.holosens.ui.mine.file.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.ui.common.LocalVideoActivity;
import com.huawei.holosens.ui.home.data.model.JniDownloadResult;
import com.huawei.holosens.ui.home.data.model.RecordDownloadResult;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.home.download.RecordFileChecker;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.mine.file.FileBaseActivity;
import com.huawei.holosens.ui.mine.file.data.model.GridItem;
import com.huawei.holosens.utils.JsonUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class FileVideoActivity extends FileBaseActivity {
    public View floatingView;
    public ImageView floatingIcon;
    public TextView downloadCountView;
    public ImageView exceptionIcon;

    /**
     * Shows the task count. Reaching zero hides the badge and clears a paused flag. A nonzero
     * count is shown only when the exception icon is not showing, so the exception icon takes
     * priority.
     */
    public final Observer<Integer> downloadCountObserver = integer -> {
        downloadCountView.setText(String.valueOf(integer));
        if (integer == 0) {
            if (DownloadTaskWrap.INSTANCE.isPaused()) {
                DownloadTaskWrap.INSTANCE.setPaused(false);
            }
            downloadCountView.setVisibility(View.GONE);
        } else {
            if (exceptionIcon.getVisibility() != View.VISIBLE) {
                downloadCountView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Exception icon and count badge are mutually exclusive. When exceptions clear, the badge
     * returns only if its last text is non-empty and not "0".
     */
    public final Observer<Integer> exceptionObserver = integer -> {
        if (integer == 0) {
            exceptionIcon.setVisibility(View.GONE);
            CharSequence count = downloadCountView.getText();
            if (!TextUtils.isEmpty(count) && !"0".contentEquals(count)) {
                downloadCountView.setVisibility(View.VISIBLE);
            }
        } else {
            exceptionIcon.setVisibility(View.VISIBLE);
            downloadCountView.setVisibility(View.GONE);
        }
    };

    /**
     * Static accessor used by the click listener, which has no other path to currentActivity.
     */
    public static Activity getHostActivity(FileVideoActivity activity) {
        return activity.currentActivity;
    }

    public static void launch(Context context, List<File> files) {
        Intent intent = new Intent(context, FileVideoActivity.class);
        // An empty or null list adds no extras. A list that is not Serializable still attaches an
        // empty bundle, so onCreate finds no file_list.
        if (files != null && !files.isEmpty()) {
            Bundle bundle = new Bundle();
            if (files instanceof java.io.Serializable) {
                bundle.putSerializable("file_list", (Serializable) files);
            }
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public String getSavePath() {
        return AppConsts.CAPTURE_ALBUM_VIDEO_PATH;
    }

    @Override
    public int getFileType() {
        return 100;
    }

    @Override
    public String getScanPaths() {
        // Two directories are joined by ";", each ending with a separator. For example, root "a"
        // and storage "b" give VIDEO_PATH + "a/b/;" + DIR_RECORD_DOWNLOAD + "a/b/".
        return AppConsts.VIDEO_PATH + rootDirName + File.separator + storageDirName + File.separator + ";"
                + AppConsts.DIR_RECORD_DOWNLOAD + rootDirName + File.separator + storageDirName + File.separator;
    }

    @Override
    public int getTitleRes() {
        return R.string.file_video;
    }

    @Override
    public void onEditModeChanged(boolean isEditing) {
        super.onEditModeChanged(isEditing);
        if (floatingView != null) {
            // The floating button hides while editing, so it cannot be used mid-selection.
            floatingView.setVisibility(isEditing ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onItemOpened(int position, List<GridItem> items) {
        openLocalVideo(items.get(position).getPath());
    }

    @Override
    public boolean deleteFile(String filePath) {
        // Empty or null paths report failure without touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.delete();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("file_list")) {
            // This runs before super.onCreate, so the passed files are already in scannedFiles
            // when the base onCreate runs.
            scannedFiles.addAll((List<File>) bundle.get("file_list"));
        }
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate, because it needs the content view and isEditing state
        // set up by the base class.
        initFloatingView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with removal in onStop, so counts only update while started.
        observeDownloadCount();
    }

    @Override
    public void onStop() {
        super.onStop();
        removeDownloadObservers();
    }

    public final void initFloatingView() {
        ViewGroup contentView = findViewById(android.R.id.content);
        // The view is inflated without a parent, then added to the content frame so it overlays
        // the activity layout.
        floatingView = LayoutInflater.from(this).inflate(R.layout.view_floating_download_task, null);
        if (floatingView == null) {
            return;
        }
        contentView.addView(floatingView);

        downloadCountView = floatingView.findViewById(R.id.tv_download_task_count);
        exceptionIcon = floatingView.findViewById(R.id.iv_download_exception);
        floatingIcon = floatingView.findViewById(R.id.iv_floating_download_task);
        floatingIcon.setOnClickListener(new FileVideoActivity$3(this));
        floatingView.setVisibility(isEditing() ? View.GONE : View.VISIBLE);
        // Called once per creation, and the lifecycle owner removes this listener on destroy.
        observePlaybackResult();
    }

    public final void observeDownloadCount() {
        // This guard matters because both observers write to views that exist only after
        // successful inflation.
        if (floatingView == null) {
            return;
        }
        DownloadTaskWrap.INSTANCE.observeTaskCount().observe(this, downloadCountObserver);
        DownloadTaskWrap.INSTANCE.observeStatusCount().observe(this, exceptionObserver);
    }

    public final void observePlaybackResult() {
        LiveEventBus.get("play_back_download_result", PlayEvent.class).observe(this, event -> {
            // Results that arrive while editing or not resumed are dropped, not queued, so those
            // files are not added by this path.
            if (isEditing() || !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                Timber.d("receive download result and ignored");
                return;
            }
            if (event == null) {
                return;
            }
            switch (event.getEventType()) {
                case 13:
                    switch (event.getEventState()) {
                        case 0:
                            String path = event.getJsonData();
                            // Only a parsed result for a completed query with non-null records
                            // goes on. Anything else just breaks out.
                            JniDownloadResult result = JsonUtil.fromJsonSanitized(path, JniDownloadResult.class);
                            if (result == null
                                    || !result.isTheCompletedQueried()
                                    || result.isDownloadResultNull()) {
                                break;
                            }
                            RecordFileChecker.INSTANCE.loadRecordList();
                            RecordDownloadResult.DownloadRecordInfo[] recordInfos = result.getDownloadRecords();
                            // Collect each finished, valid recording once
                            Set<String> tempPaths = new HashSet<>();
                            List<File> tempFiles = new ArrayList<>();
                            for (RecordDownloadResult.DownloadRecordInfo info : recordInfos) {
                                if (info.isFinished() && !info.isNameInvalid()
                                        && RecordFileChecker.exists(new File(info.getFilePath()))
                                        && !tempPaths.contains(info.getFilePath())) {
                                    tempFiles.add(new File(info.getFilePath()));
                                    tempPaths.add(info.getFilePath());
                                }
                            }
                            addDownloadedFiles(tempFiles);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        });
    }

    public final void removeDownloadObservers() {
        // Removing an observer that was never added, as when inflation failed, has no effect on
        // LiveData.
        DownloadTaskWrap.INSTANCE.observeTaskCount().removeObserver(downloadCountObserver);
        DownloadTaskWrap.INSTANCE.observeStatusCount().removeObserver(exceptionObserver);
    }

    public final void openLocalVideo(String filePath) {
        Intent intent = LocalVideoActivity.newIntent(currentActivity, filePath);
        // The video is opened from currentActivity rather than this, so the result is delivered
        // there.
        currentActivity.startActivityForResult(intent, 1001);
    }
}
