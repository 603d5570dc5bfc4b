/*
 * Handles the combined group picture produced by the thumbnail task. It starts the upload of the
 * encoded bitmap, and the upload's success callback saves the channel list. It then writes the
 * bitmap to a file named after the group, stores that path, fully refreshes the group chat and
 * posts a code 1000 response to syncLiveData. The file save and the notice do not wait for the
 * upload, so syncLiveData can fire before the channel list is stored.
 */
package com.huawei.holosens.ui.group.data;

import android.graphics.Bitmap;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.DatabaseUtil;
import com.huawei.holosens.utils.PhotoUtil;

import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 群组图片生成后的处理
 */
class MsgSettingViewModel$9 implements Action1<Bitmap> {
    public final MsgSettingViewModel viewModel;
    public final String groupId;
    public final List channels;

    public MsgSettingViewModel$9(MsgSettingViewModel viewModel, String groupId, List list) {
        this.viewModel = viewModel;
        this.groupId = groupId;
        this.channels = list;
    }

    @Override
    public void call(Bitmap bitmap) {
        // 群组图片变了，上传到服务器，更新群组数据库
        Api.Imp.modifyGroupPic(this.groupId, PhotoUtil.encodeBitmap(bitmap)).subscribe(new MsgSettingViewModel$9$1(this));

        // 把图片保存到文件
        String picPath = AppConsts.GROUP_IMG_PATH + groupId + ".jpg";
        Timber.i("save pictures picPath: %s", picPath);
        if (!BitmapUtil.saveBitmap(bitmap, picPath)) {
            // When the save fails, an empty path is stored in place of a path to a file that was
            // not written.
            picPath = "";
            Timber.e("save pictures failed when syncGroupChannelList.");
        }
        DatabaseUtil.updateGroupPicPath(groupId, picPath);
        // Type 1 is the channel group type that this code also uses for set-top requests.
        AlarmSyncUtil.refreshChat(groupId, 1, AlarmSyncUtil.ChatRefreshType.FULL);

        ResponseData response = new ResponseData();
        response.setCode(1000);
        MsgSettingViewModel.getSyncLiveData(viewModel).postValue(response);
        Timber.i("finish syncGroupChannelList, groupId: %s", groupId);
    }
}
