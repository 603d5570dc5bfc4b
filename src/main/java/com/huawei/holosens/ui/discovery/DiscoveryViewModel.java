/*
 * Exposes five content sections as LiveData and fills them from DiscoveryRepository. Each load
 * method subscribes to a repository call and writes the emitted ResponseData into that section's
 * own MutableLiveData, which notifies its observers. Four sections share getVideoList and differ
 * only in the category key they pass; the information section uses getInformationList. The getters
 * return the same objects typed as read-only LiveData.
 */
package com.huawei.holosens.ui.discovery;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.discovery.data.DiscoveryRepository;
import com.huawei.holosens.ui.discovery.data.model.InformationListBean;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;

import rx.functions.Action1;

public class DiscoveryViewModel extends BaseViewModel {
    /**
     * Each field holds only the latest result for its section, so a new load replaces the previous
     * page rather than adding to it; callers that page must merge results themselves.
     */
    public MutableLiveData<ResponseData<VideoListBean>> bannerResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<VideoListBean>> produceResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<VideoListBean>> seeWorldResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<VideoListBean>> smartExperienceResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<InformationListBean>> informationResult = new MutableLiveData<>();
    /**
     * Supplied by DiscoveryViewModelFactory and used by every load method.
     */
    public DiscoveryRepository repository;

    public DiscoveryViewModel(DiscoveryRepository repository) {
        this.repository = repository;
    }

    public LiveData<ResponseData<VideoListBean>> getBannerResult() {
        return bannerResult;
    }

    public LiveData<ResponseData<VideoListBean>> getProduceResult() {
        return produceResult;
    }

    public LiveData<ResponseData<VideoListBean>> getSeeWorldResult() {
        return seeWorldResult;
    }

    public LiveData<ResponseData<InformationListBean>> getInformationResult() {
        return informationResult;
    }

    public LiveData<ResponseData<VideoListBean>> getSmartExperienceResult() {
        return smartExperienceResult;
    }

    /**
     * LiveData.setValue must be called on the main thread, so this depends on the repository
     * observable emitting there. Page number and size are passed through unchanged.
     */
    public void loadBanner(Integer pageNo, Integer pageSize) {
        repository.getVideoList("BANNER", pageNo, pageSize).subscribe(new Action1<ResponseData<VideoListBean>>() {
            @Override
            public void call(ResponseData<VideoListBean> result) {
                bannerResult.setValue(result);
            }
        });
    }

    /**
     * Same pattern as loadBanner with the HOLOSENS_PRODUCE key; the result goes to produceResult.
     */
    public void loadProduce(Integer pageNo, Integer pageSize) {
        repository.getVideoList("HOLOSENS_PRODUCE", pageNo, pageSize).subscribe(new Action1<ResponseData<VideoListBean>>() {
            @Override
            public void call(ResponseData<VideoListBean> result) {
                produceResult.setValue(result);
            }
        });
    }

    /**
     * Same pattern with the HOLOSENS_SEE_WORD key, as written; the result goes to seeWorldResult.
     */
    public void loadSeeWorld(Integer pageNo, Integer pageSize) {
        repository.getVideoList("HOLOSENS_SEE_WORD", pageNo, pageSize).subscribe(new Action1<ResponseData<VideoListBean>>() {
            @Override
            public void call(ResponseData<VideoListBean> result) {
                seeWorldResult.setValue(result);
            }
        });
    }

    /**
     * Uses the repository's separate information-list call, so the result type is
     * InformationListBean rather than VideoListBean.
     */
    public void loadInformation(Integer pageNo, Integer pageSize) {
        repository.getInformationList(pageNo, pageSize).subscribe(new Action1<ResponseData<InformationListBean>>() {
            @Override
            public void call(ResponseData<InformationListBean> result) {
                informationResult.setValue(result);
            }
        });
    }

    /**
     * Same pattern with the SMART_EXPERIENCE key; the result goes to smartExperienceResult.
     */
    public void loadSmartExperience(Integer pageNo, Integer pageSize) {
        repository.getVideoList("SMART_EXPERIENCE", pageNo, pageSize).subscribe(new Action1<ResponseData<VideoListBean>>() {
            @Override
            public void call(ResponseData<VideoListBean> result) {
                smartExperienceResult.setValue(result);
            }
        });
    }
}
