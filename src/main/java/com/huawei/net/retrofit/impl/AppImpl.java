package com.huawei.net.retrofit.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.holobase.Consts;
import com.huawei.holobase.bean.AccountGroupBean;
import com.huawei.holobase.bean.AccountInfo;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.AddShareResponse;
import com.huawei.holobase.bean.AlarmInfoBean;
import com.huawei.holobase.bean.AlarmListBean;
import com.huawei.holobase.bean.AlarmPicBean;
import com.huawei.holobase.bean.AlarmUnreadCountBean;
import com.huawei.holobase.bean.AlarmVoiceBean;
import com.huawei.holobase.bean.AlarmVoiceLightBean;
import com.huawei.holobase.bean.AlarmVoiceListBean;
import com.huawei.holobase.bean.AllDeviceBean;
import com.huawei.holobase.bean.AppVersionBean;
import com.huawei.holobase.bean.CMDFaceCountRes;
import com.huawei.holobase.bean.CMDFaceGroupRes;
import com.huawei.holobase.bean.CancelShareResponse;
import com.huawei.holobase.bean.ChannelInfo;
import com.huawei.holobase.bean.ChannelListBean;
import com.huawei.holobase.bean.ChannelShareDetailResponse;
import com.huawei.holobase.bean.ChannelUnreadBean;
import com.huawei.holobase.bean.CheckShareEnableBean;
import com.huawei.holobase.bean.CheckShareExistBean;
import com.huawei.holobase.bean.CheckShareIsExistResponse;
import com.huawei.holobase.bean.CheckShareUserBean;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.CustomerAnalysisBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevInfo;
import com.huawei.holobase.bean.DevListBean;
import com.huawei.holobase.bean.DevSearchBean;
import com.huawei.holobase.bean.DevsAdd2UserBean;
import com.huawei.holosens.ui.mine.settings.push.data.model.DisPushTime;
import com.huawei.holobase.bean.DownloadPathBean;
import com.huawei.holobase.bean.EventMsg;
import com.huawei.holobase.bean.FaceAddResult;
import com.huawei.holobase.bean.FaceGroupListBean;
import com.huawei.holobase.bean.FaceGroupVipConfig;
import com.huawei.holobase.bean.FavorBean;
import com.huawei.holobase.bean.FrequencyDetailBean;
import com.huawei.holobase.bean.FrequencyFaceListBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holobase.bean.LimitBean;
import com.huawei.holobase.bean.LoginBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holobase.bean.MtsListBean;
import com.huawei.holobase.bean.NewShareReceiveResponse;
import com.huawei.holobase.bean.NewShareSendResponse;
import com.huawei.holobase.bean.NotAlarmBean;
import com.huawei.holobase.bean.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterType;
import com.huawei.holobase.bean.PrivacyBean;
import com.huawei.holobase.bean.PtzToken;
import com.huawei.holobase.bean.PushSwitchBean;
import com.huawei.holobase.bean.PutConfigResponse;
import com.huawei.holobase.bean.ReceiverAccountNumResponse;
import com.huawei.holobase.bean.SearchAccountBean;
import com.huawei.holobase.bean.SharePowersResponse;
import com.huawei.holobase.bean.ShareReceiveBean;
import com.huawei.holobase.bean.ShareSendBean;
import com.huawei.holobase.bean.ShopDataBean;
import com.huawei.holobase.bean.StatisticBean;
import com.huawei.holobase.bean.TextToVoiceResult;
import com.huawei.holobase.bean.ThumbnailListBean;
import com.huawei.holobase.bean.UpdateContent;
import com.huawei.holobase.bean.UpdateShareResponse;
import com.huawei.holobase.bean.UserExistBean;
import com.huawei.holobase.bean.UserInfo;
import com.huawei.holobase.bean.ViewBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.bean.isDevHtmlExistBean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.TUtils;
import com.huawei.net.R;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.huawei.net.retrofit.request.RetrofitClient;
import com.huawei.net.retrofit.request.RetrofitClientNoSsl;
import com.huawei.net.retrofit.utils.DebugUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import retrofit2.HttpException;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Every request method below runs through the single instance returned by getInstance, because the
 * constructor is private. State that must outlive one request lives in fields so the many
 * anonymous callbacks can reach it: the Context, the two service proxies and the dialog flags.
 */
public class AppImpl {

    /**
     * Set by the constructor to the Context handed to the first getInstance call. isConnected, the
     * offline toast, the dialog texts and the debug checks all read it. Because it is static, that
     * Context stays reachable for the life of the process, and the annotation silences the lint
     * warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Cached singleton. It is null until the first getInstance call and only ever assigned there.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppImpl appImpl;
    /**
     * Proxy created from the RetrofitClient instance. All JSON loaders, the automatic token
     * renewal, uploadFiles and downFile send through it.
     */
    private final AppService appService;
    /**
     * Proxy created from RetrofitClientNoSsl. In this class only downFileNoSsl uses it.
     */
    private final AppServiceNoSsl appServiceNoSsl;
    /**
     * Guard for the dialog opened on code 21039. It is set before the dialog is built and cleared
     * by either button and by the dismiss listener. Being static and volatile, every request
     * callback sees one shared value, so several replies carrying that code at once open a single
     * dialog.
     */
    private volatile static boolean mIsFrozenDialogShowing = false;
    /**
     * Same guard for the quit dialog opened on code 21032. It is reset by the same three paths as
     * the frozen flag.
     */
    private volatile static boolean mIsQuitDialogShowing = false;
    /**
     * Guard for the dialog shown when a token renewal is refused. It is checked and set in
     * showTikenDialog and cleared by the buttons and the dismiss listener.
     */
    private volatile static boolean mIsKitOutDialogShowing = false;

    /**
     * Returns the shared instance and builds it on first use. Only the first ctx matters: later
     * arguments are ignored, so the stored Context and both proxies always come from the first
     * caller.
     */
    public static AppImpl getInstance(Context ctx) {
        // The method returns the value it checked or created through this local copy, not a second
        // read of the static field.
        AppImpl app = appImpl;
        if (app == null) {
            app = new AppImpl(ctx);
            appImpl = app;
        }
        return app;
    }

    /**
     * The Context is stored before the proxies are built, so isConnected and the dialogs can rely
     * on it from any later callback. Both Retrofit clients are created here, at construction time.
     */
    private AppImpl(Context cxt) {
        context = cxt;
        // Proxy for the client used by almost every call in this class. The AppService interface
        // decides the paths and argument handling.
        appService = RetrofitClient.getInstance(cxt).create(AppService.class);
        // Second proxy, built the same way from RetrofitClientNoSsl.
        appServiceNoSsl = RetrofitClientNoSsl.getInstance(cxt).create(AppServiceNoSsl.class);
    }

    /**
     * Loader for calls made without an Authorization value. Despite its name, head is the request
     * payload, serialized and passed to the single-argument service loadData. Session codes are
     * not examined here, so 21016, 21032 and the like reach the caller unchanged and no renewal or
     * dialog starts. Login, register, renewal and the privacy request use it.
     */
    private <T> Observable<ResponseData<T>> loadData(final String pathUrl,
                                                     final HashMap<String, Object> head,
                                                     final Type typeToken) {
        // Connectivity is checked once, when the Observable is built. A network that drops later
        // shows up through onErrorReturn instead of the offline branch.
        if (isConnected(context)) {
            String s = new Gson().toJson(head);
            // The media type carries utf-8, so OkHttp encodes the JSON text as UTF-8 bytes.
            RequestBody reqBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), s);

            if (DebugUtil.isApkInDebug(context)) {
                String str = reqBody.toString() + "=====" + s;
            }

            // subscribeOn puts the request on the IO scheduler. observeOn comes before flatMap, so
            // parsing runs on the main thread. All JSON loaders use this order, and it is what
            // lets them show dialogs straight from the parsing callback.
            return appService.loadData(pathUrl, reqBody).subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                @Override
                public Observable<ResponseData<T>> call(String s) {
                    if (DebugUtil.isApkInDebug(context)) {
                        String str = s;
                    }
                    // A new result object is built for every reply. Fields absent from the reply
                    // are simply left unset, so callers need to look at code before trusting data.
                    ResponseData<T> stringResponseData = new ResponseData<>();

                    // A null reply skips parsing and emits the empty result.
                    if (s != null) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(s);
                            // getInt also accepts a numeric string such as "1000". Any other value
                            // throws JSONException, which ends parsing, so msg and data stay
                            // unset.
                            if (jsonObject.has("code")) {
                                stringResponseData.setCode(jsonObject.getInt("code"));
                            }

                            if (jsonObject.has("msg")) {
                                stringResponseData.setMsg(jsonObject.getString("msg"));
                            }

                            // getString returns the JSON text of a nested object or array, and
                            // Gson parses that text again into typeToken. A JSON null value
                            // becomes the text null and therefore a null data.
                            if (jsonObject.has("data")) {
                                String data = jsonObject.getString("data");
                                // Data whose shape does not fit the Type makes Gson throw
                                // JsonSyntaxException. That exception is not a JSONException, so
                                // it leaves flatMap and is mapped to 4000 by onErrorReturn.
                                stringResponseData
                                        .setData(new Gson().fromJson(data, typeToken));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, and the partly filled result is
                            // still emitted. For example, a plain-text reply gives an object with
                            // no field set.
                            e.printStackTrace();
                        }
                    }
                    return Observable.just(stringResponseData);
                }
            }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                @Override
                public ResponseData<T> call(Throwable throwable) {
                    throwable.printStackTrace();
                    ResponseData<T> stringResponseData = new ResponseData<>();

                    // Codes are chosen from the message text, in this order: a message containing
                    // "after 10000ms" gives 2000, one containing both "interceptor" and "returned
                    // null" gives 2040, and everything else gives 4000. A message holding both
                    // markers still gets 2000, because the first test wins.
                    if (throwable.getMessage().contains("after 10000ms")) {
                        stringResponseData.setCode(2000);
                    } else if (throwable.getMessage().contains("interceptor") && throwable
                            .getMessage().contains("returned null")) {
                        stringResponseData.setCode(2040);
                    } else {
                        stringResponseData.setCode(4000);
                    }

                    // Unlike the authorised loaders, this one leaves msg unset on failure, so only
                    // the code tells the caller what happened.
                    stringResponseData.setData(null);
                    return stringResponseData;
                }
            });
        } else {
            // Offline path: no request is made. The toast is shown on the calling thread at call
            // time.
            showNetToast(context);
            // The ready-made result has code 3000 and the same text as the toast. Observable.just
            // has no scheduler attached, so it emits on whichever thread subscribes.
            ResponseData<T> stringResponseData = new ResponseData<>();
            stringResponseData.setCode(3000);
            stringResponseData.setMsg("请检查网络设置");
            stringResponseData.setData(null);
            return Observable.just(stringResponseData);
        }
    }

    /**
     * Main authorised loader. body is the JSON payload, and head only supplies its Authorization
     * entry; both go to the three-argument service loadData. After parsing, 21032 opens the quit
     * dialog, 21039 opens the frozen dialog, and 21016 or 21031 replace the reply with a token
     * renewal followed by one retry of this request.
     */
    private <T> Observable<ResponseData<T>> loadData(final String pathUrl,
                                                     final HashMap<String, Object> head,
                                                     final HashMap<String, Object> body,
                                                     final Type typeToken) {
        if (isConnected(context)) {
            // HTML escaping is disabled, so characters like <, > or = appear in the JSON text
            // exactly as the map holds them.
            String s = new GsonBuilder().disableHtmlEscaping().create().toJson(body);
            RequestBody reqBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), s);

            String str = reqBody.toString() + "=====" + s;

            // head must contain a non-null Authorization entry. Its toString() runs here, before
            // any Observable exists, so a missing entry throws straight to the caller instead of
            // becoming a ResponseData.
            return appService.loadData(pathUrl, head.get("Authorization").toString(), reqBody)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                        @Override
                        public Observable<ResponseData<T>> call(String s) {
                            ResponseData<T> stringResponseData = new ResponseData<>();

                            // A null reply emits the empty result without any session check.
                            if (s != null) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(s);
                                    // Only code is read before the session checks. msg and data
                                    // are read afterwards, except when the renewal branch returns
                                    // early.
                                    if (jsonObject.has("code")) {
                                        stringResponseData.setCode(jsonObject.getInt("code"));
                                    }

                                    // For 21032 the quit dialog is shown but parsing continues.
                                    // The emitted result still carries that code plus any msg and
                                    // data of the reply.
                                    if (stringResponseData.getCode() == 21032) {
                                        showQuitDialog(context, R.string.quit_info);
                                    }
                                    // 21039 behaves the same way with the frozen dialog. Both of
                                    // these dialogs also set the logout flag in LocalStore when an
                                    // Activity is on top.
                                    if (stringResponseData.getCode() == 21039) {
                                        showFrozenDialog(context);
                                    }
                                    // For 21016 or 21031 this reply is dropped and a new
                                    // Observable is returned: renew the token, then resend the
                                    // request. The rejected reply's msg and data are never read,
                                    // and the caller sees only what the renewal chain emits.
                                    if (stringResponseData.getCode() == 21016 ||
                                        stringResponseData.getCode() == 21031) {
                                        // token失效后重新获取最新token并进行自动登录尝试
                                        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
                                        // The renewal payload is a one-key JSON object holding the
                                        // tiken stored in LocalStore. It goes through the service
                                        // call without an Authorization argument, because the
                                        // current token is the one being replaced.
                                        linkedHashMap.put("tiken", LocalStore.INSTANCE.getString("tiken"));

                                        // The same escaping rules as the main body apply to the
                                        // renewal payload.
                                        String dddd = new GsonBuilder()
                                                .disableHtmlEscaping().create()
                                                .toJson(linkedHashMap);
                                        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dddd);

                                        // The renewal chain is scheduled like the main chain, so
                                        // storing the new token and any dialog both happen on the
                                        // main thread.
                                        return appService
                                                .loadData("/v1/ums/renewal_token", reqBody)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                    @Override
                                                    public Observable<ResponseData<T>> call(String s) {
                                                        if (DebugUtil.isApkInDebug(context)) {
                                                            String str = s;
                                                        }
                                                        // This result is emitted only when no retry happens:
                                                        // a renewal code other than 1000, a code of 1000
                                                        // without data, or an unparsable renewal reply.
                                                        ResponseData<T> stringResponseData = new ResponseData<>();
                                                        if (s != null) {
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(s);
                                                                // Here getInt is called without a has() check. A
                                                                // renewal reply lacking code throws JSONException,
                                                                // which is caught below, and the empty result is
                                                                // emitted without any dialog.
                                                                int code = jsonObject.getInt("code");
                                                                // Only a renewal code of 1000 leads toward a retry.
                                                                // Any other code shows the tiken dialog and hands
                                                                // the caller an empty result.
                                                                if (code == 1000) {
                                                                    if (jsonObject.has("data")) {
                                                                        String data = jsonObject.getString("data");

                                                                        // The renewal data is always parsed as LoginBean,
                                                                        // whatever typeToken the original request asked for.
                                                                        LoginBean loginBean = new Gson()
                                                                                .fromJson(data, LoginBean.class);
                                                                        Consts.serverPath.equals("https://203.0.113.10");
                                                                        // The new values are written before the retry is
                                                                        // built, because outToken below reads the token back
                                                                        // from LocalStore. token_time is the current epoch
                                                                        // in milliseconds. checkTokenTimeout combines it
                                                                        // with token_expire_time after multiplying that
                                                                        // value by 1000.
                                                                        LocalStore.INSTANCE.putString("token",
                                                                                loginBean.getToken());
                                                                        LocalStore.INSTANCE.putLong("token_time",
                                                                                System.currentTimeMillis());
                                                                        LocalStore.INSTANCE.putInt("token_expire_time",
                                                                                loginBean.getToken_expires_in());
                                                                        LocalStore.INSTANCE.putInt("tiken_expire_time",
                                                                                loginBean.getTiken_expires_in());

                                                                        // -------- 重新执行原请求
                                                                        String ddd = new GsonBuilder()
                                                                                .disableHtmlEscaping()
                                                                                .create()
                                                                                .toJson(body);
                                                                        // The captured body map is serialized again instead
                                                                        // of reusing the first RequestBody. The map is held
                                                                        // by reference, so the retry sends its contents as
                                                                        // they are at this moment.
                                                                        RequestBody reqBody = RequestBody.create(
                                                                                MediaType.parse("application/json; charset=utf-8"),
                                                                                ddd);

                                                                        if (DebugUtil.isApkInDebug(context)) {
                                                                            String str = reqBody.toString()
                                                                                    + "=====" + ddd;
                                                                        }

                                                                        // The retry's Authorization value is rebuilt from
                                                                        // the stored token, so a token abc gives "Bearer
                                                                        // abc". The original head is not consulted again.
                                                                        String outToken = "Bearer "
                                                                                + LocalStore.INSTANCE.getString("token");
                                                                        // The retry goes to the same pathUrl with the same
                                                                        // Type. Its reply is parsed without any session
                                                                        // check, so a second 21016 is handed to the caller
                                                                        // as is and the renewal cannot loop.
                                                                        return appService
                                                                                .loadData(pathUrl, outToken, reqBody)
                                                                                .subscribeOn(Schedulers.io())
                                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                                .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                                                    @Override
                                                                                    public Observable<ResponseData<T>> call(String s) {
                                                                                        // The retried reply is parsed field by field,
                                                                                        // exactly like a first reply in the body-less
                                                                                        // loader.
                                                                                        ResponseData<T> stringResponseData = new ResponseData<>();
                                                                                        if (s != null) {
                                                                                            JSONObject jsonObject;
                                                                                            try {
                                                                                                jsonObject = new JSONObject(s);
                                                                                                if (jsonObject.has("code")) {
                                                                                                    stringResponseData.setCode(
                                                                                                            jsonObject.getInt("code"));
                                                                                                }
                                                                                                if (jsonObject.has("msg")) {
                                                                                                    stringResponseData.setMsg(
                                                                                                            jsonObject.getString("msg"));
                                                                                                }
                                                                                                if (jsonObject.has("data")) {
                                                                                                    String data = jsonObject.getString("data");
                                                                                                    stringResponseData.setData(
                                                                                                            new Gson().fromJson(data, typeToken));
                                                                                                }
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                        }
                                                                                        return Observable.just(stringResponseData);
                                                                                    }
                                                                                })
                                                                                .onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                                                    // Errors of the retry are mapped by message text
                                                                                    // like first-call errors, and the throwable message
                                                                                    // is also copied into msg.
                                                                                    @Override
                                                                                    public ResponseData<T> call(Throwable throwable) {
                                                                                        throwable.printStackTrace();
                                                                                        ResponseData<T> stringResponseData = new ResponseData<>();
                                                                                        if (throwable.getMessage().contains("after 10000ms")) {
                                                                                            stringResponseData.setCode(2000);
                                                                                        } else if (throwable.getMessage().contains("interceptor") &&
                                                                                            throwable.getMessage().contains("returned null")) {
                                                                                            stringResponseData.setCode(2040);
                                                                                        } else {
                                                                                            stringResponseData.setCode(4000);
                                                                                        }

                                                                                        stringResponseData.setData(null);
                                                                                        stringResponseData.setMsg(throwable.getMessage());
                                                                                        return stringResponseData;
                                                                                    }
                                                                                });
                                                                    }
                                                                } else {
                                                                    // Shown when the server refuses the renewal. The
                                                                    // caller still receives the empty result emitted
                                                                    // below.
                                                                    showTikenDialog(context, R.string.alert_info);
                                                                }
                                                            } catch (JSONException e) {
                                                                // This catch covers unparsable renewal replies,
                                                                // including a reply with no code field.
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        return Observable.just(stringResponseData);
                                                    }
                                                }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                    @Override
                                                    public ResponseData<T> call(Throwable throwable) {
                                                        throwable.printStackTrace();
                                                        ResponseData<T> stringResponseData = new ResponseData<>();
                                                        if (throwable.getMessage().contains("after 10000ms")) {
                                                            stringResponseData.setCode(2000);
                                                        } else if (throwable.getMessage().contains("interceptor") &&
                                                            throwable.getMessage().contains("returned null")) {
                                                            stringResponseData.setCode(2040);
                                                        } else {
                                                            stringResponseData.setCode(4000);
                                                        }

                                                        stringResponseData.setData(null);
                                                        stringResponseData.setMsg(throwable.getMessage());
                                                        return stringResponseData;
                                                    }
                                                });
                                    }
                                    // Reached for every code except 21016 and 21031, including the
                                    // two dialog codes.
                                    if (jsonObject.has("msg")) {
                                        stringResponseData.setMsg(jsonObject.getString("msg"));
                                    }
                                    // Unwrapping of data follows the body-less loader: the nested
                                    // JSON text is parsed again into typeToken.
                                    if (jsonObject.has("data")) {
                                        String data = jsonObject.getString("data");
                                        stringResponseData.setData(new Gson().fromJson(data, typeToken));
                                    }
                                } catch (JSONException e) {
                                    // A JSONException at this point leaves code set but msg or
                                    // data unset. Any dialog for the code has already been
                                    // triggered.
                                    e.printStackTrace();
                                }
                            }
                            return Observable.just(stringResponseData);
                        }
                    }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                        @Override
                        public ResponseData<T> call(Throwable throwable) {
                            throwable.printStackTrace();
                            ResponseData<T> stringResponseData = new ResponseData<>();

                            if (throwable.getMessage().contains("after 10000ms")) {
                                stringResponseData.setCode(2000);
                            } else if (throwable.getMessage().contains("interceptor") &&
                                throwable.getMessage().contains("returned null")) {
                                stringResponseData.setCode(2040);
                            } else {
                                stringResponseData.setCode(4000);
                            }

                            stringResponseData.setData(null);
                            stringResponseData.setMsg(throwable.getMessage());
                            return stringResponseData;
                        }
                    });
        } else {
            // Offline: the same 3000 result as the other loaders, with no request and no renewal.
            showNetToast(context);
            ResponseData<T> stringResponseData = new ResponseData<>();
            stringResponseData.setCode(3000);
            stringResponseData.setMsg("请检查网络设置");
            stringResponseData.setData(null);
            return Observable.just(stringResponseData);
        }
    }

    /**
     * Lenient variant of the authorised loader for replies that may lack the code/msg/data
     * envelope. An empty reply or one without code counts as 1000, and a reply without data is
     * parsed whole as the result type. 21032 and 21039 clear msg and skip data. HTTP 400, 401 and
     * 500 errors have their error body read for an error_code.
     */
    private <T> Observable<ResponseData<T>> loadNewData(final String pathUrl,
                                                        final HashMap<String, Object> head,
                                                        final HashMap<String, Object> body,
                                                        final Type typeToken) {
        if (isConnected(context)) {
            // The body is serialized with HTML escaping disabled, as in the other authorised
            // loaders.
            String s = new GsonBuilder().disableHtmlEscaping().create().toJson(body);
            RequestBody reqBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), s);

            String str = reqBody.toString() + "=====" + s;

            // The same three-argument service call as loadData is used; only the parsing and error
            // rules differ. A missing Authorization entry throws at call time.
            return appService.loadData(pathUrl, head.get("Authorization").toString(), reqBody)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                        @Override
                        public Observable<ResponseData<T>> call(String s) {

                            ResponseData<T> stringResponseData = new ResponseData<>();

                            // TextUtils.isEmpty covers both null and an empty string. Either one
                            // yields code 1000 with no data, at the else below.
                            if (!TextUtils.isEmpty(s)) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(s);
                                    // msg is read first so the session branches below can
                                    // overwrite it with an empty string.
                                    if (jsonObject.has("msg")) {
                                        stringResponseData.setMsg(jsonObject.getString("msg"));
                                    }
                                    // A reply without a code field counts as 1000. For example,
                                    // {"id":"7"} gets code 1000 and is then parsed whole at the
                                    // data step.
                                    if (jsonObject.has("code")) {
                                        stringResponseData.setCode(jsonObject.getInt("code"));
                                    } else {
                                        stringResponseData.setCode(1000);
                                    }

                                    // For 21032 and 21039, msg is blanked and data is not parsed
                                    // at all. The result carries only the code while the dialog is
                                    // shown.
                                    if (stringResponseData.getCode() == 21032) {
                                        stringResponseData.setMsg("");
                                        showQuitDialog(context, R.string.quit_info);
                                    } else if (stringResponseData.getCode() == 21039) {
                                        stringResponseData.setMsg("");
                                        showFrozenDialog(context);
                                    } else {
                                        // Renewal path, built the same way as in loadData. The
                                        // difference is that the retried reply gets this loader's
                                        // lenient parsing and HTTP error handling.
                                        if (stringResponseData.getCode() == 21016 ||
                                            stringResponseData.getCode() == 21031) {
                                            stringResponseData.setMsg("");
                                            // token失效后重新获取最新token并进行自动登录尝试
                                            LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
                                            // The same one-key payload built from the stored
                                            // tiken.
                                            linkedHashMap.put("tiken", LocalStore.INSTANCE.getString("tiken"));

                                            String dddd = new GsonBuilder()
                                                    .disableHtmlEscaping().create().toJson(linkedHashMap);
                                            RequestBody reqBody = RequestBody.create(
                                                    MediaType.parse("application/json; charset=utf-8"), dddd);

                                            // The renewal goes through the two-argument service
                                            // call, which carries no Authorization value.
                                            return appService
                                                    .loadData("/v1/ums/renewal_token", reqBody)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                        @Override
                                                        public Observable<ResponseData<T>> call(String s) {
                                                            if (DebugUtil.isApkInDebug(context)) {
                                                                String str = s;
                                                            }
                                                            ResponseData<T> stringResponseData = new ResponseData<>();
                                                            if (s != null) {
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(s);
                                                                    int code = jsonObject.getInt("code");
                                                                    // Only a renewal code of 1000 together with a data
                                                                    // field leads to the retry. Otherwise the empty
                                                                    // result further down is emitted.
                                                                    if (code == 1000) {
                                                                        if (jsonObject.has("data")) {
                                                                            String data = jsonObject.getString("data");

                                                                            LoginBean loginBean = new Gson()
                                                                                    .fromJson(data, LoginBean.class);
                                                                            // The token fields are stored before the retry,
                                                                            // because outToken is read back from LocalStore.
                                                                            LocalStore.INSTANCE.putString("token",
                                                                                    loginBean.getToken());
                                                                            LocalStore.INSTANCE.putLong("token_time",
                                                                                    System.currentTimeMillis());
                                                                            LocalStore.INSTANCE.putInt("token_expire_time",
                                                                                    loginBean.getToken_expires_in());
                                                                            LocalStore.INSTANCE.putInt("tiken_expire_time",
                                                                                    loginBean.getTiken_expires_in());

                                                                            // -------- 重新执行原请求
                                                                            String ddd = new GsonBuilder()
                                                                                    .disableHtmlEscaping()
                                                                                    .create()
                                                                                    .toJson(body);
                                                                            // The body map is serialized again from the captured
                                                                            // reference for the retry.
                                                                            RequestBody reqBody = RequestBody.create(
                                                                                    MediaType.parse("application/json; charset=utf-8"),
                                                                                    ddd);

                                                                            if (DebugUtil.isApkInDebug(context)) {
                                                                                String str = reqBody.toString()
                                                                                        + "=====" + ddd;
                                                                            }

                                                                            // The retry's Authorization value is "Bearer "
                                                                            // followed by the freshly stored token.
                                                                            String outToken = "Bearer "
                                                                                    + LocalStore.INSTANCE.getString("token");
                                                                            // This is the single retry of the original path and
                                                                            // body. Its reply is not checked for session codes
                                                                            // again, so the renewal cannot repeat.
                                                                            return appService
                                                                                    .loadData(pathUrl, outToken, reqBody)
                                                                                    .subscribeOn(Schedulers.io())
                                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                                                        @Override
                                                                                        public Observable<ResponseData<T>> call(String s) {
                                                                                            ResponseData<T> stringResponseData = new ResponseData<>();
                                                                                            // Retried replies follow the same lenient rules:
                                                                                            // empty text or a missing code gives 1000.
                                                                                            if (!TextUtils.isEmpty(s)) {
                                                                                                JSONObject jsonObject;
                                                                                                try {
                                                                                                    jsonObject = new JSONObject(s);
                                                                                                    if (jsonObject.has("msg")) {
                                                                                                        stringResponseData.setMsg(
                                                                                                                jsonObject.getString("msg"));
                                                                                                    }
                                                                                                    if (jsonObject.has("code")) {
                                                                                                        stringResponseData.setCode(
                                                                                                                jsonObject.getInt("code"));
                                                                                                    } else {
                                                                                                        stringResponseData.setCode(1000);
                                                                                                    }

                                                                                                    // data is unwrapped when present. A nested JSON null
                                                                                                    // becomes a null data.
                                                                                                    if (jsonObject.has("data")) {
                                                                                                        String data = jsonObject.getString("data");
                                                                                                        stringResponseData.setData(
                                                                                                                new Gson().fromJson(data, typeToken));
                                                                                                    } else {
                                                                                                        // Without a data field, the whole reply text is
                                                                                                        // parsed as T and code is set to 1000, overriding
                                                                                                        // any code read above. For {"code":5,"name":"x"} the
                                                                                                        // result has code 1000 and data built from the full
                                                                                                        // object.
                                                                                                        T tbBean = new Gson().fromJson(s, typeToken);
                                                                                                        stringResponseData.setCode(1000);
                                                                                                        stringResponseData.setData(tbBean);
                                                                                                    }
                                                                                                } catch (JSONException e) {
                                                                                                    e.printStackTrace();
                                                                                                }
                                                                                            } else {
                                                                                                // An empty retried reply gives code 1000 and no
                                                                                                // data.
                                                                                                stringResponseData.setCode(1000);
                                                                                            }
                                                                                            return Observable.just(stringResponseData);
                                                                                        }
                                                                                    })
                                                                                    .onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                                                        // Retry errors: HTTP 400, 401 and 500 are read for
                                                                                        // an error_code, and other HTTP statuses are mapped
                                                                                        // by message text.
                                                                                        @Override
                                                                                        public ResponseData<T> call(Throwable throwable) {
                                                                                            throwable.printStackTrace();
                                                                                            ResponseData<T> stringResponseData = new ResponseData<>();

                                                                                            if (throwable instanceof HttpException) {
                                                                                                HttpException httpException = (HttpException) throwable;
                                                                                                if (httpException != null) {
                                                                                                    int code = httpException.code();
                                                                                                    // Written as three inequalities, but this picks the
                                                                                                    // same statuses as the equality test in the
                                                                                                    // first-attempt handler.
                                                                                                    if (code != HttpURLConnection.HTTP_BAD_REQUEST &&
                                                                                                        code != HttpURLConnection.HTTP_UNAUTHORIZED &&
                                                                                                        code != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                                                                                        if (throwable.getMessage().contains("after 10000ms")) {
                                                                                                            stringResponseData.setCode(2000);
                                                                                                        } else if (throwable.getMessage().contains("interceptor") &&
                                                                                                            throwable.getMessage().contains("returned null")) {
                                                                                                            stringResponseData.setCode(2040);
                                                                                                        } else {
                                                                                                            stringResponseData.setCode(4000);
                                                                                                        }

                                                                                                        stringResponseData.setData(null);
                                                                                                        stringResponseData.setMsg(throwable.getMessage());
                                                                                                    } else {
                                                                                                        try {
                                                                                                            // errorBody().string() reads the whole error body. A
                                                                                                            // null error body or non-JSON text throws inside the
                                                                                                            // try, and the catch sets code 4000.
                                                                                                            String string = httpException.response()
                                                                                                                    .errorBody().string();
                                                                                                            JSONObject errorJSONObject = new JSONObject(string);
                                                                                                            if (errorJSONObject.has("error_code")) {
                                                                                                                // Only error_code is set here; code and msg are left
                                                                                                                // untouched. Callers of these loaders have to check
                                                                                                                // error_code for HTTP 400, 401 and 500 failures.
                                                                                                                stringResponseData.setError_code(
                                                                                                                        errorJSONObject.getString("error_code"));
                                                                                                            } else {
                                                                                                                stringResponseData.setCode(4000);
                                                                                                            }
                                                                                                        } catch (Exception e) {
                                                                                                            stringResponseData.setCode(4000);
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                            return stringResponseData;
                                                                                        }
                                                                                    });
                                                                        }
                                                                    } else {
                                                                        // Renewal refused: the tiken dialog opens and the
                                                                        // caller gets the empty result.
                                                                        showTikenDialog(context, R.string.alert_info);
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            return Observable.just(stringResponseData);
                                                        }
                                                    }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                        @Override
                                                        public ResponseData<T> call(Throwable throwable) {
                                                            throwable.printStackTrace();
                                                            ResponseData<T> stringResponseData = new ResponseData<>();
                                                            if (throwable.getMessage().contains("after 10000ms")) {
                                                                stringResponseData.setCode(2000);
                                                            } else if (throwable.getMessage().contains("interceptor") &&
                                                                throwable.getMessage().contains("returned null")) {
                                                                stringResponseData.setCode(2040);
                                                            } else {
                                                                stringResponseData.setCode(4000);
                                                            }

                                                            stringResponseData.setData(null);
                                                            stringResponseData.setMsg(throwable.getMessage());
                                                            return stringResponseData;
                                                        }
                                                    });
                                        }
                                        // Normal replies: data is unwrapped when present.
                                        // Otherwise the whole reply becomes the data object and
                                        // code is forced to 1000.
                                        if (jsonObject.has("data")) {
                                            String data = jsonObject.getString("data");
                                            stringResponseData.setData(new Gson().fromJson(data, typeToken));
                                        } else {
                                            // Gson parses the complete reply here, so fields such
                                            // as msg also become part of T when T declares them.
                                            T tbBean = new Gson().fromJson(s, typeToken);
                                            stringResponseData.setCode(1000);
                                            stringResponseData.setData(tbBean);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not a JSON object ends here. Any msg or code
                                    // read before the failure stays on the emitted result.
                                    e.printStackTrace();
                                }
                            } else {
                                // An empty reply gives code 1000 with no data.
                                stringResponseData.setCode(1000);
                            }
                            return Observable.just(stringResponseData);
                        }
                    }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                        @Override
                        public ResponseData<T> call(Throwable throwable) {
                            throwable.printStackTrace();
                            ResponseData<T> stringResponseData = new ResponseData<>();

                            if (throwable instanceof HttpException) {
                                HttpException httpException = (HttpException) throwable;
                                if (httpException != null) {
                                    int code = httpException.code();
                                    // HTTP 400, 401 and 500 are expected to carry a JSON error
                                    // body. A 400 with body {"error_code":"E1"} yields error_code
                                    // E1 and no code, while a body without error_code yields code
                                    // 4000.
                                    if (code == HttpURLConnection.HTTP_BAD_REQUEST ||
                                        code == HttpURLConnection.HTTP_UNAUTHORIZED ||
                                        code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                        try {
                                            String string = httpException.response().errorBody()
                                                    .string();
                                            JSONObject errorJSONObject = new JSONObject(string);
                                            // getString also turns a numeric error_code into its
                                            // text, so 12 becomes "12".
                                            if (errorJSONObject.has("error_code")) {
                                                stringResponseData.setError_code(
                                                        errorJSONObject.getString("error_code"));
                                            } else {
                                                stringResponseData.setCode(4000);
                                            }
                                        } catch (Exception e) {
                                            stringResponseData.setCode(4000);
                                        }

                                    } else {
                                        // Other HTTP statuses go through the message mapping. A
                                        // 404, whose message contains neither marker, gets 4000
                                        // with the message in msg.
                                        if (throwable.getMessage().contains("after 10000ms")) {
                                            stringResponseData.setCode(2000);
                                        } else if (throwable.getMessage().contains("interceptor") &&
                                            throwable.getMessage().contains("returned null")) {
                                            stringResponseData.setCode(2040);
                                        } else {
                                            stringResponseData.setCode(4000);
                                        }

                                        stringResponseData.setData(null);
                                        stringResponseData.setMsg(throwable.getMessage());
                                    }
                                }
                            }
                            return stringResponseData;
                        }
                    });
        } else {
            // Offline: the 3000 result and the toast, as in every JSON loader.
            showNetToast(context);
            ResponseData<T> stringResponseData = new ResponseData<>();
            stringResponseData.setCode(3000);
            stringResponseData.setMsg("请检查网络设置");
            stringResponseData.setData(null);
            return Observable.just(stringResponseData);
        }
    }

    /**
     * Same lenient parsing, session handling and HTTP error handling as loadNewData. The first
     * request and the retry use the service's loadDataByPut, while the renewal in between still
     * uses the two-argument loadData.
     */
    private <T> Observable<ResponseData<T>> loadDataByPut(final String pathUrl,
                                                          final HashMap<String, Object> head,
                                                          final HashMap<String, Object> body,
                                                          final Type typeToken) {
        if (isConnected(context)) {
            // The body is serialized with HTML escaping disabled.
            String s = new GsonBuilder().disableHtmlEscaping().create().toJson(body);
            RequestBody reqBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), s);

            String str = reqBody.toString() + "=====" + s;

            // The Authorization value is taken from head before the request exists, so a missing
            // entry throws at call time.
            return appService
                    .loadDataByPut(pathUrl, head.get("Authorization").toString(), reqBody)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                        @Override
                        public Observable<ResponseData<T>> call(String s) {

                            ResponseData<T> stringResponseData = new ResponseData<>();

                            // A null or empty reply gives code 1000 without data.
                            if (!TextUtils.isEmpty(s)) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(s);
                                    if (jsonObject.has("msg")) {
                                        stringResponseData.setMsg(jsonObject.getString("msg"));
                                    }
                                    // A reply with no code counts as 1000.
                                    if (jsonObject.has("code")) {
                                        stringResponseData.setCode(jsonObject.getInt("code"));
                                    } else {
                                        stringResponseData.setCode(1000);
                                    }

                                    // 21032 and 21039 open their dialog, blank msg and skip data.
                                    if (stringResponseData.getCode() == 21032) {
                                        stringResponseData.setMsg("");
                                        showQuitDialog(context, R.string.quit_info);
                                    } else if (stringResponseData.getCode() == 21039) {
                                        stringResponseData.setMsg("");
                                        showFrozenDialog(context);
                                    } else {
                                        // 21016 or 21031 replace this reply with a renewal using
                                        // the stored tiken, then one retry through loadDataByPut.
                                        if (stringResponseData.getCode() == 21016 ||
                                            stringResponseData.getCode() == 21031) {
                                            stringResponseData.setMsg("");
                                            // token失效后重新获取最新token并进行自动登录尝试
                                            LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
                                            linkedHashMap.put("tiken", LocalStore.INSTANCE.getString("tiken"));

                                            String dddd = new GsonBuilder()
                                                    .disableHtmlEscaping().create()
                                                    .toJson(linkedHashMap);
                                            RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dddd);

                                            return appService
                                                    .loadData("/v1/ums/renewal_token", reqBody)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                        @Override
                                                        public Observable<ResponseData<T>> call(String s) {
                                                            if (DebugUtil.isApkInDebug(context)) {
                                                                String str = s;
                                                            }
                                                            ResponseData<T> stringResponseData = new ResponseData<>();
                                                            if (s != null) {
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(s);
                                                                    int code = jsonObject.getInt("code");
                                                                    // A renewal code of 1000 with a data field is the
                                                                    // only path to the retry.
                                                                    if (code == 1000) {
                                                                        if (jsonObject.has("data")) {
                                                                            String data = jsonObject.getString("data");

                                                                            LoginBean loginBean = new Gson()
                                                                                    .fromJson(data, LoginBean.class);
                                                                            // Token, token_time and both expiry values are
                                                                            // stored before the retry reads the token back.
                                                                            LocalStore.INSTANCE.putString("token",
                                                                                    loginBean.getToken());
                                                                            LocalStore.INSTANCE.putLong("token_time",
                                                                                    System.currentTimeMillis());
                                                                            LocalStore.INSTANCE.putInt("token_expire_time",
                                                                                    loginBean.getToken_expires_in());
                                                                            LocalStore.INSTANCE.putInt("tiken_expire_time",
                                                                                    loginBean.getTiken_expires_in());

                                                                            // -------- 重新执行原请求
                                                                            String ddd = new GsonBuilder()
                                                                                    .disableHtmlEscaping()
                                                                                    .create()
                                                                                    .toJson(body);
                                                                            // The retry body is rebuilt from the captured map.
                                                                            RequestBody reqBody = RequestBody.create(
                                                                                    MediaType.parse("application/json; charset=utf-8"),
                                                                                    ddd);

                                                                            if (DebugUtil.isApkInDebug(context)) {
                                                                                String str = reqBody.toString()
                                                                                        + "=====" + ddd;
                                                                            }

                                                                            // "Bearer " followed by the token just stored.
                                                                            String outToken = "Bearer "
                                                                                    + LocalStore.INSTANCE.getString("token");
                                                                            // The retry reuses loadDataByPut with the same path,
                                                                            // so the update reaches the server at most twice:
                                                                            // the first attempt and this retry.
                                                                            return appService
                                                                                    .loadDataByPut(pathUrl, outToken, reqBody)
                                                                                    .subscribeOn(Schedulers.io())
                                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                                                        @Override
                                                                                        public Observable<ResponseData<T>> call(String s) {
                                                                                            ResponseData<T> stringResponseData = new ResponseData<>();
                                                                                            if (!TextUtils.isEmpty(s)) {
                                                                                                JSONObject jsonObject;
                                                                                                try {
                                                                                                    jsonObject = new JSONObject(s);
                                                                                                    if (jsonObject.has("msg")) {
                                                                                                        stringResponseData.setMsg(
                                                                                                                jsonObject.getString("msg"));
                                                                                                    }
                                                                                                    if (jsonObject.has("code")) {
                                                                                                        stringResponseData.setCode(
                                                                                                                jsonObject.getInt("code"));
                                                                                                    } else {
                                                                                                        stringResponseData.setCode(1000);
                                                                                                    }

                                                                                                    if (jsonObject.has("data")) {
                                                                                                        String data = jsonObject.getString("data");
                                                                                                        stringResponseData.setData(
                                                                                                                new Gson().fromJson(data, typeToken));
                                                                                                    } else {
                                                                                                        // No data field: the whole reply becomes T and code
                                                                                                        // is forced to 1000.
                                                                                                        T tbBean = new Gson().fromJson(s, typeToken);
                                                                                                        stringResponseData.setCode(1000);
                                                                                                        stringResponseData.setData(tbBean);
                                                                                                    }
                                                                                                } catch (JSONException e) {
                                                                                                    e.printStackTrace();
                                                                                                }
                                                                                            } else {
                                                                                                stringResponseData.setCode(1000);
                                                                                            }
                                                                                            return Observable.just(stringResponseData);
                                                                                        }
                                                                                    })
                                                                                    .onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                                                        @Override
                                                                                        public ResponseData<T> call(Throwable throwable) {
                                                                                            throwable.printStackTrace();
                                                                                            ResponseData<T> stringResponseData = new ResponseData<>();

                                                                                            // HTTP errors on the retry: 400, 401 and 500 yield
                                                                                            // an error_code from the error body or code 4000,
                                                                                            // and other statuses are mapped by message text.
                                                                                            if (throwable instanceof HttpException) {
                                                                                                HttpException httpException = (HttpException) throwable;
                                                                                                if (httpException != null) {
                                                                                                    int code = httpException.code();
                                                                                                    if (code != HttpURLConnection.HTTP_BAD_REQUEST &&
                                                                                                        code != HttpURLConnection.HTTP_UNAUTHORIZED &&
                                                                                                        code != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                                                                                        if (throwable.getMessage().contains("after 10000ms")) {
                                                                                                            stringResponseData.setCode(2000);
                                                                                                        } else if (throwable.getMessage().contains("interceptor") &&
                                                                                                            throwable.getMessage().contains("returned null")) {
                                                                                                            stringResponseData.setCode(2040);
                                                                                                        } else {
                                                                                                            stringResponseData.setCode(4000);
                                                                                                        }

                                                                                                        stringResponseData.setData(null);
                                                                                                        stringResponseData.setMsg(throwable.getMessage());
                                                                                                    } else {
                                                                                                        try {
                                                                                                            String string = httpException.response()
                                                                                                                    .errorBody().string();
                                                                                                            JSONObject errorJSONObject = new JSONObject(string);
                                                                                                            if (errorJSONObject.has("error_code")) {
                                                                                                                stringResponseData.setError_code(
                                                                                                                        errorJSONObject.getString("error_code"));
                                                                                                            } else {
                                                                                                                stringResponseData.setCode(4000);
                                                                                                            }
                                                                                                        } catch (Exception e) {
                                                                                                            stringResponseData.setCode(4000);
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                            return stringResponseData;
                                                                                        }
                                                                                    });
                                                                        }
                                                                    } else {
                                                                        // Renewal refused: the tiken dialog opens and the
                                                                        // caller gets an empty result.
                                                                        showTikenDialog(context, R.string.alert_info);
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            return Observable.just(stringResponseData);
                                                        }
                                                    }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                        @Override
                                                        public ResponseData<T> call(Throwable throwable) {
                                                            throwable.printStackTrace();
                                                            ResponseData<T> stringResponseData = new ResponseData<>();
                                                            if (throwable.getMessage().contains("after 10000ms")) {
                                                                stringResponseData.setCode(2000);
                                                            } else if (throwable.getMessage().contains("interceptor") &&
                                                                throwable.getMessage().contains("returned null")) {
                                                                stringResponseData.setCode(2040);
                                                            } else {
                                                                stringResponseData.setCode(4000);
                                                            }

                                                            stringResponseData.setData(null);
                                                            stringResponseData.setMsg(throwable.getMessage());
                                                            return stringResponseData;
                                                        }
                                                    });
                                        }
                                        // Normal replies: data is unwrapped, or else the whole
                                        // reply is parsed with code forced to 1000.
                                        if (jsonObject.has("data")) {
                                            String data = jsonObject.getString("data");
                                            stringResponseData.setData(new Gson().fromJson(data, typeToken));
                                        } else {
                                            T tbBean = new Gson().fromJson(s, typeToken);
                                            stringResponseData.setCode(1000);
                                            stringResponseData.setData(tbBean);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // An empty reply gives code 1000.
                                stringResponseData.setCode(1000);
                            }
                            return Observable.just(stringResponseData);
                        }
                    }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                        @Override
                        public ResponseData<T> call(Throwable throwable) {
                            throwable.printStackTrace();
                            ResponseData<T> stringResponseData = new ResponseData<>();

                            // First-attempt HTTP errors are split by status exactly as in
                            // loadNewData.
                            if (throwable instanceof HttpException) {
                                HttpException httpException = (HttpException) throwable;
                                if (httpException != null) {
                                    int code = httpException.code();
                                    if (code == HttpURLConnection.HTTP_BAD_REQUEST ||
                                        code == HttpURLConnection.HTTP_UNAUTHORIZED ||
                                        code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                        try {
                                            // The error body is parsed inline. A null errorBody or
                                            // non-JSON text falls into the catch and gives 4000.
                                            JSONObject errorJSONObject = new JSONObject(httpException.response().errorBody().string());
                                            if (errorJSONObject.has("error_code")) {
                                                stringResponseData.setError_code(
                                                        errorJSONObject.getString("error_code"));
                                            } else {
                                                stringResponseData.setCode(4000);
                                            }
                                        } catch (Exception e) {
                                            stringResponseData.setCode(4000);
                                        }

                                    } else {
                                        // Statuses other than 400, 401 and 500 are mapped by
                                        // message text, with the message in msg.
                                        if (throwable.getMessage().contains("after 10000ms")) {
                                            stringResponseData.setCode(2000);
                                        } else if (throwable.getMessage().contains("interceptor") &&
                                            throwable.getMessage().contains("returned null")) {
                                            stringResponseData.setCode(2040);
                                        } else {
                                            stringResponseData.setCode(4000);
                                        }

                                        stringResponseData.setData(null);
                                        stringResponseData.setMsg(throwable.getMessage());
                                    }
                                }
                            }
                            return stringResponseData;
                        }
                    });
        } else {
            // Offline: the 3000 result and the toast.
            showNetToast(context);
            ResponseData<T> stringResponseData = new ResponseData<>();
            stringResponseData.setCode(3000);
            stringResponseData.setMsg("请检查网络设置");
            stringResponseData.setData(null);
            return Observable.just(stringResponseData);
        }
    }

    /**
     * Counterpart of loadDataByPut for the service's loadDataByDelete. A JSON body is still sent,
     * both on the first attempt and on the retry after renewal, and parsing and session handling
     * follow loadNewData.
     */
    private <T> Observable<ResponseData<T>> loadDataByDelete(final String pathUrl,
                                                             final HashMap<String, Object> head,
                                                             final HashMap<String, Object> body,
                                                             final Type typeToken) {
        if (isConnected(context)) {
            // The body is serialized without HTML escaping, as for the other authorised loaders.
            String s = new GsonBuilder().disableHtmlEscaping().create().toJson(body);
            RequestBody reqBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), s);

            String str = reqBody.toString() + "=====" + s;

            // The Authorization entry is read from head at call time. A missing entry throws
            // before any Observable exists.
            return appService
                    .loadDataByDelete(pathUrl, head.get("Authorization").toString(), reqBody)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                        @Override
                        public Observable<ResponseData<T>> call(String s) {

                            ResponseData<T> stringResponseData = new ResponseData<>();

                            // A null or empty reply counts as code 1000.
                            if (!TextUtils.isEmpty(s)) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(s);
                                    if (jsonObject.has("msg")) {
                                        stringResponseData.setMsg(jsonObject.getString("msg"));
                                    }
                                    // A reply without a code field also counts as 1000.
                                    if (jsonObject.has("code")) {
                                        stringResponseData.setCode(jsonObject.getInt("code"));
                                    } else {
                                        stringResponseData.setCode(1000);
                                    }

                                    // 21032 and 21039 open their dialog, blank msg and leave data
                                    // unset.
                                    if (stringResponseData.getCode() == 21032) {
                                        stringResponseData.setMsg("");
                                        showQuitDialog(context, R.string.quit_info);
                                    } else if (stringResponseData.getCode() == 21039) {
                                        stringResponseData.setMsg("");
                                        showFrozenDialog(context);
                                    } else {
                                        // 21016 or 21031 start the renewal; the rejected reply's
                                        // data is never read.
                                        if (stringResponseData.getCode() == 21016 ||
                                            stringResponseData.getCode() == 21031) {
                                            stringResponseData.setMsg("");
                                            // token失效后重新获取最新token并进行自动登录尝试
                                            LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
                                            linkedHashMap.put("tiken", LocalStore.INSTANCE.getString("tiken"));

                                            String dddd = new GsonBuilder()
                                                    .disableHtmlEscaping().create()
                                                    .toJson(linkedHashMap);
                                            RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dddd);

                                            // The renewal uses the two-argument service call with
                                            // the stored tiken, as in the other loaders.
                                            return appService
                                                    .loadData("/v1/ums/renewal_token", reqBody)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                        @Override
                                                        public Observable<ResponseData<T>> call(String s) {
                                                            if (DebugUtil.isApkInDebug(context)) {
                                                                String str = s;
                                                            }
                                                            ResponseData<T> stringResponseData = new ResponseData<>();
                                                            if (s != null) {
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(s);
                                                                    int code = jsonObject.getInt("code");
                                                                    // Only code 1000 with data leads to the retry. Any
                                                                    // other code shows the tiken dialog.
                                                                    if (code == 1000) {
                                                                        if (jsonObject.has("data")) {
                                                                            String data = jsonObject.getString("data");

                                                                            LoginBean loginBean = new Gson()
                                                                                    .fromJson(data, LoginBean.class);
                                                                            // New token values are stored first, so the retry
                                                                            // below can read the token back.
                                                                            LocalStore.INSTANCE.putString("token",
                                                                                    loginBean.getToken());
                                                                            LocalStore.INSTANCE.putLong("token_time",
                                                                                    System.currentTimeMillis());
                                                                            LocalStore.INSTANCE.putInt("token_expire_time",
                                                                                    loginBean.getToken_expires_in());
                                                                            LocalStore.INSTANCE.putInt("tiken_expire_time",
                                                                                    loginBean.getTiken_expires_in());

                                                                            // -------- 重新执行原请求
                                                                            String ddd = new GsonBuilder()
                                                                                    .disableHtmlEscaping()
                                                                                    .create()
                                                                                    .toJson(body);
                                                                            RequestBody reqBody = RequestBody.create(
                                                                                    MediaType.parse("application/json; charset=utf-8"),
                                                                                    ddd);

                                                                            if (DebugUtil.isApkInDebug(context)) {
                                                                                String str = reqBody.toString()
                                                                                        + "=====" + ddd;
                                                                            }

                                                                            // "Bearer " followed by the stored token.
                                                                            String outToken = "Bearer "
                                                                                    + LocalStore.INSTANCE.getString("token");
                                                                            // The single retry of the delete request, with the
                                                                            // re-serialized body. Its reply is not checked for
                                                                            // session codes.
                                                                            return appService
                                                                                    .loadDataByDelete(pathUrl, outToken, reqBody)
                                                                                    .subscribeOn(Schedulers.io())
                                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                                                        @Override
                                                                                        public Observable<ResponseData<T>> call(String s) {
                                                                                            ResponseData<T> stringResponseData = new ResponseData<>();
                                                                                            if (!TextUtils.isEmpty(s)) {
                                                                                                JSONObject jsonObject;
                                                                                                try {
                                                                                                    jsonObject = new JSONObject(s);
                                                                                                    if (jsonObject.has("msg")) {
                                                                                                        stringResponseData.setMsg(
                                                                                                                jsonObject.getString("msg"));
                                                                                                    }
                                                                                                    if (jsonObject.has("code")) {
                                                                                                        stringResponseData.setCode(
                                                                                                                jsonObject.getInt("code"));
                                                                                                    } else {
                                                                                                        stringResponseData.setCode(1000);
                                                                                                    }

                                                                                                    if (jsonObject.has("data")) {
                                                                                                        String data = jsonObject.getString("data");
                                                                                                        stringResponseData.setData(
                                                                                                                new Gson().fromJson(data, typeToken));
                                                                                                    } else {
                                                                                                        // No data field: the whole reply is parsed as T and
                                                                                                        // code is set to 1000.
                                                                                                        T tbBean = new Gson().fromJson(s, typeToken);
                                                                                                        stringResponseData.setCode(1000);
                                                                                                        stringResponseData.setData(tbBean);
                                                                                                    }
                                                                                                } catch (JSONException e) {
                                                                                                    e.printStackTrace();
                                                                                                }
                                                                                            } else {
                                                                                                stringResponseData.setCode(1000);
                                                                                            }
                                                                                            return Observable.just(stringResponseData);
                                                                                        }
                                                                                    })
                                                                                    .onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                                                        @Override
                                                                                        public ResponseData<T> call(Throwable throwable) {
                                                                                            throwable.printStackTrace();
                                                                                            ResponseData<T> stringResponseData = new ResponseData<>();

                                                                                            // Retry HTTP errors: 400, 401 and 500 give an
                                                                                            // error_code or 4000, and others are mapped by
                                                                                            // message text.
                                                                                            if (throwable instanceof HttpException) {
                                                                                                HttpException httpException = (HttpException) throwable;
                                                                                                if (httpException != null) {
                                                                                                    int code = httpException.code();
                                                                                                    if (code != HttpURLConnection.HTTP_BAD_REQUEST &&
                                                                                                        code != HttpURLConnection.HTTP_UNAUTHORIZED &&
                                                                                                        code != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                                                                                        if (throwable.getMessage().contains("after 10000ms")) {
                                                                                                            stringResponseData.setCode(2000);
                                                                                                        } else if (throwable.getMessage().contains("interceptor") &&
                                                                                                            throwable.getMessage().contains("returned null")) {
                                                                                                            stringResponseData.setCode(2040);
                                                                                                        } else {
                                                                                                            stringResponseData.setCode(4000);
                                                                                                        }

                                                                                                        stringResponseData.setData(null);
                                                                                                        stringResponseData.setMsg(throwable.getMessage());
                                                                                                    } else {
                                                                                                        try {
                                                                                                            String string = httpException.response()
                                                                                                                    .errorBody().string();
                                                                                                            JSONObject errorJSONObject = new JSONObject(string);
                                                                                                            if (errorJSONObject.has("error_code")) {
                                                                                                                stringResponseData.setError_code(
                                                                                                                        errorJSONObject.getString("error_code"));
                                                                                                            } else {
                                                                                                                stringResponseData.setCode(4000);
                                                                                                            }
                                                                                                        } catch (Exception e) {
                                                                                                            stringResponseData.setCode(4000);
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                            return stringResponseData;
                                                                                        }
                                                                                    });
                                                                        }
                                                                    } else {
                                                                        // Renewal refused: the tiken dialog opens and an
                                                                        // empty result is emitted.
                                                                        showTikenDialog(context, R.string.alert_info);
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            return Observable.just(stringResponseData);
                                                        }
                                                    }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                        @Override
                                                        public ResponseData<T> call(Throwable throwable) {
                                                            throwable.printStackTrace();
                                                            ResponseData<T> stringResponseData = new ResponseData<>();
                                                            if (throwable.getMessage().contains("after 10000ms")) {
                                                                stringResponseData.setCode(2000);
                                                            } else if (throwable.getMessage().contains("interceptor") &&
                                                                throwable.getMessage().contains("returned null")) {
                                                                stringResponseData.setCode(2040);
                                                            } else {
                                                                stringResponseData.setCode(4000);
                                                            }

                                                            stringResponseData.setData(null);
                                                            stringResponseData.setMsg(throwable.getMessage());
                                                            return stringResponseData;
                                                        }
                                                    });
                                        }
                                        // Normal replies: data is unwrapped when present.
                                        if (jsonObject.has("data")) {
                                            String data = jsonObject.getString("data");
                                            stringResponseData.setData(new Gson().fromJson(data, typeToken));
                                        } else {
                                            // Otherwise the whole reply text becomes T with code
                                            // 1000.
                                            T tbBean = new Gson().fromJson(s, typeToken);
                                            stringResponseData.setCode(1000);
                                            stringResponseData.setData(tbBean);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                stringResponseData.setCode(1000);
                            }
                            return Observable.just(stringResponseData);
                        }
                    }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                        @Override
                        public ResponseData<T> call(Throwable throwable) {
                            throwable.printStackTrace();
                            ResponseData<T> stringResponseData = new ResponseData<>();

                            // First-attempt HTTP errors are split by status as in loadNewData.
                            if (throwable instanceof HttpException) {
                                HttpException httpException = (HttpException) throwable;
                                if (httpException != null) {
                                    int code = httpException.code();
                                    if (code == HttpURLConnection.HTTP_BAD_REQUEST ||
                                        code == HttpURLConnection.HTTP_UNAUTHORIZED ||
                                        code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                        try {
                                            JSONObject errorJSONObject = new JSONObject(httpException.response().errorBody().string());
                                            if (errorJSONObject.has("error_code")) {
                                                stringResponseData.setError_code(
                                                        errorJSONObject.getString("error_code"));
                                            } else {
                                                stringResponseData.setCode(4000);
                                            }
                                        } catch (Exception e) {
                                            stringResponseData.setCode(4000);
                                        }

                                    } else {
                                        if (throwable.getMessage().contains("after 10000ms")) {
                                            stringResponseData.setCode(2000);
                                        } else if (throwable.getMessage().contains("interceptor") &&
                                            throwable.getMessage().contains("returned null")) {
                                            stringResponseData.setCode(2040);
                                        } else {
                                            stringResponseData.setCode(4000);
                                        }

                                        stringResponseData.setData(null);
                                        stringResponseData.setMsg(throwable.getMessage());
                                    }
                                }
                            }
                            return stringResponseData;
                        }
                    });
        } else {
            // Offline: the 3000 result and the toast.
            showNetToast(context);
            ResponseData<T> stringResponseData = new ResponseData<>();
            stringResponseData.setCode(3000);
            stringResponseData.setMsg("请检查网络设置");
            stringResponseData.setData(null);
            return Observable.just(stringResponseData);
        }
    }

    /**
     * Authorised loader without a request body. The full path, including any query string, goes to
     * the service's loadDataByGet. Parsing and session handling match loadNewData. Neither of its
     * message-based error mappings tests for the interceptor text, so failures that other loaders
     * report as 2040 get 4000 here.
     */
    private <T> Observable<ResponseData<T>> loadDataByGet(final String pathUrl,
                                                          final HashMap<String, Object> head,
                                                          final Type typeToken) {
        if (isConnected(context)) {
            // Only the Authorization entry of head is used. With no body to rebuild, the retry
            // after renewal just repeats the call with the new token.
            return appService.loadDataByGet(pathUrl, head.get("Authorization").toString())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                        @Override
                        public Observable<ResponseData<T>> call(String s) {

                            ResponseData<T> stringResponseData = new ResponseData<>();

                            // A null or empty reply gives code 1000 and no data.
                            if (!TextUtils.isEmpty(s)) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(s);
                                    if (jsonObject.has("msg")) {
                                        stringResponseData.setMsg(jsonObject.getString("msg"));
                                    }
                                    // A missing code counts as 1000.
                                    if (jsonObject.has("code")) {
                                        stringResponseData.setCode(jsonObject.getInt("code"));
                                    } else {
                                        stringResponseData.setCode(1000);
                                    }

                                    // 21032 and 21039 open their dialog, blank msg and skip data.
                                    if (stringResponseData.getCode() == 21032) {
                                        stringResponseData.setMsg("");
                                        showQuitDialog(context, R.string.quit_info);
                                    } else if (stringResponseData.getCode() == 21039) {
                                        stringResponseData.setMsg("");
                                        showFrozenDialog(context);
                                    } else {
                                        // 21016 or 21031 replace this reply with a renewal and one
                                        // retry.
                                        if (stringResponseData.getCode() == 21016 ||
                                            stringResponseData.getCode() == 21031) {
                                            stringResponseData.setMsg("");
                                            // token失效后重新获取最新token并进行自动登录尝试
                                            LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
                                            linkedHashMap.put("tiken", LocalStore.INSTANCE.getString("tiken"));

                                            String dddd = new GsonBuilder()
                                                    .disableHtmlEscaping().create()
                                                    .toJson(linkedHashMap);
                                            RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dddd);

                                            // The renewal still goes through the two-argument
                                            // loadData with the stored tiken.
                                            return appService
                                                    .loadData("/v1/ums/renewal_token", reqBody)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                        @Override
                                                        public Observable<ResponseData<T>> call(String s) {
                                                            if (DebugUtil.isApkInDebug(context)) {
                                                                String str = s;
                                                            }
                                                            ResponseData<T> stringResponseData = new ResponseData<>();
                                                            // Unlike the other loaders, the renewal reply is
                                                            // tested with isEmpty here. An empty string
                                                            // therefore skips parsing directly instead of
                                                            // through a JSONException, with the same empty
                                                            // result.
                                                            if (!TextUtils.isEmpty(s)) {
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(s);
                                                                    int code = jsonObject.getInt("code");
                                                                    // A renewal code of 1000 with data leads to the
                                                                    // retry; any other code shows the tiken dialog.
                                                                    if (code == 1000) {
                                                                        if (jsonObject.has("data")) {
                                                                            String data = jsonObject.getString("data");

                                                                            LoginBean loginBean = new Gson()
                                                                                    .fromJson(data, LoginBean.class);
                                                                            LocalStore.INSTANCE.putString("token",
                                                                                    loginBean.getToken());
                                                                            LocalStore.INSTANCE.putLong("token_time",
                                                                                    System.currentTimeMillis());
                                                                            LocalStore.INSTANCE.putInt("token_expire_time",
                                                                                    loginBean.getToken_expires_in());
                                                                            LocalStore.INSTANCE.putInt("tiken_expire_time",
                                                                                    loginBean.getTiken_expires_in());

                                                                            // The token fields are stored, then the retry's
                                                                            // Authorization value is rebuilt from the stored
                                                                            // token as "Bearer " plus the token.
                                                                            String outToken = "Bearer "
                                                                                    + LocalStore.INSTANCE.getString("token");
                                                                            // Repeats the same path, query string included, with
                                                                            // the new Authorization value. Its reply gets no
                                                                            // further session check.
                                                                            return appService
                                                                                    .loadDataByGet(pathUrl, outToken)
                                                                                    .subscribeOn(Schedulers.io())
                                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                                                                                        @Override
                                                                                        public Observable<ResponseData<T>> call(String s) {
                                                                                            ResponseData<T> stringResponseData = new ResponseData<>();
                                                                                            if (!TextUtils.isEmpty(s)) {
                                                                                                JSONObject jsonObject;
                                                                                                try {
                                                                                                    jsonObject = new JSONObject(s);
                                                                                                    if (jsonObject.has("msg")) {
                                                                                                        stringResponseData.setMsg(
                                                                                                                jsonObject.getString("msg"));
                                                                                                    }
                                                                                                    if (jsonObject.has("code")) {
                                                                                                        stringResponseData.setCode(
                                                                                                                jsonObject.getInt("code"));
                                                                                                    } else {
                                                                                                        stringResponseData.setCode(1000);
                                                                                                    }

                                                                                                    if (jsonObject.has("data")) {
                                                                                                        String data = jsonObject.getString("data");
                                                                                                        stringResponseData.setData(
                                                                                                                new Gson().fromJson(data, typeToken));
                                                                                                    } else {
                                                                                                        // No data field: the whole reply becomes T with code
                                                                                                        // 1000.
                                                                                                        T tbBean = new Gson().fromJson(s, typeToken);
                                                                                                        stringResponseData.setCode(1000);
                                                                                                        stringResponseData.setData(tbBean);
                                                                                                    }
                                                                                                } catch (JSONException e) {
                                                                                                    e.printStackTrace();
                                                                                                }
                                                                                            } else {
                                                                                                // An empty retried reply gives code 1000.
                                                                                                stringResponseData.setCode(1000);
                                                                                            }
                                                                                            return Observable.just(stringResponseData);
                                                                                        }
                                                                                    })
                                                                                    .onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                                                        @Override
                                                                                        public ResponseData<T> call(Throwable throwable) {
                                                                                            throwable.printStackTrace();
                                                                                            ResponseData<T> stringResponseData = new ResponseData<>();

                                                                                            // Retry errors: 400, 401 and 500 read error_code.
                                                                                            // Other statuses check only the "after 10000ms"
                                                                                            // text, so they end as 2000 or 4000.
                                                                                            if (throwable instanceof HttpException) {
                                                                                                HttpException httpException = (HttpException) throwable;
                                                                                                if (httpException != null) {
                                                                                                    int code = httpException.code();
                                                                                                    if (code != HttpURLConnection.HTTP_BAD_REQUEST &&
                                                                                                        code != HttpURLConnection.HTTP_UNAUTHORIZED &&
                                                                                                        code != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                                                                                        if (throwable.getMessage().contains("after 10000ms")) {
                                                                                                            stringResponseData.setCode(2000);
                                                                                                        } else {
                                                                                                            stringResponseData.setCode(4000);
                                                                                                        }

                                                                                                        stringResponseData.setData(null);
                                                                                                        stringResponseData.setMsg(throwable.getMessage());
                                                                                                    } else {
                                                                                                        try {
                                                                                                            String string = httpException.response()
                                                                                                                    .errorBody().string();
                                                                                                            JSONObject errorJSONObject = new JSONObject(string);
                                                                                                            if (errorJSONObject.has("error_code")) {
                                                                                                                stringResponseData.setError_code(
                                                                                                                        errorJSONObject.getString("error_code"));
                                                                                                            } else {
                                                                                                                stringResponseData.setCode(4000);
                                                                                                            }
                                                                                                        } catch (Exception e) {
                                                                                                            stringResponseData.setCode(4000);
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                            return stringResponseData;
                                                                                        }
                                                                                    });
                                                                        }
                                                                    } else {
                                                                        // Renewal refused: the tiken dialog opens and the
                                                                        // caller gets the empty result.
                                                                        showTikenDialog(context, R.string.alert_info);
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            return Observable.just(stringResponseData);
                                                        }
                                                    }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                                                        // Renewal request failures: 2000 when the message
                                                        // contains "after 10000ms", otherwise 4000, with the
                                                        // message in msg.
                                                        @Override
                                                        public ResponseData<T> call(Throwable throwable) {
                                                            throwable.printStackTrace();
                                                            ResponseData<T> stringResponseData = new ResponseData<>();
                                                            if (throwable.getMessage().contains("after 10000ms")) {
                                                                stringResponseData.setCode(2000);
                                                            } else {
                                                                stringResponseData.setCode(4000);
                                                            }

                                                            stringResponseData.setData(null);
                                                            stringResponseData.setMsg(throwable.getMessage());
                                                            return stringResponseData;
                                                        }
                                                    });
                                        }
                                        // Normal replies: data is unwrapped when present.
                                        if (jsonObject.has("data")) {
                                            String data = jsonObject.getString("data");
                                            stringResponseData.setData(new Gson().fromJson(data, typeToken));
                                        } else {
                                            // Otherwise the entire reply is parsed as T and code
                                            // becomes 1000.
                                            T tbBean = new Gson().fromJson(s, typeToken);
                                            stringResponseData.setCode(1000);
                                            stringResponseData.setData(tbBean);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A null or empty first reply gives code 1000.
                                stringResponseData.setCode(1000);
                            }
                            return Observable.just(stringResponseData);
                        }
                    }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                        @Override
                        public ResponseData<T> call(Throwable throwable) {
                            throwable.printStackTrace();
                            ResponseData<T> stringResponseData = new ResponseData<>();

                            // First-attempt HTTP errors: 400, 401 and 500 read the error body for
                            // an error_code.
                            if (throwable instanceof HttpException) {
                                HttpException httpException = (HttpException) throwable;
                                if (httpException != null) {
                                    int code = httpException.code();
                                    if (code == HttpURLConnection.HTTP_BAD_REQUEST ||
                                        code == HttpURLConnection.HTTP_UNAUTHORIZED ||
                                        code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                        try {
                                            String string = httpException.response().errorBody()
                                                    .string();
                                            JSONObject errorJSONObject = new JSONObject(string);
                                            if (errorJSONObject.has("error_code")) {
                                                stringResponseData.setError_code(
                                                        errorJSONObject.getString("error_code"));
                                            } else {
                                                stringResponseData.setCode(4000);
                                            }
                                        } catch (Exception e) {
                                            stringResponseData.setCode(4000);
                                        }

                                    } else {
                                        // Any other status gets 2000 for the "after 10000ms" text
                                        // and 4000 for anything else.
                                        if (throwable.getMessage().contains("after 10000ms")) {
                                            stringResponseData.setCode(2000);
                                        } else {
                                            stringResponseData.setCode(4000);
                                        }

                                        stringResponseData.setData(null);
                                        stringResponseData.setMsg(throwable.getMessage());
                                    }
                                }
                            }
                            return stringResponseData;
                        }
                    });
        } else {
            // Offline: the 3000 result and the toast.
            showNetToast(context);
            ResponseData<T> stringResponseData = new ResponseData<>();
            stringResponseData.setCode(3000);
            stringResponseData.setMsg("请检查网络设置");
            stringResponseData.setData(null);
            return Observable.just(stringResponseData);
        }
    }

    /**
     * Multipart upload of a single file. Only the file part goes to the service, with no
     * Authorization value and no session handling. The reply is parsed like in the body-less
     * loader, and every error becomes code 4000 with the error message.
     */
    private <T> Observable<ResponseData<T>> uploadFiles(final String pathUrl,
                                                        final HashMap<String, Object> head,
                                                        File file,
                                                        final Type typeToken) {
        if (isConnected(context)) {

            String resultStr = new Gson().toJson(head);
            RequestBody result = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), resultStr);

            // OkHttp reads the file from disk only when it writes the request, so the file must
            // still exist when the IO thread sends it.
            RequestBody fileBody = RequestBody
                    .create(MediaType.parse("Accept: text/html, application/xhtml+xml, image/jxr, */*"),
                            file);
            // The form field is named file and carries the file's own name, so /data/logs/app.log
            // is sent as app.log.
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);

            // Scheduled like the JSON loaders: the upload runs on IO and the parsing on the main
            // thread.
            return appService.uploadFiles(pathUrl, filePart).subscribeOn(
                    Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                        @SuppressLint("LongLogTag")
                        @Override
                        public Observable<ResponseData<T>> call(String s) {
                            ResponseData<T> stringResponseData = new ResponseData<>();
                            // A null reply emits the empty result.
                            if (s != null) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(s);
                                    if (jsonObject.has("code")) {
                                        stringResponseData.setCode(jsonObject.getInt("code"));
                                    }

                                    // When code is 1000 and the reply has a msg, that msg is
                                    // replaced by a fixed text. code is read first so this test
                                    // can see it.
                                    if (jsonObject.has("msg")) {
                                        if (stringResponseData.getCode() == 1000) {
                                            stringResponseData.setMsg("操作成功");
                                        } else {
                                            stringResponseData.setMsg(jsonObject.getString("msg"));
                                        }
                                    }

                                    // data is unwrapped and parsed into typeToken, as in the JSON
                                    // loaders.
                                    if (jsonObject.has("data")) {
                                        String dataStr = jsonObject.getString("data");
                                        stringResponseData.setData(new Gson().fromJson(dataStr, typeToken));
                                    }
                                } catch (JSONException e) {
                                    // A non-JSON reply is only logged, and whatever was set before
                                    // the failure is still emitted.
                                    e.printStackTrace();
                                }
                            }
                            String name = typeToken + ">>>>>>>>>>>";
                            String dataprint = new Gson().toJson(stringResponseData);
                            return Observable.just(stringResponseData);
                        }
                    }).onErrorReturn(new Func1<Throwable, ResponseData<T>>() {
                        // No split by message text here: every failure becomes 4000, with the
                        // throwable message kept in msg.
                        @Override
                        public ResponseData<T> call(Throwable throwable) {
                            ResponseData<T> stringResponseData = new ResponseData<>();
                            stringResponseData.setCode(4000);
                            stringResponseData.setData(null);
                            stringResponseData.setMsg(throwable.getMessage());
                            return stringResponseData;
                        }
                    });
        } else {
            // Offline: the toast plus a 3000 result, and no upload is attempted.
            showNetToast(context);
            ResponseData<T> stringResponseData = new ResponseData<>();
            stringResponseData.setCode(3000);
            stringResponseData.setMsg("请检查网络设置");
            stringResponseData.setData(null);
            return Observable.just(stringResponseData);
        }
    }

    /**
     * 登录
     */
    public Observable<ResponseData<LoginBean>> login(BaseRequestParam param) {
        // No Authorization and no session handling: param.build() is the whole JSON body. data
        // becomes a LoginBean, and this method stores nothing in LocalStore.
        return loadData("/v1/ums/login", param.build(), new TypeToken<LoginBean>() {
        }.getType());
    }

    /**
     * 登出
     */
    public Observable<ResponseData<LoginBean>> logout(BaseRequestParam param) {
        // Authorised call: buildHeader() must provide the Authorization entry and build() the
        // body. A 21016 or 21031 reply renews the token and sends the logout again with the new
        // token.
        return loadData("/v1/ums/logout", param.buildHeader(), param.build(),
                new TypeToken<LoginBean>() {
                }.getType());
    }

    /**
     * 注册
     */
    public Observable<ResponseData<bean>> register(BaseRequestParam param) {
        // Sent without Authorization through the body-only loader. data, if present, is parsed
        // into the generic bean type.
        return loadData("/v1/ums/register", param.build(), new TypeToken<bean>() {
        }.getType());
    }

    /**
     * 校验用户名是否存在
     */
    public Observable<ResponseData<UserExistBean>> checkUserExist(BaseRequestParam param) {
        // Body-only call that needs no token. The answer is parsed into UserExistBean, and server
        // codes reach the caller unchanged.
        return loadData("/v1/ums/is_user_exist", param.build(),
                new TypeToken<UserExistBean>() {
                }.getType());
    }

    /**
     * 校验验证码
     */
    public Observable<ResponseData<bean>> verifyCode(BaseRequestParam param) {
        // Body-only call. No session code is examined, so a 21016 here is simply returned as the
        // result code.
        return loadData("/v1/ums/verification_code", param.build(), new TypeToken<bean>() {
        }.getType());
    }

    /**
     * 找回密码
     */
    public Observable<ResponseData<LoginBean>> findPwd(BaseRequestParam param) {
        // Body-only call whose data is parsed as LoginBean. Nothing is written to LocalStore here,
        // so saving any returned token is left to the caller.
        return loadData("/v1/ums/forget_pwd", param.build(), new TypeToken<LoginBean>() {
        }.getType());
    }


    /**
     * 上传日志
     */
    public Observable<ResponseData<bean>> uploadLog(BaseRequestParam param) {
        // The log upload is a JSON request through the authorised loader, not a multipart file
        // upload through uploadFiles.
        return loadData("/v1/ums/upload_log", param.buildHeader(),
                param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 查询分组下的用户
     */
    public Observable<ResponseData<List<AccountInfo>>> getUsersByGroup(BaseRequestParam param) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds a List
        // of AccountInfo rather than a list of maps.
        return loadData("/v1/ums/get_group_users", param.buildHeader(), param.build(),
                new TypeToken<List<AccountInfo>>() {
                }.getType());
    }

    /**
     * 查询用户分组
     */
    public Observable<ResponseData<List<AccountGroupBean>>> getUserGroup(BaseRequestParam param) {
        // data must be a JSON array. An object there makes Gson throw inside flatMap, and the
        // loader maps that error to 4000.
        return loadData("/v1/ums/get_user_groups", param.buildHeader(), param.build(),
                new TypeToken<List<AccountGroupBean>>() {
                }.getType());
    }

    /**
     * 查询用户
     */
    public Observable<ResponseData<UserInfo>> getUser(BaseRequestParam param) {
        // Authorised call whose data becomes a UserInfo. A reply without a data field still fills
        // code and msg and leaves data unset.
        return loadData("/v1/ums/get_user", param.buildHeader(), param.build(),
                new TypeToken<UserInfo>() {
                }.getType());
    }

    /**
     * 获取在线商城地址
     */
    public Observable<ResponseData<ShopDataBean>> getShopUrls(BaseRequestParam param) {
        // Authorised call. With 21032 or 21039 the caller still gets the result, carrying that
        // code, while the dialog is shown.
        return loadData("/v1/ums/online_shop_urls", param.buildHeader(), param.build(),
                new TypeToken<ShopDataBean>() {
                }.getType());
    }

    /**
     * 查询当前用户
     */
    public Observable<ResponseData<AccountInfoBean>> getAccountInfo(BaseRequestParam param) {
        // Authorised call parsed into AccountInfoBean, a different type from getUser's UserInfo.
        return loadData("/v1/ums/get_own_user", param.buildHeader(), param.build(),
                new TypeToken<AccountInfoBean>() {
                }.getType());
    }

    /**
     * 查询目标用户
     */
    public Observable<ResponseData<SearchAccountBean>> getSearchUser(BaseRequestParam param) {
        // Authorised call; data becomes a SearchAccountBean, and renewal or retry happens inside
        // the loader.
        return loadData("/v1/ums/get_target_user", param.buildHeader(), param.build(),
                new TypeToken<SearchAccountBean>() {
                }.getType());
    }

    /**
     * 修改密码
     */
    public Observable<ResponseData<bean>> modifyPassword(BaseRequestParam param) {
        // Authorised call. If the token is renewed during the request, the same password-change
        // body is sent a second time with the new token.
        return loadData("/v1/ums/modify_pwd", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 修改昵称
     */
    public Observable<ResponseData<bean>> modifyNickName(BaseRequestParam param) {
        // The body is serialized without HTML escaping, so a nickname containing < or & is sent as
        // typed.
        return loadData("/v1/ums/modify_own_nickname", param.buildHeader(),
                param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 重置用户密码
     */
    public Observable<ResponseData<bean>> resetUserPwd(BaseRequestParam param) {
        // Authorised call; any data in the reply is parsed into the generic bean.
        return loadData("/v1/ums/reset_user_password", param.buildHeader(),
                param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 用户移动分组
     */
    public Observable<ResponseData<bean>> userMove(BaseRequestParam param) {
        // Authorised call. A renewal resends the same body, so the move request can reach the
        // server twice.
        return loadData("/v1/ums/move_user_group", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 新增分组
     */
    public Observable<ResponseData<bean>> addUserGroup(BaseRequestParam param) {
        // Authorised call through loadData with session handling; the reply's data becomes the
        // generic bean.
        return loadData("/v1/ums/add_user_group", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 新增人员
     */
    public Observable<ResponseData<bean>> addUser(BaseRequestParam param) {
        // Authorised call. The result object is emitted on the main thread, after parsing there.
        return loadData("/v1/ums/add_user", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 修改人员信息
     */
    public Observable<ResponseData<bean>> modifyUser(BaseRequestParam param) {
        // Authorised call. A 21032 reply still emits its code and msg alongside the quit dialog.
        return loadData("/v1/ums/modify_user", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 修改组信息
     */
    public Observable<ResponseData<bean>> modifyGroup(BaseRequestParam param) {
        // Authorised call with the generic bean as result type.
        return loadData("/v1/ums/modify_group", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 删除组
     */
    public Observable<ResponseData<bean>> deleteGroup(BaseRequestParam param) {
        // Authorised call. Offline, it returns code 3000 immediately without contacting the
        // server.
        return loadData("/v1/ums/del_group", param.buildHeader(),
                param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 删除用户
     */
    public Observable<ResponseData<bean>> deleteUser(BaseRequestParam param) {
        // Authorised call. A network failure becomes a ResponseData with code 2000, 2040 or 4000
        // and the message in msg.
        return loadData("/v1/ums/del_user", param.buildHeader(),
                param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 自动登录更新token
     */
    public Observable<ResponseData<LoginBean>> renewalToken(BaseRequestParam param) {
        // Same endpoint the authorised loaders call automatically with the stored tiken. Here the
        // caller builds the body and nothing is written to LocalStore, so storing the token,
        // token_time and expiry values is left to the caller.
        return loadData("/v1/ums/renewal_token", param.build(), new TypeToken<LoginBean>() {
        }.getType());
    }

    /**
     * 注销用户
     */
    public Observable<ResponseData<bean>> cancel(BaseRequestParam param) {
        // Authorised call. A token renewal in between resends the same request once with the new
        // token.
        return loadData("/v1/ums/cancel_user", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 获取隐私协议
     */
    public Observable<ResponseData<List<PrivacyBean>>> getPrivacyProtocol(BaseRequestParam param) {
        // Fetched without Authorization. data must be a JSON array to fill the List of
        // PrivacyBean.
        return loadData("/v1/ums/get_privacy_protocol", param.build(),
                new TypeToken<List<PrivacyBean>>() {
                }.getType());
    }

    /*
    客流分析
     */
    public Observable<ResponseData<CustomerAnalysisBean>> customerAnalysis(BaseRequestParam param) {
        // Authorised call; data becomes a CustomerAnalysisBean.
        return loadData("/v1/idss/get_age_and_gender_sts", param.buildHeader(),
                param.build(), new TypeToken<CustomerAnalysisBean>() {
                }.getType());
    }

    /**
     * 新增收藏
     */
    public Observable<ResponseData<bean>> addFavor(BaseRequestParam param) {
        // Authorised call; the generic bean is the result type.
        return loadData("/v1/udms/add_favorite", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 新增设备
     */
    public Observable<ResponseData<bean>> addDevice(BaseRequestParam param) {
        // Authorised call. A renewal triggers one resend of the same body.
        return loadData("/v1/udms/add_device", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 新增设备分组
     */
    public Observable<ResponseData<bean>> addDevGroup(BaseRequestParam param) {
        // Authorised call through loadData with the generic bean as result type.
        return loadData("/v1/udms/add_group", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 新增设备至用户
     */
    public Observable<ResponseData<bean>> addDevices2User(BaseRequestParam param) {
        // Authorised call. The body map is serialized at call time and again if a retry follows a
        // renewal.
        return loadData("/v1/udms/add_user_devices", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 新增视图
     */
    public Observable<ResponseData<bean>> addView(BaseRequestParam param) {
        // Authorised call; data, if any, becomes the generic bean.
        return loadData("/v1/udms/add_view", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 取消收藏
     */
    public Observable<ResponseData<bean>> delFavor(BaseRequestParam param) {
        // Authorised call. A reply carrying 21039 shows the frozen dialog and is still emitted.
        return loadData("/v1/udms/del_favorite", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 删除设备
     */
    public Observable<ResponseData<bean>> deleteDev(BaseRequestParam param) {
        // Authorised call. An offline device gets the 3000 result without a request.
        return loadData("/v1/udms/del_devices", param.buildHeader(),
                param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 移动设备移动分组
     */
    public Observable<ResponseData<bean>> devMove(BaseRequestParam param) {
        // Authorised call; the generic bean is the result type.
        return loadData("/v1/udms/move_device_group", param.buildHeader(),
                param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 删除设备分组
     */
    public Observable<ResponseData<bean>> deleteDevGroup(BaseRequestParam param) {
        // Authorised call to the device-group path, separate from the user-group deletion endpoint
        // above.
        return loadData("/v1/udms/del_group", param.buildHeader(),
                param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 修改设备分组
     */
    public Observable<ResponseData<bean>> editDevGroup(BaseRequestParam param) {
        // Authorised call; the generic bean is the result type.
        return loadData("/v1/udms/modify_group", param.buildHeader(),
                param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 删除视图
     */
    public Observable<ResponseData<bean>> deleteView(BaseRequestParam param) {
        // Authorised call through loadData with session handling.
        return loadData("/v1/udms/del_view", param.buildHeader(),
                param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 删除视图通道
     */
    public Observable<ResponseData<bean>> deleteViewChannel(BaseRequestParam param) {
        // Authorised call; data becomes the generic bean.
        return loadData("/v1/udms/del_view_channel", param
                        .buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 查询收藏
     */
    public Observable<ResponseData<List<FavorBean>>> getFavor(BaseRequestParam param) {
        // The List type is kept through TypeToken, so each element becomes a FavorBean.
        return loadData("/v1/udms/get_favorite_channels", param.buildHeader(),
                param.build(), new TypeToken<List<FavorBean>>() {
                }.getType());
    }

    /**
     * 查询数量限制
     */
    public Observable<ResponseData<LimitBean>> getLimit(BaseRequestParam param) {
        // Authorised call; data becomes a LimitBean.
        return loadData("/v1/udms/get_limit", param.buildHeader(), param.build(),
                new TypeToken<LimitBean>() {
                }.getType());
    }

    /**
     * 查询nvr下的通道
     */
    public Observable<ResponseData<ChannelListBean>> getNrvChannels(BaseRequestParam param) {
        // Authorised call; data becomes a ChannelListBean.
        return loadData("/v1/udms/get_nvr_channel", param.buildHeader(),
                param.build(), new TypeToken<ChannelListBean>() {
                }.getType());
    }

    /**
     * 查询设备类型
     */
    public Observable<ResponseData<List<DevInfo>>> getDevType(BaseRequestParam param) {
        // data must be a JSON array to fill the List of DevInfo.
        return loadData("/v1/udms/get_device_type", param.buildHeader(),
                param.build(), new TypeToken<List<DevInfo>>() {
                }.getType());
    }

    /**
     * 根据设备分组查询设备
     */
    public Observable<ResponseData<DevListBean>> getDevsByGroup(BaseRequestParam param) {
        // Authorised call; data becomes a DevListBean.
        return loadData("/v1/udms/get_devices", param.buildHeader(), param.build(),
                new TypeToken<DevListBean>() {
                }.getType());
    }

    /**
     * 获取视图
     */
    public Observable<ResponseData<List<ViewBean>>> getViews(BaseRequestParam param) {
        // data must be a JSON array to fill the List of ViewBean.
        return loadData("/v1/udms/get_view_list", param.buildHeader(), param.build(),
                new TypeToken<List<ViewBean>>() {
                }.getType());
    }

    /**
     * 根据设备id查询设备详细信息
     */
    public Observable<ResponseData<DevInfo>> getDevInfo(BaseRequestParam param) {
        // Same DevInfo class as getDevType, but here data is a single object, not a list.
        return loadData("/v1/udms/get_device_info", param.buildHeader(), param.build(),
                new TypeToken<DevInfo>() {
                }.getType());
    }

    /**
     * 查询组/设备树
     */
    public Observable<ResponseData<List<DevGroupBean>>> getDevTree(BaseRequestParam param) {
        // data must be a JSON array to fill the List of DevGroupBean.
        return loadData("/v1/udms/get_group_and_device_tree", param.buildHeader(),
                param.build(), new TypeToken<List<DevGroupBean>>() {
                }.getType());
    }

    /**
     * 查询分组
     */
    public Observable<ResponseData<List<DevGroupBean>>> getDevGroup(BaseRequestParam param) {
        // Same List of DevGroupBean type as getDevTree, requested from a different path.
        return loadData("/v1/udms/get_group", param.buildHeader(), param.build(),
                new TypeToken<List<DevGroupBean>>() {
                }.getType());
    }

    /**
     * 检查SDC是否有升级新版本
     */
    public Observable<ResponseData<Object>> checkSdcUpdate(BaseRequestParam param) {
        // The Type is Object, so Gson returns generic values: objects become maps, arrays become
        // lists and numbers become Double. For example, data {"n":1} gives a map with n = 1.0.
        return loadData("/v1/udms/check_update_necessity", param.buildHeader(),
                param.build(), new TypeToken<Object>() {
                }.getType());
    }

    /*
     查询设备更新信息
     */
    public Observable<ResponseData<UpdateContent>> getDevUpdateContent(BaseRequestParam param) {
        // Authorised call; data becomes an UpdateContent.
        return loadData("/v1/udms/firmware_get_upgrade_detail", param.buildHeader(),
                param.build(), new TypeToken<UpdateContent>() {
                }.getType());
    }

/*
  查询设备截图
 */
    public Observable<ResponseData<ThumbnailListBean>> getDeviceThumbnail(BaseRequestParam param) {
        // Authorised call; data becomes a ThumbnailListBean.
        return loadData("/v1/udms/get_device_thumbnail", param.buildHeader(),
                param.build(), new TypeToken<ThumbnailListBean>() {
                }.getType());
    }

/*
    查询设备网页是否存在
 */
    public Observable<ResponseData<isDevHtmlExistBean>> isDevHtmlExit(BaseRequestParam param) {
        // Authorised call; data becomes an isDevHtmlExistBean.
        return loadData("/v1/udms/is_device_html_exist", param.buildHeader(),
                param.build(), new TypeToken<isDevHtmlExistBean>() {
                }.getType());
    }

    /**
     * 查询分享树
     */
    public Observable<ResponseData<List<DevGroupBean>>> getShareTree(BaseRequestParam param) {
        // Same List of DevGroupBean type as the device tree, from the share path.
        return loadData("/v1/udms/share/get_share_tree", param.buildHeader(), param.build(),
                new TypeToken<List<DevGroupBean>>() {
                }.getType());
    }

    /**
     * 查询分享列表
     */
    public Observable<ResponseData<List<ShareSendBean>>> getShareSendList(BaseRequestParam param) {
        // data must be a JSON array of ShareSendBean.
        return loadData("/v1/udms/share/get_own_share", param.buildHeader(), param.build(),
                new TypeToken<List<ShareSendBean>>() {
                }.getType());
    }

    /**
     * 查询被分享设备列表
     */
    public Observable<ResponseData<List<ShareReceiveBean>>> getShareReceiveList(BaseRequestParam param) {
        // data must be a JSON array of ShareReceiveBean.
        return loadData("/v1/udms/share/get_others_share", param.buildHeader(), param.build(),
                new TypeToken<List<ShareReceiveBean>>() {
                }.getType());
    }

    /**
     * 查询分享详情
     */
    public Observable<ResponseData<List<DevBean>>> getShareDetail(BaseRequestParam param) {
        // data must be a JSON array of DevBean.
        return loadData("/v1/udms/share/get_single_share_detail", param.buildHeader(), param.build(),
                new TypeToken<List<DevBean>>() {
                }.getType());
    }

    /**
     * 查询用户拥有的设备
     */
    public Observable<ResponseData<List<DevsAdd2UserBean>>> getUserDevices(BaseRequestParam param) {
        // data must be a JSON array of DevsAdd2UserBean.
        return loadData("/v1/udms/get_user_device", param.buildHeader(), param.build(),
                new TypeToken<List<DevsAdd2UserBean>>() {
                }.getType());
    }

    /**
     * 处理分享
     */
    public Observable<ResponseData<bean>> dealShare(BaseRequestParam param) {
        // Authorised call; data becomes the generic bean.
        return loadData("/v1/udms/share/deal_share", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 取消分享（发送方）
     */
    public Observable<ResponseData<bean>> cancelShare(BaseRequestParam param) {
        // Authorised call. A renewal resends the cancel request once.
        return loadData("/v1/udms/share/cancel_share", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 删除分享（接收者）
     */
    public Observable<ResponseData<bean>> deleteShare(BaseRequestParam param) {
        // Authorised call; the generic bean is the result type.
        return loadData("/v1/udms/share/delete_share", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 新增分享
     */
    public Observable<ResponseData<List<bean>>> addShare(BaseRequestParam param) {
        // The result is a List of the generic bean, so data must be a JSON array.
        return loadData("/v1/udms/share/add_share_by_pwd", param.buildHeader(), param.build(),
                new TypeToken<List<bean>>() {
                }.getType());
    }

    /**
     * 修改分享
     */
    public Observable<ResponseData<List<bean>>> modifyShare(BaseRequestParam param) {
        // Same list result type as addShare.
        return loadData("/v1/udms/share/modify_share_by_pwd", param.buildHeader(), param.build(),
                new TypeToken<List<bean>>() {
                }.getType());
    }

    /**
     * 全局查询设备
     */
    public Observable<ResponseData<DevSearchBean>> searchDev(BaseRequestParam param) {
        // Authorised call; data becomes a DevSearchBean.
        return loadData("/v1/udms/get_target_device", param.buildHeader(), param.build(),
                new TypeToken<DevSearchBean>() {
                }.getType());
    }

    /**
     * 查询视图下的通道
     */
    public Observable<ResponseData<List<ViewChannelBean>>> getChannelsByid(BaseRequestParam param) {
        // data must be a JSON array of ViewChannelBean.
        return loadData("/v1/udms/get_view_channels", param.buildHeader(), param.build(),
                new TypeToken<List<ViewChannelBean>>() {
                }.getType());
    }

    /**
     * 修改视图通道
     */
    public Observable<ResponseData<bean>> modifyViewChannels(BaseRequestParam param) {
        // Authorised call; data becomes the generic bean.
        return loadData("/v1/udms/modify_view_channels", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 移动通道至分组
     */
    public Observable<ResponseData<bean>> moveViewChannel(BaseRequestParam param) {
        // Authorised call; data becomes the generic bean.
        return loadData("/v1/udms/move_view_channel", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 修改视图
     */
    public Observable<ResponseData<bean>> modifyView(BaseRequestParam param) {
        // Authorised call; data becomes the generic bean.
        return loadData("/v1/udms/modify_view", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 上报p2p连接状态
     */
    public Observable<ResponseData<bean>> p2pSts(BaseRequestParam param) {
        // Authorised call; the generic bean is the result type.
        return loadData("/v1/udms/p2p_connect_sts", param.buildHeader(),
                param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 获取云台控制命令需要的Token
     */
    public Observable<ResponseData<PtzToken>> getPtzControlToken(BaseRequestParam param) {
        // Authorised call; data becomes a PtzToken.
        return loadData("/v1/udms/ptz/get_control_token", param.buildHeader(),
                param.build(), new TypeToken<PtzToken>() {
                }.getType());
    }

    /**
     * 释放控制命令需要的Token
     */
    public Observable<ResponseData<bean>> releasePtzControlToken(BaseRequestParam param) {
        // Authorised call; data becomes the generic bean.
        return loadData("/v1/udms/ptz/release_control_token", param.buildHeader(),
                param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 获取下载地址
     */
    public Observable<ResponseData<DownloadPathBean>> getDownloadPath(BaseRequestParam param) {
        // Authorised call on the ums path; data becomes a DownloadPathBean.
        return loadData("/v1/ums/get_download_url", param.buildHeader(),
                param.build(), new TypeToken<DownloadPathBean>() {
                }.getType());
    }

    /**
     * 获取新版本app版本号检查
     */
    public Observable<ResponseData<AppVersionBean>> getAppVersion(BaseRequestParam param) {
        // Authorised call; data becomes an AppVersionBean.
        return loadData("/v1/ums/app_last_version", param.buildHeader(),
                param.build(), new TypeToken<AppVersionBean>() {
                }.getType());
    }

    /**
     * url is used as the full path, query included, by the body-less loader. Only the
     * Authorization entry of param is used.
     */
    public Observable<ResponseData<FrequencyDetailBean>> getFrequencyDetail(String url,
                                                                            BaseRequestParam param) {
        return loadDataByGet(url, param.buildHeader(),
                new TypeToken<FrequencyDetailBean>() {
                }.getType());
    }

    /**
     * type goes straight to Gson and decides which class is built for data. Only the Authorization
     * entry of param is sent.
     */
    public Observable<ResponseData<bean>> getByUrl(String url, BaseRequestParam param, Type type) {
        return loadDataByGet(url, param.buildHeader(), type);
    }

    /**
     * 修改告警推送总开关
     */
    public Observable<ResponseData<bean>> modifyAlarmSwitch(BaseRequestParam param) {
        // Authorised call; data becomes the generic bean.
        return loadData("/v1/mns/modify_alarm_switch", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 获取告警推送总开关
     */
    public Observable<ResponseData<Object>> getAlarmSwitch(BaseRequestParam param) {
        // The Type is Object, so data comes back as generic maps, lists or Double numbers.
        return loadData("/v1/mns/get_alarm_switch", param.buildHeader(), param.build(),
                new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 修改用户推送总开关
     */
    public Observable<ResponseData<bean>> modifyPushSwitch(BaseRequestParam param) {
        // Authorised call; data becomes the generic bean.
        return loadData("/v1/mns/modify_switch", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 查询用户推送总开关
     */
    public Observable<ResponseData<PushSwitchBean>> getPushSwitch(BaseRequestParam param) {
        // Authorised call; data becomes a PushSwitchBean.
        return loadData("/v1/mns/get_switch", param.buildHeader(), param.build(),
                new TypeToken<PushSwitchBean>() {
                }.getType());
    }

    /**
     * 更新设备Token
     */
    public Observable<ResponseData<bean>> updateToken(BaseRequestParam param) {
        // Authorised call; data becomes the generic bean.
        return loadData("/v1/mns/upload_token", param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 查询告警声音列表
     */
    public Observable<ResponseData<AlarmVoiceListBean>> getAlarmVoiceList(String pathUrl,
                                                                          BaseRequestParam param) {
        // pathUrl is used as given, query string included. param's body is not sent, because this
        // loader has none.
        return loadDataByGet(pathUrl, param.buildHeader(), new TypeToken<AlarmVoiceListBean>() {
        }.getType());
    }

    /**
     * 查询告警声音详情
     */
    public Observable<ResponseData<AlarmVoiceBean>> getAlarmVoiceDetail(String pathUrl,
                                                                        BaseRequestParam param) {
        // Same body-less loader; a reply without a data field is parsed whole as AlarmVoiceBean.
        return loadDataByGet(pathUrl, param.buildHeader(), new TypeToken<AlarmVoiceBean>() {
        }.getType());
    }

    /**
     * 删除告警声音
     */
    public Observable<ResponseData<bean>> deleteAlarmVoice(String userId, String fileName,
                                                           BaseRequestParam param) {
        // Both placeholders are filled by plain text replacement, so user u1 and file ring.mp3
        // give /v1/udms/u1/single-alarm-voice/ring.mp3. param.build() is still sent as the body of
        // the delete.
        return loadDataByDelete("/v1/udms/{user_id}/single-alarm-voice/{file_name}".replace("{user_id}", userId)
                .replace("{file_name}", fileName), param.buildHeader(), param.build(),
                new TypeToken<bean>() {
                }.getType());
    }


    /**
     * Same loader and Type as getAlarmLight; only the pathUrl passed in differs.
     */
    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmVoice(String pathUrl,
                                                                       BaseRequestParam param) {
        return loadDataByGet(pathUrl, param.buildHeader(), new TypeToken<AlarmVoiceLightBean>() {
        }.getType());
    }

    /**
     * Same loader and Type as getAlarmVoice; only the pathUrl passed in differs.
     */
    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmLight(String pathUrl,
                                                                       BaseRequestParam param) {
        return loadDataByGet(pathUrl, param.buildHeader(), new TypeToken<AlarmVoiceLightBean>() {
        }.getType());
    }

    /**
     * The user id is inserted into the path. The request then goes through loadDataByPut, so an
     * empty reply counts as code 1000.
     */
    public Observable<ResponseData<bean>> setAlarmLight(String userId, BaseRequestParam param) {
        return loadDataByPut("/v1/udms/{user_id}/link-alarms/twinkle".replace("{user_id}", userId),
                param.buildHeader(), param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * Same put loader as setAlarmLight, on the voice path.
     */
    public Observable<ResponseData<bean>> setAlarmVoice(String userId, BaseRequestParam param) {
        return loadDataByPut("/v1/udms/{user_id}/link-alarms/voice".replace("{user_id}", userId),
                param.buildHeader(), param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 查询告警详情
     */
    public Observable<ResponseData<AlarmInfoBean>> getAlarmInfo(BaseRequestParam param,
                                                                String alarmId) {
        // String.format inserts alarmId as the second path segment, so 42 gives
        // /v1/uac/42/get_alarm_info. A null alarmId becomes the text null.
        return loadData(String.format("/v1/uac/%s/get_alarm_info", alarmId), param.buildHeader(),
                param.build(), new TypeToken<AlarmInfoBean>() {
                }.getType());
    }

    /**
     * 查询告警列表
     */
    public Observable<ResponseData<AlarmListBean>> getAlarmList(BaseRequestParam param,
                                                                String alarmId) {
        // Same path pattern as getAlarmInfo, on the query_history endpoint; data becomes an
        // AlarmListBean.
        return loadData(String.format("/v1/uac/%s/query_history", alarmId), param.buildHeader(),
                param.build(), new TypeToken<AlarmListBean>() {
                }.getType());
    }

    /**
     * 查询未读告警总数
     */
    public Observable<ResponseData<AlarmUnreadCountBean>> getAlarmUnreadCount(BaseRequestParam p) {
        // Fixed path with no id. p supplies both the header and the body.
        return loadData("/v1/uac/msg/get_unread_total", p.buildHeader(), p.build(),
                new TypeToken<AlarmUnreadCountBean>() {
                }.getType());
    }

    /**
     * 查询各通道未读告警数
     */
    public Observable<ResponseData<ChannelUnreadBean>> getChannelAlarmUnreadCount(
            BaseRequestParam p) {
        // Authorised call; data becomes a ChannelUnreadBean.
        return loadData("/v1/uac/msg/get_unread_total_of_channels", p.buildHeader(), p.build(),
                new TypeToken<ChannelUnreadBean>() {
                }.getType());
    }

    /**
     * 获取告警图片下载地址
     */
    public Observable<ResponseData<AlarmPicBean>> getAlarmPic(BaseRequestParam param,
                                                              String alarmId) {
        // alarmId is inserted by String.format; data becomes an AlarmPicBean.
        return loadData(String.format("/v1/uac/%s/get_alarm_pic_download_url", alarmId),
                param.buildHeader(), param.build(), new TypeToken<AlarmPicBean>() {
                }.getType());
    }

    /**
     * 更新告警读状态（全部已读）
     */
    public Observable<ResponseData<bean>> modifyAllAlarmStatus(BaseRequestParam param,
                                                               String alarmId) {
        // alarmId is inserted into the update_read_status_all path; the generic bean is the result
        // type.
        return loadData(String.format("/v1/uac/%s/update_read_status_all", alarmId),
                param.buildHeader(), param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 更新告警读状态（单个已读）
     */
    public Observable<ResponseData<bean>> modifyAlarmStatus(BaseRequestParam param,
                                                            String alarmId) {
        // Same pattern with the single update_read_status endpoint.
        return loadData(String.format("/v1/uac/%s/update_read_status", alarmId),
                param.buildHeader(), param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 删除告警消息（单个）
     */
    public Observable<ResponseData<bean>> deleteAlarm(BaseRequestParam param,
                                                      String alarmId) {
        // alarmId is inserted into the delete path.
        return loadData(String.format("/v1/uac/%s/delete", alarmId),
                param.buildHeader(), param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 删除告警消息（全部）
     */
    public Observable<ResponseData<bean>> deleteAllAlarm(BaseRequestParam param,
                                                         String alarmId) {
        // alarmId is inserted into the delete_all path.
        return loadData(String.format("/v1/uac/%s/delete_all", alarmId),
                param.buildHeader(), param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 反馈
     */
    public Observable<ResponseData<bean>> feedback(BaseRequestParam param) {
        // Authorised call; data becomes the generic bean.
        return loadData("/v1/feedback/upload", param.buildHeader(),
                param.build(), new TypeToken<bean>() {
                }.getType());
    }

    /**
     * 发送命令
     */
    public Observable<ResponseData<CmdResout<Object>>> sendCmd(BaseRequestParam body,
                                                               String deviceId,
                                                               String channelId) {
        // Both placeholders are swapped by String.replace, so device D7 and channel 0 give
        // /v1/udms/send_cmd/D7/0.
        return loadData("/v1/udms/send_cmd/device_id/channel_id".replace("device_id", deviceId)
                .replace("channel_id", channelId), body.buildHeader(),
                body.build(), new TypeToken<CmdResout<Object>>() {
                }.getType());
    }

    /**
     * 发送命令
     */
    public Observable<ResponseData<CmdResout<StatisticBean>>> sendCmdStatistic(BaseRequestParam body,
                                                                               String deviceId,
                                                                               String channelId) {
        // Same path as sendCmd; only the Type differs, so data is parsed into CmdResout of
        // StatisticBean.
        return loadData("/v1/udms/send_cmd/device_id/channel_id".replace("device_id", deviceId)
                .replace("channel_id", channelId), body.buildHeader(),
                body.build(), new TypeToken<CmdResout<StatisticBean>>() {
                }.getType());
    }

    /**
     * 发送云台命令，有控制token时带上token
     */
    public Observable<ResponseData<CmdResout<Object>>> sendCmdPtz(BaseRequestParam param,
                                                                  String deviceId,
                                                                  String channelId, String token) {
        // An empty or null token selects the two-segment path. Otherwise the token is added as a
        // third segment, so D7, 0 and t1 give /v1/udms/send_cmd/D7/0/t1.
        return loadData(
                TextUtils.isEmpty(token) ? "/v1/udms/send_cmd/device_id/channel_id".replace("device_id", deviceId)
                        .replace("channel_id", channelId) : "/v1/udms/send_cmd/device_id/channel_id/control_token"
                        .replace("device_id", deviceId)
                        .replace("channel_id", channelId)
                        .replace("control_token", token),
                param.buildHeader(), param.build(),
                new TypeToken<CmdResout<Object>>() {
                }.getType());
    }

    /**
     * 发送命令
     */
    public Observable<ResponseData<CmdResout<CMDFaceCountRes>>> sendCmdFaceCount(
            BaseRequestParam param, String deviceId, String channelId) {
        // Same send_cmd path; data is parsed into CmdResout of CMDFaceCountRes.
        return loadData("/v1/udms/send_cmd/device_id/channel_id".replace("device_id", deviceId)
                .replace("channel_id", channelId), param.buildHeader(),
                param.build(), new TypeToken<CmdResout<CMDFaceCountRes>>() {
                }.getType());
    }

    /**
     * 命令
     */
    public Observable<ResponseData<CmdResout<CMDFaceGroupRes>>> sendCmdFaceGroup(
            BaseRequestParam param, String deviceId, String channelId) {
        // Same send_cmd path; data is parsed into CmdResout of CMDFaceGroupRes.
        return loadData("/v1/udms/send_cmd/device_id/channel_id".replace("device_id", deviceId)
                .replace("channel_id", channelId), param.buildHeader(),
                param.build(), new TypeToken<CmdResout<CMDFaceGroupRes>>() {
                }.getType());
    }


    /**
     * 查询用户告警推送接收人员个数
     */
    public Observable<ResponseData<ReceiverAccountNumResponse>> getAccountNum(String url, BaseRequestParam param) {
        // url is used as the complete path for the body-less loader.
        return loadDataByGet(url, param.buildHeader(), new TypeToken<ReceiverAccountNumResponse>() {
        }.getType());
    }

     /*
    查询分享详情
     */

    public Observable<ResponseData<ChannelShareDetailResponse>> getChannelShareDetail(String url, BaseRequestParam param) {
        // url is used as the complete path; data becomes a ChannelShareDetailResponse.
        return loadDataByGet(url, param.buildHeader(),  new TypeToken<ChannelShareDetailResponse>() {
        }.getType());
    }

    /**
     * url is used as the complete path; data becomes a SharePowersResponse.
     */
    public Observable<ResponseData<SharePowersResponse>> getSharePowers(String url, BaseRequestParam param) {
        return loadDataByGet(url, param.buildHeader(), new TypeToken<SharePowersResponse>() {
        }.getType());
    }

    /*
    校验用户是否可以分享
     */
    public Observable<ResponseData<CheckShareEnableBean>> checkShareEnable(BaseRequestParam param) {
        // Authorised call; data becomes a CheckShareEnableBean.
        return loadData("/v1/udms/share/verify_user_can_share", param.buildHeader(), param.build(), new TypeToken<CheckShareEnableBean>() {
        }.getType());
    }

    /*
    查询分享是否存在
     */
    public Observable<ResponseData<CheckShareExistBean>> checkShareExist(BaseRequestParam param) {
        // Authorised call; data becomes a CheckShareExistBean.
        return loadData("/v1/udms/share/verify_share_exist", param.buildHeader(), param.build(),
            new TypeToken<CheckShareExistBean>() {
            }.getType());
    }

    /**
     * Goes through the lenient loadNewData. An empty reply or one without code counts as 1000.
     */
    public Observable<ResponseData<bean>> addVoiceToDev(String userId, BaseRequestParam param) {
        return loadNewData("/v1/udms/{user_id}/alarm-voice".replace("{user_id}", userId), param.buildHeader(), param.build(), new TypeToken<bean>() {
        }.getType());
    }

    /**
     * The user id is inserted into the path and the put loader is used. A reply without data is
     * parsed whole as PutConfigResponse.
     */
    public Observable<ResponseData<PutConfigResponse>> setBicycleConfig(String userId, BaseRequestParam param) {
        return loadDataByPut("/v1/udms/{user_id}/alarms/electric-bicycle".replace("{user_id}", userId), param.buildHeader(), param.build(), new TypeToken<PutConfigResponse>() {
        }.getType());
    }

    /**
     * Same put loader and result type as setBicycleConfig, on the items-removed path.
     */
    public Observable<ResponseData<PutConfigResponse>> setItemRemove(String userId, BaseRequestParam param) {
        return loadDataByPut("/v1/udms/{user_id}/alarms/items-removed".replace("{user_id}", userId), param.buildHeader(), param.build(), new TypeToken<PutConfigResponse>() {
        }.getType());
    }

    /**
     * Same put loader and result type, on the items-left path.
     */
    public Observable<ResponseData<PutConfigResponse>> setItemLeft(String userId, BaseRequestParam param) {
        return loadDataByPut("/v1/udms/{user_id}/alarms/items-left".replace("{user_id}", userId), param.buildHeader(), param.build(), new TypeToken<PutConfigResponse>() {
        }.getType());
    }

    /**
     * Reads the config for one perimeter type through the body-less loader. The path is chosen
     * from the enum, and device and channel go into the query string.
     */
    public Observable<ResponseData<PerimeterConfigBean>> getPerimeterConfig(PerimeterType type, BaseRequestParam param,
                                                                            String userId, String deviceId, String channelId) {
        String pathUrl;
        // Switching on a null type throws NullPointerException at once, before any Observable is
        // built.
        switch (type) {
            case ITEM_LEFT:
                pathUrl = "/v1/udms/{user_id}/alarms/items-left";
                break;
            case ITEM_REMOVE:
                pathUrl = "/v1/udms/{user_id}/alarms/items-removed";
                break;
            case ELE_BICYCLE:
                pathUrl = "/v1/udms/{user_id}/alarms/electric-bicycle";
                break;
            default:
                // Unlisted enum values throw here, synchronously, rather than producing a
                // ResponseData.
                throw new IllegalArgumentException("invalid perimeter type");
        }
        // Values are appended as given, without URL encoding. ITEM_LEFT with u1, d1 and c1 gives
        // /v1/udms/u1/alarms/items-left?device_id=d1&channel_id=c1.
        return loadDataByGet(pathUrl.replace("{user_id}", userId) + "?device_id=" + deviceId + "&channel_id=" + channelId, param.buildHeader(), new TypeToken<PerimeterConfigBean>() {
        }.getType());
    }

    /**
     * Same path as renameFaceGroup and addFaceGroup; the delete service method and the body from
     * param.build() tell them apart.
     */
    public Observable<ResponseData<bean>> deleteFaceGroup(String userId, BaseRequestParam param) {
        return loadDataByDelete("/v1/udms/{user_id}/face-groups".replace("{user_id}", userId), param.buildHeader(), param.build(), new TypeToken<bean>() {
        }.getType());
    }

    /**
     * The put loader on the shared face-groups path.
     */
    public Observable<ResponseData<bean>> renameFaceGroup(String userId, BaseRequestParam param) {
        return loadDataByPut("/v1/udms/{user_id}/face-groups".replace("{user_id}", userId), param.buildHeader(), param.build(), new TypeToken<bean>() {
        }.getType());
    }

    /**
     * The lenient loadNewData on the shared face-groups path.
     */
    public Observable<ResponseData<bean>> addFaceGroup(String userId, BaseRequestParam param) {
        return loadNewData("/v1/udms/{user_id}/face-groups".replace("{user_id}", userId), param.buildHeader(), param.build(), new TypeToken<bean>() {
        }.getType());
    }

    /**
     * The lenient loader; a reply without data is parsed whole as TextToVoiceResult.
     */
    public Observable<ResponseData<TextToVoiceResult>> textToVoice(String userId, BaseRequestParam param) {
        return loadNewData("/v1/udms/{user_id}/voices".replace("{user_id}", userId), param.buildHeader(), param.build(), new TypeToken<TextToVoiceResult>() {
        }.getType());
    }

    /**
     * The lenient loader; HTTP 400, 401 and 500 errors carry their error_code into the result.
     */
    public Observable<ResponseData<FaceAddResult>> addFace(String userId, BaseRequestParam param) {
        return loadNewData("/v1/udms/{user_id}/face-data".replace("{user_id}", userId), param.buildHeader(), param.build(), new TypeToken<FaceAddResult>() {
        }.getType());
    }

    /**
     * Authorised call. The same path is read by getNotAlarmPushSetting through the body-less
     * loader.
     */
    public Observable<ResponseData<List<DisPushTime>>> setNotAlarmPushSetting(BaseRequestParam param) {
        return loadData("/v1/mns/disPush_time_config", param.buildHeader(), param.build(), new TypeToken<List<DisPushTime>>() {
        }.getType());
    }

    /**
     * For example, u1, d1 and c1 give /v1/udms/u1/alarms/leave-station?device_id=d1&channel_id=c1,
     * read through the body-less loader.
     */
    public Observable<ResponseData<LeaveStationAlarmBean>> getLeaveStationConfig(BaseRequestParam param, String userId, String deviceId, String channelId) {
        return loadDataByGet("/v1/udms/{user_id}/alarms/leave-station".replace("{user_id}", userId) + "?device_id=" + deviceId + "&channel_id=" + channelId, param.buildHeader(), new TypeToken<LeaveStationAlarmBean>() {
        }.getType());
    }

    /**
     * The query is built by concatenation, so u1 and type 2 give
     * /v1/mns/disPush_time_config?user_id=u1&alarm_type=2.
     */
    public Observable<ResponseData<NotAlarmBean>> getNotAlarmPushSetting(String userId, String alarmType, BaseRequestParam param) {
        return loadDataByGet("/v1/mns/disPush_time_config" + "?user_id=" + userId + "&alarm_type=" + alarmType, param.buildHeader(), new TypeToken<NotAlarmBean>() {
        }.getType());
    }


    /**
     * The put loader on the leave-station path that getLeaveStationConfig reads.
     */
    public Observable<ResponseData<PutConfigResponse>> setLeaveStationConfig(BaseRequestParam param, String userId) {
        return loadDataByPut("/v1/udms/{user_id}/alarms/leave-station".replace("{user_id}", userId), param.buildHeader(), param.build(), new TypeToken<PutConfigResponse>() {
        }.getType());

    }

    /**
     * data must be a JSON array for the List of the generic bean.
     */
    public Observable<ResponseData<List<bean>>> addSingleShare(BaseRequestParam param) {
        return loadData("/v1/udms/share/single_channel_share", param.buildHeader(), param.build(), new TypeToken<List<bean>>() {
        }.getType());
    }

    /**
     * Authorised call; data becomes the generic bean.
     */
    public Observable<ResponseData<bean>> enableVip(BaseRequestParam params) {
        return loadData("/v1/uac/face_group/enable_vip", params.buildHeader(), params.build(), new TypeToken<bean>() {
        }.getType());

    }

    /**
     * Authorised call; data becomes the generic bean.
     */
    public Observable<ResponseData<bean>> enableBlacklist(BaseRequestParam params) {
        return loadData("/v1/uac/face_group/enable_blacklist", params.buildHeader(), params.build(), new TypeToken<bean>() {
        }.getType());
    }

    /**
     * Authorised call; data becomes a FaceGroupVipConfig.
     */
    public Observable<ResponseData<FaceGroupVipConfig>> getFaceGroup(BaseRequestParam params) {
        return loadData("/v1/uac/face_group/get", params.buildHeader(), params.build(), new TypeToken<FaceGroupVipConfig>() {
        }.getType());
    }

    /**
     * Authorised call; data becomes the generic bean.
     */
    public Observable<ResponseData<bean>> setFaceGroupVip(BaseRequestParam headData) {
        return loadData("/v1/uac/face_group/set_vip", headData.buildHeader(), headData.build(), new TypeToken<bean>() {
        }.getType());
    }

    /**
     * Authorised call; data becomes the generic bean.
     */
    public Observable<ResponseData<bean>> setFaceGroupBlacklist(BaseRequestParam headData) {
        return loadData("/v1/uac/face_group/set_blacklist", headData.buildHeader(), headData.build(), new TypeToken<bean>() {
        }.getType());
    }

    /**
     * The lenient loader on the shares path that cancelOrDeleteShares and updateShare also use.
     */
    public Observable<ResponseData<AddShareResponse>> addNewShares(BaseRequestParam params, String userId) {
        return loadNewData("/v1/udms/{user_id}/shares".replace("{user_id}", userId), params.buildHeader(), params.build(), new TypeToken<AddShareResponse>() {
        }.getType());
    }

    /**
     * The delete loader on the shared shares path, with param.build() sent as the body.
     */
    public Observable<ResponseData<CancelShareResponse>> cancelOrDeleteShares(BaseRequestParam param, String userId) {
        return loadDataByDelete("/v1/udms/{user_id}/shares".replace("{user_id}", userId), param.buildHeader(), param.build(), new TypeToken<CancelShareResponse>() {
        }.getType());
    }

    /**
     * Authorised call; data becomes a CheckShareUserBean.
     */
    public Observable<ResponseData<CheckShareUserBean>> checkShareUser(BaseRequestParam params) {
        return loadData("/v1/udms/share/is_user_available", params.buildHeader(), params.build(), new TypeToken<CheckShareUserBean>() {
        }.getType());
    }

    /**
     * The lenient loader; data becomes a CheckShareIsExistResponse.
     */
    public Observable<ResponseData<CheckShareIsExistResponse>> checkShareIsExist(BaseRequestParam params, String userId) {
        return loadNewData("/v1/udms/{user_id}/shares/is-exist".replace("{user_id}", userId), params.buildHeader(), params.build(), new TypeToken<CheckShareIsExistResponse>() {
        }.getType());
    }

    /**
     * The put loader on the shared shares path.
     */
    public Observable<ResponseData<UpdateShareResponse>> updateShare(BaseRequestParam param, String userId) {
        return loadDataByPut("/v1/udms/{user_id}/shares".replace("{user_id}", userId), param.buildHeader(), param.build(), new TypeToken<UpdateShareResponse>() {
        }.getType());
    }

    /**
     * Body-less loader on the others-shares subpath.
     */
    public Observable<ResponseData<NewShareReceiveResponse>> getNewShareReceiveList(BaseRequestParam param, String userId) {
        return loadDataByGet("/v1/udms/{user_id}/shares/others-shares".replace("{user_id}", userId), param.buildHeader(), new TypeToken<NewShareReceiveResponse>() {
        }.getType());
    }

    /**
     * Body-less loader on the own-shares subpath.
     */
    public Observable<ResponseData<NewShareSendResponse>> getNewShareSendList(BaseRequestParam param, String userId) {
        return loadDataByGet("/v1/udms/{user_id}/shares/own-shares".replace("{user_id}", userId), param.buildHeader(), new TypeToken<NewShareSendResponse>() {
        }.getType());
    }

    /**
     * Authorised call; data becomes a ChannelInfo.
     */
    public Observable<ResponseData<ChannelInfo>> getChannelInfo(BaseRequestParam param) {
        return loadData("/v1/udms/get_channel_info", param.buildHeader(), param.build(), new TypeToken<ChannelInfo>() {
        }.getType());
    }

    /**
     * The faceGroupList argument is the complete request path for the body-less loader.
     */
    public Observable<ResponseData<FaceGroupListBean>> getFaceGroupList(String faceGroupList, BaseRequestParam param) {
        return loadDataByGet(faceGroupList, param.buildHeader(), new TypeToken<FaceGroupListBean>() {
        }.getType());
    }

    /**
     * Downloads url into saveAsFile and emits true when the copy loop finishes, false otherwise.
     * Empty arguments return false without any request.
     */
    public Observable<Boolean> downFile(final String saveAsFile, final String url) {
        if (TextUtils.isEmpty(saveAsFile) || TextUtils.isEmpty(url)) {
            return Observable.just(false);
        }

        // Unlike the JSON loaders, observeOn comes after flatMap. The file is written on the IO
        // thread, and only the Boolean is delivered on the main thread.
        return appService.fileDownload(url).subscribeOn(Schedulers.io())
            .flatMap(new Func1<ResponseBody, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(ResponseBody body) {
                    // The parent directory is the text before the last separator, so
                    // /sdcard/pics/a.jpg gives /sdcard/pics. A path with no separator makes
                    // substring throw, and onErrorReturn turns that into false.
                    FileUtil.ensureDirExists(saveAsFile.substring(0, saveAsFile.lastIndexOf(File.separator)));

                    File picFile = new File(saveAsFile);

                    InputStream inputStream = body.byteStream();
                    OutputStream out = null;
                    try {
                        // The body is copied in 1024-byte chunks until read returns -1 at the end
                        // of the stream.
                        byte[] buf = new byte[1024];
                        int len;

                        // FileOutputStream without append truncates an existing file, so a
                        // previous download at the same path is overwritten.
                        out = new BufferedOutputStream(new FileOutputStream(picFile));
                        while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                            out.write(buf, 0, len);
                        }

                        // true is returned from inside try, but the finally block still runs
                        // first. Closing the BufferedOutputStream flushes its last bytes.
                        return Observable.just(true);
                    } catch (IOException e) {
                        // A failed copy emits false and leaves the partly written file on disk.
                        e.printStackTrace();
                        return Observable.just(false);
                    } finally {
                        try {
                            // The response stream is closed even after a failure, which releases
                            // the connection.
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(new Func1<Throwable, Boolean>() {
                // Failures outside the copy loop, such as the request failing or the directory
                // helper throwing, also become false.
                @Override
                public Boolean call(Throwable throwable) {
                    return false;
                }
            });
    }

    /**
     * Same contract as downFile but sent through the non-SSL client. It uses a 4096-byte buffer
     * and an unbuffered FileOutputStream, and a failed copy is not logged.
     */
    public Observable<Boolean> downFileNoSsl(final String saveAsFile, final String url) {
        if (TextUtils.isEmpty(saveAsFile) || TextUtils.isEmpty(url)) {
            return Observable.just(false);
        }

        // As in downFile, the copy runs on the IO thread and only the result is observed on the
        // main thread.
        return appServiceNoSsl.fileDownload(url).subscribeOn(Schedulers.io())
                              .flatMap(new Func1<ResponseBody, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(ResponseBody responseBody) {
                        FileUtil.ensureDirExists(saveAsFile.substring(0, saveAsFile.lastIndexOf(File.separator)));

                        File picFile = new File(saveAsFile);

                        InputStream inputStream = null;
                        OutputStream out = null;
                        try {
                            byte[] buf = new byte[4096];
                            responseBody.contentLength();
                            // The stream is opened inside try, so the finally block checks it for
                            // null before closing.
                            inputStream = responseBody.byteStream();

                            // An existing file at saveAsFile is truncated and overwritten.
                            out = new FileOutputStream(picFile);
                            // Copies until read returns -1. Each chunk is written straight to the
                            // file, because there is no buffering layer.
                            while (true) {
                                int r = inputStream.read(buf);
                                if (r == -1) {
                                    break;
                                }
                                out.write(buf, 0, r);
                            }
                            out.flush();
                            return Observable.just(true);
                        } catch (IOException e) {
                            // Any IOException during the copy emits false, and the partial file
                            // stays on disk.
                            return Observable.just(false);
                        } finally {
                            // The input stream is closed only if it was opened.
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(new Func1<Throwable, Boolean>() {
                    // Errors raised before or around the copy, including the request itself
                    // failing, become false.
                    @Override
                    public Boolean call(Throwable throwable) {
                        return false;
                    }
                });
    }

    /**
     * The id argument fills the user_id placeholder; the lenient loader parses a reply without
     * data whole as FrequencyFaceListBean.
     */
    public Observable<ResponseData<FrequencyFaceListBean>> getFrequencyList(String id, BaseRequestParam param) {
        return loadNewData("/v1/udms/{user_id}/customers".replace("{user_id}", id), param.buildHeader(), param.build(), new TypeToken<FrequencyFaceListBean>() {
        }.getType());
    }

    public Observable<ResponseData<MtsListBean>> getMts(BaseRequestParam headData) {
        // Authorised call; data becomes an MtsListBean.
        return loadData("/v1/udms/do_connect_device", headData.buildHeader(), headData.build(), new TypeToken<MtsListBean>() {
        }.getType());
    }

    public Observable<ResponseData<MtsJvmpListBean>> getMtsJvmp(BaseRequestParam param) {
        // Authorised call; data becomes an MtsJvmpListBean.
        return loadData("/v1/udms/do_connect_device_jvmp", param.buildHeader(), param.build(), new TypeToken<MtsJvmpListBean>() {
        }.getType());
    }

    public Observable<ResponseData<AllDeviceBean>> getAllDevices(BaseRequestParam param) {
        // Authorised call; data becomes an AllDeviceBean.
        return loadData("/v1/udms/get_all_devices", param.buildHeader(), param.build(), new TypeToken<AllDeviceBean>() {
        }.getType());
    }

    /**
     * 显示冻结弹窗
     */
    private void showFrozenDialog(Context context) {
        // Without a top Activity nothing happens, not even the logout flag. A 21039 reply received
        // while no Activity is tracked leaves LocalStore unchanged.
        if (ActivityManager.getInstance().getTopActivity() == null) {
            return;
        }

        // A dialog that is already open blocks a second one, so replies from parallel requests do
        // not stack dialogs.
        if (mIsFrozenDialogShowing) {
            return;
        }

        // The flag is set before building the dialog. The callbacks run on the main thread, so the
        // check and the set cannot interleave with another callback.
        mIsFrozenDialogShowing = true;

        // The dialog is attached to the top Activity, while its texts come from the stored static
        // context.
        final TipDialog frozenDialog = new TipDialog(
                ActivityManager.getInstance().getTopActivity());
        frozenDialog.setMessage(
                context.getResources().getString(R.string.login_fail_frozen)).setTitle(
                context.getResources().getString(R.string.erro_21039)).setHideButtons(true)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            // The negative button only closes the dialog and clears the flag.
                            frozenDialog.dismiss();
                            mIsFrozenDialogShowing = false;
                        }

                        @Override
                        public void onPositiveClick() {
                            frozenDialog.dismiss();
                            mIsFrozenDialogShowing = false;

                            // The positive button also posts an EventMsg tagged 1000 on the
                            // default EventBus. This class only sends it; reacting to it is up to
                            // subscribers.
                            EventMsg eventMsg = new EventMsg();
                            eventMsg.setMsgTag(1000);
                            EventBus.getDefault().post(eventMsg);
                        }
                    });

        // Also clears the flag when the dialog is closed some other way.
        frozenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsFrozenDialogShowing = false;
            }
        });

        // The logout flag is written before the dialog is shown, so it is set whenever this point
        // is reached.
        LocalStore.INSTANCE.putBoolean("logout", true);

        // The dialog cannot be cancelled with the back key, so only its buttons or a programmatic
        // dismiss close it.
        frozenDialog.setCancelable(false);
        frozenDialog.show();
    }

    /**
     * 显示退出弹窗
     */
    private void showQuitDialog(Context context, int infoId) {
        // Same top-Activity guard as the frozen dialog. Without an Activity, the logout flag is
        // not written either.
        if (ActivityManager.getInstance().getTopActivity() == null) {
            return;
        }

        // Only one quit dialog at a time.
        if (mIsQuitDialogShowing) {
            return;
        }
        mIsQuitDialogShowing = true;

        // The message comes from infoId, which the loaders pass as the quit_info string.
        final TipDialog quitDialog = new TipDialog(
                ActivityManager.getInstance().getTopActivity());
        quitDialog.setMessage(context.getResources().getString(infoId))
                  .setTitle(context.getResources().getString(R.string.alert)).setHideButtons(
                true).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onNegativeClick() {
                // The negative button closes the dialog and clears the flag.
                quitDialog.dismiss();
                mIsQuitDialogShowing = false;
            }

            @Override
            public void onPositiveClick() {
                // The positive button closes the dialog, clears the flag and posts the same tag
                // 1000 EventMsg as the frozen dialog.
                quitDialog.dismiss();
                mIsQuitDialogShowing = false;
                EventMsg eventMsg = new EventMsg();
                eventMsg.setMsgTag(1000);
                EventBus.getDefault().post(eventMsg);
            }
        });

        // Clears the flag on any dismissal.
        quitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsQuitDialogShowing = false;
            }
        });
        quitDialog.setCancelable(false);
        // The logout flag is written just before the dialog is shown.
        LocalStore.INSTANCE.putBoolean("logout", true);
        // The dialog is new, so this isShowing check is false on every path shown.
        if (!quitDialog.isShowing()) {
            quitDialog.show();
        }
    }

    /**
     * 显示换令牌弹窗
     */
    private void showTikenDialog(Context context, int infoId) {
        // Same top-Activity guard as the other dialogs.
        if (ActivityManager.getInstance().getTopActivity() == null) {
            return;
        }

        // Only one tiken dialog at a time; it shares nothing with the other two flags.
        if (mIsKitOutDialogShowing) {
            return;
        }
        mIsKitOutDialogShowing = true;

        final TipDialog kickOutDialog = new TipDialog(
                ActivityManager.getInstance().getTopActivity());
        // The dialog cannot be cancelled, as with the other two.
        kickOutDialog.setCancelable(false);
        // show() is chained onto the builder calls, so the dialog is already visible when the
        // dismiss listener below is attached. Unlike the other two dialogs, this one does not
        // write the logout flag.
        kickOutDialog.setMessage(context.getResources().getString(infoId)).setTitle(
                context.getResources().getString(R.string.alert)).setHideButtons(true)
                     .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                         @Override
                         public void onNegativeClick() {
                             // The negative button closes the dialog and clears the flag.
                             kickOutDialog.dismiss();
                             mIsKitOutDialogShowing = false;
                         }

                         @Override
                         public void onPositiveClick() {
                             // The positive button also posts the tag 1000 EventMsg.
                             kickOutDialog.dismiss();
                             mIsKitOutDialogShowing = false;
                             EventMsg eventMsg = new EventMsg();
                             eventMsg.setMsgTag(1000);
                             EventBus.getDefault().post(eventMsg);
                         }
                     }).show();

        // Clears the flag on later dismissals, since it is attached after show().
        kickOutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsKitOutDialogShowing = false;
            }
        });
    }

    /**
     * 判断网络
     */
    private boolean isConnected(Context context) {
        // Reads the active network from the system ConnectivityManager. No active network counts
        // as offline. This call needs the network-state permission on Android.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null) {
            // The result is the availability of the active network.
            return cm.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }


    /**
     * Called on the thread that invoked the loader, before any Observable is returned.
     */
    private void showNetToast(Context context) {
        // The shared toast is reused, so repeated offline calls do not queue a stack of identical
        // toasts.
        TUtils.showToastText(context, "请检查网络设置");
    }

    /**
     * Reports whether the stored token is older than its lifetime. For example, with
     * token_expire_time 7200 the window is 7,200,000 ms after token_time, and with no stored
     * lifetime it falls back to 300,000 ms.
     */
    private boolean checkTokenTimeout() {
        // With no stored token_time the default 0 makes the elapsed time equal to the current
        // epoch milliseconds, which exceeds any window, so the method returns true.
        long timeLong = LocalStore.INSTANCE.getLong("token_time", 0);
        int timeTol = LocalStore.INSTANCE.getInt("token_expire_time", 0);
        // timeTol * 1000 is int arithmetic. Lifetimes above 2,147,483 seconds wrap before the
        // comparison with the long elapsed time.
        if (System.currentTimeMillis() - timeLong >= (timeTol == 0 ? (60 * 5 * 1000) : (timeTol * 1000))) {
            return true;
        } else {
            return false;
        }
    }
}
