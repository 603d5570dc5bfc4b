/*
 * Handles a tap on one favorite channel tile: each tap goes through the single-click guard and, if
 * it passes, reports that tile's FavoriteChannelItem to the nested adapter's item click listener.
 * One instance is made per view holder and keeps that holder, so the item is looked up by the
 * holder's current position rather than its position at creation. onClick builds a join point from
 * the static part set when the class loads and passes it to onClickAround, which either drops the
 * tap or calls openChannel.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class HomeFavoriteSubAdapter$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickJoinPoint;
    public final HomeFavoriteSubAdapter adapter;
    /**
     * The holder whose current binding position selects the item; it is fixed for the listener's
     * life because the listener is attached once, when the holder is created.
     */
    public final HomeFavoriteSubAdapter.HomeFavoriteSubVH vh;

    public HomeFavoriteSubAdapter$1(HomeFavoriteSubAdapter adapter, HomeFavoriteSubAdapter.HomeFavoriteSubVH vh) {
        this.adapter = adapter;
        this.vh = vh;
    }

    public static final void openChannel(
            HomeFavoriteSubAdapter$1 listener, View v, JoinPoint joinPoint) {
        // Position at click time; it is NO_POSITION (-1) while an update is pending, and the click
        // is then dropped.
        int position = listener.vh.getBindingAdapterPosition();
        if (position < 0) {
            return;
        }
        // Reads the list the adapter holds now, so a tile recycled for another position reports
        // the item currently shown there.
        FavoriteChannelItem item = (FavoriteChannelItem) HomeFavoriteSubAdapter.getChannelItems(listener.adapter).get(position);
        // The listener is fetched at each tap; if none is set, the tap is ignored.
        if (HomeFavoriteSubAdapter.getItemClickListener(listener.adapter) != null) {
            HomeFavoriteSubAdapter.getItemClickListener(listener.adapter).call(item);
        }
    }

    // Single-click guard: drops a click that follows the previous one on the same view too quickly
    public static final void onClickAround(HomeFavoriteSubAdapter$1 listener, View v, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint pjp) {
        // Takes the first View argument, which for onClick is the tapped tile; with no View the
        // tap is dropped without logging.
        Object[] args = pjp.getArgs();
        int length = args.length;
        int i = 0;
        Class declaringClass;
        View clickedView;
        while (true) {
            declaringClass = null;
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView == null) {
            return;
        }
        // When onClick carries @SingleClick, that annotation gives the interval and, with
        // isForwardAllowed, the declaring class passed to the guard; otherwise the interval is
        // 1000 and no class is passed.
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        SingleClick singleClick;
        long interval;
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        } else {
            interval = 1000L;
        }
        // An unknown method or one marked @IgnoreClick bypasses the guard; a fast repeat only logs
        // and never reaches openChannel.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openChannel(listener, v, pjp);
            } catch (Throwable e) {
                // Any failure in openChannel, including one thrown by the forwarded listener,
                // surfaces as an unchecked IllegalStateException carrying the stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This listener is both the executing object and the target, and v is the only argument.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        ProceedingJoinPoint pjp = (ProceedingJoinPoint) joinPoint;
        onClickAround(this, v, joinPoint, aspect, pjp);
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("HomeFavoriteSubAdapter.java", HomeFavoriteSubAdapter$1.class);
        // Static part for onClick(View) of this class, built once by the static initializer before
        // any tap can arrive.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.home.enterprise.adapter.HomeFavoriteSubAdapter$1",
                        "android.view.View", "v", "", "void"),
                36);
    }

    static {
        initJoinPoints();
    }
}
