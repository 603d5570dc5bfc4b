/*
 * Lists the files found under the record-download directory in a grid, grouped by the name of each
 * file's parent folder. On creation the top bar and grid are set up. Then refreshList walks the
 * directory tree through scanFiles into mFiles, turns each file into a FileItem, sorts the items,
 * and gives every item that shares a folder name the same group id before handing them to a
 * FileAdapter. Item clicks and long presses do nothing, and the back button closes the screen.
 */
package com.huawei.holosens.main.fragment.home.file.download;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import com.huawei.holosens.main.fragment.home.file.FileAdapter;
import com.huawei.holosens.main.fragment.home.file.FileItem;
import com.huawei.holosens.main.fragment.home.file.FileItemComparator;

public class FileDownloadActivity extends BaseActivity implements AdapterView.OnItemLongClickListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static, so group ids keep rising across refreshes and across instances of this activity
     * instead of restarting at 1 for each list.
     */
    public static int nextGroupId = 1;

    public RelativeLayout deleteLayout; // 删除按钮布局

    public GridView gridView;
    public FileAdapter adapter;
    public ArrayList<FileItem> fileItems = new ArrayList<>();
    /**
     * Maps a parent folder name to the group id handed out for it during the current refresh.
     */
    public Map<String, Integer> groupIds = new HashMap<>();
    public HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    public List<File> mFiles = new ArrayList<File>();

    public int screenWidth; // 屏幕宽度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download);
        initTopBar();
        initViews();
    }

    /**
     * 初始化TopBar
     */
    public final void initTopBar() {
        getTopBar().setup(R.drawable.selector_back_icon, -1,
                R.string.file_download, this);
    }

    public final void initViews() {
        gridView = (GridView) findViewById(R.id.asset_grid);
        gridView.setOnItemLongClickListener(this);
        gridView.setOnItemClickListener(this);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
        deleteLayout.setOnClickListener(this);
        refreshList(); // 刷新视频列表
    }

    /**
     * 刷新视频文件列表
     */
    public final void refreshList() {
        // Selection state and the delete bar are reset on each refresh, since positions in the
        // rebuilt list need not match the old ones.
        checkedStates.clear();
        deleteLayout.setVisibility(View.GONE);
        // mFiles must be emptied before scanning because scanFiles only appends to it.
        mFiles.clear();
        scanFiles(AppConsts.DIR_RECORD_DOWNLOAD); // 文件扫描
        fileItems.clear();
        groupIds.clear();
        checkedStates.clear();
        for (File file : mFiles) {
            if (file.isFile()) {
                String path = file.getAbsolutePath();
                // The parent folder's name becomes the item's time label; every scanned file was
                // listed from a directory, so getParentFile is not null here.
                String time = file.getParentFile().getName();
                long modifyTime = file.lastModified();

                FileItem item = new FileItem(path, time, modifyTime);
                fileItems.add(item);
            }
        }

        // 对文件排序
        Collections.sort(fileItems, new FileItemComparator());

        // 为相应的时间设置组号
        for (ListIterator<FileItem> iter = fileItems.listIterator(); iter.hasNext();) {
            FileItem item = iter.next();
            String time = item.getTime();
            if (!groupIds.containsKey(time)) {
                item.setGroupId(nextGroupId);
                groupIds.put(time, nextGroupId);
                ++nextGroupId;
            } else {
                item.setGroupId(groupIds.get(time));
            }
        }

        // A new adapter is built on every refresh over the same fileItems and checkedStates
        // objects.
        adapter = new FileAdapter(this, fileItems, gridView, checkedStates, screenWidth, false);
        gridView.setAdapter(adapter);
    }

    /**
     * scan files[or directories, and then files under directories]
     */
    public final void scanFiles(String path) {
        // Depth-first: each subdirectory is fully scanned before the next entry of its parent, and
        // only non-directory entries are appended to mFiles. A missing path, or a directory whose
        // listFiles returns null or nothing, only prints a message.
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                System.out.println("文件夹是空的!");
            } else {
                for (File f : files) {
                    if (f.isDirectory()) {
                        System.out.println("文件夹:" + f.getAbsolutePath());
                        scanFiles(f.getAbsolutePath());
                    } else {
                        System.out.println("文件:" + f.getAbsolutePath());
                        mFiles.add(f);
                        System.out.println("文件: mFiles.size =" + mFiles.size());
                    }
                }
            }
        } else {
            System.out.println("文件不存在!");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
