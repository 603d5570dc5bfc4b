/*
 * Mutable state of one picture slot: index, source path, output path and an empty flag. setPath
 * always marks the slot as filled. The flag can become true again only through setEmpty or the
 * boolean constructor, and the no-arg constructor starts the slot as not empty.
 */
package com.huawei.holosens.ui.mine.feedback.data.model;

/**
 * 图片状态
 */
public class PhotoStatus {
    private int index;
    private  String path;
    private String outpath;
    private boolean isEmpty  ;

    public int getIndex() {
        return index;
    }

    public String getOutpath() {
        return outpath;
    }

    public String getPath() {
        return path;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public PhotoStatus() {
    }

    public PhotoStatus(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOutpath(String outpath) {
        this.outpath = outpath;
    }

    /**
     * Marks the slot as filled whatever the path is, even null. outpath is left unchanged.
     */
    public void setPath(String path) {
        this.isEmpty = false;
        this.path = path;
    }


}
