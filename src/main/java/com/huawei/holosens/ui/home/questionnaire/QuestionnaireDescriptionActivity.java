/*
 * Shows the name and description of the one campaign picked by the "resource_id" long extra, taken
 * from the campaign list that the view model loads. onCreate observes the campaign LiveData and
 * then calls loadCampaigns; the observer fills two text views from the matching campaign or shows
 * a data-error toast.
 */
package com.huawei.holosens.ui.home.questionnaire;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.questionnaire.data.model.CampaignInfoBean;

/**
 * The description of the questionnaire campaign that a discovery banner names ("resource_id"):
 * its name and what it is about, from the current campaigns.
 */
public class QuestionnaireDescriptionActivity extends BaseActivity {
    public QuestionnaireViewModel viewModel;

    public long resourceId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_description);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.questionnaire, this);
        // Defaults to -1 when the extra is missing; then only a campaign whose id is -1 can match,
        // and otherwise the data-error toast shows.
        resourceId = getIntent().getLongExtra("resource_id", -1L);
        viewModel = new ViewModelProvider(this, new QuestionnaireViewModelFactory()).get(QuestionnaireViewModel.class);
        viewModel.getCampaignLiveData().observe(this, response -> {
            // A failed response or a missing data object or campaign list goes to
            // showErrorToastIfNeed and leaves the texts unchanged.
            if (response.isFailed() || response.getData() == null || response.getData().getCampaigns() == null) {
                showErrorToastIfNeed(response);
                return;
            }
            for (CampaignInfoBean.Campaign campaign : response.getData().getCampaigns()) {
                // The first match wins, and its return skips the toast below, so the toast shows
                // only when no campaign id equals resourceId.
                if (campaign.getActivityId() == resourceId) {
                    ((TextView) findViewById(R.id.tv_title)).setText(campaign.getActivityName());
                    ((TextView) findViewById(R.id.tv_content)).setText(campaign.getActivityDescription());
                    return;
                }
            }
            showToastRes(R.string.data_error);
        });
        viewModel.loadCampaigns();
    }
}
