/*
 * Hands a delete request to the repository and republishes the response through a LiveData the
 * screen observes.
 */
package com.huawei.holosens.ui.home.enterprise;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.enterprise.data.FavoriteRepository;
import com.huawei.holosens.ui.home.enterprise.data.model.DeleteFavResult;

import java.util.List;
import java.util.Map;

/**
 * Takes channels off the user's favourites and publishes the server's answer.
 */
public class FavoriteViewModel extends BaseViewModel {
    public final FavoriteRepository repository;
    /**
     * Holds the latest delete response; only deleteFavorites writes it, and readers get the
     * read-only LiveData.
     */
    public final MutableLiveData<ResponseData<DeleteFavResult>> deleteResult = new MutableLiveData<>();

    public FavoriteViewModel(FavoriteRepository repository) {
        this.repository = repository;
    }

    public LiveData<ResponseData<DeleteFavResult>> getDeleteResult() {
        return deleteResult;
    }

    /**
     * Each map holds the device_id and channel_id of one channel.
     */
    public void deleteFavorites(List<Map<String, String>> channels) {
        // setValue must run on the main thread, so the repository's Observable has to emit there;
        // each response replaces the previous value.
        repository.deleteFavorites(channels).subscribe(deleteResult::setValue);
    }
}
