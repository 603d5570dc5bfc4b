/*
 * Handles a tap on a card's more button. onClick builds a join point over the tapped view and
 * passes it to aroundClick, which drops repeated taps through SingleClickAspect and otherwise
 * calls onClickBody. The body gives the channel captured at bind time to the listener's
 * onMoreClick. Listener and channel are fixed per instance, and ChannelViewVH.bindClicks creates a
 * new instance on every bind, so a recycled card always reports its current channel.
 */
package com.huawei.holosens.ui.home.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class ChannelViewAdapter$ChannelViewVH$1 implements View.OnClickListener {
   public final Channel channel;

   public final ChannelViewAdapter.OnItemClickListener listener;

   public final ChannelViewAdapter.ChannelViewVH viewHolder;

   public ChannelViewAdapter$ChannelViewVH$1(ChannelViewAdapter.ChannelViewVH channelViewVH,
           ChannelViewAdapter.OnItemClickListener onItemClickListener, Channel channel) {
       this.viewHolder = channelViewVH;
       this.listener = onItemClickListener;
       this.channel = channel;
   }

   public static final void onClickBody(ChannelViewAdapter$ChannelViewVH$1 clickListener, View view, JoinPoint joinPoint) {
       // The listener was passed in at bind time, so it is the one the adapter held then; a null
       // one would fail here, at tap time.
       clickListener.listener.onMoreClick(clickListener.channel);
   }

   // Runs the click body unless it is a fast repeated click on the same view
   public static final void aroundClick(ChannelViewAdapter$ChannelViewVH$1 clickListener, View view,
                                         JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {

       long interval = 1000L;
       Class declaringClass = null;
       View clickedView = null;
       boolean isFastDoubleClick;
       Object[] args = proceedingJoinPoint.getArgs();
       int length = args.length;

       Object arg;
       // onClick puts only the tapped view into the join point, so this loop stops at the first
       // argument.
       for (int i = 0; i < length; ++i) {
           arg = args[i];
           if (arg instanceof View) {
               clickedView = (View) arg;
               break;
           }
       }

       // With no view to compare against, the tap is dropped and onMoreClick is not called.
       if (clickedView == null) {
           return;
       } else {
           Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
           if (method != null && method.isAnnotationPresent(SingleClick.class)) {
               SingleClick annotation = method.getAnnotation(SingleClick.class);
               if (annotation != null) {
                   interval = annotation.value();
                   if (annotation.isForwardAllowed()) {
                       declaringClass = method.getDeclaringClass();
                   }
               }
           }

           // @IgnoreClick on the method turns off the repeat check. Otherwise a second tap on the
           // same view within the interval (1000 ms unless @SingleClick says otherwise) ends here
           // after a debug log.
           if (method != null && !method.isAnnotationPresent(IgnoreClick.class)) {
               isFastDoubleClick = SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass);
               if (isFastDoubleClick) {
                   Timber.d("isFastDoubleClick");
                   return;
               }
           }

           try {
               onClickBody(clickListener, view, proceedingJoinPoint);
           } catch (Throwable throwable) {
               // Errors from onMoreClick come back as an IllegalStateException carrying the stack
               // trace as text, not as the original exception type.
               String stackTrace = Log.getStackTraceString(throwable);
               throw new IllegalStateException(stackTrace);
           }
       }
   }

   static {
       initStaticPart();
   }

   /**
    * Runs from the static block, so staticPart is set before any onClick can use it.
    */
   public static void initStaticPart() {
       Factory factory = new Factory("ChannelViewAdapter.java", ChannelViewAdapter$ChannelViewVH$1.class);
       staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.ChannelViewAdapter$ChannelViewVH$1", "android.view.View", "v", "", "void"), 176);
   }

   @Override
   public void onClick(View view) {
       JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
       SingleClickAspect aspect = SingleClickAspect.aspectOf();
       aroundClick(this, view, joinPoint, aspect, (ProceedingJoinPoint) joinPoint);
   }

   public static JoinPoint.StaticPart staticPart;
}
