/*
 * Screen where the user reorders live-view toolbar items by dragging rows, then saves the order or
 * resets it to the default. The order is stored in LocalStore under LIVE_TOOLBAR_ORDER as one
 * semicolon-joined string. Loading merges the stored order with OptToolBarView's default list, so
 * items missing from the stored string still appear. orderChanged marks unsaved edits: it enables
 * the confirm button and makes back show a give-up dialog. Clicks pass through onClickAround,
 * which drops a repeat click on the same view within the allowed interval before onClickBody
 * routes it by view id.
 */
package com.huawei.holosens.ui.home.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.add.group.ItemDragListener;
import com.huawei.holosens.ui.home.live.adapter.ToolbarOrderAdapter;
import com.huawei.holosens.ui.widget.OptToolBarView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * Toolbar order settings activity
 */
public class LiveToolbarOrderActivity extends BaseActivity
{

    /**
     * Static description of onClick's signature, built once in the static block and used to create
     * a join point for each click.
     */
    public static JoinPoint.StaticPart onClickJoinPoint;
    public RecyclerView toolbarList;
    public View rightLayout;
    public Button confirmButton;
    public ToolbarOrderAdapter adapter;
    /**
     * Unsaved-edit flag. A drag or a reset sets it; confirm or giving up in the dialog clears it.
     */
    public boolean orderChanged;

    static
    {
        initStaticJoinPoints();
    }

    public static void start(@NonNull Activity activity)
    {
        Intent intent = new Intent(activity, LiveToolbarOrderActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    public static void initStaticJoinPoints()
    {
        Factory factory = new Factory("LiveToolbarOrderActivity.java", LiveToolbarOrderActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.LiveToolbarOrderActivity",
                        "android.view.View", "v", "", "void"), 190);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_toolbar_order);
        initTitleBar();
        initViews();
        // Views are set up before loading, because loadToolbarOrder attaches the adapter to
        // toolbarList and updateConfirmState needs the button and the right layout.
        loadToolbarOrder();
    }

    public final void initTitleBar()
    {
        getTopBarLayout().setTitle(R.string.toolbar_order_setting);
        getTopBarLayout().setRightText(getString(R.string.reset));
    }

    public final void initViews()
    {
        toolbarList = findViewById(R.id.toolbar_list);
        toolbarList.setLayoutManager(new LinearLayoutManager(this));
        rightLayout = findViewById(R.id.event_track_fl_right);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        ItemDragListener.OnDragStatusListener dragListener = new ItemDragListener.OnDragStatusListener()
        {
            @Override
            public void onItemMoved(int from, int to)
            {
                orderChanged = true;
                // Keeps the adapter's list in step with the row the user moved, since saveOrder
                // reads that list.
                Collections.swap(adapter.getToolOrder(), from, to);
                adapter.notifyItemMoved(from, to);
                updateConfirmState();
            }

            @Override
            public boolean onDragStateChanged(@NonNull RecyclerView.ViewHolder viewHolder, boolean isActive)
            {
                // Not handled here, so the drag helper raises the dragged row itself.
                return false;
            }
        };
        ItemTouchHelper.Callback callback = new ItemDragListener(dragListener);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(toolbarList);
    }

    public final void loadToolbarOrder()
    {
        String orderStr = LocalStore.INSTANCE.getString("LIVE_TOOLBAR_ORDER");
        Timber.d("loadToolbarOrder = %s", orderStr);
        List<String> list = new ArrayList<>();
        // Example: stored B;A with defaults A, B, C gives B, A, C. Saved items keep their order,
        // and any default not already present is appended in default order. An empty stored string
        // starts from the defaults alone.
        if (!"".equals(orderStr))
        {
            list.addAll(Arrays.asList(orderStr.split(";")));
        }
        for (String s : OptToolBarView.getDefaultOrderList())
        {
            if (list.contains(s))
            {
                continue;
            }
            list.add(s);
        }
        adapter = new ToolbarOrderAdapter(list);
        toolbarList.setAdapter(adapter);
        updateConfirmState();
    }

    @Override
    public void onClick(View view)
    {
        // Wraps the click in a join point so onClickAround can read its arguments and the onClick
        // method's annotations.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        onClickAround(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Routes by view id. The left title area goes back, which may open the give-up dialog. Confirm
     * saves, then clears orderChanged before going back so no dialog appears. The right title area
     * resets the order.
     */
    public static final void onClickBody(LiveToolbarOrderActivity activity, View view, JoinPoint joinPoint)
    {
        int i = view.getId();
        if (i == R.id.event_track_fl_left)
        {
            activity.onBackPressed();
        }
        else if (i == R.id.btn_confirm)
        {
            activity.saveOrder();
            activity.orderChanged = false;
            activity.onBackPressed();
        }
        else if (i == R.id.event_track_fl_right)
        {
            activity.resetOrder();
        }
    }

    /**
     * Runs the click handler unless the clicked view was clicked again too quickly.
     */
    public static final void onClickAround(LiveToolbarOrderActivity activity, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint)
    {
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        Class declaringClass;
        View clickedView;
        // Picks the first View among the join point's arguments. If there is none, the click is
        // dropped.
        while (true)
        {
            declaringClass = null;
            if (i >= length)
            {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View)
            {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView == null)
        {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        SingleClick annotation;
        long interval;
        // onClick as shown carries no @SingleClick, so the interval falls back to 1000 ms. An
        // annotated method would use its own value, and isForwardAllowed would pass the declaring
        // class to the double-click check.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (annotation = method.getAnnotation(SingleClick.class)) != null)
        {
            interval = annotation.value();
            if (annotation.isForwardAllowed())
            {
                declaringClass = method.getDeclaringClass();
            }
        }
        else
        {
            interval = 1000L;
        }
        // Whether the click is a fast repeat is decided by SingleClickAspect.isFastDoubleClick for
        // this view and interval. @IgnoreClick on the method skips the check.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass))
        {
            Timber.d("isFastDoubleClick");
        }
        else
        {
            try
            {
                onClickBody(activity, view, proceedingJoinPoint);
            }
            catch (Throwable e)
            {
                // Any failure in the handler is rethrown unchecked, with its stack trace as the
                // message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Leaving with unsaved edits needs confirmation first.
        if (orderChanged)
        {
            showGiveUpDialog();
        }
        else
        {
            super.onBackPressed();
        }
    }

    public final void resetOrder()
    {
        // Marks the reset as an unsaved edit, so confirm becomes enabled and leaving asks first.
        // The stored order changes only on confirm.
        orderChanged = true;
        adapter.resetToDefault();
        updateConfirmState();
    }

    public final void saveOrder()
    {
        List<String> list = adapter.getToolOrder();
        StringBuilder sb = new StringBuilder();
        for (String s : list)
        {
            sb.append(s).append(";");
        }
        // Example: items A, B, C become A;B;C, because the separator appended after the last item
        // is removed before storing.
        sb.deleteCharAt(sb.length() - 1);
        LocalStore.INSTANCE.putString("LIVE_TOOLBAR_ORDER", sb.toString());
        adapter.saveOrder();
        // orderChanged is still true here, so confirm stays enabled. onClickBody clears the flag
        // right after this returns.
        updateConfirmState();
        ToastUtils.showToastIfNotEmpty(LiveToolbarOrderActivity.this, ResUtils
                .getString(R.string.set_success));
    }

    public final void updateConfirmState()
    {
        // Does nothing until the adapter, the button and the right layout are all set.
        if (adapter == null || confirmButton == null || rightLayout == null)
        {
            return;
        }
        confirmButton.setEnabled(orderChanged);
        // Reset is offered only when the adapter reports that the current list differs from the
        // default order.
        setRightEnabled(!adapter.isDefaultOrder());
    }

    public final void setRightEnabled(boolean enabled)
    {
        // Disabling the layout blocks reset clicks, and the text colour shows the state.
        rightLayout.setEnabled(enabled);
        if (enabled)
        {
            getTopBarLayout().setRightTextColor(R.color.black);
        }
        else
        {
            getTopBarLayout().setRightTextColor(R.color.btn_text_disable);
        }
    }

    public final void showGiveUpDialog()
    {
        final TipDialog dialog = new TipDialog(this);
        dialog.setTitle("").setMessage(getString(R.string.cancel_editing))
                .setPositiveText(getString(R.string.give_up)).setPositiveColor(R.color.red_1)
                .setNegativeText(getString(R.string.think_again)).setHideButtons(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener()
                {
                    @Override
                    public void onPositiveClick()
                    {
                        dialog.dismiss();
                        // The flag is cleared first, so the repeated onBackPressed leaves the
                        // screen instead of reopening this dialog.
                        orderChanged = false;
                        onBackPressed();
                    }

                    @Override
                    public void onNegativeClick()
                    {
                        dialog.dismiss();
                    }
                }).show();
    }

}
