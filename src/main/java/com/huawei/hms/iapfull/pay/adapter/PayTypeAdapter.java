/*
 * Lists payment channels for a selection list, one row per MyPayType. Each row shows an Alipay or
 * WeChat Pay icon and title, and a radio button. Rows whose mode is not 1 are disabled and dimmed.
 * Rows are inflated once and reused through a ViewHolder stored in the view's tag. The selected
 * position is kept in selectedIndex, and getView can move it forward when the selected row turns
 * out to be unavailable.
 */
package com.huawei.hms.iapfull.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.hms.iapfull.R;
import com.huawei.hms.iapfull.network.model.MyPayType;

import java.util.List;

public class PayTypeAdapter extends BaseAdapter {

    private List<MyPayType> payTypes;
    private int           selectedIndex;
    private Context       context;

    public PayTypeAdapter(Context context, List<MyPayType> payTypes, int selectIndex) {
        this.context = context;
        this.payTypes = payTypes;
        this.selectedIndex = selectIndex;
    }

    /**
     * Sets the selected position if it lies within the current list.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (payTypes == null || payTypes.isEmpty()) {
            return;
        }
        // Only the upper bound is checked: with three items, 3 is ignored, while -1 is stored and
        // then matches no row, so nothing is checked.
        if (selectedIndex < payTypes.size()) {
            this.selectedIndex = selectedIndex;
        }
    }

    @Override
    public int getCount() {
        return payTypes != null ? payTypes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A non-empty list with an out-of-range position is passed straight to List.get.
        if (payTypes == null || payTypes.isEmpty()) {
            return null;
        }
        return payTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is given; otherwise its cached
        // ViewHolder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                .inflate(R.layout.pay_type_channel_full_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.cardButton);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.paytype_title);
            viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radiobutton);
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.paytype_descr);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Cleared first because a recycled view may still be checked from the row it showed
        // before.
        viewHolder.radioButton.setChecked(false);
        // Determines if the current payment method is available. 1 - Available, anything else - Unavailable.
        int payTypeMode = payTypes.get(position).getMode();
        int payType = payTypes.get(position).getPayType();

        // Hidden by default; only the unavailable branch below shows it again.
        viewHolder.descriptionView.setVisibility(View.GONE);
        // Pay type 5 is Alipay, everything else is shown as WeChat Pay.
        if (5 == payType) {
            viewHolder.icon.setBackgroundResource(R.drawable.iap_huaweipay_selectpage_alipay);
            viewHolder.titleView.setText(R.string.hwpay_alipay);
        } else {
            viewHolder.icon.setBackgroundResource(R.drawable.iap_huaweipay_selectpage_wechat_pay);
            viewHolder.titleView.setText(R.string.hwpay_wechat_pay);
        }
        // The selection is corrected while rows are drawn and depends on rows being drawn in
        // increasing order. Example: selectedIndex 0, row 0 has mode 2, row 1 has mode 1. Drawing
        // row 0 moves the index to 1, and row 1 is then checked when it is drawn. If the last row
        // is unavailable, the index moves past the list and no row is checked.
        if (selectedIndex == position) {
            if (1 == payTypeMode) {
                viewHolder.radioButton.setChecked(true);
            } else {
                selectedIndex = selectedIndex + 1;
            }
        }

        // Sets the UI if the payment method is not available. (payTypeMode != 1)
        if (1 != payTypeMode) {
            // Recycled views keep these disabled settings until a later usable row re-enables them
            // and resets alpha below.
            viewHolder.radioButton.setEnabled(false);
            // 0.38 alpha dims the title, icon and description of an unavailable row.
            viewHolder.titleView.setAlpha(0.38F);
            viewHolder.icon.setAlpha(0.38F);
            viewHolder.descriptionView.setAlpha(0.38F);
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
            viewHolder.descriptionView
                .setTextColor(context.getResources().getColor(R.color.emui_color_text_primary));
            viewHolder.descriptionView.setText(R.string.hwpay_out_of_service);
        } else {
            // Restores full opacity and enables the row, undoing what a recycled unavailable row
            // may have set.
            viewHolder.radioButton.setEnabled(true);
            viewHolder.titleView.setAlpha(1.0F);
            viewHolder.icon.setAlpha(1.0F);
            viewHolder.descriptionView.setAlpha(1.0F);
        }
        return convertView;
    }

    /**
     * Caches the four child views of a row so getView does not repeat findViewById on reuse.
     */
    public static class ViewHolder {

        ImageView  icon;
        TextView   titleView;
        TextView   descriptionView;
        RadioButton radioButton;
    }

    /**
     * selectedIndex is kept as is and is not checked against the new list's size.
     */
    public void setPayTypes(List<MyPayType> payTypes) {
        this.payTypes = payTypes;
        notifyDataSetChanged();
    }
}
