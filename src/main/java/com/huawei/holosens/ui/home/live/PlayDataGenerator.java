/*
 * A single enum instance loads all channels from the local database on a background thread, sorts
 * them, and hands out consecutive batches starting from a given channel. init must run first. Each
 * getNextNChannelIdOf call starts its own thread, which waits on mLock until init signals that
 * loading is done. mCurrentIndex is a cursor shared by all calls: it is searched only while it is
 * -1, and once found, later calls continue after the channels already returned, whatever channel
 * they pass in. Results reach the caller through the loaded callback, on the new thread.
 */
package com.huawei.holosens.ui.home.live;

import androidx.annotation.WorkerThread;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.devices.list.data.model.SimpleChannelBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

public enum PlayDataGenerator {
    INSTANCE;

    /**
     * Monitor that init notifies; the cursor and list reads in getNextNChannelIdOf happen while
     * holding it.
     */
    private final Object mLock = new Object();
    private volatile boolean mIsLoaded = false;
    private List<Channel> mChannelList;
    /**
     * -1 means the start channel has not been found yet; any other value is the index of the next
     * channel to return.
     */
    private int mCurrentIndex = -1;

    @WorkerThread
    public void getNextNChannelIdOf(final SimpleChannelBean scb, final int number, final Action1<List<SimpleChannelBean>> loaded) {
        // The work runs on a new thread, so the caller returns at once and the callback fires on
        // that thread.
        Thread getChannelThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SimpleChannelBean> channelBeans = new ArrayList<>();
                // Wait until init() has loaded and sorted the channel list
                synchronized (mLock) {
                    // A single wait with no loop; it returns after init sets the flag and calls
                    // notifyAll.
                    if (!mIsLoaded) {
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                // Searches for the first channel that scb.equals accepts and stores its index as
                // the cursor.
                if (mCurrentIndex == -1) {
                    for (int i = 0; i < mChannelList.size(); i++) {
                        Channel channel = mChannelList.get(i);
                        if (scb.equals(channel)) {
                            mCurrentIndex = i;
                            break;
                        }
                    }
                }

                if (mCurrentIndex == -1) {
                    Timber.d(Arrays.toString(mChannelList.toArray()));
                }

                // With 10 channels, a cursor of 7 and number 5, count is 3, so indexes 7 to 9 are
                // returned and the cursor becomes 10; the next call gets count 0 and an empty
                // list.
                int count = mCurrentIndex == -1 ? 0 : Math.min(number, mChannelList.size() - mCurrentIndex);
                for (int i = 0; i < count; i++) {
                    channelBeans.add(SimpleChannelBean.of(mChannelList.get(mCurrentIndex + i)));
                }

                mCurrentIndex += count;
                }
                // Called after the lock is released, so the callback never runs while mLock is
                // held.
                loaded.call(channelBeans);
            }
        }, "get-next-channels");

        getChannelThread.start();
    }

    public void init() {
        Thread sortAllThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Loading and sorting happen without the lock; readers wait until the flag is set
                // under it.
                mChannelList = AppDatabase.getInstance().getChannelDao().getAllChannels();
                Collections.sort(mChannelList, new Comparator<Channel>() {
                    @Override
                    public int compare(Channel o1, Channel o2) {
                        // A channel whose name is null, or a null channel, always sorts first.
                        if (o1 == null || o1.getChannelName() == null) {
                            return (o2 == null || o2.getChannelName() == null) ? 0 : -1;
                        }
                        if (o2 == null || o2.getChannelName() == null) {
                            return 1;
                        }

                        return o1.getChannelName().compareTo(o2.getChannelName());
                    }
                });

                // Collections.sort is stable, so this second sort groups channels by parent device
                // name and keeps name order within each device. For example, cam2 on B, cam9 on A
                // and cam1 on B end up as cam9 on A, then cam1 and cam2 on B.
                Collections.sort(mChannelList, new Comparator<Channel>() {
                    @Override
                    public int compare(Channel o1, Channel o2) {
                        if (o1 == null || o1.getParentDeviceName() == null) {
                            return (o2 == null || o2.getParentDeviceName() == null) ? 0 : -1;
                        }
                        if (o2 == null || o2.getParentDeviceName() == null) {
                            return 1;
                        }

                        return o1.getParentDeviceName().compareTo(o2.getParentDeviceName());
                    }
                });

                // The flag is set and notifyAll is sent under the same lock the readers check, so
                // a waiting reader is not missed.
                synchronized (mLock) {
                    mIsLoaded = true;
                    mLock.notifyAll();
                }
            }
        }, "sort-all-channels");
        sortAllThread.start();
    }
}
