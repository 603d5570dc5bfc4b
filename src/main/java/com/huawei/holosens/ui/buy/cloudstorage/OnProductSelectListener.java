/*
 * Callback that receives the cloud-storage product a user has chosen.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import com.huawei.holosens.ui.buy.cloudstorage.data.model.CloudStorageProduct;

public interface OnProductSelectListener {
    void onProductSelected(CloudStorageProduct selectedProduct);
}
