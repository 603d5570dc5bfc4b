/*
 * Picture variant of the base file-list screen. It reports the PHOTO type, scans a folder under
 * the capture path built from the base class's directory names, opens the picture viewer on a
 * tapped item and deletes single files from disk.
 */
package com.huawei.holosens.ui.mine.file.photo;

import android.text.TextUtils;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.ui.mine.file.FileBaseActivity;
import com.huawei.holosens.ui.mine.file.data.model.GridItem;
import com.huawei.holosens.ui.mine.file.data.model.LocalFileType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FilePhotoActivity extends FileBaseActivity {
    public final List<String> selectedPaths = new ArrayList<>();

    @Override
    public int getFileType() {
        return LocalFileType.PHOTO;
    }

    @Override
    public String getScanPaths() {
        // The result is the capture path, then the root directory name, a separator, the storage
        // directory name and a closing separator.
        return AppConsts.CAPTURE_PATH + rootDirName + File.separator + storageDirName + File.separator;
    }

    @Override
    public void onItemOpened(int position, List<GridItem> dataList) {
        // The list is cleared and refilled with the path of every item in dataList, not only
        // chosen ones, so position indexes both dataList and the list handed to the viewer; 1001
        // is the request code for the viewer's result.
        selectedPaths.clear();
        for (GridItem item : dataList) {
            String path = item.getPath();
            selectedPaths.add(path);
        }
        ImageActivity.startPreviewForResult(this, position, selectedPaths, 1001);
    }

    @Override
    public boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // Returns true only when an existing regular file was removed; an empty or null path, a
        // missing file, a directory or a failed delete all give false.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Timber.d("删除单个文件" + filePath + "成功！");
                return true;
            } else {
                Timber.d("删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {
            Timber.d("删除单个文件失败：" + filePath + "不存在！");
            return false;
        }
    }
}
