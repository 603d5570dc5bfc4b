/*
 * Opens the contact edit screen for a tapped row of a category's nested contact list. The tap
 * flows from onClick through trackAndInvoke, which may record a tracking event, then through
 * invokeWithSingleClick to checkFastClick, which drops taps that come too soon after the last one,
 * and finally to performClick. performClick maps the tapped row view to an adapter position in the
 * holder's childRecyclerView. It then passes the Contact at that index of list, with its category,
 * to AddContactActivity. list must therefore hold the same contacts in the same order as the child
 * adapter.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.mine.callmanagement.AddContactActivity;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class ContactItemClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPoint = null;

    public final ContactParentAdapter.HeaderVH headerVH;
    /**
     * Raw list whose elements are cast to Serializable and to Contact when a row is tapped, so any
     * other element type fails only at click time.
     */
    public final List list;

    public ContactItemClickListener(ContactParentAdapter.HeaderVH headerVH, List list) {
        this.headerVH = headerVH;
        this.list = list;
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ContactParentAdapter.java", ContactItemClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.ContactItemClickListener", "android.view.View", "v", "", "void"), 139);
    }

    private static final void performClick(ContactItemClickListener contactItemClickListener, View view, JoinPoint joinPoint) {
        // The tapped view is a row root, because ContactChildAdapter sets this listener on each
        // row it creates, so the RecyclerView can resolve it to an adapter position.
        int position = contactItemClickListener.headerVH.childRecyclerView.getChildAdapterPosition(view);
        // -1 is RecyclerView.NO_POSITION, returned when the view has no current adapter position;
        // the tap is then ignored.
        if (position == -1) {
            return;
        }
        Intent intent = new Intent(view.getContext(), AddContactActivity.class);
        // The whole contact travels as a Serializable extra under "ContactBean", and its category
        // is repeated under "contact_type".
        intent.putExtra("ContactBean", (Serializable) contactItemClickListener.list.get(position));
        intent.putExtra("contact_type", ((Contact) contactItemClickListener.list.get(position)).getCategory());
        view.getContext().startActivity(intent);
    }

    // Drops a click that follows the previous one too closely, unless the method carries @IgnoreClick.
    private static final void checkFastClick(ContactItemClickListener contactItemClickListener, View clickedView, JoinPoint thisJoinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint joinPoint) {
        // Takes the first View in the args array. With none, the tap is dropped silently.
        View view = null;
        Object[] args = joinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
            i++;
        }
        if (view == null) {
            return;
        }
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        // The interval is 1000 ms unless onClick carries @SingleClick with its own value.
        long defaultSpace = method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L;
        // This listener's onClick carries no @IgnoreClick, so a tap inside the interval is only
        // logged and no screen opens.
        if (!XClickUtil.isFastDoubleClick(view, defaultSpace) || method.isAnnotationPresent(IgnoreClick.class)) {
            try {
                performClick(contactItemClickListener, clickedView, joinPoint);
                return;
            } catch (Throwable th) {
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }
        Timber.d("isFastDoubleClick", new Object[0]);
    }

    private static final void invokeWithSingleClick(ContactItemClickListener contactItemClickListener, View view, JoinPoint joinPoint) {
        checkFastClick(contactItemClickListener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void trackAndInvoke(ContactItemClickListener contactItemClickListener, View clickedView, JoinPoint thisJoinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint joinPoint) {
        String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        Object[] args = joinPoint.getArgs();
        if (args.length >= 1 && (args[0] instanceof View)) {
            View view = (View) args[0];
            int id = view.getId();
            // View.NO_ID gives the name "-1", which can never contain "event_track"; a row is
            // tracked only if its id name contains that text.
            String iDName = id != View.NO_ID ? view.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, iDName);
            if (iDName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, iDName, view, method);
            }
        }
        try {
            // Tracking runs first, so even a tap later dropped as too fast is still logged.
            invokeWithSingleClick(contactItemClickListener, clickedView, joinPoint);
        } catch (Throwable th) {
            // This also catches the IllegalStateException from checkFastClick, so a failure in
            // performClick arrives wrapped twice.
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The target passed here is what trackAndInvoke hands to AspectUtils to get the class name
        // used in the tracking log.
        JoinPoint point = Factory.makeJP(joinPoint, this, this, view);
        trackAndInvoke(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
