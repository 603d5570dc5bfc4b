/*
 * Handles one deliver-record response for a cloud voice file. A response with SUCCESS_CODE is
 * handed to the shared thread pool, where updateDeliverRecords receives the file, the response and
 * the ReplaySubject. Any other code is pushed straight into the subject, so subscribers see the
 * failure at once.
 */
package com.huawei.holosens.data.network.api;

import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordListBean;

import rx.functions.Action1;
import rx.subjects.ReplaySubject;

class Api$157 implements Action1<ResponseData<DeliverRecordListBean>> {
    public final CloudVoiceFile file;
    public final Api api;
    public final ReplaySubject subject;

    public Api$157(Api api, CloudVoiceFile file, ReplaySubject subject) {
        this.api = api;
        this.file = file;
        this.subject = subject;
    }

    @Override
    public void call(ResponseData<DeliverRecordListBean> data) {
        if (data.getCode() == ResponseData.SUCCESS_CODE) {
            ThreadPoolManager.getInstance().submitRunnable(new Api$157$1(this, data));
        } else {
            this.subject.onNext(data);
        }
    }
}
