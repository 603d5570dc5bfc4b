/*
 * Renders NVR rows of the device tree as view type 2: an expand arrow, a channel count, an
 * optional checkbox, a status icon and a name whose width is capped so it does not run into the
 * count. Clicks and long clicks go to the base listener's onItemClick and onItemLongClick, and
 * binding a node flagged as having more pages asks the listener for them. The screen width is read
 * once at construction and reused by every bind.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter.provider;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.ui.message.devicemsg.adapter.SelectDeviceAdapter;
import com.huawei.holosens.ui.widget.MultiCheckBox;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.SpanStringUtil;

import timber.log.Timber;

public class NvrNodeProvider extends ItemNodeProvider {
    public final int screenWidth;

    /**
     * NVR节点提供者.
     */
    public NvrNodeProvider() {
        addChildClickViewIds(R.id.ll_select);
        // Stored in a final field, so later changes in screen width are not picked up by this
        // instance.
        screenWidth = ScreenUtils.getScreenWidth();
    }

    /**
     * Returns null when the provider is hosted by another adapter type, and every caller then does
     * nothing.
     */
    public final SelectDeviceAdapter.Listener getListener() {
        if (getAdapter() instanceof SelectDeviceAdapter) {
            return ((SelectDeviceAdapter) getAdapter()).getListener();
        }
        return null;
    }

    /**
     * Returns 0 when the AppUtils check at the top is true, so the count takes no room when the
     * name width is worked out.
     */
    public final int measureNumWidth(TextView textView) {
        if (AppUtils.isNotHolosensApp()) {
            return 0;
        }
        // (1 << 30) - 1 is the largest size a MeasureSpec can hold, so AT_MOST with it lets the
        // view take its natural width and height.
        int wAndh = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        textView.measure(wAndh, wAndh);
        int measuredWidth = textView.getMeasuredWidth();
        Timber.d("measuredWidth %s", measuredWidth);
        // Adds an 8 dp gap beside the count to the measured width.
        measuredWidth += getContext().getResources().getDimensionPixelOffset(R.dimen.dp_8);
        return measuredWidth;
    }

    public final int getDeviceIcon(ItemNode node) {
        if (node.isOnLine()) {
            return R.drawable.ic_icon_org_nvr_online_green;
        }
        return R.mipmap.icon_org_nvr_offline;
    }

    @Override
    public boolean onLongClick(@NonNull BaseViewHolder baseViewHolder,
                                @NonNull View view, BaseNode baseNode, int i) {
        SelectDeviceAdapter.Listener listener = getListener();
        if (listener == null) {
            // Returning false leaves the long press unconsumed when no listener is set; otherwise
            // it is consumed, even for non-ItemNode entries.
            return false;
        }
        if (baseNode instanceof ItemNode) {
            listener.onItemLongClick(baseViewHolder, view, (ItemNode) baseNode, i);
        }
        return true;
    }

    @Override
    public void onClick(@NonNull BaseViewHolder baseViewHolder,
                  @NonNull View view, BaseNode baseNode, int i) {
        SelectDeviceAdapter.Listener listener = getListener();
        if (listener == null) {
            return;
        }
        if (baseNode instanceof ItemNode) {
            listener.onItemClick(baseViewHolder, view, (ItemNode) baseNode, i);
        }
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_device_tree_for_msg_nvr;
    }

    @Override
    public void bindItem(BaseViewHolder baseViewHolder, ItemNode itemNode) {
        baseViewHolder.setImageResource(R.id.iv_expand, getExpandIcon(itemNode));
        if (AppUtils.isOfficialBuild()) {
            baseViewHolder.setVisible(R.id.tv_num, true);
            // SpanStringUtil builds the count text from the online channel total and the channel
            // number string, using the head-light colour.
            String numString = String.valueOf(itemNode.getChannelOnlineTotal());
            baseViewHolder.setText(R.id.tv_num,
                SpanStringUtil.getColoredSpan(numString, itemNode.getChannelNumString(), ResUtils.getColor(R.color
                    .device_org_head_light)));
        } else {
            // In this library setVisible(false) makes the count invisible rather than gone, and
            // the view is still measured below.
            baseViewHolder.setVisible(R.id.tv_num, false);
        }
        // Non-clickable NVR nodes get no checkbox.
        if (!itemNode.isClickable()) {
            baseViewHolder.setGone(R.id.cb, true);
        } else {
            baseViewHolder.setGone(R.id.cb, false);
            MultiCheckBox checkBox = baseViewHolder.getView(R.id.cb);
            checkBox.setCheckBoxStatus(itemNode.getCheckStatus());
        }
        baseViewHolder.setImageResource(R.id.iv_device_icon, getDeviceIcon(itemNode));
        TextView textView = baseViewHolder.getView(R.id.tv_num);
        int distanceToRight = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_116);
        // For example, on a 1080 px screen where dp_116 is 348 px, a 60 px count plus a 24 px gap
        // and a 54 px indent leave 1080 - 348 - 84 - 54 = 594 px for the name.
        int maxNameWidth = screenWidth - distanceToRight - measureNumWidth(textView) - getIndent(itemNode);
        TextView name = baseViewHolder.getView(R.id.tv_name);
        name.setMaxWidth(maxNameWidth);
        if (itemNode.hasMorePage()) {
            Timber.d("hasMorePage %s", itemNode.toString());
            // Cleared before the callback, even without a listener, so rebinding the row does not
            // repeat the page request.
            itemNode.setHasMorePage(false);
            Timber.d("hasMorePage %s", itemNode.toString());
            SelectDeviceAdapter.Listener listener = getListener();
            if (listener != null) {
                listener.onNeedMorePages(baseViewHolder, itemNode);
            }
        }
    }

    public final int getExpandIcon(ItemNode node) {
        if (node.isExpanded()) {
            return R.drawable.ic_icon_16px_icon_open_normal;
        } else {
            return R.drawable.ic_icon_16px_icon_close_normal;
        }
    }
}
