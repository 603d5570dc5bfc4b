package com.huawei.holosens.main.fragment.home.file;

import java.util.Comparator;

/**
 * Orders file items newest date first, keeps the items of one event folder together, and puts the
 * newest file of a folder first.
 */
public class FileItemComparator implements Comparator<FileItem> {
    @Override
    public int compare(FileItem o1, FileItem o2) {
        int byTime = o2.getTime().compareTo(o1.getTime());
        if (byTime != 0) {
            return byTime;
        }
        String name1 = o1.getName() == null ? "" : o1.getName();
        String name2 = o2.getName() == null ? "" : o2.getName();
        int byName = name2.compareTo(name1);
        if (byName != 0) {
            return byName;
        }
        return Long.compare(o2.getModifyTime(), o1.getModifyTime());
    }
}
