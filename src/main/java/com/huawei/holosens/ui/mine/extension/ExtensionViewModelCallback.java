/*
 * Rx Action1 that forwards each shop-data response into the view model's LiveData using postValue,
 * which may be called off the main thread.
 */
package com.huawei.holosens.ui.mine.extension;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.extension.data.model.ShopDataBean;

import rx.functions.Action1;

/**
 * Posts shop data to the view model
 */
class ExtensionViewModelCallback implements Action1<ResponseData<ShopDataBean>> {
    /**
     * Must be set before call runs, or getShopData dereferences null.
     */
    public ExtensionViewModel viewModel;

    @Override
    public void call(ResponseData<ShopDataBean> responseData) {
        ExtensionViewModel.getShopData(this.viewModel).postValue(responseData);
    }
}
