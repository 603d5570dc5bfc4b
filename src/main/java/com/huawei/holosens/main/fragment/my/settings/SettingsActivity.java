/*
 * Entry menu for the settings screens, where each row opens another activity except the
 * clear-cache row. At creation it sums the sizes of four alarm-image and scene directories and
 * shows a rounded size. Tapping the cache row asks for confirmation in a TipDialog; on confirm it
 * deletes those same directories and resets the shown size to 0B.
 */
package com.huawei.holosens.main.fragment.my.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.my.about.AboutActivity;
import com.huawei.holosens.main.fragment.my.help.HelpActivity;
import com.huawei.holosens.view.OptionItemView;

import java.io.File;

public class SettingsActivity extends BaseActivity {
    /**
     * Cache row whose content text holds the size string, which the dialog message reuses.
     */
    public OptionItemView clearCacheItem;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.setting, this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));
        findViewById(R.id.oiv_account_and_safe).setOnClickListener(this);
        findViewById(R.id.oiv_safe_settings).setOnClickListener(this);
        findViewById(R.id.oiv_push_settings).setOnClickListener(this);
        findViewById(R.id.oiv_about).setOnClickListener(this);
        findViewById(R.id.oiv_help).setOnClickListener(this);
        clearCacheItem = (OptionItemView) findView(R.id.oiv_clear_cache);
        clearCacheItem.setOnClickListener(this);
        // Total bytes of the four directories that the clear action deletes; both lists must name
        // the same paths.
        long cacheSize = FileUtil.getDirSize(new File(AppConsts.ALARM_IMG_PATH))
                + FileUtil.getDirSize(new File(AppConsts.ALARM_IMG_PATH_E))
                + FileUtil.getDirSize(new File(AppConsts.ALARM_IMG_PATH_DETAIL))
                + FileUtil.getDirSize(new File(AppConsts.SCENE_PATH));
        String cacheSizeString = cacheSize + "B";
        // Integer division truncates: 1024 stays "1024B", 2048 gives "2KB", and 3145728 gives 3072
        // KB, which the next line turns into "3MB".
        cacheSizeString = cacheSize > 1024 ? cacheSize / 1024 + "KB" : cacheSizeString;
        // Runs after the KB check so MB wins when both hold; 1050000 bytes is 1025 KB, so it shows
        // "1MB".
        cacheSizeString = cacheSize / 1024 > 1024 ? cacheSize / 1024 / 1024 + "MB" : cacheSizeString;
        clearCacheItem.setContent(cacheSizeString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.oiv_account_and_safe:
                // This row opens SafeSettingActivity, a separate class from the
                // SafeSettingsActivity opened by oiv_safe_settings.
                startActivity(new Intent(this, SafeSettingActivity.class));
                break;
            case R.id.oiv_push_settings:
                startActivity(new Intent(this, PushSettingsActivity.class));
                break;
            case R.id.oiv_safe_settings:
                startActivity(new Intent(this, SafeSettingsActivity.class));
                break;
            case R.id.oiv_about:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.oiv_help:
                startActivity(new Intent(mContext, HelpActivity.class));
                break;
            case R.id.oiv_clear_cache:
                // The listener captures the dialog so both buttons can dismiss it.
                TipDialog clearCacheDialog = new TipDialog(mContext);
                clearCacheDialog
                        .setTitle(getResources().getString(R.string.clear_cache))
                        .setMessage(getResources().getString(R.string.clear_cache_tip, clearCacheItem.getContent()))
                        .setHideButtons(false)
                        .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                FileUtil.deleteRecursivelyByPath(AppConsts.ALARM_IMG_PATH);
                                FileUtil.deleteRecursivelyByPath(AppConsts.ALARM_IMG_PATH_E);
                                FileUtil.deleteRecursivelyByPath(AppConsts.ALARM_IMG_PATH_DETAIL);
                                FileUtil.deleteRecursivelyByPath(AppConsts.SCENE_PATH);
                                // The size is set to 0B without measuring the directories again.
                                clearCacheItem.setContent("0B");
                                clearCacheDialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick() {
                                clearCacheDialog.dismiss();
                            }
                        }).show();
                break;
            default:
                break;
        }
    }
}
