/*
 * An abstract base that shows a 4-column grid of files. Unless a subclass filled scannedFiles
 * beforehand, onCreate walks every folder in getScanPaths recursively, and rebuildItems then sorts
 * the files newest first and interleaves title rows. checkedStates maps positions in items to a
 * checked flag and is cleared whenever the items are rebuilt or edit mode changes, so a position
 * never outlives the list it points into. In edit mode taps toggle checks, and the bottom bar
 * selects all, deletes after confirmation through the subclass's deleteFile, or copies the checked
 * files to the album.
 */
package com.huawei.holosens.ui.mine.file;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.file.data.model.GridItem;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A grid of the user's local files (photos or videos), newest first, under a header per day and
 * device folder. "Edit" lets the user select files to delete or to copy to the phone's album.
 */
public abstract class FileBaseActivity extends BaseActivity {
    /**
     * Four cells per grid row.
     */
    private static final int SPAN_COUNT = 4;

    /**
     * The signed-in user's folder, then the enterprise's folder, under each scan root.
     */
    public String rootDirName;
    /**
     * Both names are null until onCreate reads them.
     */
    public String storageDirName;

    /**
     * The files shown; a subclass may fill it before onCreate, else the scan paths are scanned.
     */
    public final List<File> scannedFiles = new ArrayList<>();

    /**
     * Title rows and file rows mixed; an index here is both an adapter position and a
     * checkedStates key.
     */
    public final List<GridItem> items = new ArrayList<>();
    /**
     * Only true is ever stored: unchecking removes the key, so the map's size is the number of
     * checked rows.
     */
    public final Map<Integer, Boolean> checkedStates = new HashMap<>();
    public CustomAdapter adapter;
    public RecyclerView recyclerView;
    public View editLayout;
    public View emptyLayout;
    /**
     * Changed only through setEditing, which also clears the checks.
     */
    private boolean editing;

    /**
     * The LocalFileType of the files, used when they are copied to the album.
     */
    public abstract int getFileType();

    /**
     * The folders to scan, joined by ";".
     */
    public abstract String getScanPaths();

    /**
     * A tap on the item at the position of items, out of edit mode.
     */
    public abstract void onItemOpened(int position, List<GridItem> items);

    @Override
    public abstract boolean deleteFile(String filePath);

    /**
     * The copy target is this path followed directly by the file name, so an override must end
     * with a separator.
     */
    public String getSavePath() {
        return AppConsts.CAPTURE_ALBUM_PATH;
    }

    public int getTitleRes() {
        return R.string.file_photo;
    }

    /**
     * Called by setEditing after the checks are cleared; it shows the bottom bar and swaps the
     * right text between cancel and edit.
     */
    public void onEditModeChanged(boolean isEditing) {
        editLayout.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        getTopBarLayout().setRightTextRes(isEditing ? R.string.cancel : R.string.edit);
        adapter.setEditMode(isEditing);
    }

    public boolean isEditing() {
        return editing;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_files);
        // Read at each creation, so after an enterprise switch the folder names follow the new
        // enterprise.
        rootDirName = LocalStore.INSTANCE.getString("user_id");
        storageDirName = LocalStore.INSTANCE.getString("current_enterprirse");
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, getTitleRes(), this);
        getTopBarLayout().setRightTextRes(R.string.edit);
        recyclerView = findViewById(R.id.asset_grid);
        editLayout = findViewById(R.id.delete_layout);
        emptyLayout = findViewById(R.id.no_video_layout);
        // The bottom-bar buttons go to onClick together with the top bar.
        findViewById(R.id.select_all).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        // The adapter is given the same items and checkedStates objects, so changes made here show
        // once a notify call follows.
        adapter = new CustomAdapter(this, items, checkedStates, getFileType());
        adapter.setOnClickListener(this::onItemClick);
        adapter.setOnLongClickListener(this::onItemLongClick);
        recyclerView.setAdapter(adapter);
        // A list filled by a subclass skips scanning entirely.
        if (scannedFiles.isEmpty()) {
            // Each ";"-separated path is scanned in turn; a file under two overlapping paths is
            // added twice.
            for (String path : getScanPaths().split(";")) {
                scan(new File(path));
            }
        }
        rebuildItems();
    }

    /**
     * Adds files made while the screen is open, such as finished record downloads.
     */
    public void addDownloadedFiles(List<File> files) {
        // Deduplicates by path string: a file already shown, or repeated in the argument, is added
        // once; with A shown and [A, B, B] passed, only B is added.
        Set<String> known = new HashSet<>();
        for (File file : scannedFiles) {
            known.add(file.getPath());
        }
        for (File file : files) {
            if (known.add(file.getPath())) {
                scannedFiles.add(file);
            }
        }
        rebuildItems();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            // Back first leaves edit mode and closes the screen only on a second press.
            if (editing) {
                setEditing(false);
            } else {
                finish();
            }
        } else if (id == R.id.event_track_fl_right) {
            // Edit mode cannot start with no files.
            if (!scannedFiles.isEmpty()) {
                setEditing(!editing);
            }
        } else if (id == R.id.select_all) {
            toggleSelectAll();
        } else if (id == R.id.delete) {
            confirmDelete();
        } else if (id == R.id.download) {
            saveSelectedToAlbum();
        }
    }

    /**
     * listFiles gives null for a missing or unreadable folder, which is skipped; every subfolder
     * is descended.
     */
    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else {
                scannedFiles.add(file);
            }
        }
    }

    /**
     * Newest first; a header starts wherever the day or the device folder changes, showing the day
     * only when it differs from the previous header's.
     */
    private void rebuildItems() {
        // Sorts a copy, so scannedFiles keeps its scan order.
        List<File> files = new ArrayList<>(scannedFiles);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // The day uses the default time zone; Locale.ROOT keeps the digits plain.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        items.clear();
        checkedStates.clear();
        String lastDay = null;
        String lastGroup = null;
        for (File file : files) {
            String day = dayFormat.format(new Date(file.lastModified()));
            File parent = file.getParentFile();
            // The device group is the file's immediate folder name, or empty for a file with no
            // parent.
            String devName = parent == null ? "" : parent.getName();
            GridItem item = new GridItem(file.getPath(), day, devName, null, file.lastModified(), file.getName());
            // With files from one day in cam1, cam1 and cam2, items become title, file, file,
            // title with the date hidden, file: five entries with three file rows.
            if (!TextUtils.equals(day + "/" + devName, lastGroup)) {
                GridItem title = new GridItem(item, GridItem.VIEW_TYPE_TITLE);
                title.setHideDate(TextUtils.equals(day, lastDay));
                items.add(title);
                lastGroup = day + "/" + devName;
                lastDay = day;
            }
            items.add(item);
        }
        emptyLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        // Deleting the last files ends edit mode.
        if (items.isEmpty() && editing) {
            setEditing(false);
        }
        // A full redraw, since any old checks and positions are gone.
        adapter.notifyDataSetChanged();
    }

    private void setEditing(boolean editing) {
        this.editing = editing;
        checkedStates.clear();
        onEditModeChanged(editing);
    }

    private void onItemClick(View view) {
        // NO_POSITION comes for a view not bound to a current position, and the tap is ignored.
        int position = recyclerView.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (editing) {
            // Toggles: a checked row is removed from the map, and an unchecked one is added as
            // true.
            if (Boolean.TRUE.equals(checkedStates.get(position))) {
                checkedStates.remove(position);
            } else {
                checkedStates.put(position, true);
            }
            adapter.notifyItemChanged(position);
        } else {
            // The position counts title rows, so subclasses index the same items list they are
            // given.
            onItemOpened(position, items);
        }
    }

    private boolean onItemLongClick(View view) {
        int position = recyclerView.getChildAdapterPosition(view);
        // Not consumed in edit mode or without a position.
        if (editing || position == RecyclerView.NO_POSITION) {
            return false;
        }
        // Entering edit mode clears the checks, so the pressed row becomes the only checked one.
        setEditing(true);
        checkedStates.put(position, true);
        adapter.notifyItemChanged(position);
        return true;
    }

    private void toggleSelectAll() {
        List<Integer> filePositions = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getViewType() == GridItem.VIEW_TYPE_ITEM) {
                filePositions.add(i);
            }
        }
        // All rows count as checked when the check count equals the file-row count; with 3 file
        // rows and 3 checked it clears, and with fewer it checks all 3.
        boolean allChecked = checkedStates.size() == filePositions.size();
        checkedStates.clear();
        if (!allChecked) {
            for (int position : filePositions) {
                checkedStates.put(position, true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Paths come in HashMap iteration order, not grid order.
     */
    private List<String> selectedPaths() {
        List<String> paths = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                paths.add(items.get(entry.getKey()).getPath());
            }
        }
        return paths;
    }

    private void confirmDelete() {
        if (selectedPaths().isEmpty()) {
            ToastUtils.showToastRes(this, R.string.file_please_select);
            return;
        }
        TipDialog dialog = new TipDialog(this);
        dialog.setTitle(getString(R.string.file_delete_sure))
            .setHideButtons(false)
            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                    deleteSelected();
                }

                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                }
            }).show();
    }

    private void deleteSelected() {
        for (String path : selectedPaths()) {
            // Only files the subclass reports as deleted leave the list; a failed one stays in the
            // grid.
            if (deleteFile(path)) {
                scannedFiles.remove(new File(path));
            }
        }
        // The checks are cleared before rebuildItems renumbers the positions.
        setEditing(false);
        rebuildItems();
    }

    private void saveSelectedToAlbum() {
        List<String> paths = selectedPaths();
        if (paths.isEmpty()) {
            ToastUtils.showToastRes(this, R.string.file_please_select);
            return;
        }
        FileUtil.ensureDirExists(getSavePath());
        boolean saved = true;
        for (String path : paths) {
            // The &= keeps copying after a failure, so every file is tried; with 3 files and the
            // second failing, the third is still copied but no success toast shows.
            saved &= FileUtil.copyMediaFile(path, getSavePath() + new File(path).getName(), getFileType(), true);
        }
        if (saved) {
            ToastUtils.showToastRes(this, R.string.file_save_to_album);
        }
        // Edit mode ends whether or not every copy succeeded.
        setEditing(false);
    }
}
