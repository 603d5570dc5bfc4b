/*
 * Shows captured images from the capture directory in a grid grouped by date and event, with an
 * edit mode for selecting, deleting and copying images into the album folder. loadPhotos scans the
 * directory tree and builds a FileItem per file, taking a date from the folder layout and an event
 * name from the parent folder. It then sorts the items, numbers the groups through groupIds and
 * beanIds, and binds a new FileAdapter. The top bar's right button enters edit mode, where item
 * clicks toggle entries in checkedStates; the bottom buttons then act on those positions and
 * reload the list. Outside edit mode, a click opens ImageActivity over every image path.
 */
package com.huawei.holosens.main.fragment.home.file.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.bean.FileBean;
import com.huawei.holosens.view.TopBarLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.huawei.holosens.main.fragment.home.file.FileAdapter;
import com.huawei.holosens.main.fragment.home.file.FileItem;
import com.huawei.holosens.main.fragment.home.file.FileItemComparator;
import com.huawei.holosens.utils.ToastUtils;

public class FilePhotoActivity extends BaseActivity implements AdapterView.OnItemLongClickListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static and never reset, so ids keep growing across reloads; within one reload, distinct
     * dates and events still get distinct ids.
     */
    public static int nextGroupId = 1; // 用于分组

    public RelativeLayout deleteLayout; // 删除按钮布局
    public LinearLayout emptyLayout; // 无数据显示布局

    public GridView gridView;
    public FileAdapter adapter; // 用于gridView去刷新;
    public final ArrayList<FileItem> photoItems = new ArrayList<>(); // 用于显示
    public final Map<String, Integer> groupIds = new HashMap<>(); // 日期，组号
    /**
     * Keys are only matched by linear scans comparing time and name, so lookups do not depend on
     * how FileBean defines equality.
     */
    public final Map<FileBean, Integer> beanIds = new HashMap<>(); // 用于区分同一天不同事件的组号
    /**
     * Maps grid position to true for each selected item; unchecking removes the entry, so the
     * map's size is the selected count that toggleSelectAll and the delete and save guards rely
     * on.
     */
    public final HashMap<Integer, Boolean> checkedStates = new HashMap<>(); // 保留选中状态
    public final List<File> files = new ArrayList<>(); // 存放获取的文件

    public boolean editMode = false; // false-普通模式,点击事件为查看详情; true-编辑模式,点击事件为选中
    public int checkedCount; // 当前选中的个数

    public int screenWidth; // 屏幕宽度

    public TopBarLayout topBar;
    /**
     * Refilled on each normal-mode click; it is created as an ArrayList so it can be passed as a
     * string array-list extra.
     */
    public final List<String> urls = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_photo);
        initTopBar();
        initViews();
    }

    /**
     * 初始化TopBar
     */
    public final void initTopBar() {
        topBar = getTopBar();
        topBar.setup(R.drawable.selector_back_icon, -1,
                R.string.file_photo, this);
        topBar.setTitleColor(getResources().getColor(R.color.main));
        topBar.setRightTextRes(R.string.edit);

    }

    /**
     * 初始化布局
     */
    public final void initViews() {
        gridView = (GridView) findViewById(R.id.asset_grid);
        gridView.setOnItemLongClickListener(this);
        gridView.setOnItemClickListener(this);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
        deleteLayout.setOnClickListener(this);
        findViewById(R.id.select_all).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
        emptyLayout = (LinearLayout) findView(R.id.no_video_layout);
        loadPhotos(); // 加载图片数据
    }

    /**
     * 加载图片
     */
    public final void loadPhotos() {
        // Reloading always leaves edit mode and drops the selection, because after a rescan a
        // position may point at a different file.
        checkedStates.clear(); // 清空保存的checked状态
        editMode = false; // 普通模式
        deleteLayout.setVisibility(View.GONE); // 隐藏底部删除按钮
        editMode = false;
        topBar.setLeftButtonRes(R.drawable.selector_back_icon);
        topBar.setRightTextRes(R.string.edit);

        files.clear(); // 清空当前文件集合
        // scanFiles only appends, so files is cleared first.
        scanFiles(AppConsts.CAPTURE_PATH); // 文件扫描
        photoItems.clear();
        groupIds.clear();
        beanIds.clear();
        checkedStates.clear();
        // With nothing found, the empty layout replaces the grid and no new adapter is built.
        if (files.size() <= 0) { // 当前显示类型无可以显示的图片/视频
            emptyLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            for (File file : files) {
                if (file.isFile()) {
                    String path = file.getAbsolutePath();
                    // The date is the grandparent folder's name, or the parent's name when the
                    // grandparent's name occurs inside CAPTURE_PATH (a substring test). Example:
                    // for CAPTURE_PATH/d1/e1/a.jpg the time is d1 and the name e1; for a.jpg
                    // directly in CAPTURE_PATH/d1 the grandparent is the capture root, so time and
                    // name are both d1.
                    String time = file.getParentFile().getParentFile().getName();
                    if (AppConsts.CAPTURE_PATH.contains(time)) {
                        time = file.getParentFile().getName();
                    }
                    String name = file.getParentFile().getName();
                    long modifyTime = file.lastModified();
                    FileItem item = new FileItem(path, time, name, modifyTime);
                    photoItems.add(item);
                }
            }
            // 对文件排序
            Collections.sort(photoItems, new FileItemComparator());

            // Each item first gets its date's group id, which the event step below replaces; the
            // date step still uses up one id per new date. Example from nextGroupId 1 with
            // (d1,e1), (d1,e1), (d1,e2): the ids end as 2, 2, 3, dateExists as false, true, true,
            // and nextGroupId as 4.
            for (FileItem photoItem : photoItems) {
                String time = photoItem.getTime();
                String name = photoItem.getName();
                // 设置日期组号
                if (!groupIds.containsKey(time)) {
                    photoItem.setGroupId(nextGroupId);
                    groupIds.put(time, nextGroupId);
                    ++nextGroupId;
                } else {
                    photoItem.setGroupId(groupIds.get(time));
                }

                // 设置事件组号
                if (!hasTimeAndName(time, name)) {
                    photoItem.setGroupId(nextGroupId);
                    if (!hasTime(time)) {
                        photoItem.setDateExists(false);
                    } else {
                        photoItem.setDateExists(true);
                    }
                    beanIds.put(new FileBean(time, name), nextGroupId);
                    ++nextGroupId;
                } else {
                    photoItem.setDateExists(true);
                    // getBeanId does not fall back to 0 here, because hasTimeAndName has just
                    // found the pair.
                    photoItem.setGroupId(getBeanId(time, name));
                }
            }

            adapter = new FileAdapter(this, photoItems, gridView, checkedStates, screenWidth, false);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * 判断该日期是否已存在相应的事件（判断是否显示 日期）
     *
     * @return true-该日期已存在相应的事件；false-该日期不存在相应的事件
     */
    public final boolean hasTime(String time) {
        // Stops at the first stored event with this date; an empty beanIds gives false.
        boolean ret = false;
        for (Map.Entry<FileBean, Integer> entry : beanIds.entrySet()) {
            entry.getValue();
            FileBean bean = entry.getKey();
            if (bean.getTime().equals(time)) {
                ret = true;
                break;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 判断该事件是否已存在 （判断是否显示 事件名称）
     *
     * @param time -文件时间
     * @param name -所在文件夹名称
     * @return true-该事件已存在；false-该事件不存在
     */
    public final boolean hasTimeAndName(String time, String name) {
        // Same linear scan as hasTime, but the event name must match as well.
        boolean ret = false;
        for (Map.Entry<FileBean, Integer> entry : beanIds.entrySet()) {
            entry.getValue();
            FileBean bean = entry.getKey();
            if (bean.getTime().equals(time) && bean.getName().equals(name)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * 获取事件的组号
     *
     * @param time -文件时间
     * @param name -所在文件夹名称
     * @return int - bean的组号
     */
    public final int getBeanId(String time, String name) {
        // Returns the id stored for the date and event pair, or 0 when beanIds holds no such pair.
        for (Map.Entry<FileBean, Integer> entry : beanIds.entrySet()) {
            int groupId = entry.getValue(); // 当前 组号
            FileBean bean = entry.getKey();
            if (bean.getTime().equals(time) && bean.getName().equals(name)) {
                return groupId;
            }
        }
        return 0;
    }

    public final void toggleSelectAll() {
        // When every item is already in checkedStates, everything is unselected; otherwise all
        // items are selected. Both branches update the adapter's static selection map, the grid's
        // checked state and checkedStates together. Example: with 3 photos and 1 checked, one
        // press selects all 3 and the next clears them.
        if (checkedStates.size() == photoItems.size()) {
            // 取消全选
            checkedCount = 0;
            checkedStates.clear();
            for (int i = 0; i < photoItems.size(); i++) {
                FileAdapter.getIsSelected().put(i, false);
                gridView.setItemChecked(i, false);
            }
            adapter.notifyDataSetChanged();
        } else {
            // 全选
            checkedCount = adapter.getCount();
            checkedStates.clear();
            for (int i = 0; i < photoItems.size(); i++) {
                FileAdapter.getIsSelected().put(i, true);
                gridView.setItemChecked(i, true);
                checkedStates.put(i, true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除选中的文件
     */
    public final void deleteSelected() {
        // Shows a prompt and stops when nothing is selected.
        if (checkedStates.size() <= 0) {
            ToastUtils.showToastRes(this, R.string.file_please_select);
            return;
        }
        // Paths are looked up by position before loadPhotos runs, because the reload re-sorts and
        // renumbers photoItems; a file that fails to delete is only logged.
        for (int position : checkedStates.keySet()) {
            if (checkedStates.get(position)) {
                String path = photoItems.get(position).getPath();
                deleteFile(path);
            }
        }
        // The reload rebuilds the list from disk; the lines after it then reset edit mode, the
        // selection and the top bar.
        loadPhotos();
        editMode = false;
        checkedStates.clear();
        checkedCount = 0;
        deleteLayout.setVisibility(View.GONE);
        adapter.updateData(editMode);

        topBar.setLeftButtonRes(R.drawable.selector_back_icon);
        topBar.setRightTextRes(R.string.edit);
    }

    /**
     * 显示是否确定删除对话框
     */
    public final void showDeleteDialog() {
        final TipDialog dialog = new TipDialog(context);
        dialog.setTitle(getResources().getString(R.string.file_delete_sure))
                .setHideButtons(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {

                    @Override
                    public void onPositiveClick() {// 确定删除
                        // The dialog is dismissed before deleting, and deleting reloads the grid.
                        dialog.dismiss();
                        deleteSelected();
                    }

                    @Override
                    public void onNegativeClick() {// 取消
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Copies a file into the album folder under its own name; an existing file of that name is
     * overwritten by the copy, and on IOException null is returned.
     */
    public final String copyToAlbum(String oldPath) {
        File file = new File(oldPath);
        FileUtil.ensureDirExists(AppConsts.CAPTURE_ALBUM_PATH);
        String newPath = AppConsts.CAPTURE_ALBUM_PATH + file.getName();
        try {
            new File(newPath).createNewFile();
            FileUtil.copyFile(oldPath, newPath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return newPath;
    }

    /**
     * 保存到相册
     */
    public final void saveSelectedToAlbum() {
        if (checkedStates.size() <= 0) {
            ToastUtils.showToastIfNotEmpty(this, "请选择文件");
            return;
        }
        boolean allSaved = true;
        for (int position : checkedStates.keySet()) {
            if (checkedStates.get(position)) {
                // Each successful copy is announced with a media-scanner broadcast on its file URI
                // so the system media index picks up the new file. A failed copy is skipped and
                // suppresses the success toast, and no failure message is shown.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                String path = copyToAlbum(photoItems.get(position).getPath());
                if (path == null) {
                    allSaved = false;
                    continue;
                }
                Uri uri = Uri.fromFile(new File(path));
                intent.setData(uri);
                sendBroadcast(intent);
            }
        }
        if (allSaved) {
            ToastUtils.showToastRes(context, R.string.file_save_to_album);
        }
        // The reload also leaves edit mode and clears the selection.
        loadPhotos();
    }

    /**
     * 删除单个文件
     */
    @Override
    public boolean deleteFile(String filePath) {
        // Overrides Context.deleteFile but takes a full path and removes that file directly.
        // Returns false for a missing path or a directory, and when File.delete fails.
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            System.out.println("删除单个文件失败：" + filePath + "不存在！");
            return false;
        }
        // 如果是文件的话就直接删除该文件并返回true
        if (file.delete()) {
            System.out.println("删除单个文件" + filePath + "成功！");
            return true;
        } else {
            System.out.println("删除单个文件" + filePath + "失败！");
            return false;
        }
    }

    /**
     * scan files[or directories, and then files under directories]
     */
    public final void scanFiles(String path) {
        // Same depth-first walk as the download screen; this.files names the field, since the
        // local array is also called files.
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
                        this.files.add(f);
                        System.out.println("文件: mFiles.size =" + this.files.size());
                    }
                }
            }
        } else {
            System.out.println("文件不存在!");
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // In edit mode the back button only leaves edit mode and clears the selection;
                // otherwise it closes the screen.
                if (editMode) {
                    editMode = false;
                    checkedStates.clear();
                    deleteLayout.setVisibility(View.GONE); // 隐藏底部删除按钮
                    adapter.updateData(editMode);

                    topBar.setLeftButtonRes(R.drawable.selector_back_icon);
                    topBar.setRightTextRes(R.string.edit);
                } else {
                    finish();
                }
                break;
            case R.id.right_btn:
                // Edit mode is not entered while the list is empty, and a press while already
                // editing changes nothing.
                if (photoItems.size() <= 0) {
                    return;
                }
                if (!editMode) {
                    editMode = true; // 编辑模式
                    deleteLayout.setVisibility(View.VISIBLE); // 显示底部删除按钮
                    adapter.updateData(editMode); // 编辑模式，点击事件为选中
                    topBar.setLeftButtonRes(R.mipmap.icon_file_edit_close);
                    topBar.setRightButtonRes(-1);
                }
                break;
            case R.id.select_all:
                toggleSelectAll();
                break;
            case R.id.delete:
                showDeleteDialog();
                break;
            case R.id.download:
                saveSelectedToAlbum();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editMode) { // 编辑模式，点击事件为选中
            // The ViewHolder is read from the clicked view's tag, so the checkbox toggled is the
            // one shown at that position.
            FileAdapter.ViewHolder holder = (FileAdapter.ViewHolder) view.getTag(); // 获取ViewHolder
            holder.checkBox.toggle(); // 切换选中状态
            // The new state is written to the adapter's static selection map so the adapter's
            // record matches the checkbox.
            FileAdapter.getIsSelected().put(position, holder.checkBox.isChecked()); // 将CheckBox的选中状态记录下来
            if (holder.checkBox.isChecked()) {
                // 选中
                checkedCount++;
                gridView.setItemChecked(position, true);
                checkedStates.put(position, true);
            } else {
                // 未选中
                checkedCount--;
                gridView.setItemChecked(position, false);
                // The entry is written and then removed, so an unchecked position leaves no entry
                // and checkedStates holds only selected positions.
                checkedStates.put(position, false);
                checkedStates.remove(Integer.valueOf(position));
            }
        } else { // 普通模式，点击事件为查看详情

            // Every path is sent in display order together with the clicked position, so the
            // viewer opens on the clicked image and can page through the rest.
            urls.clear();
            for (FileItem item : photoItems) {
                String url = item.getPath();
                urls.add(url);
            }
            Intent intent = new Intent(this, ImageActivity.class);
            intent.putStringArrayListExtra("urls", (ArrayList<String>) urls);
            intent.putExtra("position", position);
            startActivity(intent);

        }
    }
}
