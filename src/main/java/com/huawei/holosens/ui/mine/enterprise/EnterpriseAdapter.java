/*
 * Shows a list of enterprises in a RecyclerView, where each row is either a pending invitation
 * with an agree button or a normal entry that can be tapped and carries a selection mark.
 * setEnterpriseList loads the rows and records the index of the row matching the current
 * enterprise id. Clicks are forwarded by position to the registered OnClickListener, and a caller
 * can then call selectItem to move the selection mark.
 */
package com.huawei.holosens.ui.mine.enterprise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseAdapter extends RecyclerView.Adapter<EnterpriseAdapter.EnterpriseItemVH> {
    /**
     * Index of the row currently marked selected, or -1 when none; selectItem only moves the mark
     * when this holds a valid index.
     */
    public int selectedPosition;
    /**
     * The adapter's own list of rows; it is created once and afterwards cleared and refilled in
     * place.
     */
    public List<EnterpriseBean.EnterpriseListBean> enterpriseList;
    public final Context context;
    /**
     * Receives both agree-button clicks and row taps; it is set through setOnAgreeClickListener.
     */
    public OnClickListener agreeClickListener;

    public EnterpriseAdapter(Context context) {
        this.context = context;
        selectedPosition = -1;
    }

    /**
     * Replaces the rows and sets selectedPosition to the first row whose enterprise id equals the
     * current enterprise id, so if rows 1 and 3 both match, selectedPosition becomes 1.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setEnterpriseList(List<EnterpriseBean.EnterpriseListBean> enterpriseList) {
        if (this.enterpriseList == null) {
            this.enterpriseList = new ArrayList<>();
        } else {
            this.enterpriseList.clear();
        }
        // An empty or null input leaves the list empty and refreshes the rows already on screen.
        if (ArrayUtil.isEmpty(enterpriseList)) {
            notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < enterpriseList.size(); i++) {
            if (AppUtils.getCurrentEnterpriseId().equals(enterpriseList.get(i).getEnterpriseId())) {
                selectedPosition = i;
                break;
            }
        }
        // Copies the element references, so later adds or removes on the caller's list do not
        // change the rows shown.
        this.enterpriseList.addAll(enterpriseList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EnterpriseItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_enterprise, parent, false);
        return new EnterpriseItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EnterpriseItemVH holder, @SuppressLint("RecyclerView") int position) {
        EnterpriseBean.EnterpriseListBean enterpriseListBean = enterpriseList.get(position);

        // Visibility is set on every bind because holders are recycled between rows.
        holder.itemView.setVisibility(View.VISIBLE);
        // Invitation rows and normal rows share one holder type, so each branch sets every view it
        // uses, including the click listeners.
        if (enterpriseListBean.isInvitedType()) {
            bindInvitedItem(holder, enterpriseListBean, position);
        } else {
            bindNormalItem(holder, enterpriseListBean, position);
        }
    }

    /**
     * Shows the name followed by the invite text, shows the agree button and hides the selection
     * mark; the button reports the position this row had when bound.
     */
    public final void bindInvitedItem(EnterpriseItemVH holder, EnterpriseBean.EnterpriseListBean enterpriseListBean, int position) {
        holder.selectedIcon.setVisibility(View.GONE);
        String agree = enterpriseListBean.getEnterpriseName() + App.getContext().getString(R.string.invite_to_join_enterprise);
        holder.nameText.setText(agree);
        holder.agreeText.setVisibility(View.VISIBLE);
        holder.agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeClickListener.onAgreeClick(position);
            }
        });
        // Removes any row click left by an earlier normal bind of this recycled holder, so tapping
        // an invitation row does nothing.
        holder.itemView.setOnClickListener(null);
    }

    public final void bindNormalItem(EnterpriseItemVH holder, EnterpriseBean.EnterpriseListBean enterpriseListBean, int position) {
        // The mark follows the entry's own selected flag, which selectItem keeps in step with
        // selectedPosition.
        holder.selectedIcon.setVisibility(enterpriseListBean.isSelected() ? View.VISIBLE : View.GONE);
        holder.nameText.setText(enterpriseListBean.getEnterpriseName());
        holder.agreeText.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps are ignored until a listener is registered.
                if (agreeClickListener == null) {
                    return;
                }
                agreeClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero rows while the list is null, before setEnterpriseList has run.
        return ArrayUtil.isEmpty(enterpriseList) ? 0 : enterpriseList.size();
    }

    /**
     * Moves the selection mark: with selectedPosition 0 and position 2, row 0 loses its flag, row
     * 2 stops being an invitation and gains the flag, both rows redraw and selectedPosition
     * becomes 2. Nothing changes when either index is outside the list, including while
     * selectedPosition is -1.
     */
    public void selectItem(int position) {
        if (enterpriseList == null) {
            return;
        }
        if (selectedPosition >= 0 && selectedPosition < enterpriseList.size() && position >= 0 && position < enterpriseList.size()) {
            enterpriseList.get(selectedPosition).setSelected(false);
            enterpriseList.get(position).setInvitedType(false);
            enterpriseList.get(position).setSelected(true);
            notifyItemChanged(selectedPosition);
            notifyItemChanged(position);
            selectedPosition = position;
        }
    }

    public void setOnAgreeClickListener(OnClickListener agreeClickListener) {
        this.agreeClickListener = agreeClickListener;
    }

    /**
     * onAgreeClick comes from the agree button on invitation rows; onItemClick comes from taps on
     * normal rows.
     */
    public interface OnClickListener {
        void onAgreeClick(int position);

        void onItemClick(int position);
    }

    /**
     * Holds the name text, selection mark and agree button, looked up once from the
     * item_enterprise layout.
     */
    public static class EnterpriseItemVH extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView selectedIcon;
        public TextView agreeText;

        public EnterpriseItemVH(@NonNull View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.tv_enterprise_name);
            this.selectedIcon = itemView.findViewById(R.id.iv_selected);
            this.agreeText = itemView.findViewById(R.id.tv_agree_join_enterprise);
        }
    }
}
