/*
 * Gives every live view model access to one static set of LiveData holders, a recycle indicator
 * and the repository, all shared across instances. Constructing any instance re-creates these
 * objects, and releaseData tears them down. The accessors null-check their results because, after
 * a release, the getters return null until the next construction. Warnings are set on the main
 * thread, and play data can be re-emitted unchanged to make observers refresh.
 */
package com.huawei.holosens.ui.home.live;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.home.data.LiveBroadRepository;
import com.huawei.holosens.ui.home.data.model.SubscriptionManager;
import com.huawei.holosens.ui.home.live.bean.PlayData;
import com.huawei.holosens.ui.home.live.bean.PlayDataList;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.bean.RecycleIndicator;
import com.huawei.holosens.utils.FileUtil;

/**
 * 描述：直播页面管理ViewModel
 *
 */
public class LiveBaseViewModel extends BaseViewModel {
    /**
     * Static, so every instance and every static helper reads the same holders. Each new instance
     * replaces them, and observers attached to the old holders stop getting updates.
     */
    public static CommonData sharedData = new CommonData();
    public SubscriptionManager subscriptionManager2 = SubscriptionManager.INSTANCE;

    public LiveBaseViewModel() {
        sharedData.initialize();
    }

    public static void releaseData() {
        sharedData.release();
    }

    public static void postWarning(String message) {
        // Goes through dispatchWarning with true, which uses setValue, so this must run on the
        // main thread as LiveData requires.
        if (sharedData.getWarningLiveData() == null) {
            FileUtil.logUnexpectedError(1);
            return;
        }
        dispatchWarning(true, message);
    }

    // true sets the value synchronously, false posts it to the main thread
    public static void dispatchWarning(boolean onMainThread, String message) {
        // The warning holder is null only after a release; in that case the error is logged and
        // the message is dropped.
        if (sharedData.getWarningLiveData() == null) {
            FileUtil.logUnexpectedError(1);
            return;
        }
        if (onMainThread) {
            sharedData.getWarningLiveData().setValue(message);
        } else {
            sharedData.getWarningLiveData().postValue(message);
        }
    }

    public Channel getCurrentChannel() {
        PlayItem currentPlayItem = getCurrentPlayItem();
        if (currentPlayItem == null) {
            return null;
        }
        return currentPlayItem.getChannel();
    }

    public LiveData<PlayData> getPlayDataLiveData() {
        return sharedData.getPlayDataLiveData();
    }

    public PlayData getPlayData() {
        return sharedData.getPlayDataLiveData() != null ? sharedData.getPlayDataLiveData().getValue() : null;
    }

    public PlayItem getCurrentPlayItem() {
        if (sharedData.getPlayDataLiveData() == null) {
            return null;
        }
        PlayData playData = sharedData.getPlayDataLiveData().getValue();
        if (playData == null) {
            return null;
        }
        return playData.getCurrentPlayItem();
    }

    public LiveData<PlayDataList> getPlayDataListLiveData() {
        return sharedData.getPlayDataListLiveData();
    }

    public PlayDataList getPlayDataList() {
        return sharedData.getPlayDataListLiveData() != null ? sharedData.getPlayDataListLiveData().getValue() : null;
    }

    public RecycleIndicator getRecycleIndicator() {
        return sharedData.getIndicator();
    }

    public LiveData<String> getInfoLiveData() {
        return sharedData.getInfoLiveData();
    }

    public void refreshPlayData() {
        // Without play data there is nothing to re-emit, so the method logs and returns.
        if (sharedData.getPlayDataLiveData() == null || sharedData.getPlayDataLiveData().getValue() == null) {
            FileUtil.logUnexpectedError(1);
            return;
        }
        // Setting the same object again makes LiveData notify its observers even though nothing
        // was replaced, so they redraw from the current play data. This must run on the main
        // thread.
        sharedData.getPlayDataLiveData().setValue(sharedData.getPlayDataLiveData().getValue());
    }

    public static class CommonData {
        private MutableLiveData<PlayData> playData;
        private MutableLiveData<PlayDataList> playDataListData;
        private MutableLiveData<String> warningData;
        private MutableLiveData<String> infoData;
        private LiveBroadRepository repository;
        private RecycleIndicator indicator;
        /**
         * True means initialize has not yet run through a getter. The first getter call runs it
         * and clears the flag, which is never set back to true, so after a release the getters
         * return nulls.
         */
        private boolean initialized = true;

        public CommonData() {
        }

        private void ensureInitialized() {
            if (initialized) {
                initialize();
                initialized = false;
            }
        }

        public MutableLiveData<PlayData> getPlayDataLiveData() {
            ensureInitialized();
            return playData;
        }

        public MutableLiveData<PlayDataList> getPlayDataListLiveData() {
            ensureInitialized();
            return playDataListData;
        }

        public RecycleIndicator getIndicator() {
            ensureInitialized();
            return indicator;
        }

        public LiveBroadRepository getRepository() {
            ensureInitialized();
            return repository;
        }

        public MutableLiveData<String> getInfoLiveData() {
            ensureInitialized();
            return infoData;
        }

        public MutableLiveData<String> getWarningLiveData() {
            ensureInitialized();
            return warningData;
        }

        /**
         * Each call creates fresh holders and a new indicator, replacing any earlier ones; the
         * repository is its shared singleton.
         */
        public void initialize() {
            indicator = new RecycleIndicator();
            repository = LiveBroadRepository.INSTANCE;
            warningData = new MutableLiveData<>();
            playDataListData = new MutableLiveData<>();
            playData = new MutableLiveData<>();
            infoData = new MutableLiveData<>();
        }

        public void release() {
            // If no getter has run yet, there is nothing to tear down, and the method returns
            // without touching the indicator or the repository.
            if (initialized) {
                return;
            }
            // Invalidates the indicator that CommonAction callbacks check before calling
            // onResponse. The repository cache is then cleared and every holder is dropped.
            indicator.invalidate();
            repository.clearCache();
            repository = null;
            warningData = null;
            playDataListData = null;
            playData = null;
            infoData = null;
        }
    }
}
