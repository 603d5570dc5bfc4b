/*
 * Supplies the three pages of a ViewPager2 hosted by a fragment: positions 0, 1 and 2 create a
 * list fragment for the event, device and system alarm tags. Official builds get the personal
 * fragment variant and all other builds get the enterprise one.
 */
package com.huawei.holosens.ui.message.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.ui.message.EventAlarmFragmentEnterprise;
import com.huawei.holosens.ui.message.EventAlarmFragmentPersonal;
import com.huawei.holosens.ui.message.data.AlarmTag;
import com.huawei.holosens.utils.AppUtils;

public class MessageFragmentAdapter extends FragmentStateAdapter {
    public MessageFragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position outside 0 to 2 throws IllegalArgumentException.
        switch (position) {
            case 0:
                if(AppUtils.isOfficialBuild()){
                    return EventAlarmFragmentPersonal.newInstance(AlarmTag.EVENT_ALARM.getValue());
                }
                return EventAlarmFragmentEnterprise.newInstance(AlarmTag.EVENT_ALARM.getValue());
            case 1:
                if(AppUtils.isOfficialBuild()){
                    return EventAlarmFragmentPersonal.newInstance(AlarmTag.DEVICE_ALARM.getValue());
                }
                return EventAlarmFragmentEnterprise.newInstance(AlarmTag.DEVICE_ALARM.getValue());
            case 2:
                if(AppUtils.isOfficialBuild()){
                    return EventAlarmFragmentPersonal.newInstance(AlarmTag.SYSTEM_ALARM.getValue());
                }
                return EventAlarmFragmentEnterprise.newInstance(AlarmTag.SYSTEM_ALARM.getValue());
            default:
                throw new IllegalArgumentException("invalid position");
        }
    }

    @Override
    public int getItemCount() {
        // Must equal the number of cases in createFragment, or ViewPager2 would request a position
        // that throws.
        return 3;
    }
}
