/*
 * Keeps the live-view play entries and converts them between a single-screen layout, with one
 * PlayData per channel, and a four-pane layout, with one PlayData per page holding four PlayItems.
 * switchToMultiScreen builds mMultiPlayData from mPlayDataList, and switchToSingleScreen rebuilds
 * mPlayDataList from mMultiPlayData. mActivePageNo is shared by both layouts, and each conversion
 * re-maps it to the other layout's indexing. The getters pick a list by mIsMultiScreenMode.
 * setMultiScreenMode changes only the flag, while the switch methods also rebuild the data.
 */
package com.huawei.holosens.ui.home.live.bean;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PlayDataList {

    private boolean mIsMultiScreenMode = false;
    /**
     * Index of the active entry in mPlayDataList in single mode, or of the active page in
     * mMultiPlayData in four-pane mode.
     */
    private int mActivePageNo;

    /**
     * Single-screen list, one PlayData per channel; the add-channel entry may be appended to it.
     */
    private List<PlayData> mPlayDataList;

    /**
     * Four-pane pages; each holds exactly four PlayItems once initMultiPlayDataListFromSingle has
     * run.
     */
    private ArrayList<PlayData> mMultiPlayData;

    private PlayDataList(List<PlayData> playDataList){
        // The list is kept by reference, so the add in initMultiPlayDataListFromSingle also grows
        // the caller's list until initSinglePlayDataListFromMultiScreen replaces it.
        mPlayDataList = playDataList;
    }

    //多画面最后一个增加添加通道的pd
    private PlayData createAddChannelPd(int pageNo){
        // Builds a one-item entry of type 6 whose Channel has a null device channel id;
        // initSinglePlayDataListFromMultiScreen stops converting when it reaches a type 6 item.
        PlayData playData = new PlayData();
        List<PlayItem> addChannelPlayItemList = new ArrayList<>(1);
        PlayItem add = new PlayItem();
        add.setType(6);
        add.setMultiScreenMode(false);
        add.setPageNo(0);
        add.setCurrent(true);
        Channel channel = new Channel();
        channel.setDeviceChannelId(null);
        add.setChannel(channel);
        addChannelPlayItemList.add(add);

        playData.setMultiScreenMode(false);
        playData.setCurChildIndex(0);
        playData.setPageNo(pageNo);
        playData.setActive(false);
        playData.setPlayItemList(addChannelPlayItemList);
        return playData;
    }

    public static PlayDataList from(List<PlayData> playDataList){
        return new PlayDataList(playDataList);
    }

    /**
     * Groups single entries four to a page. Example: 9 channels outside the Holosens app get the
     * add entry, giving 10, so 3 pages hold 4, 4 and 2 items, and the last page is padded with two
     * blanks.
     */
    private void initMultiPlayDataListFromSingle(){
        //满足条件时，最后一个增加添加通道的pd
        int originSize = mPlayDataList.size();
        // The add-channel entry is appended only outside the Holosens app and only when there are
        // fewer than 100 entries.
        if(AppUtils.isNotHolosensApp()){
            if(originSize < 100) {
                // The size before the add is the index the new entry will occupy.
                mPlayDataList.add(createAddChannelPd(mPlayDataList.size()));
            }
        }
        //初始化多画面的数据
        //新的多画面数组只有一个，这个数组的size表示多画面的页面数量，每个页面的item的index表示页面对应的通道
        int size = mPlayDataList.size();
        int multiSize;
        // Rounds up so that a partial last page still gets a page.
        if(size % 4 == 0){
            multiSize = size / 4;
        }else{
            multiSize = size / 4 + 1;
        }
        mMultiPlayData = new ArrayList<>(multiSize);
        for (int i = 0; i < multiSize; i++) {
            PlayData multiPlayData = new PlayData();
            multiPlayData.setMultiScreenMode(true);
            multiPlayData.setPageNo(i);
            multiPlayData.setPlayItemList(new ArrayList<>(4));
            mMultiPlayData.add(multiPlayData);
        }

        for (int i = 0; i < size; i++) {
            int index = i / 4;
            PlayData pd = mMultiPlayData.get(index);
            // Each pane gets a new PlayItem copied from the entry's current item, with stream
            // forced to 1.
            PlayItem dataItem = mPlayDataList.get(i).getCurrentPlayItem();
            PlayItem playItem = new PlayItem();

            playItem.setChannel(dataItem.getChannel());
            playItem.setType(dataItem.getType());
            playItem.setTvlEnable(dataItem.isTvlEnable());
            playItem.setRecordRequestId(dataItem.getRecordRequestId());
            playItem.setPerimeterRegionBean(dataItem.getPerimeterRegionBean());
            playItem.setShowDetectArea(dataItem.isShowDetectArea());

            playItem.setStream(1);
            pd.getPlayItemList().add(playItem);

            // The page holding the active entry becomes the active page, and the entry's slot
            // becomes its current child; e.g. entry 6 gives page 1, child 2. If no entry is
            // active, mActivePageNo keeps its earlier value.
            if(mPlayDataList.get(i).isActive()){
                mActivePageNo = index;
                pd.setActive(true);
                int childIndex = i % 4;
                pd.setCurChildIndex(childIndex);
                Timber.d("四分屏 active multi index %s, child index : %s", index, childIndex);
            }else if(!pd.isActive()){
                 pd.setActive(false);
                 pd.setCurChildIndex(0);
            }
        }

        //把最后一页补满4个
        PlayData lastPd = mMultiPlayData.get(multiSize - 1);
        // Only the last page can be short, so padding it with type 4 blank items gives every page
        // exactly four slots.
        List<PlayItem> lastPlayItems = lastPd.getPlayItemList();
        int itemSize = lastPlayItems.size();
        int space = 4 - itemSize;
        for (int i = 0; i < space; i++) {
            PlayItem blankItem = new PlayItem();
            blankItem.setType(4);
            lastPlayItems.add(blankItem);
        }

        // Sets each item's pageNo to its slot 0 to 3 and marks the page's current child slot as
        // current.
        for (int i = 0; i < multiSize; i++) {
            PlayData data = mMultiPlayData.get(i);
            List<PlayItem> playItems = data.getPlayItemList();
            for (int j = 0; j < playItems.size(); j++) {
                PlayItem item = playItems.get(j);
                item.setPageNo(j);
                item.setMultiScreenMode(true);
                item.setCurrent(data.getCurChildIndex() == j);
            }
        }
    }

    /**
     * Flattens the pages back into single entries in page order and turns the active page into a
     * flat index, page * 4 + child; e.g. page 1 child 2 gives 6.
     */
    private void initSinglePlayDataListFromMultiScreen(){
        PlayData multiPlayData = mMultiPlayData.get(mActivePageNo);
        int childIndex = multiPlayData.getCurChildIndex();
        mActivePageNo = mActivePageNo * 4 + childIndex;
        //生成新的单屏LogicData
        int pageNum= mMultiPlayData.size();
        mPlayDataList = new ArrayList<>(pageNum * 4);
        //把多画面的数据转换为单画面的数据
        for (int i = 0; i < pageNum; i++) {
            for (int j = 0; j < 4; j++) {
                PlayItem playItem = mMultiPlayData.get(i).getPlayItemList().get(j);
                //如果是添加通道或者是空白项
                if(playItem.getType() == 6
                        || playItem.getType() == 4){
                    //修正激活的单画面index索引
                    if(mActivePageNo == mPlayDataList.size()){
                        // If the active index points at the add or blank slot itself, it steps
                        // back to the last real channel.
                        mActivePageNo--;
                    }
                    // Guards against an empty result, where the index would be -1.
                    if(mActivePageNo >= 0 && mActivePageNo < mPlayDataList.size()) {
                        mPlayDataList.get(mActivePageNo).setActive(true);
                    }
                    // Conversion stops at the first add or blank item. Pages built by
                    // initMultiPlayDataListFromSingle hold these only at the end, so they never
                    // become single entries.
                    return;
                }else{
                    PlayData playData = new PlayData();
                    playData.setMultiScreenMode(false);
                    playData.setPageNo(i * 4 + j);
                    playData.setCurChildIndex(0);
                    playData.setActive(false);
                    playData.setPlayItemList(new ArrayList<>(1));
                    PlayItem item = new PlayItem();
                    item.setType(playItem.getType());
                    item.setPerimeterRegionBean(playItem.getPerimeterRegionBean());
                    item.setShowDetectArea(playItem.isShowDetectArea());
                    item.setStream(1);
                    item.setTvlEnable(playItem.isTvlEnable());
                    item.setMultiScreenMode(false);
                    item.setRecordRequestId(playItem.getRecordRequestId());
                    item.setTodoFunc(playItem.getTodoFunc());
                    item.setPageNo(0);
                    item.setCurrent(true);
                    item.setChannel(playItem.getChannel());
                    playData.getPlayItemList().add(item);
                    mPlayDataList.add(playData);
                }
            }
        }
        // Reached only when every page slot held a real channel.
        if(mActivePageNo >= 0 && mActivePageNo < mPlayDataList.size()) {
            mPlayDataList.get(mActivePageNo).setActive(true);
        }
    }

    /**
     * Debug dump of the pages. As a side effect it also rewrites each item's pageNo and sets the
     * current flag on the page's current child.
     */
    private void print(){
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mMultiPlayData.size(); i++) {
            PlayData playData = mMultiPlayData.get(i);
            List<PlayItem> items = playData.getPlayItemList();
            stringBuilder.append("playData: ").append(i).append("\n");
            for (int j = 0; j < items.size(); j++) {
                PlayItem item = items.get(j);
                item.setPageNo(j);
                if(playData.getCurChildIndex() == j){
                    item.setCurrent(true);
                }
                stringBuilder.append("\t\t").append("playItem : ").append(j).append(", ").append(item.isCurrent()).append("\n");
            }
        }
        Timber.d(stringBuilder.toString());
    }

    /**
     * Debug dump of the single entries with their active flags. It also writes pageNo and the
     * current flag on each entry's first item.
     */
    private void printSingle(){
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mPlayDataList.size(); i++) {
            PlayData playData = mPlayDataList.get(i);
            List<PlayItem> items = playData.getPlayItemList();
            stringBuilder.append("playData: ").append(i).append(", ").append(playData.isActive()).append("\t");
            for (int j = 0; j < items.size(); j++) {
                PlayItem item = items.get(0);
                item.setPageNo(j);
                if(playData.getCurChildIndex() == j){
                    item.setCurrent(true);
                }
                stringBuilder.append("\t\t").append("playItem : ").append(j).append(", ").append(item.isCurrent()).append("\n");
            }
        }
        Timber.d(stringBuilder.toString());
    }

    /**
     * mActivePageNo must be valid for the list of the current mode.
     */
    public PlayData getActivePlayData() {
        if(mIsMultiScreenMode){
            return mMultiPlayData.get(mActivePageNo);
        }else{
            return mPlayDataList.get(mActivePageNo);
        }
    }

    public List<PlayData> getPlayDataList(){
        if(mIsMultiScreenMode){
            return mMultiPlayData;
        }else{
            return mPlayDataList;
        }
    }

    public int getSize(){
        if(isMultiScreenMode()){
            return mMultiPlayData.size();
        }
        return mPlayDataList.size();
    }

    public boolean isMultiScreenMode(){
        return mIsMultiScreenMode;
    }

    /**
     * The caller must pass an index in the indexing of the current mode.
     */
    public void setActivePageNo(int activePageNo) {
        mActivePageNo = activePageNo;
    }

    /**
     * Only the flag changes; neither list is rebuilt.
     */
    public void setMultiScreenMode(boolean multiScreenMode) {
        mIsMultiScreenMode = multiScreenMode;
    }

    public void switchToMultiScreen() {
        // The guard makes repeated calls do nothing, so the pages are not built twice.
        if(!mIsMultiScreenMode) {
            mIsMultiScreenMode = true;
            initMultiPlayDataListFromSingle();
        }
    }

    public void switchToSingleScreen() {
        // The guard keeps the conversion from running when mMultiPlayData was never built by a
        // switch.
        if(mIsMultiScreenMode){
            mIsMultiScreenMode = false;
            initSinglePlayDataListFromMultiScreen();
        }
    }
}
