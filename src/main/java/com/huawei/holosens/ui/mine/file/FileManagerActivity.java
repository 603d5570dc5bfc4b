/*
 * Screen for the user's local files. On each resume it counts photos under the capture folder,
 * collects .mp4 files from the video and record-download folders, and shows both counts. Taps open
 * the photo, video and download-task screens. Folder paths use the user and enterprise ids read in
 * onCreate. While started, two observers track DownloadTaskWrap's task count and exception count;
 * they share the count badge and the error icon, and the error icon hides the badge. Clicks go
 * through onClick, which builds a join point and lets SingleClickAspect drop fast repeated taps
 * before onClickBody runs.
 */
package com.huawei.holosens.ui.mine.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.data.model.RecordDownloadResult;
import com.huawei.holosens.ui.home.download.DownloadTaskActivity;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.home.download.RecordFileChecker;
import com.huawei.holosens.ui.mine.file.photo.FilePhotoActivity;
import com.huawei.holosens.ui.mine.file.video.FileVideoActivity;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 文件管理
 */
public class FileManagerActivity extends BaseActivity {

    /**
     * Rebuilt on every onResume and handed to FileVideoActivity. It must be cleared first, or
     * files would pile up across resumes.
     */
    private final List<File> videoFiles = new ArrayList<>();
    /**
     * Counters incremented during the recursive folder walks; onResume resets them before each
     * walk.
     */
    private int photoCount;
    private int videoCount;
    private TextView photoNumView;
    private TextView videoNumView;
    private String userId;
    private String enterpriseId;
    private TextView downloadCountView;
    private ImageView downloadErrorIcon;
    /**
     * A zero count clears the paused flag and hides the badge. A non-zero count shows the badge
     * only while the error icon is hidden.
     */
    private final Observer<Integer> taskCountObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer count) {
            downloadCountView.setText(String.valueOf(count));
            if (count == 0) {
                if (DownloadTaskWrap.INSTANCE.isPaused()) {
                    DownloadTaskWrap.INSTANCE.setPaused(false);
                }
                downloadCountView.setVisibility(View.GONE);
            } else {
                if (downloadErrorIcon.getVisibility() != View.VISIBLE) {
                    downloadCountView.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * A non-zero exception count shows the icon and hides the badge. A zero count hides the icon
     * and brings back the badge only if its text is a non-zero count: "3" shows it, "0" or empty
     * keeps it hidden.
     */
    private final Observer<Integer> exceptionObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer count) {
            if (count == 0) {
                downloadErrorIcon.setVisibility(View.GONE);
                CharSequence taskCount = downloadCountView.getText();
                if (!TextUtils.isEmpty(taskCount) && !"0".contentEquals(taskCount)) {
                    downloadCountView.setVisibility(View.VISIBLE);
                }
            } else {
                downloadErrorIcon.setVisibility(View.VISIBLE);
                downloadCountView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Static description of onClick, built once by the static initializer through initJoinPoints.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        initJoinPoints();
    }

    /**
     * 跳转
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FileManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Builds a join point with this activity as target and the view as argument, then
        // onClickAdvice decides whether the click runs.
        JoinPoint makeJP = Factory.makeJP(onClickStaticPart, this, this, view);
        SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
        ProceedingJoinPoint linkClosureAndJoinPoint = (ProceedingJoinPoint) makeJP;
        onClickAdvice(this, view, makeJP, aspectOf, linkClosureAndJoinPoint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        // Read in onCreate, so the ids are set before onResume builds folder paths from them.
        userId = LocalStore.INSTANCE.getString("user_id");
        enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        initTitleBar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset is needed because countPhotos and collectVideoFiles add to these fields instead of
        // returning fresh totals.
        photoCount = 0;
        videoCount = 0;
        videoFiles.clear();
        // 拍照的
        countPhotos(buildUserPath(AppConsts.CAPTURE_PATH));
        collectVideoFiles(buildUserPath(AppConsts.VIDEO_PATH));
        // Runs before the download folder walk, which calls RecordFileChecker.exists on each
        // candidate file.
        RecordFileChecker.INSTANCE.loadRecordList();
        // 远程下载的
        collectVideoFiles(buildUserPath(AppConsts.DIR_RECORD_DOWNLOAD));

        photoNumView.setText(photoCount + getResources().getString(R.string.file_photo_unit));
        videoNumView.setText(videoCount + getResources().getString(R.string.file_video_unit));
    }

    private String buildUserPath(String path) {
        // Example: base "P/" gives "P/<userId>/<enterpriseId>/". The base must already end with a
        // separator, since none is added before userId.
        return path + userId + File.separator + enterpriseId + File.separator;
    }

    private void initTitleBar() {
        // This activity is passed as the top bar's listener, so its back button reaches
        // onClickBody as event_track_fl_left.
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon,
                -1,
                R.string.home_file,
                this);
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        findViewById(R.id.file_photo).setOnClickListener(this);
        findViewById(R.id.file_video).setOnClickListener(this);
        findViewById(R.id.file_download).setOnClickListener(this);
        photoNumView = (TextView) findView(R.id.photo_num);
        videoNumView = (TextView) findView(R.id.video_num);
        downloadCountView = findViewById(R.id.tv_download_task_count);
        downloadErrorIcon = findViewById(R.id.iv_download_exception);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with removal in onStop, so the badge and icon update only while the screen is
        // started.
        observeDownloadTasks();
    }

    @Override
    protected void onStop() {
        super.onStop();
        removeDownloadObservers();
    }

    private void observeDownloadTasks() {
        DownloadTaskWrap.INSTANCE.observeTaskCount().observe(this, taskCountObserver);
        DownloadTaskWrap.INSTANCE.observeStatusCount().observe(this, exceptionObserver);
    }

    private void removeDownloadObservers() {
        DownloadTaskWrap.INSTANCE.observeTaskCount().removeObserver(taskCountObserver);
        DownloadTaskWrap.INSTANCE.observeStatusCount().removeObserver(exceptionObserver);
    }

    private String countPhotos(String dirPath) {
        // Counts every regular file of any extension and recurses into subfolders. onResume
        // ignores the returned string and reads photoCount.
        File file = new File(dirPath);

        if (file.exists()) {
            File[] files = file.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read; both
            // cases count nothing.
            if (files == null || files.length == 0) {
                Timber.d("图片文件夹是空的!");
            } else {
                for (File f : files) {
                    if (f.isDirectory()) {
                        Timber.d("文件夹:%s", FileUtil.getCanonicalPathOrThrow(f));
                        countPhotos(FileUtil.getCanonicalPathOrThrow(f));
                    } else {
                        Timber.d("文件:%s", FileUtil.getCanonicalPathOrThrow(f));
                        photoCount++;
                    }
                }
            }
        } else {
            Timber.d("照片文件不存在!");
        }

        return String.valueOf(photoCount);
    }

    /**
     * 统计视频文件
     */
    private String collectVideoFiles(String dirPath) {
        // Counts .mp4 files that RecordDownloadResult.isNameInvalid does not reject and adds them
        // to videoFiles, recursing into subfolders. Files of any other type are only logged.
        File file = new File(dirPath);

        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                Timber.d("视频文件夹是空的!");
            } else {
                for (File f : files) {
                    if (f.isDirectory()) {
                        Timber.d("文件夹:%s", FileUtil.getCanonicalPathOrThrow(f));
                        collectVideoFiles(FileUtil.getCanonicalPathOrThrow(f));
                    } else if (f.getName().endsWith(".mp4") && !RecordDownloadResult.isNameInvalid(f.getName())) {
                        // The check runs on the canonical path, so "downloads" anywhere in it
                        // applies. Example: a.mp4 in such a folder that RecordFileChecker does not
                        // know is skipped.
                        if (FileUtil.getCanonicalPathOrThrow(f).contains("downloads") && !RecordFileChecker.exists(f)) {
                            continue;
                        }
                        Timber.d("文件:%s", FileUtil.getCanonicalPathOrThrow(f));
                        videoCount++;
                        videoFiles.add(f);
                    } else {
                        Timber.d("忽略文件:%s", FileUtil.getCanonicalPathOrThrow(f));
                    }
                }
            }

        } else {
            Timber.d("视频文件不存在!");
        }

        return String.valueOf(videoCount);
    }

    private static void initJoinPoints() {
        // Builds the static part for onClick's signature. It runs once from the static
        // initializer, before any click.
        Factory factory = new Factory("FileManagerActivity.java", FileManagerActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.file.FileManagerActivity", "android.view.View", "v", "", "void"), 163);
    }

    static final void onClickBody(FileManagerActivity fileManagerActivity, View view, JoinPoint joinPoint) {
        // The video case passes the list collected at the last onResume. The download case opens
        // the task screen with a null argument.
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                fileManagerActivity.finish();
                break;
            case R.id.file_photo://照片
                fileManagerActivity.startActivity(new Intent(fileManagerActivity, FilePhotoActivity.class));
                break;
            case R.id.file_video:
                FileVideoActivity.launch(fileManagerActivity, fileManagerActivity.videoFiles);
                break;
            case R.id.file_download:
                DownloadTaskActivity.launch(fileManagerActivity, null);
                break;
            default:
                Timber.d("unknown condition");

        }
    }

    private static final void onClickAdvice(FileManagerActivity fileManagerActivity, View view, JoinPoint jp, SingleClickAspect singleClickAspect, ProceedingJoinPoint pjp) {
        // Takes the first View argument and uses a 1000 ms window by default. A @SingleClick on
        // the method replaces the window, and its isForwardAllowed also passes the declaring
        // class. The body runs when the method is null, carries @IgnoreClick, or isFastDoubleClick
        // reports no fast repeat; otherwise the tap is logged and dropped. Without a View argument
        // nothing runs.
        View clickedView = null;
        for (Object arg : pjp.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView != null) {
            long millis = 1000;
            Class<?> cls = null;
            Method method = ((MethodSignature) pjp.getSignature()).getMethod();
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                if (singleClick != null) {
                    millis = singleClick.value();
                    if (singleClick.isForwardAllowed()) {
                        cls = method.getDeclaringClass();
                    }
                }
            }
            if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, millis, cls)) {
                try {
                    onClickBody(fileManagerActivity, view, pjp);
                    return;
                } catch (Throwable exception) {
                    // Any exception from the body is rethrown as IllegalStateException with the
                    // stack trace as its message, so the original exception type is lost.
                    throw new IllegalStateException(Log.getStackTraceString(exception));
                }
            }
            Timber.d("isFastDoubleClick");
        }
    }
}
