/*
 * Extends the enterprise alarm detail screen with a device-position line, rebuilt after each
 * camera info refresh, and builds its view models through AlarmDetailViewModelFactory.
 */
package com.huawei.holosens.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.message.data.MessageViewModel;
import com.huawei.holosens.ui.message.data.MessageViewModelFactory;
import com.huawei.holosens.ui.mine.settings.about.AboutViewModel;
import com.huawei.holosens.ui.mine.settings.about.AboutViewModelFactory;
import com.huawei.holosens.utils.AppUtils;

public class AlarmDetailActivity extends EnterpriseAlarmDetailActivity {
  public static void launchFromFragment(Fragment fragment, Message alarm) {
    // The activity class comes from AppUtils, so this launcher may open a different class than
    // AlarmDetailActivity. ALARM_DETAIL_REQUEST_CODE is what the calling fragment receives in its
    // result.
    Intent intent = new Intent(fragment.getContext(), AppUtils.getAlarmDetailActivityClass());
    intent.putExtra("message", alarm);
    fragment.startActivityForResult(intent, AppConsts.ALARM_DETAIL_REQUEST_CODE);
  }

  @Override
  public void refreshCameraInfo() {
    super.refreshCameraInfo();
    // Runs after super so it reads the channel as the refresh left it.
    showDevicePosition();
  }

  // 显示设备位置
  private void showDevicePosition() {
    String position = getString(R.string.position_of_device);
    StringBuilder builder = new StringBuilder(position).append(' ');

    // If the channel, scene id or group id is missing, the failure text is shown instead.
    if (channel == null || TextUtils.isEmpty(channel.getSceneId()) || TextUtils.isEmpty(channel.getGroupId())) {
      builder.append(getString(R.string.get_info_failed));
    } else {
      // Both names are read from the local database; the group is looked up by scene id and group
      // id together, and the result is shown as scene>group.
      String scene = AppDatabase.getInstance().sceneDao().getSceneName(channel.getSceneId());
      String group = AppDatabase.getInstance().groupDao().getGroupName(channel.getSceneId(), channel.getGroupId());
      if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(group)) {
        builder.append(getString(R.string.get_info_failed));
      } else {
        builder.append(scene).append(">").append(group);
      }
    }

    SpannableString content = new SpannableString(builder.toString());
    // Only the label prefix is styled black and bold: a 9-character label gets spans over indexes
    // 0–8, while the space and the value after it keep the default style.
    content.setSpan(new ForegroundColorSpan(Color.BLACK), 0, position.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    content.setSpan(new StyleSpan(Typeface.BOLD), 0, position.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    setTextWithSize(devicePosition, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true,
        content);
  }

  @Override
  public void initViewModels() {
    // The three fields are inherited; the alarm model comes from the local factory, not the
    // enterprise one.
    alarmViewModel = new ViewModelProvider(this, new AlarmDetailViewModelFactory()).get(AlarmDetailViewModel.class);
    messageViewModel = new ViewModelProvider(this, new MessageViewModelFactory()).get(MessageViewModel.class);
    aboutViewModel = new ViewModelProvider(this, new AboutViewModelFactory()).get(AboutViewModel.class);
  }
}
