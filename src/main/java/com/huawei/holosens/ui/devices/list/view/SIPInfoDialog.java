/*
 * Shows the SIP connection details of one device in a dialog and copies them to the clipboard as
 * text. Callers pass the data through setInfo, and both onCreate and show push it into the views,
 * so data set after creation still appears on the next show. Clicks go through onClick into
 * aroundViewClick, which applies the SingleClickAspect repeat-click check before handleViewClick
 * acts on the view id. The static initializer prepares the join point that onClick needs, so it
 * exists before any click.
 */
package com.huawei.holosens.ui.devices.list.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class SIPInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * Set once in the static initializer and shared by every instance. onClick uses it to describe
     * each click to the aspect.
     */
    public static JoinPoint.StaticPart clickJoinPoint;
    public TextView deviceIdView;
    public TextView sipIpView;
    public TextView sipIdView;
    public TextView sipPortView;
    public TextView channelSipIdView;
    public TextView copyAllButton;
    public TextView confirmButton;
    public Context context;
    public SIPInfoBean sipInfo;
    public String deviceId;
    public ClipboardManager clipboardManager;

    public SIPInfoDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
        this.context = context;
    }

    /**
     * Only stores the values and returns this for chaining. The views update on the next onCreate
     * or show.
     */
    public SIPInfoDialog setInfo(SIPInfoBean info, String id) {
        sipInfo = info;
        this.deviceId = id;
        return this;
    }

    /**
     * Writes one "title:value" line. An empty or null value leaves just the title and colon, so
     * ("Port", "") gives "Port:\n".
     */
    public final void appendLine(StringBuilder sb, String title, String info) {
        sb.append(title).append(":");
        if (!TextUtils.isEmpty(info)) {
            sb.append(info);
        }
        sb.append("\n");
    }

    /**
     * The clipboard service is fetched on first use and then reused. Without SIP info only the
     * device id line is copied.
     */
    public final void copyAllInfo() {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }

        StringBuilder copyInfoBuilder = new StringBuilder();

        appendLine(copyInfoBuilder, context.getString(R.string.scan_camera_add_manual_device_id), deviceId);
        if (sipInfo != null) {
            appendLine(copyInfoBuilder, context.getString(R.string.add_device_params_sip_id), sipInfo.getSipServerId());
            // The channel SIP id line takes the server domain, the same value that updateTexts
            // puts into the channel SIP id view.
            appendLine(copyInfoBuilder, context.getString(R.string.add_device_channel_sip_id), sipInfo.getSipServerDomain());
            appendLine(copyInfoBuilder, context.getString(R.string.add_device_params_sip_ip), sipInfo.getSipServer());
            appendLine(copyInfoBuilder, context.getString(R.string.add_device_params_sip_port), sipInfo.getSipPort());
        }
        ClipData mClipData = ClipData.newPlainText("Label", copyInfoBuilder.toString());
        // 将ClipData内容放到系统剪贴板里
        clipboardManager.setPrimaryClip(mClipData);
        ToastUtils.showToastIfNotEmpty(context, context.getString(R.string.param_copy_success));
    }

    public static void initJoinPoints() {
        // Describes the public onClick(View) of this class as a method-execution join point, which
        // Factory.makeJP uses at click time.
        Factory factory = new Factory("SIPInfoDialog.java", SIPInfoDialog.class);
        clickJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                        "1",
                        "onClick",
                        "com.huawei.holosens.ui.devices.list.view.SIPInfoDialog",
                        "android.view.View",
                        "v",
                        "",
                        "void"),
                103
        );
    }

    public final void bindClickListeners() {
        confirmButton.setOnClickListener(this);
        copyAllButton.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, because findViewById looks up ids in the inflated layout.
     * Before that, every view lookup returns null.
     */
    public final void initViews() {
        deviceIdView = findViewById(R.id.tv_device_id);
        sipIdView = findViewById(R.id.tv_sip_id);
        channelSipIdView = findViewById(R.id.tv_channel_sip_id);
        sipIpView = findViewById(R.id.tv_sip_ip);
        sipPortView = findViewById(R.id.tv_sip_port);
        confirmButton = findViewById(R.id.tv_confirm);
        copyAllButton = findViewById(R.id.btn_copy_all);
    }

    /**
     * An empty or null value leaves the view's current text, whether that is the layout default or
     * a value shown earlier.
     */
    public final void setTextIfNotEmpty(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * Needs initViews to have run, because it writes to the view fields. Without SIP info, only
     * the device id is shown.
     */
    public final void updateTexts() {
        setTextIfNotEmpty(deviceIdView, deviceId);

        if (sipInfo == null) {
            return;
        }

        setTextIfNotEmpty(sipIdView, sipInfo.getSipServerId());
        setTextIfNotEmpty(channelSipIdView, sipInfo.getSipServerDomain());
        setTextIfNotEmpty(sipIpView, sipInfo.getSipServer());
        setTextIfNotEmpty(sipPortView, sipInfo.getSipPort());
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        // The join point is cast to ProceedingJoinPoint because aroundViewClick reads its
        // arguments and method signature from it.
        aroundViewClick(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sip_info);
        setCanceledOnTouchOutside(false);
        initViews();
        updateTexts();
        bindClickListeners();
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first display, so the views exist before updateTexts
        // refreshes them with the latest setInfo data.
        super.show();
        updateTexts();
    }

    static {
        initJoinPoints();
    }

    /**
     * Copy and confirm are the only ids handled. Any other view is logged and ignored.
     */
    public static final void handleViewClick(SIPInfoDialog instance, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.btn_copy_all) {
            instance.copyAllInfo();
        } else if (id == R.id.tv_confirm) {
            instance.dismiss();
        } else {
            Timber.i("unknown view id.");
        }
    }

    public static final void aroundViewClick(SIPInfoDialog instance, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View[] views = new View[1];
        // Takes the first View among the join point arguments. If there is none, the click is
        // dropped without handling.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                views[0] = (View) arg;
                break;
            }
            i++;
        }
        View view2 = views[0];
        if (view2 == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        // default click interval in milliseconds
        long value = 1000L;
        Class declaringClass = null;
        // The onClick shown here has neither SingleClick nor IgnoreClick, so for this dialog the
        // 1000 ms default and a null declaring class go to the repeat-click check.
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                value = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = methodSignature.getMethod().getDeclaringClass();
                }
            }
        }
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(view2, value, declaringClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            handleViewClick(instance, view, proceedingJoinPoint);
        } catch (Throwable th) {
            // Any failure in the handler is rethrown as an IllegalStateException whose message is
            // the original stack trace text, so callers no longer see the original exception type.
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }
}
