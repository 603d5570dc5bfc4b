/*
 * Feeds a single summary row showing the camera count and online count, with a swipe menu holding
 * a move-device button. updateCounts stores new values and rebinds row 0; each bind writes them
 * into the holder, attaches a HomeDevSummaryAdapter$1 to the button when a move-device listener is
 * set, and keeps the holder so refreshSwipeMenu can close its menu later. setMoveDeviceListener
 * should run before the row binds, since the button listener is attached only during binding.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class HomeDevSummaryAdapter extends RecyclerView.Adapter<HomeDevSummaryAdapter.VH> {
    public int cameraCount;
    /**
     * Shown as 0 until updateCounts runs, as is cameraCount.
     */
    public String onlineCount = "0";
    public View.OnClickListener moveDeviceListener;
    /**
     * Last holder bound; null until the first bind, which refreshSwipeMenu checks.
     */
    public VH boundHolder;

    public static View.OnClickListener getMoveDeviceListener(HomeDevSummaryAdapter adapter) {
        return adapter.moveDeviceListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enterprise_home_dev_summary, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // cameraCount is formatted through the slash_num string with the app context.
        holder.cameraCountText.setText(App.getContext().getString(R.string.slash_num, cameraCount));
        holder.onlineCountText.setText(onlineCount);
        if (moveDeviceListener != null) {
            holder.moveDeviceButton.setOnClickListener(new HomeDevSummaryAdapter$1(this, holder));
        }

        // Kept so refreshSwipeMenu can close the menu without a holder from the caller.
        boundHolder = holder;
    }

    public void setMoveDeviceListener(View.OnClickListener moveDeviceListener) {
        this.moveDeviceListener = moveDeviceListener;
    }

    /**
     * 刷新侧滑
     */
    public void refreshSwipeMenu() {
        if (boundHolder != null) {
            boundHolder.swipeMenu.smoothClose();
        }
    }

    /**
     * 更新数量
     *
     * @param cameraCount 摄像设备数量
     * @param onlineCount 摄像设备上线数量
     */
    public void updateCounts(int cameraCount, int onlineCount) {
        this.cameraCount = cameraCount;
        this.onlineCount = String.valueOf(onlineCount);
        // Position 0 is the only row, so this rebinds it with the new values.
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        // Always exactly one summary row.
        return 1;
    }

    public static class VH extends RecyclerView.ViewHolder {
        public SwipeMenuLayout swipeMenu;
        public TextView cameraCountText;
        public TextView onlineCountText;
        public TextView moveDeviceButton;

        public VH(@NonNull View itemView) {
            super(itemView);
            cameraCountText = itemView.findViewById(R.id.tv_camera_count);
            onlineCountText = itemView.findViewById(R.id.tv_online_count);
            moveDeviceButton = itemView.findViewById(R.id.btn_move_device);
            swipeMenu = itemView.findViewById(R.id.swipeMenu);
        }
    }
}
