/*
 * Shows a stack of alert dialogs as RecyclerView pages, one MultiAlertViewConfiguration per item,
 * all built from the same layout. Items are added one at a time through addConfiguration, which
 * drops duplicates and re-sorts the list, or replaced in bulk through setConfigurations, which
 * keeps the given order. At bind time the view holder fills in the text, the buttons and either
 * the image or the agreement scroll area. A counter such as "2/3" appears when more than one item
 * is present. Button and checkbox clicks go to one OnBtnClickListener, which may be null; clicks
 * are then ignored.
 */
package com.huawei.holosens.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.widget.NoLineClickSpan;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * 多个提示弹窗的列表适配器
 */
public class MultiAlertViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for resources, for the link colour and for starting the web page activity from
     * agreement links, so it must be able to start activities.
     */
    public Context context;
    public OnBtnClickListener btnClickListener;
    /**
     * Stays null until the first add or set call; getItemCount reports 0 for null.
     */
    public List<MultiAlertViewConfiguration> configurations;

    /**
     * Callbacks for the two buttons and the "no prompt" checkbox; the button callbacks receive the
     * item and the position it had when it was bound.
     */
    public interface OnBtnClickListener {
        void onPositiveClick(MultiAlertViewConfiguration configuration, int position);

        void onNegativeClick(MultiAlertViewConfiguration configuration, int position);

        void onPromptCheckedChanged(boolean isChecked);
    }

    public MultiAlertViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * 添加内容
     *
     * @param configuration 弹窗内容
     */
    public void addConfiguration(MultiAlertViewConfiguration configuration) {
        // Null items are ignored, and so are items already present by equals(), so repeated adds
        // do not stack up duplicate pages.
        if (configuration == null) {
            return;
        }

        if (configurations == null) {
            configurations = new ArrayList<>();
        }

        if (configurations.contains(configuration)) {
            return;
        }

        configurations.add(configuration);
        // Sorting after every add keeps the list in the configuration's natural order, which is
        // its Comparable order.
        sortConfigurations(configurations);
        notifyDataSetChanged();
    }

    /**
     * 顶部提示进行格式化
     */
    public final void updateTopTip(int pos, TextView tvTopTip) {
        // With zero or one item the counter is hidden. With three items, position 0 is formatted
        // with 1 and 3.
        if (getItemCount() <= 1) {
            tvTopTip.setVisibility(View.GONE);
        } else {
            String format = String.format(context.getResources().getString(R.string.top_tip), pos + 1, getItemCount());
            tvTopTip.setVisibility(View.VISIBLE);
            tvTopTip.setText(format);
        }
    }

    /**
     * 弹窗内容排序
     */
    public final void sortConfigurations(List<MultiAlertViewConfiguration> configurations) {
        // Requires the configuration class to be Comparable; the list is sorted in place.
        Collections.sort(configurations);
    }

    @Override
    public int getItemViewType(int position) {
        // The priority doubles as the view type, but onCreateViewHolder inflates the same layout
        // for every type.
        return configurations.get(position).getPriority();
    }

    @Override
    public int getItemCount() {
        return configurations == null ? 0 : configurations.size();
    }

    /**
     * 查找指定类型弹窗所在位置
     *
     * @param type 弹窗类型
     * @return 位置；列表为空时返回-1，未找到时返回列表长度
     */
    public int findPositionByType(int type) {
        // The two "no match" results differ. -1 means there are no items at all. If the type is
        // absent, the list size is returned, for example 3 for a three-item list. That value is
        // one past the last valid index, so callers must check it before using it as a position.
        if (AppUtils.isCollectionEmpty(configurations)) {
            return -1;
        }

        for (int i = 0; i < configurations.size(); i++) {
            if (configurations.get(i).getPriority() == type) {
                return i;
            }
        }

        return configurations.size();
    }

    public void setConfigurations(List<MultiAlertViewConfiguration> configurations) {
        // The adapter keeps its own list: the caller's list is copied into it, so later changes to
        // the caller's list have no effect here. Unlike addConfiguration, no sorting or duplicate
        // check is done.
        if (this.configurations == null) {
            this.configurations = new ArrayList<>();
        }

        this.configurations.clear();
        if (configurations != null) {
            this.configurations.addAll(configurations);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder0, int position) {
        MultiAlertViewConfiguration configuration = configurations.get(position);
        DialogListVH holder = (DialogListVH) holder0;
        holder.bind(configuration);
        updateTopTip(position, holder.tvTopTip);
        // Priority 5 marks the agreement-tip page, whose four text views need clickable links.
        if (configuration.getPriority() == 5) {
            setupKindlyTipLinks(holder);
        }

        // The position captured here is the one at bind time. The notifyDataSetChanged calls in
        // add and set rebind every item, which refreshes it.
        holder.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    btnClickListener.onNegativeClick(configuration, position);
                }
            }
        });

        holder.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    btnClickListener.onPositiveClick(configuration, position);
                }
            }
        });

        holder.noPromptCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnClickListener != null) {
                    // Reports the checkbox state after the click has already toggled it.
                    btnClickListener.onPromptCheckedChanged(holder.noPromptCheckBox.isChecked());
                }
            }
        });
    }

    /**
     * 为文本中的用户协议和隐私声明添加可点击链接，隐私声明可能出现两次
     */
    public final SpannableString createAgreementText(int textIds) {
        // Span positions are found in the text read through context resources and then applied to
        // the spannable built via AppUtils. Both calls must therefore return the same string.
        SpannableString kindlyTipSpannableString = new SpannableString(AppUtils.getStringById(textIds));
        String textStr = context.getResources().getString(textIds);
        String textUserAgreement = context.getResources().getString(R.string.cloudsee_user_protocol_1);
        // If the phrase is missing, indexOf gives -1, and applyLinkSpan skips that link.
        int startPosUserAgreement = textStr.indexOf(textUserAgreement);
        int endPosUserAgreement = startPosUserAgreement + textUserAgreement.length();
        applyLinkSpan(kindlyTipSpannableString, startPosUserAgreement, endPosUserAgreement, R.string.user_agreement, Url.getUserAgreement());
        String textPrivacyStatement = context.getResources().getString(R.string.cloudsee_privacy_protocol_1);
        // The privacy phrase is first linked at its last occurrence. If the first occurrence is at
        // a different offset, it is linked as well. For example, with the phrase at 10 and 40,
        // both ranges get spans. With a single occurrence at 10, only 10 gets a span.
        int startPosPrivacyStatement = textStr.lastIndexOf(textPrivacyStatement);
        int endPosPrivacyStatement = startPosPrivacyStatement + textPrivacyStatement.length();
        applyLinkSpan(kindlyTipSpannableString, startPosPrivacyStatement, endPosPrivacyStatement, R.string.privacy_statement, Url.getPrivacyAgreement());
        if (startPosPrivacyStatement != textStr.indexOf(textPrivacyStatement)) {
            int startPosPrivacyStatement1 = textStr.indexOf(textPrivacyStatement);
            int endPosPrivacyStatement1 = startPosPrivacyStatement1 + textPrivacyStatement.length();
            applyLinkSpan(kindlyTipSpannableString, startPosPrivacyStatement1, endPosPrivacyStatement1, R.string.privacy_statement, Url.getPrivacyAgreement());
        }
        return kindlyTipSpannableString;
    }

    /**
     * Adds three spans over the same range: a click that opens the web page, a blue colour and
     * bold type.
     */
    public final void applyLinkSpan(SpannableString spannableString, int startPos, int endPos, int linkTitleRes, String url) {
        // A span is skipped when its start is -1 or its end runs past the end of the text. For
        // example, in a 10-character text the range 4..10 is linked, while 4..11 is not.
        if (startPos < 0 || endPos > spannableString.length()) {
            Timber.w("blue String not found");
            return;
        }
        spannableString.setSpan(new NoLineClickSpan() {
            @Override
            public void onClick(View widget) {
                // Opens WebViewActivity with "web_name" set to the link title and "url" set to the
                // target address. REORDER_TO_FRONT brings an existing instance forward instead of
                // stacking a new one.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("web_name", context.getString(linkTitleRes));
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        }, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_2)), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Only called for priority-5 items. The texts are rebuilt on every bind, so their spans are
     * created fresh each time.
     */
    public final void setupKindlyTipLinks(DialogListVH holder) {
        holder.kindlyTipLinkTitle.setText(createAgreementText(R.string.cloudsee_dialog_kindly_tip_2));
        holder.kindlyTipLinkContent.setText(createAgreementText(R.string.cloudsee_dialog_kindly_tip_3));
        holder.kindlyTipLinkTv.setText(createAgreementText(R.string.cloudsee_dialog_kindly_tip_4));
        holder.kindlyTipLinkTv1.setText(createAgreementText(R.string.cloudsee_dialog_kindly_tip_5));
        // LinkMovementMethod is what delivers touches to the click spans; without it the links
        // show but do nothing. The transparent highlight hides the press tint on the tapped link.
        holder.kindlyTipLinkTitle.setMovementMethod(LinkMovementMethod.getInstance());
        holder.kindlyTipLinkTitle.setHighlightColor(ResUtils.getColor(R.color.transparent));
        holder.kindlyTipLinkContent.setMovementMethod(LinkMovementMethod.getInstance());
        holder.kindlyTipLinkContent.setHighlightColor(ResUtils.getColor(R.color.transparent));
        holder.kindlyTipLinkTv.setMovementMethod(LinkMovementMethod.getInstance());
        holder.kindlyTipLinkTv.setHighlightColor(ResUtils.getColor(R.color.transparent));
        holder.kindlyTipLinkTv1.setMovementMethod(LinkMovementMethod.getInstance());
        holder.kindlyTipLinkTv1.setHighlightColor(ResUtils.getColor(R.color.transparent));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is ignored, so every item uses the same dialog layout and the binder shows
        // or hides its parts.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_login_dialogs, parent, false);
        return new DialogListVH(view);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.btnClickListener = listener;
    }

    /**
     * Holds every view of the dialog layout; the same holder serves both regular alerts and the
     * agreement-tip page.
     */
    public static class DialogListVH extends RecyclerView.ViewHolder {
        public TextView tvTopTip;
        public TextView tvTitle;
        public TextView tvMessage;
        public ScrollView kindlyTipScroll;
        public TextView kindlyTipLinkTitle;
        public TextView kindlyTipLinkContent;
        public TextView kindlyTipLinkTv;
        public TextView kindlyTipLinkTv1;
        public ImageView image;
        public CheckBox noPromptCheckBox;
        public Button negativeButton;
        public Button positiveButton;

        public DialogListVH(@NonNull View itemView) {
            super(itemView);
            tvTopTip = itemView.findViewById(R.id.tv_top_tip);
            tvTitle = itemView.findViewById(R.id.title);
            tvMessage = itemView.findViewById(R.id.message);
            kindlyTipScroll = itemView.findViewById(R.id.kindly_tip_whole);
            kindlyTipLinkTitle = itemView.findViewById(R.id.kindly_tip_link_title);
            kindlyTipLinkContent = itemView.findViewById(R.id.kindly_tip_link_content);
            kindlyTipLinkTv = itemView.findViewById(R.id.kindly_tip_link_tv);
            kindlyTipLinkTv1 = itemView.findViewById(R.id.kindly_tip_link_tv1);
            image = itemView.findViewById(R.id.image);
            noPromptCheckBox = itemView.findViewById(R.id.cb_no_prompt);
            negativeButton = itemView.findViewById(R.id.negative);
            positiveButton = itemView.findViewById(R.id.positive);
        }

        /**
         * Field mapping as the code does it: the title view shows getConfirmText, the negative
         * button shows getTitle, the positive button shows getMessage, and the message view shows
         * getCancelText.
         */
        public void bind(MultiAlertViewConfiguration configuration) {
            tvTitle.setText(configuration.getConfirmText());
            // An empty or null getTitle hides the negative button, leaving only the positive one.
            if (TextUtils.isEmpty(configuration.getTitle())) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(configuration.getTitle());
            }

            positiveButton.setText(configuration.getMessage());
            updateContentView(configuration);
            updateNoPromptCheckBox(configuration);
        }

        public final void updateNoPromptCheckBox(MultiAlertViewConfiguration configuration) {
            // The checkbox is shown only when the confirm text equals the open_snapshot_title
            // string; any other text hides it.
            if (AppUtils.getStringById(R.string.open_snapshot_title).equals(configuration.getConfirmText())) {
                noPromptCheckBox.setVisibility(View.VISIBLE);
            } else {
                noPromptCheckBox.setVisibility(View.GONE);
            }
        }

        public final void updateContentView(MultiAlertViewConfiguration configuration) {
            // Priority 5 swaps the message and image for the scrollable agreement text. Other
            // priorities show the image resource given by getType, so that value must be a
            // drawable id.
            if (configuration.getPriority() == 5) {
                tvMessage.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                kindlyTipScroll.setVisibility(View.VISIBLE);
            } else {
                tvMessage.setVisibility(View.VISIBLE);
                updateMessageText(configuration);
                image.setVisibility(View.VISIBLE);
                image.setImageResource(configuration.getType());
                kindlyTipScroll.setVisibility(View.GONE);
            }
        }

        public final void updateMessageText(MultiAlertViewConfiguration configuration) {
            // Two known titles get HTML-formatted, centred messages. Every other item shows its
            // cancel text as plain text.
            if (AppUtils.getStringById(R.string.nvr_collapse_title).equals(configuration.getConfirmText())) {
                tvMessage.setText(Html.fromHtml(AppUtils.getStringById(R.string.nvr_collapse_message)));
                tvMessage.setGravity(Gravity.CENTER);
            } else if (AppUtils.getStringById(R.string.push_tip_title).equals(configuration.getConfirmText())) {
                tvMessage.setText(Html.fromHtml(AppUtils.getStringById(R.string.push_tip_alter)));
                tvMessage.setGravity(Gravity.CENTER);
            } else {
                tvMessage.setText(configuration.getCancelText());
            }
        }
    }
}
