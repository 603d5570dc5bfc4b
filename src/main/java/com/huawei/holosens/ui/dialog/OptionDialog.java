/*
 * A dialog fragment that shows a list of options in a rounded card, with an optional tip line, an
 * optional done row and a cancel row. The factory methods put the title, the done text (key
 * "method"), a DisplayConfig and the items into the arguments Bundle. onCreateView reads those
 * back, sets up the window and binds the views. Rows are drawn by OptionDialogAdapter, and a row
 * tap goes through OptionItemClickListener to selectListener before the dialog closes. The done
 * row calls doneListener; a tap anywhere outside the card closes the dialog.
 */
package com.huawei.holosens.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseDialogFragment;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class OptionDialog<T> extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Read from the "data" argument. The factories that take no list store no "data" entry.
     */
    public List<T> items;

    public String title;
    /**
     * Read from the "method" argument. When it is empty, the done row is hidden.
     */
    public String doneText;

    public OptionDialog.DisplayConfig displayConfig;

    /**
     * The listeners and textFunction are held only in fields, never in the arguments, so they have
     * to be set on the instance through the setters.
     */
    public Action1<T> selectListener;
    public Action0 doneListener;

    @FunctionalInterface
    public interface Function<T, R> {
        R apply(T t);
    }

    /**
     * By default only String items produce text; any other item maps to "", and the adapter hides
     * its row unless setTextFunction supplies a mapping.
     */
    public Function<T, String> textFunction = item -> toStringOrEmpty(item);

    /**
     * Travels in the arguments Bundle, which is why it is Serializable. rightLeft chooses the
     * window animation, and a maxVisibleCount above 0 limits the list height to that many rows. A
     * color of 0 leaves the layout's own color.
     */
    public static class DisplayConfig implements Serializable {

        private static final long serialVersionUID = 3178275783565042587L;

        public final boolean rightLeft;
        public final int maxVisibleCount;
        public @ColorRes
        int doneTextColor = R.color.red;
        public @ColorRes
        int cancelTextColor = R.color.black;

        /**
         * Chains through the one-argument constructor to the two-argument one, so maxVisibleCount
         * is 0 (no height limit) and the given colors replace the red and black defaults.
         */
        public DisplayConfig(boolean rightLeft, @ColorRes int doneTextColor, @ColorRes int cancelTextColor) {
            this(rightLeft);
            this.doneTextColor = doneTextColor;
            this.cancelTextColor = cancelTextColor;
        }

        public DisplayConfig(boolean rightLeft) {
            this(rightLeft, 0);
        }

        /**
         * The only constructor that does not delegate, so the color field initializers run here.
         * The one- and two-argument forms keep red for done and black for cancel.
         */
        public DisplayConfig(boolean rightLeft, int maxVisibleCount) {
            this.rightLeft = rightLeft;
            this.maxVisibleCount = maxVisibleCount;
        }

        public static boolean isRightLeft(DisplayConfig config) {
            return config.rightLeft;
        }

        public static int getMaxVisibleCount(DisplayConfig config) {
            return config.maxVisibleCount;
        }

        public static int getDoneTextColor(DisplayConfig config) {
            return config.doneTextColor;
        }

        public static int getCancelTextColor(DisplayConfig config) {
            return config.cancelTextColor;
        }

    }

    public static OptionDialog<?> newInstance(@NonNull String title, @NonNull String method) {
        return newInstanceWithConfig(title, method, null);
    }

    /**
     * A null config becomes a bottom-up, unlimited config with red and black text.
     */
    public static OptionDialog<?> newInstanceWithConfig(@NonNull String title, @NonNull String method, @Nullable DisplayConfig config) {
        final Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("method", method);
        if (config == null) {
            config = new DisplayConfig(false, R.color.red, R.color.black);
        }
        bundle.putSerializable("config", config);
        OptionDialog<?> dialogFragment = new OptionDialog<>();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public static <T> OptionDialog<T> newListInstance(List<T> data, @Nullable String title) {
        return newListInstanceWithConfig(data, title, null);
    }

    public static <T> OptionDialog<T> newListInstanceWithConfig(List<T> data, @Nullable String title, @Nullable DisplayConfig config) {
        final Bundle bundle = new Bundle();
        // The list is cast to Serializable, so data must be a List implementation that is
        // Serializable, or this cast throws.
        bundle.putSerializable("data", (Serializable) data);
        // title为空的情况下是不显示弹窗标题的
        if (title == null) {
            title = "";
        }
        bundle.putString("title", title);
        if (config == null) {
            config = new DisplayConfig(false, R.color.red, R.color.black);
        }
        bundle.putSerializable("config", config);
        OptionDialog<T> dialogFragment = new OptionDialog<>();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Returns a wildcard-typed dialog, so in a chain, typed calls such as setSelectListener and
     * setTextFunction should come before this one.
     */
    public OptionDialog<?> setDoneListener(Action0 doneListener) {
        this.doneListener = doneListener;
        return this;
    }

    public OptionDialog<T> setSelectListener(Action1<T> selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    /**
     * A null argument keeps the current function instead of clearing it.
     */
    public OptionDialog<T> setTextFunction(Function<T, String> function) {
        if (function != null) {
            textFunction = function;
        }
        return this;
    }

    @Override
    @IgnoreClick
    public void onClick(View v) {
        handleViewClick(this, v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // readArguments must come first: getAnimationStyle dereferences displayConfig, and
        // bindViews uses title, doneText and items.
        readArguments();
        setupWindow();

        View view = inflater.inflate(getLayoutId(), container);
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // The window is stretched to full screen with a transparent background and bottom gravity.
        // The inflated root therefore covers the whole screen, and tapping its empty area reaches
        // onClick and dismisses the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final void setupWindow() {
        // With no Dialog, no animation or title feature is applied. requestWindowFeature works
        // here because onCreateView runs before the fragment's view is put into the dialog.
        if (getDialog() == null) {
            return;
        }
        getDialog().getWindow().setWindowAnimations(getAnimationStyle());
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public final int getLayoutId() {
        return R.layout.dialog_option_with_tip;
    }

    public final int getAnimationStyle() {
        return displayConfig.rightLeft ? R.style.DialogRightLeft : R.style.DialogBottomUp;
    }

    /**
     * With no arguments, every field gets an empty default so the later binding steps have values
     * to use.
     */
    public final void readArguments() {
        if (getArguments() == null) {
            title = "";
            doneText = "";
            displayConfig = new DisplayConfig(false);
            items = Collections.emptyList();
        } else {
            final Bundle bundle = getArguments();
            title = bundle.getString("title");
            doneText = bundle.getString("method");
            displayConfig = (DisplayConfig) bundle.getSerializable("config");
            items = (List<T>) bundle.getSerializable("data");
        }
    }

    public final void bindViews(@NonNull View view) {
        // The root and the card both send clicks to onClick. Because the card catches its own
        // taps, they are ignored instead of reaching the root and closing the dialog.
        view.setOnClickListener(this);

        LinearLayout ll = view.findViewById(R.id.ll_data);
        ViewOutlineProvider votProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(),
                        view.getHeight(), ResUtils.getDimension(R.dimen.dp_8));
            }
        };
        ll.setOutlineProvider(votProvider);
        ll.setClipToOutline(true);
        ll.setOnClickListener(this);

        TextView tipView = view.findViewById(R.id.tv_tip);
        if (TextUtils.isEmpty(title)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setText(title);
        }

        RecyclerView recyclerView = view.findViewById(R.id.rl_options);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The height is applied after layout, once rows exist. For example, with a limit of 5 and
        // laid-out rows 48 px tall, more than 5 children sets the list height to 240 px; at 5 or
        // fewer children the height is left as it is.
        if (DisplayConfig.getMaxVisibleCount(displayConfig) > 0) {
            // RecyclerView在数据加载完后才有大小
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView.getChildCount() > DisplayConfig.getMaxVisibleCount(displayConfig)) {
                        final View childView = recyclerView.getChildAt(0);
                        final ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                        params.height = childView.getHeight() * DisplayConfig.getMaxVisibleCount(displayConfig);
                        recyclerView.setLayoutParams(params);
                    }
                }
            });
        }
        setupAdapter(recyclerView);

        if (TextUtils.isEmpty(doneText)) {
            view.findViewById(R.id.ll_action_done).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.ll_action_done).setOnClickListener(this);
            TextView doneView = view.findViewById(R.id.tv_action_done);
            doneView.setText(doneText);
            // 0 counts as no color, so the text keeps the color from the layout.
            if (DisplayConfig.getDoneTextColor(displayConfig) > 0) {
                doneView.setTextColor(ResUtils.getColor(DisplayConfig.getDoneTextColor(displayConfig)));
            }
        }

        TextView cancelView = view.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        if (DisplayConfig.getCancelTextColor(displayConfig) > 0) {
            cancelView.setTextColor(ResUtils.getColor(DisplayConfig.getCancelTextColor(displayConfig)));
        }

    }

    public final void setupAdapter(RecyclerView recyclerView) {
        OptionDialogAdapter adapter = new OptionDialogAdapter(this, R.layout.item_text_option);
        adapter.setList(items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clicks from the card are ignored, the done row calls doneListener first, and every other
     * click, including cancel and the full-screen root, only dismisses.
     */
    private void handleViewClick(OptionDialog<?> dialog, View view) {
        if (view.getId() == R.id.ll_data) {
            // clicks inside the content area keep the dialog open
            return;
        }

        if (view.getId() == R.id.ll_action_done) {
            if (dialog.doneListener != null) {
                dialog.doneListener.call();
            }
        }

        dialog.dismiss();
    }

    /**
     * Raw-typed accessors used by the adapter and the row listener.
     */
    public static Function getTextFunction(OptionDialog t) {
        return t.textFunction;
    }

    public static Action1 getSelectListener(OptionDialog t) {
        return t.selectListener;
    }

    /**
     * Returns a String argument as is, and "" for null or any other type.
     */
    public static String toStringOrEmpty(Object o) {
        String res = "";
        if (o instanceof String) {
            res = (String) o;
        }

        return res;
    }

    public static DisplayConfig getDisplayConfig(OptionDialog t) {
        return t.displayConfig;
    }
}
