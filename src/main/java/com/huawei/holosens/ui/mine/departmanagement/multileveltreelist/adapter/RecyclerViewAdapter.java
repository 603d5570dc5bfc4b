/*
 * Binds each row of a device-organization tree list and lays it out. The row gets an expand arrow,
 * a device or camera icon, a multi-state checkbox, a name and an "(online/total)" count, and each
 * is set according to the node's flags and an integer scene passed in by the tree base adapter.
 * bindNode sets the icons first, then swipe and checkbox state, and then measures what remains of
 * the row to cap the name width. Checkbox taps update the tree through the base class's
 * applyCheckSelection and then notify checkedChangeListener. Row taps and swipe-delete taps go to
 * itemClickListener.
 */
package com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.OnTreeNodeCheckedChangeListener;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.TreeRecyclerAdapter;
import com.huawei.holosens.ui.widget.MultiCheckBox;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class RecyclerViewAdapter extends TreeRecyclerAdapter {
    /**
     * Receives row taps and swipe-menu button taps with the bound position and Node; null means
     * taps are ignored.
     */
    public OnItemClickListener itemClickListener;
    /**
     * Notified after a checkbox tap has changed the tree's check state; it receives the node's
     * state after the change.
     */
    public OnTreeNodeCheckedChangeListener checkedChangeListener;

    // 展开 / 收起图标
    public int collapsedIcon;
    public int expandedIcon;

    /**
     * The two icon resource ids are used for the expand arrow: expandedIcon when node.isOpened()
     * is true, collapsedIcon otherwise.
     */
    public RecyclerViewAdapter(Context context, int selectedStatus, int collapsedIcon, int expandedIcon, int mainViewPosition) {
        super(context, selectedStatus, mainViewPosition);
        this.collapsedIcon = collapsedIcon;
        this.expandedIcon = expandedIcon;
    }


    /**
     * Search text highlighted in names only in scene 4; it must be set before those rows are
     * bound.
     */
    public String keyword;

    /**
     * The call order matters: bindCountAndWidth reads the visibility of the arrow, icon and
     * checkbox, so it must run after bindNodeByType and setupCheckState have set them. In scene 1
     * the checkbox is hidden only inside setupCheckState.
     */
    @Override
    public void bindNode(final Node node, RecyclerView.ViewHolder holder, final int position, int scene) {
        if (!(holder instanceof ViewHolder)) return;
        ViewHolder viewHolder = (ViewHolder) holder;

        // 展开 / 根 / 设备 / 通道 → 图标、展开等

        bindNodeByType(viewHolder, node,scene);

        bindSwipeEnable(viewHolder, scene, node);
        // 多选框
        setupCheckState(scene, viewHolder, node, position);

        bindCountAndWidth(scene, viewHolder, node);

        // item 点击
        ViewHolder.getClickItem(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, node);
                }
            }
        });

        // 右滑删除 / 取消分配
        ViewHolder.getDeleteButton(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onDeleteClick(position, node);
                }
            }
        });
    }

    /**
     * Swipe is enabled only in scene 1 and only for parentless nodes. It is set to false
     * explicitly in every other case because a recycled holder would otherwise keep an earlier
     * row's setting.
     */
    public final void bindSwipeEnable(ViewHolder holder, int scene, Node node) {
        if (scene == 1) {
            boolean enableSwipe = node.getParent() == null;
            ViewHolder.getSwipeMenu(holder).setSwipeEnable(enableSwipe);
        } else {
            ViewHolder.getSwipeMenu(holder).setSwipeEnable(false);
        }
    }

    /**
     * Branches are tested in order, so a node that is both device and external always takes the
     * root layout. Here isExpanded() selects the camera-icon branch; the arrow image itself
     * depends on isOpened().
     */
    public final void bindNodeByType(ViewHolder holder, Node node, int scene) {
        if (node.isDevice() && node.isExternal()) {
            bindRootNodeView(holder);
        } else if (node.isExternal()) {
            bindGroupNode(holder, node);
        } else if (node.isExpanded()) {
            bindDeviceGroup(holder, node);
        } else {
            bindDeviceNode(holder, node, scene);
        }
    }

    /**
     * Caps the name width at whatever is left after the indent, visible widgets, one margin and
     * the count text. Example, assuming dp_20=40px, dp_32=64px and dp_48=96px: a screen 1080 wide,
     * indent 150, arrow 40, icon 64, checkbox 96, margin 40 and count 120 gives
     * 1080-150-40-64-96-40-120 = 570px.
     */
    public final void bindCountAndWidth(int scene, ViewHolder holder, Node node) {
        bindNodeTitle(scene, holder, node);
        ViewHolder.getDeviceCount(holder).setText(buildHighlightedCount(buildCountText(node)));

        // measure(0, 0) passes an UNSPECIFIED spec, so getMeasuredWidth returns the count text's
        // natural width even before layout.
        ViewHolder.getDeviceCount(holder).measure(0, 0);
        int indentWidth = getIndentWidth(node);
        // Only VISIBLE counts here; the INVISIBLE arrow of a root row is counted as 0, matching
        // the zero size that bindRootNodeView gives it.
        int expandWidth = ViewHolder.getExpandIcon(holder).getVisibility() == View.VISIBLE ? App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_20) : 0;
        int iconWidth = ViewHolder.getDeviceIcon(holder).getVisibility() == View.VISIBLE ? App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_32) : 0;
        int checkBoxWidth = ViewHolder.getCheckBox(holder).getVisibility() == View.VISIBLE ? App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_48) : 0;
        int marginWidth = App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_20);
        int countWidth = ViewHolder.getDeviceCount(holder).getMeasuredWidth();
        int nameMaxWidth = ScreenUtils.getScreenWidth() - indentWidth - expandWidth - iconWidth - checkBoxWidth
                - marginWidth * 1 - countWidth;
        ViewHolder.getDeviceName(holder).setMaxWidth(nameMaxWidth);
    }

    /**
     * Scenes 1 and 3 run the name through the count highlighter, so only a name containing "(x/y)"
     * gets colored. Scene 4 highlights the keyword through HTML, and every other scene shows plain
     * text.
     */
    public final void bindNodeTitle(int scene, ViewHolder holder, Node node) {
        if (scene == 1 || scene == 3) {
            ViewHolder.getDeviceName(holder).setText(buildHighlightedCount(node.getName()));
        } else if (scene == 4) {
            ViewHolder.getDeviceName(holder).setText(buildHtmlText(node.getName()));
        } else {
            ViewHolder.getDeviceName(holder).setText(node.getName());
        }
    }

    /**
     * Indent is in raw pixels, 50 per level plus 50 (level 0 gives 50, level 2 gives 150). A
     * camera-branch node whose parent is not in the camera branch drops one level and adds dp_20.
     * Level 3 then gives 150 plus dp_20. The same value becomes the row's left padding in
     * applyIndent and is subtracted in bindCountAndWidth.
     */
    public final int getIndentWidth(Node node) {
        int indentWidth;
        Node parent = node.getParent();
        if (parent != null && node.isExpanded() && !parent.isExpanded()) {
            indentWidth = (node.getLevel() - 1) * 50 + 50
                    + App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_20);
        } else {
            indentWidth = node.getLevel() * 50 + 50;
        }
        return indentWidth;
    }

    /**
     * Group rows always show the arrow at 12dp and the checkbox, with no device icon.
     */
    public final void bindGroupNode(ViewHolder holder, Node node) {
        ViewHolder.getExpandIcon(holder).setVisibility(View.VISIBLE);
        ViewHolder.getExpandIcon(holder).setImageResource(
                node.isOpened() ? expandedIcon : collapsedIcon);
        ViewHolder.getDeviceIcon(holder).setVisibility(View.GONE);
        ViewHolder.getCheckBox(holder).setVisibility(View.VISIBLE);
        setViewSize(ViewHolder.getExpandIcon(holder), ScreenUtils.dp2px(12.0f));
    }

    /**
     * External nodes show camera online/total from a DevOrgBean, for example "(3/10)". Other nodes
     * that have an entity and are not in the camera branch show channel online/allocated from a
     * DevBean. Any other node returns an empty string, and its count view then shows nothing.
     */
    public final String buildCountText(Node node) {
        StringBuilder countArr = new StringBuilder();
        if (node.isExternal()) {
            if (node.getEntity() != null) {
                DevOrgBean devOrgBean = (DevOrgBean) node.getEntity();
                countArr.append("(");
                countArr.append(devOrgBean.getCameraOnlineCount());
                countArr.append("/");
                countArr.append(devOrgBean.getCameraCount());
                countArr.append(")");
            }
        } else if (!(node.getEntity() == null || node.isExpanded())) {
            DevBean devBean = (DevBean) node.getEntity();
            countArr.append("(");
            countArr.append(devBean.getChannelOnlineTotal());
            countArr.append("/");
            countArr.append(devBean.getChannelAllocatedTotal());
            countArr.append(")");
        }
        return countArr.toString();
    }

    /**
     * The last "(", "/" and ")" are used. For "(3/10)" the indices are 0, 2 and 5: all of "(3/10)"
     * is gray, then "3" (indices 1 to 2) is recolored green. Text without all three marks,
     * including an empty string, gets no span.
     */
    public final SpannableString buildHighlightedCount(String countText) {
        SpannableString spannableString = new SpannableString(countText);
        int startIndex = countText.lastIndexOf("(");
        int slashIndex = countText.lastIndexOf("/");
        int endIndex = countText.lastIndexOf(")");
        if (startIndex != -1 && slashIndex != -1 && endIndex != -1 && slashIndex > startIndex) {
            spannableString.setSpan(new ForegroundColorSpan(context.getColor(R.color.gray_16)), startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(context.getColor(R.color.green_1)), startIndex + 1, slashIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * The keyword is wrapped by SpanStringUtil into a markup string that Html.fromHtml turns into
     * styled text.
     */
    public final Spanned buildHtmlText(String name){
        StringBuilder finalName = SpanStringUtil.highlightKeyword(keyword, name);
        return Html.fromHtml(finalName.toString());
    }

    /**
     * A non-DevBean entity returns early and changes no view, so the recycled holder keeps
     * whatever the previous row set.
     */
    public final void bindDeviceNode(ViewHolder holder, Node node, int scene) {
        if (!(node.getEntity() instanceof DevBean)) return;

        DevBean nvrBean = (DevBean) node.getEntity();
        if (nvrBean == null) return;

        ViewHolder.getCheckBox(holder).setVisibility(View.VISIBLE);
        bindDeviceExpand(nvrBean, holder, node, scene);
        bindNvrIcon(nvrBean, holder);
    }


    /**
     * With zero channels the arrow is shrunk to 0 and hidden, except in scene 4, where it is
     * always shown at 12dp.
     */
    public final void bindDeviceExpand(DevBean nvrBean, ViewHolder holder, Node node, int scene) {
        if (nvrBean.getChannelTotal() == 0 && scene != 4) {
            setViewSize(ViewHolder.getExpandIcon(holder), ScreenUtils.dp2px(0.0f));
            ViewHolder.getExpandIcon(holder).setVisibility(View.GONE);
        } else {
            setViewSize(ViewHolder.getExpandIcon(holder), ScreenUtils.dp2px(12.0f));
            ViewHolder.getExpandIcon(holder).setVisibility(View.VISIBLE);
            ViewHolder.getExpandIcon(holder).setImageResource(node.isOpened() ? expandedIcon : collapsedIcon);
        }
    }

    /**
     * Status 1 picks the first drawable; any other status value shows the offline drawable.
     */
    public final void bindNvrIcon(DevBean nvrBean, ViewHolder holder) {
        ViewHolder.getDeviceIcon(holder).setVisibility(View.VISIBLE);
        if (nvrBean.getDeviceStatus() == 1) {
            ViewHolder.getDeviceIcon(holder).setImageResource(R.drawable.ic_icon_32px_device_icon_nvr_ivs_n);
        } else {
            ViewHolder.getDeviceIcon(holder).setImageResource(R.drawable.ic_organize_nvr_offline);
        }
    }

    /**
     * Camera-branch rows never show an expand arrow; checkbox visibility depends on the parent.
     */
    public final void bindDeviceGroup(ViewHolder holder, Node node) {
        if (!(node.getEntity() instanceof DevBean)) return;

        DevBean nvrBean = (DevBean) node.getEntity();
        if (nvrBean == null) return;

        ViewHolder.getExpandIcon(holder).setVisibility(View.GONE);
        bindCheckBoxVisibility(holder, node);
        bindSdcIcon(holder, nvrBean);
    }

    /**
     * The checkbox is hidden only when the parent exists, is not external and is not itself in the
     * camera branch. Parentless nodes and children of external nodes always show it.
     */
    public final void bindCheckBoxVisibility(ViewHolder holder, Node node) {
        if (node.getParent() != null && !node.getParent().isExternal()) {
            if (!node.getParent().isExpanded()) {
                ViewHolder.getCheckBox(holder).setVisibility(View.GONE);
            } else {
                ViewHolder.getCheckBox(holder).setVisibility(View.VISIBLE);
            }
        } else {
            ViewHolder.getCheckBox(holder).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same status rule as bindNvrIcon: 1 gives the first drawable, anything else gives the second.
     */
    public final void bindSdcIcon(ViewHolder holder, DevBean nvrBean) {
        ViewHolder.getDeviceIcon(holder).setVisibility(View.VISIBLE);
        if (nvrBean.getDeviceStatus() == 1) {
            ViewHolder.getDeviceIcon(holder).setImageResource(R.drawable.ic_icon_32px_device_organize_sdc_n_1);
        } else {
            ViewHolder.getDeviceIcon(holder).setImageResource(R.drawable.ic_icon_32px_device_organize_sdc_n);
        }
    }

    /**
     * The arrow is both INVISIBLE and sized 0, so root rows reserve no space for it while still
     * keeping their checkbox.
     */
    public final void bindRootNodeView(ViewHolder holder) {
        ViewHolder.getExpandIcon(holder).setVisibility(View.INVISIBLE);
        ViewHolder.getDeviceIcon(holder).setVisibility(View.GONE);
        ViewHolder.getCheckBox(holder).setVisibility(View.VISIBLE);
        setViewSize(ViewHolder.getExpandIcon(holder), 0);
    }

    /**
     * Needs the view to already have LayoutParams, which views inflated from the item layout have.
     * Width and height are set to the same square size in pixels.
     */
    public final void setViewSize(View view, int size) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Scene 1 turns the row into an assignment list: no checkbox, and the swipe button becomes a
     * 112dp "cancel assign" action. In other scenes, check state 3 dims the box to 40% and removes
     * its click listener while still displaying the state.
     */
    public final void setupCheckState(int scene, ViewHolder holder, Node node, int position) {
        if (scene == 1) {
            ViewHolder.getCheckBox(holder).setVisibility(View.GONE);
            ViewHolder.getDeleteButton(holder).setText(R.string.cancel_assign);
            ViewHolder.getDeleteButton(holder).setWidth(ScreenUtils.dp2px(112.0f));
            ViewHolder.getRightArrow(holder).setVisibility(View.GONE);
        } else {
            ViewHolder.getRightArrow(holder).setVisibility(View.GONE);
            if (node.getCheckState() == 3) {
                ViewHolder.getCheckBox(holder).setAlpha(0.4f);
                ViewHolder.getCheckBox(holder).setOnClickListener(null);
                ViewHolder.getCheckBox(holder).setCheckBoxStatus(node.getCheckState());
            } else {
                setupCheckBoxClick(scene, holder, node, position);
            }
        }
    }

    /**
     * The alpha is reset to 1.0 on the clickable path because a recycled box may still be dimmed
     * from a state-3 row.
     */
    public final void setupCheckBoxClick(int scene, ViewHolder holder, Node node, int position) {
        ViewHolder.getRightArrow(holder).setVisibility(View.GONE);
        if (node.getCheckState() == 3) {
            ViewHolder.getCheckBox(holder).setAlpha(0.4f);
            ViewHolder.getCheckBox(holder).setOnClickListener(null);
        } else {
            ViewHolder.getCheckBox(holder).setAlpha(1.0f);
            ViewHolder.getCheckBox(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                @IgnoreClick
                public void onClick(View v) {
                    // The state is reread from the node after applyCheckSelection, so the listener
                    // gets the new state, not the one shown at bind time.
                    applyCheckSelection(node, node.getCheckState(), scene);
                    if (checkedChangeListener != null) {
                        OnTreeNodeCheckedChangeListener listener = checkedChangeListener;
                        listener.onNodeCheckedChanged(node, position, node.getCheckState());
                    }
                }
            });
        }
        // Runs on both branches so the box always shows the node's current state.
        ViewHolder.getCheckBox(holder).setCheckBoxStatus(node.getCheckState());
    }

    /**
     * The adapter's own instance is looked up by equals() in getAllNodes(), and the passed node's
     * check state is copied onto it with setNodeState. A node not found, or null, changes nothing.
     */
    public void refreshNode(Node node) {
        if (node == null) return;

        List<Node> allNodes = getAllNodes();
        int index = allNodes.indexOf(node);
        if (index >= 0) {
            Node targetNode = allNodes.get(index);
            setNodeState(targetNode, node.getCheckState());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_device_tree, null));
    }

    /**
     * Caches the item_device_tree views; the static getters just return the fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout clickItem; // 整个item的可点击区域
        public MultiCheckBox checkBox; // 多状态CheckBox
        public ImageView expandIcon;   // 展开 / 收起图标
        public TextView deviceName;    // 节点名称
        public ImageView deviceIcon;   // 设备图标
        public TextView deviceCount;   // 在线数 / 总数

        public SwipeMenuLayout swipeMenu;
        public TextView deleteButton;

        public ImageView rightArrow; // 向右箭头

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb);
            deviceName = itemView.findViewById(R.id.tv_device_name);
            deviceCount = itemView.findViewById(R.id.tv_device_count);
            expandIcon = itemView.findViewById(R.id.iv_expand);
            deviceIcon = itemView.findViewById(R.id.iv_device_icon);
            clickItem = itemView.findViewById(R.id.rl_click_item);
            swipeMenu = itemView.findViewById(R.id.swipeMenu);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            rightArrow = itemView.findViewById(R.id.right_arrow_device);
        }

        public static RelativeLayout getClickItem(ViewHolder holder) {
            return holder.clickItem;
        }

        public static SwipeMenuLayout getSwipeMenu(ViewHolder holder) {
            return holder.swipeMenu;
        }

        public static TextView getDeleteButton(ViewHolder holder) {
            return holder.deleteButton;
        }

        public static TextView getDeviceCount(ViewHolder holder) {
            return holder.deviceCount;
        }

        public static ImageView getExpandIcon(ViewHolder holder) {
            return holder.expandIcon;
        }

        public static ImageView getDeviceIcon(ViewHolder holder) {
            return holder.deviceIcon;
        }

        public static MultiCheckBox getCheckBox(ViewHolder holder) {
            return holder.checkBox;
        }

        public static TextView getDeviceName(ViewHolder holder) {
            return holder.deviceName;
        }

        public static ImageView getRightArrow(ViewHolder holder) {
            return holder.rightArrow;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setCheckedChangeListener(OnTreeNodeCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Used raw by this adapter, which always passes the bound Node as data.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);

        void onDeleteClick(int position, T data);
    }


    /**
     * Delegates unchanged to the base adapter.
     */
    @Override
    public void resetNodes(List<Node> list) {
        super.resetNodes(list);
    }

    /**
     * The same indent is subtracted from the name width in bindCountAndWidth, so the two stay
     * consistent.
     */
    @Override
    public void applyIndent(RecyclerView.ViewHolder holder, Node node) {
        int indentWidth = getIndentWidth(node);
        holder.itemView.setPadding(indentWidth, 0, 0, 0);
    }
}
