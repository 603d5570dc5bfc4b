/*
 * Resolves service URLs through a GrsClient and keeps one client for the last set of base info.
 * queryServiceUrl builds a GrsBaseInfo from build values and its arguments. queryGrsUrl checks the
 * thread and arguments, fills a default app name and normalizes a copy. getGrsUrl then reuses or
 * replaces the shared client before the synchronous lookup. The client and its key are static, so
 * GrsHolder.manager and every other instance share them. Both query methods throw on the main
 * thread, so callers must run them on a background thread.
 */
package com.huawei.hwidauth.grs;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.holosens.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

public class GrsUrlManager {
    /**
     * Shared by every caller; read and replaced only under the class lock in getGrsUrl.
     */
    public static GrsClient client;

    /**
     * The base-info values the current client was built with, in the order getGrsUrl lists them;
     * they are compared with equals to decide whether to reuse the client.
     */
    private static List<String> clientInfo;

    /**
     * Builds a new GrsBaseInfo from every field of info, each passed through StringUtils.normalize;
     * info must not be null.
     */
    public static GrsBaseInfo copyInfo(GrsBaseInfo info) {
        GrsBaseInfo baseInfo = new GrsBaseInfo();
        baseInfo.setAndroidVersion(StringUtils.normalize(info.getAndroidVersion()));
        baseInfo.setAppName(StringUtils.normalize(info.getAppName()));
        baseInfo.setDeviceModel(StringUtils.normalize(info.getDeviceModel()));
        baseInfo.setIssueCountry(StringUtils.normalize(info.getIssueCountry()));
        baseInfo.setRegCountry(StringUtils.normalize(info.getRegCountry()));
        baseInfo.setRomVersion(StringUtils.normalize(info.getRomVersion()));
        baseInfo.setSerCountry(StringUtils.normalize(info.getSerCountry()));
        baseInfo.setUid(StringUtils.normalize(info.getUid()));
        baseInfo.setVersionName(StringUtils.normalize(info.getVersionName()));
        return baseInfo;
    }

    /**
     * The client is kept for later calls with the same grsBaseInfo; a call with other info builds
     * a new one. The check is synchronized on the class.
     */
    public static String getGrsUrl(Context context, GrsBaseInfo grsBaseInfo, String serviceName, String routeKey) {
        // The client is created once per base info and reused for lookups with that info.
        List<String> info = Arrays.asList(grsBaseInfo.getAndroidVersion(), grsBaseInfo.getAppName(),
                grsBaseInfo.getDeviceModel(), grsBaseInfo.getIssueCountry(), grsBaseInfo.getRegCountry(),
                grsBaseInfo.getRomVersion(), grsBaseInfo.getSerCountry(), grsBaseInfo.getUid(),
                grsBaseInfo.getVersionName());
        // Taken from the shared field inside the lock, so a later replacement by another thread
        // does not change the client this call uses.
        GrsClient grsClient;
        synchronized (GrsUrlManager.class) {
            // Arrays.asList equality compares element by element and allows nulls, so any changed
            // field, country for example, rebuilds the client.
            if (client == null || !info.equals(clientInfo)) {
                client = new GrsClient(context, grsBaseInfo);
                clientInfo = info;
            }
            grsClient = client;
        }
        // The network lookup runs outside the lock, so slow lookups do not block other threads
        // from choosing their client.
        String result = grsClient.synGetGrsUrl(serviceName, routeKey);
        // A null or empty answer is returned as "", so callers never get null.
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    public String queryGrsUrl(Context context, GrsBaseInfo grsBaseInfo, String serviceName, String routeKey) {
        // A thread without a looper has a null myLooper, which differs from the main looper and
        // passes this check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalThreadStateException("must not be called on the UI thread");
        } else if (grsBaseInfo == null || serviceName == null || routeKey == null) {
            throw new IllegalArgumentException("params, service, key must not be null");
        } else {
            // Changes the caller's grsBaseInfo object itself, before the copy is made.
            if (TextUtils.isEmpty(grsBaseInfo.getAppName())) {
                grsBaseInfo.setAppName("hms");
            }
            // The copy holds normalized values, so the cache key in getGrsUrl is built from
            // normalized values too.
            return getGrsUrl(context, copyInfo(grsBaseInfo), serviceName, routeKey);
        }
    }

    /**
     * Same as queryServiceUrl with the app name fixed to "hms".
     */
    public String getServiceUrl(Context context, String country, String serviceName, String routeKey, String romVersion, String versionName) {
        return queryServiceUrl(context, "hms", country, serviceName, routeKey, romVersion, versionName);
    }

    /**
     * Device model and Android version come from Build; regCountry, issueCountry and uid stay
     * unset and are normalized in queryGrsUrl.
     */
    public String queryServiceUrl(Context context, String appName, String country, String serviceName, String routeKey, String romVersion, String versionName) {
        String str;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalThreadStateException("must not be called on the UI thread");
        } else if (serviceName == null || routeKey == null) {
            throw new IllegalArgumentException("service, key must not be null");
        } else {
            GrsBaseInfo baseInfo = new GrsBaseInfo();
            baseInfo.setAndroidVersion(Build.VERSION.RELEASE);
            baseInfo.setDeviceModel(Build.MODEL);
            baseInfo.setRomVersion(romVersion);
            baseInfo.setAppName(appName);
            // An empty or null country becomes "CN", so a call with country "" looks up the same
            // service country as "CN".
            if (TextUtils.isEmpty(country)) {
                str = "CN";
            } else {
                str = country;
            }
            baseInfo.setSerCountry(str);
            baseInfo.setVersionName(versionName);
            return queryGrsUrl(context, baseInfo, serviceName, routeKey);
        }
    }
}
