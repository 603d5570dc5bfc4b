/*
 * Shows an eight-character verification code, one character per TextView, taken from the launching
 * intent's "verification_code" extra. onCreate passes through a page-tracking stage that first
 * builds the screen (base onCreate, layout, reading the code, binding the views, filling them) and
 * then may record an entry event. Leaving the screen reports a result to the caller: the cancel
 * icon, through CancelClickListener, sets RESULT_OK, while the back action sets CONTINUE_TO_SCAN.
 */
package com.huawei.holosens.ui.home.add.deviceInfo;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.DateUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class ShowVerificationCodeActivity extends BaseActivity {
    private TextView[] mTextView;
    private ImageView mCancelView;
    private String mVerificationCode;

    /**
     * 埋点
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    /**
     * Result code set by onBackPressed, which differs from the RESULT_OK that the cancel listener
     * sets.
     */
    private static int CONTINUE_TO_SCAN = 104 ;
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ShowVerificationCodeActivity.java", ShowVerificationCodeActivity.class);
        // Describes onCreate(Bundle savedInstanceState), which the tracking stage resolves by
        // reflection to check for @PageTrackPoint.
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.huawei.holosens.ui.home.add.deviceInfo.ShowVerificationCodeActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 27);
    }

    private void initView() {
        // Eight slots, matching the loop in showVerificationCode that indexes 0 to 7.
        mTextView = new TextView[8] ;
        mTextView[0] = findViewById(R.id.verification_code_0);
        mTextView[1] = findViewById(R.id.verification_code_1);
        mTextView[2] = findViewById(R.id.verification_code_2);
        mTextView[3] = findViewById(R.id.verification_code_3);
        mTextView[4] = findViewById(R.id.verification_code_4);
        mTextView[5] = findViewById(R.id.verification_code_5);
        mTextView[6] = findViewById(R.id.verification_code_6);
        mTextView[7] = findViewById(R.id.verification_code_7);
        mCancelView = findViewById(R.id.verification_code_cancle);
        // The listener keeps a reference to this activity so its click can set the result and
        // finish it.
        mCancelView.setOnClickListener(new CancelClickListener(this));
    }

    private static final void onCreateBody(ShowVerificationCodeActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        // The layout is set before initView, because findViewById finds nothing until the layout
        // is inflated.
        activity.setContentView(R.layout.layout_show_verification_code);
        // Read before showVerificationCode runs; the string must hold at least eight characters,
        // since a shorter value makes charAt throw and an absent extra gives null.
        activity.mVerificationCode = activity.getIntent().getStringExtra("verification_code") ;
        activity.initView();
        activity.showVerificationCode();
    }

    private void showVerificationCode() {
        for (int i = 0 ; i < 8 ; i ++) {
            // Each character goes to its own view, e.g. "AB12CD34" puts "A" in slot 0 and "4" in
            // slot 7; any character after the eighth is not shown.
            mTextView[i].setText(String.valueOf(mVerificationCode.charAt(i)));
        }
    }

    private static final void onCreateTrackAdvice(ShowVerificationCodeActivity activity, Bundle savedInstanceState, JoinPoint joinPoint, TrackPageAspect trackPageAspect, ProceedingJoinPoint pjp) {
        try {
            // The screen is fully built before tracking; a failure while building is rethrown as
            // IllegalStateException and tracking is skipped.
            onCreateBody(activity, savedInstanceState, pjp);
        } catch (Throwable ex) {
            throw new IllegalStateException(Log.getStackTraceString(ex));
        }

        MethodSignature methodSignature = (MethodSignature)pjp.getSignature();
        Method method = methodSignature.getMethod();
        String methodName = method.getName();
        String className = AspectUtils.getClassSimpleName(pjp.getTarget());
        // Tracking needs both @PageTrackPoint on the resolved onCreate and this class's simple
        // name in AspectUtils.trackablePages.
        if (!method.isAnnotationPresent(PageTrackPoint.class)) {
            return;
        }

        if (!AspectUtils.trackablePages.contains(className)) {
            return;
        }

        TrackTimeInfo trackTimeInfo = new TrackTimeInfo();
        trackTimeInfo.setClassName(className);
        trackTimeInfo.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
        // "ShowVerificationCodeActivity" contains "Activity", so its start time goes onto the
        // shared activityTimeStack.
        if (className.contains("Activity")) {
            AspectUtils.activityTimeStack.push(trackTimeInfo);
        } else if (className.contains("Fragment")) {
            AspectUtils.fragmentTimeStack.push(trackTimeInfo);
        }

        Timber.d("=====TRACK==PAGE=====: %s, %s", new Object[]{className, methodName});
        AspectUtils.collectTrackEvent(className, "None", methodName, "Entry", "Entry", DateUtil.getCurrentDateAndTimeInDateTime());
        TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(trackPageAspect, className);
    }

    @Override
    public int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public void onBackPressed() {
        // setResult comes before super.onBackPressed, which finishes the activity; a result set
        // after finishing would not reach the caller.
        setResult(CONTINUE_TO_SCAN);
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Wraps this activity and the saved state into a join point, then hands control to the
        // page-tracking stage.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        onCreateTrackAdvice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
