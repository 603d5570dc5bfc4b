/*
 * Lists do-not-disturb time periods in a RecyclerView and tracks which rows are checked in an edit
 * mode. Each row shows a start and an end time. Outside edit mode a tap on either time forwards
 * the bean to the DisturbDelegate; in edit mode any tap toggles the row's check. The selection is
 * kept in two places at once: each bean's selected flag and the running selectedCount.
 * toggleSelection, selectAll and removeSelected change both and report the result through
 * onSelectionChanged. setTimeList must come before those methods, which read timeList without a
 * null check.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 免打扰时段adapter
 *
 */
public class DisturbAdapter extends RecyclerView.Adapter<DisturbAdapter.DisturbVH> {
    /**
     * 免打扰时段
     */
    public List<AlarmSwitch.TimeListBean> timeList;

    /**
     * 列表是否处于编辑状态
     */
    public boolean editMode;

    /**
     * 至少选择一个时间段
     */
    public boolean atLeastOne;

    /**
     * 时间选中代理
     */
    public DisturbDelegate delegate;

    /**
     * 记录选中个数
     */
    public int selectedCount;

    public DisturbAdapter(DisturbDelegate delegate) {
        this.delegate = delegate;
        selectedCount = 0;
    }

    /**
     * 供点击监听调用的选中翻转入口
     */
    public static void toggleItem(DisturbAdapter adapter, DisturbVH holder, AlarmSwitch.TimeListBean bean) {
        // Static so the separate listener classes can reach toggleSelection with the row they
        // captured at bind time.
        adapter.toggleSelection(holder, bean);
    }

    /**
     * 从列表中删除选中的免打扰时段
     */
    public List<AlarmSwitch.TimeListBean> removeSelected() {
        List<AlarmSwitch.TimeListBean> removed = new ArrayList<>();

        // Walks from the end so removing index i does not shift the indices still to visit; the
        // returned list therefore holds the beans in reverse list order, e.g. selected items at 1
        // and 3 come back as [item 3, item 1].
        for (int i = timeList.size() - 1; i >= 0; i--) {
            AlarmSwitch.TimeListBean timeBean = timeList.get(i);
            if (timeBean.isSelected()) {
                removed.add(timeList.remove(i));
            }
        }

        // 复位，记录选中个数，并通知全选按钮复位
        selectedCount = 0;
        // The delegate is reset to "not all selected, 0" before the rows are rebound, so a
        // select-all control can clear itself after a delete.
        delegate.onSelectionChanged(false, selectedCount);
        notifyDataSetChanged();

        return removed;
    }

    /**
     * 获取时间段列表
     */
    public List<AlarmSwitch.TimeListBean> getTimeList() {
        return timeList;
    }

    /**
     * 是否全选
     */
    public boolean isAllSelected() {
        // With an empty list and a count of 0 this returns true.
        return selectedCount == timeList.size();
    }

    @NonNull
    @Override
    public DisturbVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_disturb_period, parent, false);
        return new DisturbVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DisturbVH holder, int position) {
        AlarmSwitch.TimeListBean timeBean = timeList.get(position);
        holder.bindTime(timeBean);
        // setEditable unchecks the button, so in edit mode the bean's flag has to be applied after
        // it; outside edit mode the button stays unchecked.
        holder.setEditable(editMode);

        if (editMode) {
            holder.checkBtn.setChecked(timeBean.isSelected());
            // The selection listener is only attached in edit mode; outside edit mode it is
            // cleared.
            holder.chooseTimeElement.setOnClickListener(new DisturbAdapter$1(this, holder, timeBean));
        } else {
            // Clearing the listener stops a recycled holder from keeping a listener bound to an
            // earlier bean.
            holder.chooseTimeElement.setOnClickListener(null);
        }

        // 开始时间
        holder.startLayout.setOnClickListener(new DisturbAdapter$2(this, holder, timeBean));
        // 结束时间
        holder.endLayout.setOnClickListener(new DisturbAdapter$3(this, holder, timeBean));
    }

    @Override
    public int getItemCount() {
        // A list that was never set shows zero rows.
        return timeList == null ? 0 : timeList.size();
    }

    /**
     * 状态翻转或取消选择时间段
     * <p>
     * 选中时间段个数等于列表长度时表示全选按钮应该选中，否则为未选中
     *
     * @param holder 免打扰时段ViewHolder
     */
    public final void toggleSelection(final DisturbVH holder, AlarmSwitch.TimeListBean bean) {
        // Refuses a check that would make every row selected. For example, with 3 rows and
        // selectedCount 2, tapping the one unchecked row gives 2 + 1 == 3 and the button is
        // unchecked, so a toast is shown and nothing changes; unchecking a row is never blocked.
        if (atLeastOne && selectedCount + 1 == timeList.size() && !holder.checkBtn.isChecked()) {
            ToastUtils.showToastRes(holder.itemView.getContext(), R.string.least_one_time);
            return;
        }

        // The button's new state is the source of truth, and the bean copies it.
        holder.checkBtn.toggle();
        bean.setSelected(holder.checkBtn.isChecked());

        // 是否全选
        selectedCount += holder.checkBtn.isChecked() ? +1 : -1;
        boolean isAllSelected = selectedCount == timeList.size();
        delegate.onSelectionChanged(isAllSelected, selectedCount);
    }

    /**
     * 全选/取消全选
     *
     * @param selectAllChecked 全选按钮的选中状态
     */
    public void selectAll(boolean selectAllChecked) {
        selectedCount = selectAllChecked ? timeList.size() : 0;
        // The delegate is called before the beans are flipped and before the rebind, so a callback
        // that reads the beans sees the old flags.
        delegate.onSelectionChanged(selectAllChecked, selectedCount);

        for (AlarmSwitch.TimeListBean time : timeList) {
            time.setSelected(selectAllChecked);
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A full rebind is needed because onBindViewHolder decides the check column's visibility
        // and which listeners are attached.
        notifyDataSetChanged();
    }

    public void setAtLeastOne(boolean atLeastOne) {
        // No rebind here; the flag is read at the next toggleSelection.
        this.atLeastOne = atLeastOne;
    }

    public void setTimeList(List<AlarmSwitch.TimeListBean> timeList) {
        this.timeList = timeList;
        // Rebinds all rows from the new list; selectedCount is not touched here.
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one item_disturb_period row, looked up once when the holder is created
     * and reused on every bind.
     */
    public static class DisturbVH extends RecyclerView.ViewHolder {
        public LinearLayout checkLayout;
        public ToggleButton checkBtn;

        public RelativeLayout startLayout;
        public TextView startText;
        public RelativeLayout endLayout;
        public TextView endText;

        public LinearLayout timeLayout;

        public LinearLayout chooseTimeElement;

        public DisturbVH(@NonNull View itemView) {
            super(itemView);

            checkLayout = itemView.findViewById(R.id.disturb_check_layout);
            checkBtn = itemView.findViewById(R.id.disturb_check_btn);

            startLayout = itemView.findViewById(R.id.disturb_start_layout);
            startText = itemView.findViewById(R.id.disturb_start_text);
            endLayout = itemView.findViewById(R.id.disturb_end_layout);
            endText = itemView.findViewById(R.id.disturb_end_text);

            timeLayout = itemView.findViewById(R.id.disturb_time_layout);

            chooseTimeElement = itemView.findViewById(R.id.item_choose_time_element);
        }

        /**
         * 根据列表的状态显示/隐藏勾选框，并调整ToggleButton的位置
         */
        public void setEditable(boolean editable) {
            // Always unchecks first; onBindViewHolder restores the bean's state afterwards in edit
            // mode.
            checkBtn.setChecked(false);

            checkLayout.setVisibility(editable ? View.VISIBLE : View.GONE);
            // Gives the time row a 16dp left inset when the check column is gone, and none when
            // the column is shown.
            int padding = editable ? 0 : ScreenUtils.dpToPx(16f);
            timeLayout.setPadding(padding, 0, 0, 0);
        }

        /**
         * 设置时间控件的值
         */
        public void bindTime(AlarmSwitch.TimeListBean timeListBean) {
            // Keeps only the first five characters of each time string, e.g. "08:30:00" would show
            // as "08:30"; a shorter string throws StringIndexOutOfBoundsException.
            startText.setText(timeListBean.getBeginTime().substring(0, 5));
            endText.setText(timeListBean.getEndTime().substring(0, 5));
        }
    }
}
