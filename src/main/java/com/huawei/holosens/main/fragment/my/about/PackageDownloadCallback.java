/*
 * Handles the download-path reply for one chosen version. On code 1000 with data, it deletes any
 * old file of that name, shows the progress dialog, and starts a FileDownloader with the version's
 * checksum and the returned URL. Any other reply does nothing, so no dialog appears.
 */
package com.huawei.holosens.main.fragment.my.about;

import com.huawei.holobase.bean.AppVersionBean;
import com.huawei.holobase.bean.DownloadPathBean;
import com.huawei.net.retrofit.request.ResponseData;

import rx.functions.Action1;


public class PackageDownloadCallback implements Action1<ResponseData<DownloadPathBean>> {

    /**
     * Kept so the progress listener can reach the activity's dialog and log upload through this
     * object.
     */
    public final AboutActivity activity;

    public final AppVersionBean bean;

    public PackageDownloadCallback(AboutActivity activity, AppVersionBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void call(ResponseData<DownloadPathBean> responseData) {
        if (responseData.getCode() == 1000 && responseData.getData() != null) {
            activity.deleteApkFile(bean.getFile_name());
            // The dialog has to exist before start, because the listener's callbacks update or
            // dismiss it.
            activity.showDownloadDialog();
            FileDownloader fileDownloader = new FileDownloader(activity.mContext, bean.getChecksum(),
                    responseData.getData().getUrl(),
                    new DownloadProgressListener(this, responseData));
            fileDownloader.start();
        }
    }
}
