/*
 * Binds organization rows of the organization tree list: it fills in the name and a colored member
 * count, sets whether the row can be swiped, shows or hides the edit and delete buttons, and
 * attaches the three click listeners. convert is called by the list adapter for each org row. It
 * reads the layout mode and the listener from the owning OrganizationTreeAdapter and exits when
 * that adapter or the bean type is missing. The name's maximum width is worked out from the screen
 * width after the count text has been measured, so the count stays visible next to a long name.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgMultiEntity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class OrgProvider extends BaseItemProvider<OrgMultiEntity> {

    @Override
    public int getItemViewType() {
        // Rows whose entity reports item type 1 are bound by this provider.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_organization_tree_org;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, OrgMultiEntity multiEntity) {
        // Other entity types with the same item type are left unbound.
        if (!(multiEntity instanceof OrgItemBean)) {
            return;
        }
        OrganizationTreeAdapter adapter = (OrganizationTreeAdapter) getAdapter();
        if (adapter == null) {
            return;
        }
        baseViewHolder.setVisible(R.id.ll_item_org, true);
        OrgItemBean orgBean = (OrgItemBean) multiEntity;
        TextView nameTextView = baseViewHolder.getView(R.id.tv_org_name);
        TextView countTextView = baseViewHolder.getView(R.id.tv_org_member_count);
        setNameAndCountWithLimitName(nameTextView, countTextView, orgBean.getOrgName(),
                String.valueOf(orgBean.getUserActiveTotal()), String.valueOf(orgBean.getUserTotal()));
        SwipeMenuLayout layout = baseViewHolder.findView(R.id.swipeMenu);
        if (layout != null) {
            // Swiping, and so the edit and delete menu, is on only in layout mode 0.
            layout.setSwipeEnable(adapter.getLayoutMode() == 0);
        }
        // Listeners are attached before the buttons' visibility is set, so hidden buttons still
        // hold a listener.
        bindClick(baseViewHolder, adapter, layout);
        baseViewHolder.setGone(R.id.btn_edit, hideEdit());
        baseViewHolder.setGone(R.id.btn_delete, hideDelete());
    }

    /**
     * Sets the name and the count text, limiting the name's width to the space left beside the count
     */
    public final void setNameAndCountWithLimitName(TextView nameTextView, TextView countTextView, String org,
            String memberCount, String deviceCount) {
        nameTextView.setText(org);
        // The active member count is colored and the total is shown as plain text.
        SpannableString deviceCountString =
                getSpannableStr(R.string.device_count_str_format, 1, memberCount, deviceCount);
        countTextView.setText(deviceCountString);
        // Two zero measure specs mean UNSPECIFIED, so the measured width is the count's natural
        // width; this must come after setText.
        countTextView.measure(0, 0);
        int margin = countTextView.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        int paddingEnd = countTextView.getResources().getDimensionPixelOffset(R.dimen.dp_16);
        int iconWidth = countTextView.getResources().getDimensionPixelOffset(R.dimen.dp_32);
        int marginEnd = countTextView.getResources().getDimensionPixelOffset(R.dimen.dp_30);
        int marginStart = countTextView.getResources().getDimensionPixelOffset(R.dimen.dp_8);
        // For example, on a 1080 px screen where the four offsets add up to 258 px, the count is
        // 150 px and the margin is 60 px, the name gets at most 612 px.
        nameTextView.setMaxWidth(
                (ScreenUtils.getScreenWidth() - marginEnd - iconWidth - paddingEnd - marginStart
                        - (countTextView.getMeasuredWidth() + margin)));
    }

    public final boolean hideEdit() {
        // True hides the edit button.
        return AppUtils.isEditForbidden();
    }

    public final boolean hideDelete() {
        // Without delete permission, the delete button is hidden.
        return !AppUtils.hasDeletePermission();
    }

    public final SpannableString getSpannableStr(int strId, int positionType, String highlightText,
            String otherText) {
        // The format must take two arguments, in this order: the highlighted text, then the other
        // text.
        String s = App.getContext().getString(strId, highlightText, otherText);
        SpannableString spannableString = new SpannableString(s);
        // Colors positionType through positionType plus the highlight's length, assuming the
        // highlight starts at that index; for example, "12" at offset 1 covers indices 1 to 3.
        spannableString.setSpan(new ForegroundColorSpan(App.getContext().getColor(R.color.green_1)), positionType,
                highlightText.length() + positionType, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Binding listener
     */
    public final void bindClick(BaseViewHolder baseViewHolder, OrganizationTreeAdapter adapter,
            SwipeMenuLayout layout) {
        // New listeners are made on every bind, so a recycled holder drops the old row's
        // listeners.
        baseViewHolder.getView(R.id.layout_org_item)
                .setOnClickListener(new OrgProvider$1(this, adapter, baseViewHolder));

        baseViewHolder.getView(R.id.btn_edit)
                .setOnClickListener(new OrgProvider$2(this, layout, adapter, baseViewHolder));

        baseViewHolder.getView(R.id.btn_delete)
                .setOnClickListener(new OrgProvider$3(this, layout, adapter, baseViewHolder));
    }
}
