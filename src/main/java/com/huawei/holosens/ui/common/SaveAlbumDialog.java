/*
 * Shows a save-to-album sheet whose "is_land" argument picks portrait or landscape, which in turn
 * selects the layout, the window animation and the gravity. The choice goes back through the
 * Action1 callback given to setCallback. Each click goes through onClick, which builds an AspectJ
 * join point and passes it to onClickAspect. That method drops repeated taps using
 * SingleClickAspect and only then calls handleClickAction, which reports 0 for save or 1 for
 * cancel and dismisses. Touches on the screen area left of the panel are swallowed or close the
 * dialog.
 */
package com.huawei.holosens.ui.common;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

public class SaveAlbumDialog extends DialogFragment implements View.OnClickListener {
  /**
   * Static join point describing onClick; the static initializer builds it once, and every click
   * reuses it to create its own join point.
   */
  public static JoinPoint.StaticPart clickJoinPoint;
  /**
   * Receives 0 when save is tapped and 1 when cancel is tapped; it is called without a null check,
   * so setCallback must run before any bound button can be clicked.
   */
  public Action1<Integer> selectionCallback;
  /**
   * Set from the "is_land" argument in onCreateView; stays false when the fragment has no
   * arguments, which gives the portrait layout.
   */
  public boolean landscape;

  static {
    initJoinPoints();
  }

  public static void initJoinPoints() {
    Factory factory = new Factory("SaveAlbumDialog.java", SaveAlbumDialog.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
        "com.huawei.holosens.ui.common.SaveAlbumDialog", "android.view.View", "v", "", "void"), 158
    );
  }

  public static SaveAlbumDialog createInstance(Bundle args) {
    SaveAlbumDialog fragment = new SaveAlbumDialog();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Dispatches by view id; any other id fires no callback but still dismisses the dialog.
   */
  public static final void handleClickAction(SaveAlbumDialog dialog, View v, JoinPoint joinPoint) {
    int id = v.getId();
    if (id == R.id.tv_save_to_album) {
      dialog.selectionCallback.call(0);
    } else if (id == R.id.tv_cancel) {
      dialog.selectionCallback.call(1);
    }
    dialog.dismiss();
  }

  /**
   * Uses the first View among the join point arguments and drops the click if there is none. The
   * interval starts at 1000 and takes the SingleClick value when onClick carries that annotation;
   * the declaring class is passed on only when forwarding is allowed. The action runs when no
   * method is found, when IgnoreClick is present, or when isFastDoubleClick reports the tap is not
   * a repeat; otherwise the tap is only logged.
   */
  public static final void onClickAspect(SaveAlbumDialog dialog, View view, JoinPoint joinPoint,
      SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
    View clickedView;
    Object[] args = proceedingJoinPoint.getArgs();
    int length = args.length;
    int i = 0;
    while (true) {
      if (i >= length) {
        clickedView = null;
        break;
      }
      Object arg = args[i];
      if (arg instanceof View) {
        clickedView = (View) arg;
        break;
      } else {
        i++;
      }
    }
    if (clickedView == null) {
      return;
    }
    Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
    Class cls = null;
    long interval = 1000;
    if (method != null && method.isAnnotationPresent(SingleClick.class)) {
      SingleClick singleClick = method.getAnnotation(SingleClick.class);
      if (singleClick != null) {
        interval = singleClick.value();
        if (singleClick.isForwardAllowed()) {
          cls = method.getDeclaringClass();
        }
      }
    }
    if (method == null || method.isAnnotationPresent(IgnoreClick.class) ||
        !SingleClickAspect.isFastDoubleClick(clickedView, interval, cls)) {
      try {
        handleClickAction(dialog, view, proceedingJoinPoint);
      } catch (Throwable th) {
        String st = Log.getStackTraceString(th);
        throw new IllegalStateException(st);
      }
    } else {
      Timber.d("isFastDoubleClick", new Object[0]);
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    // Must come before inflation, because getLayoutRes and getAnimationStyle both depend on
    // landscape.
    if (getArguments() != null) {
      landscape = getArguments().getBoolean("is_land");
    }
    if (getDialog() != null) {
      getDialog().getWindow().setWindowAnimations(getAnimationStyle());
      getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    View view = inflater.inflate(getLayoutRes(), container);
    setupViews(view);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();

    Dialog dialog = getDialog();
    if (dialog == null) {
      return;
    }

    dialog.setCanceledOnTouchOutside(true);
    dialog.setOnDismissListener(this);

    Window window = dialog.getWindow();
    if (window == null) {
      return;
    }

    // Landscape panels sit at the right edge and portrait ones at the bottom, matching the slide
    // direction chosen in getAnimationStyle.
    int gravity = landscape ? Gravity.END : Gravity.BOTTOM;
    window.setGravity(gravity);

    // Android 11 and later hide the status bar through the insets controller; older versions use
    // the fullscreen window flag instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      WindowInsetsController controller = window.getInsetsController();
      controller.hide(WindowInsets.Type.statusBars());
    } else {
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    // The window covers the whole screen with a transparent background, so the touch listener in
    // setupViews also receives touches outside the visible panel.
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  @Override
  public void onClick(View v) {
    JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
    onClickAspect(this, v, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
  }

  public final void bindClick(View view, int id) {
    view.findViewById(id).setOnClickListener(this);
  }

  public final int getLayoutRes() {
    return landscape ? R.layout.dialog_save_album_land : R.layout.dialog_save_album;
  }

  public final int getAnimationStyle() {
    return landscape ? R.style.DialogRightLeft : R.style.DialogBottomUp;
  }

  public final void setupViews(View view) {
    // 当触摸的位置在对话框以外时不会产生点击事件
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
          case MotionEvent.ACTION_DOWN:
            // A touch counts as outside the panel when its raw x lies left of the screen width
            // minus 150 dp. For example, on a 1080 px wide screen where dp2px(150) gives 450, any
            // x below 630 qualifies. Only x is tested, in both orientations.
            if (event.getRawX() < ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(150.0F)) {
              return true;
            }
            break;

          case MotionEvent.ACTION_UP:
            // The matching up event in that region closes the dialog; events to the right return
            // false, so the panel's own views still receive them.
            if (event.getRawX() < ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(150.0F)) {
              dismiss();
              return true;
            }
            break;

          default:
            Timber.d("unknown condition");
            break;
        }
        return false;
      }
    });

    bindClick(view, R.id.tv_save_to_album);

    // 横屏时不绑定取消按钮
    if (!landscape) {
      bindClick(view, R.id.tv_cancel);
    }
  }

  /**
   * Replaces any earlier callback; it is kept only in this field, not in the fragment arguments.
   */
  public void setCallback(Action1<Integer> callback) {
    selectionCallback = callback;
  }
}
