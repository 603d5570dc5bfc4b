/*
 * Binds the logged-in client list to rows that show each client's name. The adapter keeps its own
 * copy of the list, replaced by setItems. Edit mode, toggled with setEditMode, shows a delete icon
 * on every row. Deleting opens a DeleteDialog and, on confirm, asks the view model set through
 * setViewModel to delete that client id; the adapter never removes the row itself. Row taps go to
 * one listener shared by all rows.
 */
package com.huawei.holosens.ui.mine.settings.logindevicemanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.DeleteDialog;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.LoginDeviceViewModel;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.data.model.LoginDeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The clients the user is logged in on. A tap on a row renames it; in edit mode each row shows a
 * delete button that asks first, then logs that client out.
 */
public class LoginDeviceAdapter extends RecyclerView.Adapter<LoginDeviceAdapter.ViewHolder> {
    private final Context context;
    /**
     * Internal copy of the client list; setItems replaces its contents instead of keeping the
     * caller's list.
     */
    private final List<LoginDeviceBean> items = new ArrayList<>();
    /**
     * One listener is set on every row, so it has to work out for itself which row was tapped.
     */
    private View.OnClickListener onClickListener;
    /**
     * Optional; when it is never set, confirming a delete only closes the dialog.
     */
    private LoginDeviceViewModel viewModel;
    private boolean editMode;

    public LoginDeviceAdapter(Context context) {
        this.context = context;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setViewModel(LoginDeviceViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Redraws every row so the delete icon appears or disappears at once.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * A null list clears all rows instead of failing.
     */
    public void setItems(List<LoginDeviceBean> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so a caller that changes it must notify the adapter itself.
     */
    public List<LoginDeviceBean> getItems() {
        return items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_login_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LoginDeviceBean bean = items.get(position);
        holder.nameView.setText(bean.getClientName());
        holder.itemView.setOnClickListener(onClickListener);
        holder.deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The lambda captures this row's bean at bind time; a rebind replaces the listener, so a
        // recycled row deletes the client it currently shows.
        holder.deleteView.setOnClickListener(v -> confirmDelete(bean.getClientId(), bean.getClientName()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The dialog title names the client; cancel only closes it, confirm closes it and then asks
     * the view model to delete by client id.
     */
    private void confirmDelete(String clientId, String clientName) {
        DeleteDialog dialog = new DeleteDialog(context);
        dialog.setTitleText(context.getString(R.string.confirm_delete_device, clientName))
            .setOnClickBottomListener(new DeleteDialog.OnClickBottomListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    if (viewModel != null) {
                        viewModel.deleteDevice(clientId);
                    }
                }
            });
        dialog.show();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final ImageView deleteView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_client_name);
            deleteView = itemView.findViewById(R.id.iv_delete);
        }
    }
}
