/*
 * Lets the user edit one line of text and returns the trimmed result to the caller through
 * setResult. Callers launch it with one of three start helpers, which pass the title, initial
 * text, limits, validation regex and tip messages as intent extras, and onCreate reads these
 * before it builds the top bar and edit field. Tapping the left frame cancels. The right frame
 * runs submitContent, which checks emptiness, then modification, then regex, then display length,
 * and shows the matching tip on the first failure. Clicks pass through handleSingleClick, which
 * drops repeated taps that isFastDoubleClick reports before dispatchClick runs.
 */
package com.huawei.holosens.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.RegularUtil;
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

public class EditContentActivity extends BaseActivity {
    public TopBarLayout topBar;

    public String title;

    public String contentText;

    public String hintText;

    public String emptyTips;

    public String regex;

    public String regexTips;

    public String noModificationTips;

    public ClearEditText contentEditText;

    /**
     * 允许输入的最大长度.
     */
    public int maxLength;

    /**
     * 允许中文均分 2 各字符的最大长度.
     */
    public int maxDisplayLength = -1;

    /**
     * When false, submitContent refuses blank or whitespace-only input and the finish label stays
     * grey.
     */
    public boolean allowEmpty;

    /**
     * When true, submitting text equal to the initial content is refused.
     */
    public boolean mustModify;

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs after the enter transition, by which time onCreate has already found and filled
        // contentEditText.
        imm.showSoftInput(contentEditText, 0);
    }


    /**
     * 跳转.
     *
     * @param activity activity
     * @param bundle bundle
     * @param requestCode requestCode
     */
    public static void start(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, EditContentActivity.class);

        intent.putExtra("title", bundle.getString("title"));
        intent.putExtra("content_text", bundle.getString("content_text"));
        // The defaults here differ from readIntentExtras. A bundle without these keys launches
        // with must-modify on and empty input disallowed, while an intent lacking the extras would
        // be read with the opposite values.
        intent.putExtra("max_display_length", bundle.getInt("max_display_length", -1));
        intent.putExtra("is_must_modify", bundle.getBoolean("is_must_modify", true));
        intent.putExtra("no_modification_tips", bundle.getString("no_modification_tips"));
        intent.putExtra("is_allow_empty", bundle.getBoolean("is_allow_empty", false));
        intent.putExtra("empty_tips", bundle.getString("empty_tips"));
        intent.putExtra("regex", bundle.getString("regex"));
        intent.putExtra("regex_tips", bundle.getString("regex_tips"));

        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 跳转.
     *
     * @param activity activity
     * @param title title
     * @param hintText hintText
     * @param maxLength maxLength
     * @param requestCode requestCode
     */
    public static void startWithHint(Activity activity, String title, String hintText, int maxLength, int requestCode) {
        Intent intent = new Intent(activity, EditContentActivity.class);
        // No initial content is passed, so contentText is null and mustModify keeps its read
        // default of false; only maxLength limits the field.
        intent.putExtra("title", title);
        intent.putExtra("hint_text", hintText);
        intent.putExtra("is_allow_empty", false);
        intent.putExtra("max_length", maxLength);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 跳转.
     *
     * @param activity activity
     * @param title title
     * @param contentText contentText
     * @param maxDisplayLength maxDisplayLength
     * @param isMustModify 是否必须修改
     * @param requestCode requestCode
     */
    public static void startWithMaxDisplayLength(Activity activity, String title, String contentText, int maxDisplayLength, boolean isMustModify,
            int requestCode) {
        Intent intent = new Intent(activity, EditContentActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content_text", contentText);
        // No max_length extra is sent, so the default of 100 applies only if the caller passes -1
        // here.
        intent.putExtra("max_display_length", maxDisplayLength);
        intent.putExtra("is_must_modify", isMustModify);
        intent.putExtra("is_allow_empty", false);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read first because setupTopBar needs the title and setupViews needs the
        // limits and initial text. The watcher is added after setText, so filling in the initial
        // text does not recolour the finish label.
        readIntentExtras();
        setContentView(R.layout.activity_edit_content);
        setupTopBar();
        setupViews();
        addTextWatcher();
    }


    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        handleSingleClick(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }


    public final void readIntentExtras() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        contentText = intent.getStringExtra("content_text");
        hintText = intent.getStringExtra("hint_text");

        // maxLength defaults to 100, and maxDisplayLength defaults to -1, which means no
        // display-length check.
        maxLength = intent.getIntExtra("max_length", 100);
        maxDisplayLength = intent.getIntExtra("max_display_length", -1);

        allowEmpty = intent.getBooleanExtra("is_allow_empty", true);
        emptyTips = intent.getStringExtra("empty_tips");

        regex = intent.getStringExtra("regex");
        regexTips = intent.getStringExtra("regex_tips");
        mustModify = intent.getBooleanExtra("is_must_modify", false);
        noModificationTips = intent.getStringExtra("no_modification_tips");
    }


    public final void submitContent() {
        // The value is trimmed, so "  abc " is validated and returned as "abc".
        String content = contentEditText.getText().toString().trim();
        if (!allowEmpty && TextUtils.isEmpty(content)) {
            ToastUtils.showToastIfNotEmpty(currentActivity, emptyTips);
            return;
        }

        // The trimmed input is compared against the initial text as it was passed in, and only an
        // exact match counts as unmodified.
        if (mustModify && TextUtils.equals(this.contentText, content)) {
            ToastUtils.showToastIfNotEmpty(currentActivity, noModificationTips);
            return;
        }

        // The regex applies only when both the content and the pattern are non-empty, so an
        // allowed empty value skips it.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(this.regex) && !RegularUtil.isMatch(this.regex, content)) {
            ToastUtils.showToastIfNotEmptyWithDuration(currentActivity, regexTips, Toast.LENGTH_LONG);
            return;
        }

        // With maxDisplayLength 20 and a display length of 21, the tip is formatted with 10 and
        // 20, that is half the limit and the limit itself.
        if (maxDisplayLength != -1 && AppUtils.getDisplayLength(content) > maxDisplayLength) {
            ToastUtils.showToastIfNotEmptyWithDuration(currentActivity, getString(R.string.max_display_length_tip, (maxDisplayLength / 2), maxDisplayLength), Toast.LENGTH_LONG);
            return;
        }

        Intent intent = new Intent();
        // The result goes back under the same "content_text" key used for the initial text.
        intent.putExtra("content_text", content);
        setResult(Activity.RESULT_OK, intent);
        hideSoftKeyboard();
        finish();
    }


    public final void addTextWatcher() {
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }


            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString().trim();
                if (!allowEmpty && TextUtils.isEmpty(input)) {
                    // The label colour only signals whether the empty and unchanged checks would
                    // pass; submitContent checks again, including regex and display length.
                    topBar.setRightTextColor(R.color.gray_3);
                } else {
                    topBar.setRightTextColor(R.color.customer_blue_1);
                }

                // Applied after the first branch, so an unchanged value greys the label even when
                // it is non-empty.
                if (mustModify && TextUtils.equals(contentText, input)) {
                    topBar.setRightTextColor(R.color.gray_3);
                }
            }
        });
    }


    public final void setupTopBar() {
        topBar = getTopBarLayout();
        topBar.setup(R.drawable.selector_back_icon, -1, title, this);
        topBar.setRightTextRes(R.string.finish);
    }


    public final void setupViews() {
        FrameLayout buttonLeft = findViewById(R.id.event_track_fl_left);
        FrameLayout buttonRight = findViewById(R.id.event_track_fl_right);
        buttonLeft.setOnClickListener(this);
        buttonRight.setOnClickListener(this);
        contentEditText = findViewById(R.id.et_content);
        // The character cap is maxLength only when no display limit was given; otherwise the
        // display limit itself caps the character count.
        if (maxDisplayLength == -1) {
            contentEditText.setMaxLength(maxLength);
        } else {
            contentEditText.setMaxLength(maxDisplayLength);
        }
        contentEditText.setText(this.contentText);
        if (!TextUtils.isEmpty(hintText)) {
            contentEditText.setHint(hintText);
        }
        // With initial text, the cursor moves to its end; in both branches the field takes focus.
        if (!TextUtils.isEmpty(contentText)) {
            contentEditText.requestFocus();
            contentEditText.setSelection(contentEditText.getText().length());
        } else {
            contentEditText.requestFocus();
        }

        // The label starts grey and changes only when the watcher sees an edit.
        topBar.setRightTextColor(R.color.gray_3);
    }

    static {
        // Runs when the class is initialised, before any onClick call, so clickJoinPoint is set
        // when onClick builds its join point.
        createPointcuts();
    }

    /**
     * Declared with no initializer, so the value assigned by the earlier static block is kept.
     */
    public static JoinPoint.StaticPart clickJoinPoint;

    public static final void dispatchClick(EditContentActivity activity, View v, JoinPoint joinPoint) {
        int id = v.getId();
        // The left frame closes without a result; the right frame validates and submits.
        if (id == R.id.event_track_fl_left) {
            activity.hideSoftKeyboard();
            activity.finish();
        } else if (id == R.id.event_track_fl_right) {
            activity.submitContent();
        }

    }

    public static final void handleSingleClick(EditContentActivity activity, View v, JoinPoint joinPoint, SingleClickAspect aspect,
        ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();

        // 取参数中的第一个 View
        View clickedView = null;
        // The first View argument is used; with none, the click is dropped.
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }

        if (clickedView == null) {
            return;
        }

        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        SingleClick annotation;
        long interval;
        Class<?> declaringClass = null;
        // A @SingleClick annotation on the intercepted method supplies the interval and, when
        // forwarding is allowed, its declaring class; without it, the interval is 1000 ms and the
        // class stays null.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (annotation = method.getAnnotation(SingleClick.class)) != null) {
            interval = annotation.value();
            if (annotation.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        } else {
            interval = 1000L;
        }

        // A null method, or one marked @IgnoreClick, always dispatches; otherwise a tap that
        // isFastDoubleClick reports is only logged.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                dispatchClick(activity, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any throwable from the dispatch is rethrown unchecked, with its stack trace as
                // the message.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    public static void createPointcuts() {
        Factory factory = new Factory("EditContentActivity.java", EditContentActivity.class);
        // Describes onClick(View) of this class, so handleSingleClick can read its Method and
        // annotations.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.common.EditContentActivity", "android.view.View", "v", "", "void"), 0x9f);
    }
}
