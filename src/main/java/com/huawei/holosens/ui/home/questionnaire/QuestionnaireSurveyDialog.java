/*
 * A dialog that shows a campaign's name and description with a close icon. Every dismissal,
 * whether from the icon or otherwise, writes false to the "first_show_activity_dialog" flag in
 * LocalStore.
 */
package com.huawei.holosens.ui.home.questionnaire;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.home.questionnaire.data.model.CampaignInfoBean;

/**
 * Invites the user to a campaign's questionnaire. Once closed it is not offered again on start.
 */
public class QuestionnaireSurveyDialog extends Dialog {
    public QuestionnaireSurveyDialog(Context context, CampaignInfoBean.Campaign campaign) {
        super(context, R.style.UpdateDialog);
        setContentView(R.layout.dialog_questionnaire_survey);
        ((TextView) findViewById(R.id.tv_title)).setText(campaign.getActivityName());
        ((TextView) findViewById(R.id.tv_content)).setText(campaign.getActivityDescription());
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // The dismiss listener runs for any dismissal, including cancel by back press, so the flag
        // is cleared even when the close icon was not tapped.
        setOnDismissListener(d -> LocalStore.INSTANCE.putBoolean("first_show_activity_dialog", false));
    }
}
