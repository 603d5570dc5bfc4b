/*
 * Holds the play items for one page of video windows, the index of the current window, the page
 * number, the screen orientation, and the active and multi-screen flags. Most methods go through
 * the item list, so setPlayItemList must be called before them. The current index drives
 * getCurrentPlayItem, isListening and resetPlayItemActiveState, while setOrientation pushes its
 * value to every item.
 */
package com.huawei.holosens.ui.home.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 播放数据.
 *
 */
public class PlayData implements Serializable {
    private int mCurChildIndex = 0;
    private int mOrientation;
    private int mPageNo;
    private List<PlayItem> mPlayItemList;
    private boolean mIsActive = false;
    private boolean mIsMultiScreenMode = false;

    public int getCurChildIndex() {
        return mCurChildIndex;
    }

    /**
     * 获取所有视频窗口的播放器id
     *
     * @return 播放器id列表字符串
     */
    public String getCurrentIds() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < mPlayItemList.size(); i++) {
            ids.append(mPlayItemList.get(i).getPlayerId());
            ids.append(", ");
        }
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
        }
        return ids.toString();
    }

    public PlayItem getCurrentPlayItem() {
        // The index must lie within the list, or List.get throws; setCurChildIndex does not keep
        // it in range.
        return mPlayItemList.get(mCurChildIndex);
    }

    /**
     * 返回当前视频项是列表中的第几个
     *
     * @param playerId 播放器id
     * @return 当前视频项列表中的索引
     */
    public int getIndexOfPlayerId(int playerId) {
        // A linear search that returns the index of the first item with a matching player id, or
        // -1 when none matches or the list is empty.
        for (int i = 0; i < mPlayItemList.size(); i++) {
            PlayItem playItem = mPlayItemList.get(i);
            if (playItem.getPlayerId() == playerId) {
                return i;
            }
        }
        return -1;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int getPageNo() {
        return mPageNo;
    }

    public List<PlayItem> getPlayItemList() {
        return mPlayItemList;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public boolean isListening() {
        return mPlayItemList.get(mCurChildIndex).isListening();
    }

    public boolean isMultiScreenMode() {
        return mIsMultiScreenMode;
    }

    /**
     * 只将当前索引的视频项标记为当前项.
     */
    public void resetPlayItemActiveState() {
        // Marks only the item at mCurChildIndex as current and clears all others, so an index past
        // the end leaves no item marked.
        for (int i = 0; i < mPlayItemList.size(); i++) {
            mPlayItemList.get(i).setCurrent(i == mCurChildIndex);
        }
    }

    public void setActive(boolean mIsActive) {
        this.mIsActive = mIsActive;
    }

    public void setCurChildIndex(int mCurChildIndex) {
        this.mCurChildIndex = mCurChildIndex;
    }

    public void setMultiScreenMode(boolean mIsMultiScreenMode) {
        this.mIsMultiScreenMode = mIsMultiScreenMode;
    }

    /**
     * 设置播放视频的是横屏还是竖屏，并同步到所有视频项.
     *
     * @param orientation 屏幕方向
     */
    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
        // Pushes the value into each item so that every window shares one orientation.
        for (PlayItem playItem : mPlayItemList) {
            playItem.setOrientation(orientation);
        }
    }

    public void setPageNo(int pageNo) {
        this.mPageNo = pageNo;
    }

    public void setPlayItemList(List<PlayItem> mPlayItemList) {
        this.mPlayItemList = mPlayItemList;
    }
}
