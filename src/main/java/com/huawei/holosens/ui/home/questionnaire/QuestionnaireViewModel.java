/*
 * Fetches campaign info each time loadCampaigns is called and passes every response, success or
 * failure, to observers through one LiveData. The view model does no filtering or error handling
 * of its own.
 */
package com.huawei.holosens.ui.home.questionnaire;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.holosens.data.network.api.ApiForQuestionnaire;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.questionnaire.data.model.CampaignInfoBean;

/**
 * Loads the running campaigns for the questionnaire dialog of the main page.
 */
public class QuestionnaireViewModel extends ViewModel {
    private final MutableLiveData<ResponseData<CampaignInfoBean>> campaignLiveData = new MutableLiveData<>();

    public LiveData<ResponseData<CampaignInfoBean>> getCampaignLiveData() {
        return campaignLiveData;
    }

    public void loadCampaigns() {
        // postValue lets the response arrive on any thread. If several arrive before the main
        // thread runs, observers see only the latest.
        ApiForQuestionnaire.INSTANCE.getCampaignInfo().subscribe(campaignLiveData::postValue);
    }
}
