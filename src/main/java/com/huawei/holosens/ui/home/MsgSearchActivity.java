/*
 * Message search screen for one conversation. onCreate reads the conversation from the intent and
 * then sets up the view model, buttons, result list and search field in that order. Typing
 * triggers MsgSearchViewModel.search through MsgSearchActivity$6, and results return through the
 * observer MsgSearchActivity$1 into SearchParentAdapter. The category buttons open the calendar
 * screen or a specific search screen. A specific search started with JUMP_SPECIFIC_SEARCH that
 * ends with RESULT_OK closes this screen as well. onCreate passes through TrackPageAspect advice,
 * which records a page entry after the body when the method is marked for tracking.
 */
package com.huawei.holosens.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.adapter.CallBackMore;
import com.huawei.holosens.ui.home.adapter.SearchParentAdapter;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class MsgSearchActivity extends BaseActivity implements CallBackMore {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Conversation type, copied in onCreate. Type 1 shows the spot search block and adds the reset
     * time in taskCallBack.
     */
    int type;
    /**
     * Conversation id, copied in onCreate and passed to the view model, the adapter and the
     * calendar screen.
     */
    String id;
    /**
     * Comes from the "conversation" intent extra. onCreate reads its type and id at once, so the
     * launching intent must supply it.
     */
    private ConversationBean mConversationBean;
    /**
     * Request code for the specific search screen, checked in onActivityResult.
     */
    private final int JUMP_SPECIFIC_SEARCH = 100;
    public MsgSearchViewModel mViewModel;
    public LinearLayout emptyView;
    public EditText mEditText;
    public RecyclerView mRecyclerView;
    public SearchParentAdapter mAdapter;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MsgSearchActivity.java", MsgSearchActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.home.MsgSearchActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 60);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        onCreate_aroundBody1$advice(this, savedInstanceState, point, TrackPageAspect.aspectOf(),
                (ProceedingJoinPoint) point);
    }

    private static final void onCreate_aroundBody0(MsgSearchActivity activity, Bundle savedInstanceState,
            JoinPoint point) {
        // The static body cannot call super directly, so it calls the parent onCreate through the
        // private bridge, before any view is set up.
        activity.super$onCreate(savedInstanceState);
        activity.mConversationBean = (ConversationBean) activity.getIntent().getSerializableExtra("conversation");
        // type and id must be set before the init calls below, because mvvmInit, btnInit and
        // recyclerViewInit all read them.
        activity.type = activity.mConversationBean.getType();
        activity.id = activity.mConversationBean.getId();
        activity.setContentView(R.layout.activity_msg_search);
        activity.getTopBarView().setVisibility(View.GONE);
        // LiveData delivers to the observer registered here only once the activity is started, and
        // by then recyclerViewInit and editTextInit have created the adapter and text field it
        // uses.
        activity.mvvmInit();
        activity.btnInit();
        activity.recyclerViewInit();
        activity.editTextInit();
    }

    // Runs onCreate, then records a page entry when the method is marked for page tracking
    private static final void onCreate_aroundBody1$advice(MsgSearchActivity activity, Bundle savedInstanceState,
            JoinPoint point, TrackPageAspect aspect, ProceedingJoinPoint joinPoint) {
        try {
            onCreate_aroundBody0(activity, savedInstanceState, joinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
        // An entry is recorded only when onCreate carries PageTrackPoint and the class name is in
        // trackablePages. The entry goes on the activity stack if the name contains "Activity" and
        // on the fragment stack if it contains "Fragment"; otherwise it is still collected but
        // pushed on neither stack.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackablePages.contains(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(className);
            info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            if (className.contains("Activity")) {
                AspectUtils.activityTimeStack.push(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTimeStack.push(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackEvent(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    public void btnInit() {
        // emptyView is set here, before the search field exists, because both the text watcher and
        // the result observer toggle it.
        emptyView = findViewById(R.id.msg_search_empty_view);

        findViewById(R.id.btn_msg_calendar).setOnClickListener(new MsgSearchActivity$2(this));

        findViewById(R.id.btn_msg_alarm).setOnClickListener(new MsgSearchActivity$3(this));

        findViewById(R.id.btn_msg_cmd).setOnClickListener(new MsgSearchActivity$4(this));

        // The spot search block is shown only for type 1; for example, a type 2 conversation hides
        // it, so its button cannot be reached.
        findViewById(R.id.msg_search_spot_layout).setVisibility(
                type == 1 ? View.VISIBLE : View.GONE);

        findViewById(R.id.btn_msg_spot).setOnClickListener(new MsgSearchActivity$5(this));

        // This lambda listener has no click throttling or tracking advice; it simply finishes the
        // screen.
        findViewById(R.id.msg_search_cancel).setOnClickListener(v -> finish());
        //个人版无集团搜索
        if (AppUtils.isPersonalVersion()) {
            findViewById(R.id.ll_search_group).setVisibility(View.GONE);
        }
    }

    /**
     * Opens the specific search with an empty keyword in "search_mode_specific", taking id and
     * type from the bean. Its result reaches onActivityResult under JUMP_SPECIFIC_SEARCH.
     */
    final void jumpSpecificSearch(String searchType) {
        Intent intent = new Intent(this, MsgSpecificSearchActivity.class);
        intent.putExtra("id", mConversationBean.getId());
        intent.putExtra("type", mConversationBean.getType());
        intent.putExtra("search_type", searchType);
        intent.putExtra("search_key_word", "");
        intent.putExtra("search_mode", "search_mode_specific");
        startActivityForResult(intent, JUMP_SPECIFIC_SEARCH);
    }

    public void editTextInit() {
        mEditText = findViewById(R.id.msg_search_words);
        showSoftInputFromWindow(this, mEditText);
        mEditText.addTextChangedListener(new MsgSearchActivity$6(this));

        // The IME search action only hides the keyboard and consumes the event, because the text
        // watcher already searches on every change. Other actions return false so default handling
        // goes on.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(mEditText);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Three cases. With showKeyboard false and a non-null token, the soft input for that window is
     * hidden. With showKeyboard true, the field gets focus and the keyboard is forced visible, and
     * the token is ignored. With false and a null token, nothing happens.
     */
    public void hideKeyboard(boolean showKeyboard, @Nullable IBinder token) {
        if (token != null && !showKeyboard) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (showKeyboard) {
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void mvvmInit() {
        // ViewModelProvider returns the activity's existing instance if there is one, but the
        // setters and requestChannels run again on every onCreate.
        mViewModel = new ViewModelProvider(this, new MsgSearchViewModelFactory()).get(
                MsgSearchViewModel.class);
        mViewModel.setType(type);
        mViewModel.setId(id);
        mViewModel.requestChannels(id, type);
        mViewModel.setMcontext(this);
        mViewModel.getResultMap().observe(this, new MsgSearchActivity$1(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for this request code closes the screen; a cancelled specific search
        // returns the user here.
        if (requestCode == JUMP_SPECIFIC_SEARCH && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the field takes focus and the keyboard is forced visible.
        hideKeyboard(true, null);
    }

    public void recyclerViewInit() {
        mRecyclerView = findViewById(R.id.msg_search_rv);
        // The adapter gets this activity as the CallBackMore receiver; taskCallBack below is where
        // its calls arrive.
        mAdapter = new SearchParentAdapter(this, id, type);
        mAdapter.setSearchAct(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(true);
    }

    public void showEmptyView(boolean isShowIconView) {
        // The empty view is always hidden here; the result observer shows it again only when a
        // keyword is typed and no group has results.
        emptyView.setVisibility(View.GONE);
        findViewById(R.id.msg_search_icon_view).setVisibility(
                isShowIconView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void taskCallBack() {
        Intent intent = new Intent(this, TaskHandleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("conversation", mConversationBean);
        // Only type 1 conversations add the reset time as a "time" extra; all types pass the
        // conversation bean in the bundle.
        if (type == 1) {
            intent.putExtra("time", mConversationBean.getResetTime());
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // Lets the static woven body reach the superclass onCreate
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
