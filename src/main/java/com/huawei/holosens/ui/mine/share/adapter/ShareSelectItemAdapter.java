/*
 * Backs a RecyclerView of share-permission rows. Each row shows a name, a checkbox and an optional
 * icon or avatar, and its checked state is kept in checkedMap by adapter position rather than in
 * the items. updateData fills items, icons and avatar URLs and seeds checkedMap. onBindViewHolder
 * draws each row from that map and toggles it on click, reporting the new checked count through
 * OnItemClickListener. For the share type equal to the escaped literal, setMaxCount must run
 * before the user taps rows, because checking past maxCount shows limitDialog, which only
 * setMaxCount creates.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 共享权限适配器
 */
public class ShareSelectItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keys are only the positions seeded by the constructor, updateData or a click. The bind code
     * treats a missing entry as unchecked.
     */
    public Map<Integer, Boolean> checkedMap;
    public List<String> items;

    /**
     * In mode 2 onBindViewHolder also hides the checkbox entirely, and the row click handler
     * returns at once.
     */
    public int displayMode; // 为2时不可点击

    public Context context;

    public Boolean showAvatar;

    public List<Integer> iconResIds;

    public List<String> avatarUrls;
    /**
     * Compared against the basic-permission string and the escaped literal to choose the
     * select-all, avatar and limit behaviour.
     */
    public String shareType;

    /**
     * Stays 0 until setMaxCount runs, and is enforced only for the escaped-literal share type.
     */
    public int maxCount;
    public TipDialog limitDialog;

    // 构造函数中初始化选中状态
    public ShareSelectItemAdapter(Context context, int itemCount, String shareType) {
        this.context = context;
        checkedMap = new HashMap<>();
        for (int i = 0; i < itemCount; i++) {
            checkedMap.put(i, false); // 默认都未选中
        }
        this.shareType = shareType;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size(); // 确保返回正确的项数
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).equals(context.getString(R.string.basic_permission_item1))) {
            return 0;
        }
        return 1;
    }

    /**
     * selectAll ends true if any entry is unchecked, and false only when every entry is checked.
     * For example, states {true, false, true} stop at the false entry with selectAll true, so
     * every row becomes checked. An empty map changes nothing.
     */
    public void toggleSelectAll() {
        // 判断是要全选还是取消全选
        boolean selectAll = true;
        Set<Map.Entry<Integer, Boolean>> entrySet = checkedMap.entrySet();
        Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> next = iterator.next();
            if (!next.getValue()) {
                selectAll = true;
                break;
            } else {
                selectAll = false;
            }
        }
        // 如果是基本权限，则第一项不参与全选
        for (Map.Entry<Integer, Boolean> entry : entrySet) {
            if (shareType.equals(context.getString(R.string.basic_permission)) && entry.getKey() == 0) {
                continue;
            }
            // entry.setValue writes straight into checkedMap. For basic permission, position 0
            // keeps its state and is neither checked nor cleared.
            entry.setValue(selectAll);
        }
        getCheckedCount();
        notifyDataSetChanged();
    }

    /**
     * Yields one value per key in checkedMap, in the map's iteration order. That can include keys
     * beyond items.size() that were seeded by the constructor.
     */
    public List<Boolean> getCheckedStates() {
        List<Boolean> checkedStates = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
            checkedStates.add(entry.getValue());
        }
        return checkedStates;
    }

    /**
     * Counts true entries across the whole map, including keys beyond the current items list. The
     * click handler compares this total with maxCount.
     */
    public int getCheckedCount() {
        int checkedCount = 0;
        for (Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
            if (entry.getValue() && checkedCount <= checkedMap.size()) {
                checkedCount++;
            }
        }
        return checkedCount;
    }

    /**
     * Builds the dialog once and keeps it in limitDialog. Later calls do nothing, so the message
     * keeps the maxCount from the first call. Both buttons only dismiss it.
     */
    public final void showLimitDialog() {
        if (limitDialog == null) {
            limitDialog = new NewTipDialog(context);
            String limitTip = context.getString(R.string.share_limit_content, maxCount);
            limitDialog.setMessage(limitTip);

            limitDialog.setTitle("").setMessage(context.getString(R.string.share_limit_content, maxCount))
                    .setMessageTopMargin(0)
                    .setHideButtons(true)
                    .setPositiveText(context.getString(R.string.acknowledge))
                    .setPositiveColor(R.color.black_0F1015)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            limitDialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick() {
                            limitDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * A null newItems returns after only showAvatar has been set. Existing checkedMap entries are
     * not reset here, so a position checked earlier stays checked unless the new data puts false
     * there.
     */
    public void updateData(List<String> newItems, List<Integer> newIconResIds, Boolean showAvatar, String checkedAccountListForBasicShare,
                           List<Boolean> selectedChannels, List<String> accountLogoList) {
        this.showAvatar = showAvatar;
        if (newItems == null) {
            return;
        }

        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>(newItems.size());
        }
        items.addAll(newItems);


        // For the escaped-literal type, selectedChannels is copied by index, so [true, false] sets
        // keys 0 and 1. Otherwise a row is checked when its text occurs in
        // checkedAccountListForBasicShare. That argument must then be non-null, and
        // String.contains is a substring test, so a name such as A inside AB,C also counts.
        if (this.shareType.equals("\u6700\u8fd1\u5206\u4eab") && selectedChannels != null) {
            for (int i = 0; i < selectedChannels.size(); i++) {
                checkedMap.put(i, selectedChannels.get(i));
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                // 如果 checkedAccountListForBasicShare 包含该项，将其标记为选中
                if (checkedAccountListForBasicShare.contains(items.get(i))) {
                    checkedMap.put(i, true);
                }
            }
        }

        // A null icon or logo list leaves the previous list in place, and bindAvatar indexes
        // whichever list is current.
        if (newIconResIds != null) {
            if (iconResIds != null) {
                iconResIds.clear();
            } else {
                iconResIds = new ArrayList<>(newItems.size());
            }
            iconResIds.addAll(newIconResIds);
        }

        if (accountLogoList != null) {
            if (avatarUrls != null) {
                avatarUrls.clear();
            } else {
                avatarUrls = new ArrayList<>(newItems.size());
            }
            avatarUrls.addAll(accountLogoList);
        }
        notifyDataSetChanged();
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * 绑定账号头像或设备封面，调用时需要保证iv_cover不为null,否则抛空指针异常
     */
    public final void bindAvatar(ViewHolder holder, int position) {
        // showAvatar is unboxed here, so updateData must have set it before any bind. The list
        // read for this position must cover it.
        if (showAvatar) {
            holder.coverImage.setVisibility(View.VISIBLE);
            if (shareType.equals("\u6700\u8fd1\u5206\u4eab")) {
                Glide.with(holder.itemView).load(avatarUrls.get(position)).placeholder(R.mipmap.ic_default_account_avatar).circleCrop().into(holder.coverImage);
            } else {
                holder.coverImage.setImageResource(iconResIds.get(position));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        bindMargins(viewHolder, position);

        if (displayMode == 2) {
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setChecked(Boolean.TRUE.equals(checkedMap.get(position)));
        }

        viewHolder.nameText.setText(items.get(position));

        bindAvatar(viewHolder, position);

        // ViewType 为 1 的项可点击切换选中，否则复选框置灰
        if (getItemViewType(position) == 1) {
            // The captured position stays correct because every toggle calls notifyDataSetChanged,
            // which rebinds all rows.
            viewHolder.itemElement.setOnClickListener(new View.OnClickListener() {
                @Override
                @IgnoreClick
                public void onClick(View view) {
                    if (displayMode == 2) {
                        return;
                    }

                    // The limit is checked before toggling and only blocks checking a row; a
                    // checked row can still be unchecked. limitDialog is null unless setMaxCount
                    // ran for this share type first.
                    if (shareType.equals("\u6700\u8fd1\u5206\u4eab") && Boolean.FALSE.equals(checkedMap.get(position))
                            && maxCount <= getCheckedCount()) {
                        limitDialog.show();
                        return;
                    }

                    // A false entry becomes true, while a true or missing entry becomes false.
                    // itemClickListener must be set before this runs, because it is called
                    // unconditionally afterwards.
                    boolean nowChecked = Boolean.FALSE.equals(checkedMap.get(position));
                    checkedMap.put(position, nowChecked);  // 切换当前项选中状态

                    // 触发选中数改变事件
                    int checkedCount = getCheckedCount();
                    // 刷新 RecyclerView，更新所有选中状态
                    notifyDataSetChanged();

                    // 通知外部选中数的变化
                    itemClickListener.onItemClick(viewHolder.checkBox, checkedCount);
                }
            });
        } else {
            // Type 0 rows get no listener, so their state changes only through updateData or
            // toggleSelectAll.
            viewHolder.checkBox.setAlpha(0.5f);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建一个布局的View对象
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Shows the top spacer only on the first row and the bottom spacer only on the last. A
     * single-row list shows both.
     */
    public final void bindMargins(ViewHolder holder, int position) {
        if (position == 0) {
            holder.marginTopView.setVisibility(View.VISIBLE);
        } else {
            holder.marginTopView.setVisibility(View.GONE);
        }
        if (position == items.size() - 1) {
            holder.marginBottomView.setVisibility(View.VISIBLE);
        } else {
            holder.marginBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * For the escaped-literal type this also creates the limit dialog that the click handler
     * shows, so it must run before rows are tapped.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        if (shareType.equals("\u6700\u8fd1\u5206\u4eab")) showLimitDialog();
    }

    // 定义 ViewHolder 类
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public ImageView coverImage;
        public TextView nameText;

        public LinearLayout itemElement;

        public ImageView marginTopView;

        public ImageView marginBottomView;

        /**
         * onCreateViewHolder ignores viewType, so both row types share this holder and the
         * item_share layout.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_item);
            nameText = itemView.findViewById(R.id.tv_item_name);
            coverImage = itemView.findViewById(R.id.iv_cover);
            itemElement = itemView.findViewById(R.id.share_item_element);
            marginTopView = itemView.findViewById(R.id.iv_item_share_margin_top);
            marginBottomView = itemView.findViewById(R.id.iv_item_share_margin_bottom);
        }
    }


    // 1. 定义接口
    public interface OnItemClickListener {
        /**
         * view is the row's checkbox, and checkedCount is the getCheckedCount total after the
         * toggle.
         */
        void onItemClick(View view, int checkedCount);
    }

    // 2. 持有接口实例
    public OnItemClickListener itemClickListener;

    // 3. 提供设置监听器的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
