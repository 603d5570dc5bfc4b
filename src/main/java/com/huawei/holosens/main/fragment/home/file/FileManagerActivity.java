/*
 * File management hub that shows how many files sit under the capture and video folders and opens
 * the photo, video and download screens. onResume zeroes the two counter fields and then calls
 * countPhotos and countVideos. Each walks its folder tree recursively, adds to its field and
 * returns the running total as a string for the labels. Clicks on the three entries and on the
 * back button all go through onClick.
 */
package com.huawei.holosens.main.fragment.home.file;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.home.file.download.FileDownloadActivity;
import com.huawei.holosens.main.fragment.home.file.photo.FilePhotoActivity;
import com.huawei.holosens.ui.mine.file.video.FileVideoActivity;

import java.io.File;

/**
 * 文件管理界面
 */

public class FileManagerActivity extends BaseActivity {

    public TextView photoNumText;
    public TextView videoNumText;
    /**
     * Accumulators shared across each recursive walk. They must be zeroed before a new count, or
     * the totals from the previous resume would be added on.
     */
    public int photoCount;
    public int videoCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        initToolbar();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reset runs on every resume, so returning from a child screen recounts from scratch.
        photoCount = 0;
        videoCount = 0;
        // Counting runs on the main thread on each resume. For example, 2 files in the capture
        // folder plus 3 in a subfolder give photoCount 5 and a label of "5" followed by the unit
        // string.
        photoNumText.setText(countPhotos(AppConsts.CAPTURE_PATH) + getResources().getString(R.string.file_photo_unit));
        videoNumText.setText(countVideos(AppConsts.VIDEO_PATH) + getResources().getString(R.string.file_video_unit));
    }

    public final void initToolbar() {
        getTopBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.home_file, this);
    }

    @SuppressLint("SetTextI18n")
    public final void initViews() {
        findViewById(R.id.file_photo).setOnClickListener(this);
        findViewById(R.id.file_video).setOnClickListener(this);
        findViewById(R.id.file_download).setOnClickListener(this);
        photoNumText = findView(R.id.photo_num);
        videoNumText = findView(R.id.video_num);
    }

    /**
     * Every non-directory entry counts, whatever its type. A missing or empty folder adds nothing,
     * and the current total is returned.
     */
    public final String countPhotos(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                System.out.println("文件夹是空的!");
            } else {
                for (File file2 : files) {
                    if (file2.isDirectory()) {
                        System.out.println("文件夹:" + file2.getAbsolutePath());
                        // The nested call's returned string is ignored; its files are counted
                        // through the shared photoCount field instead.
                        countPhotos(file2.getAbsolutePath());
                    } else {
                        System.out.println("文件:" + file2.getAbsolutePath());
                        photoCount++;
                    }
                }
            }
        } else {
            System.out.println("文件不存在!");
        }
        return photoCount + "";
    }

    /**
     * Same walk as countPhotos but adding to videoCount, so each counter needs its own reset in
     * onResume.
     */
    public final String countVideos(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                System.out.println("文件夹是空的!");
            } else {
                for (File file2 : files) {
                    if (file2.isDirectory()) {
                        System.out.println("文件夹:" + file2.getAbsolutePath());
                        countVideos(file2.getAbsolutePath());
                    } else {
                        System.out.println("文件:" + file2.getAbsolutePath());
                        videoCount++;
                    }
                }
            }
        } else {
            System.out.println("文件不存在!");
        }
        return videoCount + "";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.file_photo:
                startActivity(new Intent(FileManagerActivity.this, FilePhotoActivity.class));
                break;
            case R.id.file_video:
                startActivity(new Intent(FileManagerActivity.this, FileVideoActivity.class));
                break;
            case R.id.file_download:
                startActivity(new Intent(FileManagerActivity.this, FileDownloadActivity.class));
                break;
            default:
                break;
        }
    }
}
