/*
 * Holds the extension screen's shop data as LiveData, next to the repository it was built with.
 * ExtensionViewModelCallback posts responses into shopData through the static getShopData
 * accessor.
 */
package com.huawei.holosens.ui.mine.extension;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.extension.data.ExtensionRepository;
import com.huawei.holosens.ui.mine.extension.data.model.ShopDataBean;

/**
 * viewModel
 */
public class ExtensionViewModel extends BaseViewModel {
    public ExtensionRepository repository;

    public MutableLiveData<ResponseData<ShopDataBean>> shopData;

    public ExtensionViewModel(ExtensionRepository repository) {
        // Created empty, so observers receive nothing until a response is posted.
        this.shopData = new MutableLiveData<>();
        this.repository = repository;
    }

    public static MutableLiveData<ResponseData<ShopDataBean>> getShopData(ExtensionViewModel model) {
        return model.shopData;
    }
}
