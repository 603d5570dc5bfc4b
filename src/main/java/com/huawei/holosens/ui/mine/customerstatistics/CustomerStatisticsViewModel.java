/*
 * Fetches customer analysis data for a device, channel, type and date through
 * CustomerStatisticsRepo and republishes each response in one LiveData that observers read through
 * getCustomerAnalysisBean.
 */
package com.huawei.holosens.ui.mine.customerstatistics;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.customerstatistics.data.CustomerAnalysisBean;
import com.huawei.holosens.ui.mine.customerstatistics.data.CustomerStatisticsRepo;

import rx.functions.Action1;

public class CustomerStatisticsViewModel extends BaseViewModel {
    private CustomerStatisticsRepo mCustomerStatisticsRepo;
    private MutableLiveData<ResponseData<CustomerAnalysisBean>> mCustomerAnalysisBean =
            new MutableLiveData<>();

    public CustomerStatisticsViewModel(CustomerStatisticsRepo repo) {
        mCustomerStatisticsRepo = repo;
    }

    /**
     * Each call subscribes anew to the repository's stream, and all responses land in the same
     * LiveData, so overlapping calls leave whichever response is posted last.
     */
    public void getCustomerAnalysis(String deviceId, int type, String channelId, String date) {
        mCustomerStatisticsRepo.getCustomerAnalysis(deviceId, type, channelId, date)
                .subscribe(new Action1<ResponseData<CustomerAnalysisBean>>() {
                    @Override
                    public void call(ResponseData<CustomerAnalysisBean> res) {
                        // postValue accepts values from any thread and delivers them on the main
                        // thread; values posted before delivery replace one another.
                        mCustomerAnalysisBean.postValue(res);
                    }
                });
    }

    public MutableLiveData<ResponseData<CustomerAnalysisBean>> getCustomerAnalysisBean() {
        return mCustomerAnalysisBean;
    }
}
