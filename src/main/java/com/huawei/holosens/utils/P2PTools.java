/*
 * Fetches a P2P token, uses its URL and token to fetch a route, and passes the route's target
 * config to PlayUtil.setOctcAttr.
 */
package com.huawei.holosens.utils;

import com.huawei.holosens.data.model.other.P2PRoute;
import com.huawei.holosens.data.model.other.P2PTokenBean;
import com.huawei.holosens.data.network.api.Api;
import com.dratelor.jvplay.PlayUtil;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class P2PTools {

    public static void fetchP2PRoute() {
        Api.Imp.getP2PToken().flatMap(new Func1<P2PTokenBean, Observable<P2PRoute>>() {
            @Override
            public Observable<P2PRoute> call(P2PTokenBean playRoute) {
                // A missing token or a result code of -1 skips the route request and emits
                // P2PRoute.failBean() instead.
                if (playRoute == null || playRoute.getResultCode() == -1) {
                    return Observable.just(P2PRoute.failBean());
                }
                return Api.Imp.getP2PRoute(playRoute.getUrl(), playRoute.getToken());
            }
        }).subscribe(new Action1<P2PRoute>() {
            @Override
            public void call(P2PRoute p2PRoute) {
                if (p2PRoute == null) {
                    return;
                }
                // A null route or a result code of -1 is dropped; only other codes apply the
                // config.
                if (p2PRoute.getResultCode() != -1) {
                    String targetConfig = p2PRoute.getTargetConfig();
                    Timber.d("successfully get p2PRoute.");
                    PlayUtil.setOctcAttr(targetConfig);
                }
            }
        });
    }

}
