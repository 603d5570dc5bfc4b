/*
 * Lists users with a name, role, status and checkbox so several can be picked. Tapping a row
 * toggles that user's checked flag in the model and tells the registered listener the new total.
 * The adapter keeps its own copy of the user list, filled by setUsers. selectAll and deselectAll
 * change every flag and redraw the list.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SwitchUserAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public final Context context;
  public OnItemClickListener onItemClickListener;

  /**
   * Null until setUsers first gets a non-null list. After that the same list object is reused.
   */
  public List<UserItemBean> users;

  public SwitchUserAdapter(Context context) {
    this.context = context;
  }

  /**
   * Static accessors used by the row click listener to read the adapter's current list and
   * listener when the click happens.
   */
  public static List<UserItemBean> getUsers(SwitchUserAdapter adapter) {
    return adapter.users;
  }

  public static OnItemClickListener getItemClickListener(SwitchUserAdapter adapter) {
    return adapter.onItemClickListener;
  }

  /**
   * Collects getUserId of each checked user, in list order, so the result holds ids rather than
   * display names.
   */
  public List<String> getSelectedNames() {
    List<String> selectedNames = new ArrayList<>();
    for (UserItemBean itemBean : users) {
      if (itemBean.isChecked()) {
        selectedNames.add(itemBean.getUserId());
      }
    }
    return selectedNames;
  }

  public int getSelectedCount() {
    if (users == null || users.isEmpty()) {
      return 0;
    }
    int count = 0;
    for (int i = 0; i < users.size(); ++i) {
      if (users.get(i).isChecked()) {
        ++count;
      }
    }
    return count;
  }

  /**
   * Roles 1 and 3 show the role label, and role 2 hides it. Any other role returns an empty string
   * and leaves the label's visibility as it was.
   */
  public final String bindRoleText(int role, SwitchUserAdapter.VH holder) {
    if (role == 1) {
      holder.roleView.setVisibility(View.VISIBLE);
      return ResUtils.getString(R.string.company_manager);
    } else if (role == 2) {
      holder.roleView.setVisibility(View.GONE);
      return ResUtils.getString(R.string.company_member);
    } else if (role == 3) {
      holder.roleView.setVisibility(View.VISIBLE);
      return ResUtils.getString(R.string.department_manager);
    }
    return "";
  }

  @Override
  public int getItemCount() {
    return users == null ? 0 : users.size();
  }

  @Override
  @NonNull
  public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_switch_user, parent, false);
    return new VH(view);
  }

  public void selectAll() {
    if (users == null || users.isEmpty()) {
      return;
    }
    for (int i = 0; i < users.size(); ++i) {
      if (!users.get(i).isChecked()) {
        users.get(i).setChecked(true);
      }
    }
    notifyDataSetChanged();
  }

  /**
   * A null argument is ignored, so the current rows stay. Otherwise the items are copied into the
   * adapter's own list, so the caller's list object is never kept.
   */
  public void setUsers(List<UserItemBean> users) {
    if (users == null) {
      return;
    }
    if (this.users == null) {
      this.users = new ArrayList<>();
    } else {
      this.users.clear();
    }
    this.users.addAll(users);
    notifyDataSetChanged();
  }

  /**
   * Status 1 is blue, 2 is red and 0 is grey. Any other status only logs and leaves the colour the
   * view already had, while the text is still set.
   */
  public final void bindStateText(TextView stateView, UserItemBean item) {
    int state = item.getStatus();
    if (state == 1) {
      stateView.setTextColor(ResUtils.getColor(R.color.customer_blue_1));
    } else if (state == 2) {
      stateView.setTextColor(ResUtils.getColor(R.color.red_1));
    } else if (state == 0) {
      stateView.setTextColor(ResUtils.getColor(R.color.gray_8C8C8C));
    } else {
      Timber.d("Unexpected case reached");
    }
    stateView.setText(item.getStatusText());
  }

  public void deselectAll() {
    if (users == null || users.isEmpty()) {
      return;
    }
    for (int i = 0; i < users.size(); ++i) {
      if (users.get(i).isChecked()) {
        users.get(i).setChecked(false);
      }
    }
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
    UserItemBean item = users.get(position);
    if (!(holder instanceof SwitchUserAdapter.VH)) {
      return;
    }
    SwitchUserAdapter.VH vh = ((SwitchUserAdapter.VH) holder);

    vh.nameView.setText(item.getNickname());
    vh.roleView.setText(bindRoleText(item.getRole(), vh));
    bindStateText(vh.stateView, item);
    // The click reads the list again through position, which is captured at bind time. It flips
    // the model flag and the checkbox together, then passes the item and the recounted selection
    // to the listener.
    vh.itemView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          @IgnoreClick
          public void onClick(View view) {
            boolean checked = getUsers(SwitchUserAdapter.this).get(position).isChecked();
            getUsers(SwitchUserAdapter.this).get(position).setChecked(!checked);
            vh.checkBox.setChecked(!checked);
            getItemClickListener(SwitchUserAdapter.this)
                .onItemClick(getUsers(SwitchUserAdapter.this).get(position), getSelectedCount());
          }
        });
    // Set on every bind because holders are reused, so a checkbox state from a previous row must
    // not carry over.
    vh.checkBox.setChecked(users.get(position).isChecked());
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  public interface OnItemClickListener {
    void onItemClick(UserItemBean userItemBean, int selectedCount);
  }

  public static class VH extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView roleView;
    public TextView stateView;
    public CheckBox checkBox;

    public VH(@NonNull View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.tv_user_name);
      roleView = itemView.findViewById(R.id.tv_user_role);
      stateView = itemView.findViewById(R.id.tv_user_state);
      checkBox = itemView.findViewById(R.id.checkbox);
    }
  }
}
