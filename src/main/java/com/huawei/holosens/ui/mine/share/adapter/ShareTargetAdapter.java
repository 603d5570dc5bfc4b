/*
 * Shows the contacts that can be shared with, each row holding a nickname, a masked account, a
 * checkbox and a round profile picture. setContacts copies the given list into the adapter's own
 * list and refreshes, and onBindViewHolder draws each MyContacts from that list. A row click first
 * asks OnShareItemClickListener, and the contact's selected flag flips only when the listener
 * returns true. The listener must be set before rows are clicked.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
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
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享账号列表适配器
 */
public class ShareTargetAdapter extends RecyclerView.Adapter<ShareTargetAdapter.BaseVH> {
    /**
     * Null until setContacts runs. It holds the same MyContacts objects the caller passed, so a
     * flip made on click is visible to the caller too.
     */
    public List<MyContacts> contacts;

    @NonNull
    @Override
    public BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_account, parent, false);
        return new BaseVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseVH holder, int position) {
        MyContacts myContacts = contacts.get(position);
        holder.itemElement.setVisibility(View.VISIBLE);

        String account = formatAccount(myContacts.getAccount());
        bindNameAndNumber(holder.nameText, holder.numberText, myContacts.getNickname(), account);
        holder.checkBox.setChecked(Boolean.TRUE.equals(myContacts.isSelected()));
        loadProfilePicture(holder, myContacts, holder.coverImage);

        holder.itemElement.setOnClickListener(new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View view) {
                // A false return leaves isSelected unchanged. The checkbox is drawn from
                // isSelected when the row is bound.
                if (itemClickListener.onShareItemClick(myContacts)) {
                    myContacts.setSelected(!myContacts.isSelected());
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setContacts(List<MyContacts> contacts) {
        if (this.contacts == null) {
            this.contacts = new ArrayList<>();
        } else {
            this.contacts.clear();
        }

        // A null argument empties the list and refreshes the views.
        if (contacts == null) {
            notifyDataSetChanged();
            return;
        }

        this.contacts.addAll(contacts);
        notifyDataSetChanged();

    }

    /**
     * A phone number keeps its first three characters and everything from index 7 on, with the
     * middle four shown as ****, so 12345678901 becomes 123****8901. Null or empty input becomes
     * an empty string, and any other account passes through unchanged.
     */
    public final String formatAccount(String account) {
        if (RegularUtil.isPhoneNumber(account)) {
            account = account.substring(0, 3) + "****" + account.substring(7);
        } else {
            if (TextUtils.isEmpty(account)) {
                account = "";
            }
        }
        return account;
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    /**
     * Uses the default avatar when the URL is empty and, through error(), when loading fails. The
     * placeholder shows while the image loads.
     */
    public final void loadProfilePicture(@NonNull RecyclerView.ViewHolder holder, MyContacts myContacts, ImageView coverImage) {
        if (!TextUtils.isEmpty(myContacts.getProfilePicture())) {
            Glide.with(holder.itemView).load(myContacts.getProfilePicture()).placeholder(R.mipmap.ic_default_account_avatar).circleCrop().
                    error(R.mipmap.ic_default_account_avatar).into(coverImage);
        } else {
            coverImage.setImageResource(R.mipmap.ic_default_account_avatar);
        }
    }

    /**
     * Caps the nickname width so it fits on one row beside the account text. The cap is the screen
     * width minus the fixed offsets named dp_32, dp_24, dp_40, dp_32 and dp_10, the account text's
     * width and the dp_20 gap.
     */
    public final void bindNameAndNumber(TextView nameText, TextView numberText, String nickname, String account) {
        numberText.setText(StringUtils.getString(R.string.share_phone_number, account));
        nameText.setText(nickname);
        // 对numberText进行测量
        numberText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 获取测量后的宽度
        int measuredWidth = numberText.getMeasuredWidth();
        // 减去间隔
        int marginBetween = App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_20);
        // Measuring with UNSPECIFIED gives the account text's full unwrapped width. For example, a
        // 1080 px screen, offsets totalling 474 px and a 300 px account text leave 306 px for the
        // name.
        nameText.setMaxWidth(ScreenUtils.getScreenWidth() - App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_32)
                - App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_24)
                - App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_40)
                - App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_32)
                - App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_10) - measuredWidth - marginBetween);
    }

    public void setOnShareItemClickListener(OnShareItemClickListener listener) {
        itemClickListener = listener;
    }

    public OnShareItemClickListener itemClickListener;

    /**
     * itemElement is the clickable container and is set visible again on every bind.
     */
    public static class BaseVH extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public ImageView coverImage;
        public TextView nameText;
        public TextView numberText;
        public LinearLayout itemElement;

        public BaseVH(@NonNull View itemView) {
            super(itemView);
            itemElement = itemView.findViewById(R.id.share_item_element);
            checkBox = itemView.findViewById(R.id.cb_item);
            coverImage = itemView.findViewById(R.id.iv_cover);
            nameText = itemView.findViewById(R.id.tv_item_name);
            numberText = itemView.findViewById(R.id.tv_item_number);
        }
    }

    /**
     * Return true to let the adapter flip the contact's selected flag, or false to reject the
     * click.
     */
    public interface OnShareItemClickListener {
        boolean onShareItemClick(MyContacts myContacts);
    }
}
