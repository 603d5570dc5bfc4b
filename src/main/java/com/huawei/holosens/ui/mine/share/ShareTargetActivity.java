/*
 * Lets the user pick which accounts a set of channels will be shared with, up to a shareable-times
 * limit fetched from the server. Channels come from the intent, either as a slash-separated id
 * looked up in the local database or as a serialized list. onCreate then wires the views, dialogs,
 * the two view models and their observers in a fixed order. selectedCount is kept in step by hand
 * with the contacts' selected flags through list taps, manual phone or email search and
 * recent-share results, and the finish and manual-input controls are redrawn from it and
 * shareLimit. Clicks pass through SingleClickAspect before dispatchClick routes them by view id.
 */
package com.huawei.holosens.ui.mine.share;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.share.adapter.ShareTargetAdapter;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
import com.huawei.holosens.ui.mine.share.data.model.SearchAccountResultBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareableTimesBean;
import com.huawei.holosens.ui.mine.share.view.ShareTitle;
import com.huawei.holosens.ui.widget.CancelConfirmDialog;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class ShareTargetActivity extends BaseActivity {
    /**
     * Request code for RecentShareActivity; an OK result replaces the whole contact list in
     * onActivityResult.
     */
    public static final int REQUEST_OPEN_SHARE_RECEIVER = 0;

    /**
     * Request code for ShareSelectContactActivity; an OK result only fills the phone field, and
     * the user still taps add.
     */
    public static final int REQUEST_OPEN_PHONE_BOOK = 100;

    /**
     * Request code for ShareContentActivity; an OK result closes this screen with RESULT_OK as
     * well.
     */
    public static final int REQUEST_OPEN_SHARE_CONTENT = 102;

    /**
     * Shown when a tap would go past shareLimit; its message is built with the limit known at
     * creation and rewritten in handleShareableTimes.
     */
    public TipDialog limitDialog;

    public RecyclerView targetRecyclerView;

    public EditText phoneEditText;

    public ShareTargetViewModel targetViewModel;

    /**
     * Filled by parseIntent and passed on to the shareable-times fetch, ShareContentActivity and
     * submitShare.
     */
    public ArrayList<Channel> channels;

    public ShareTargetAdapter shareTargetAdapter;

    public TextView finishButton;

    public TextView manualInputView;

    public TextView addButton;

    /**
     * Count of selected contacts, adjusted by hand at each selection change; only the recent-share
     * result recomputes it with countSelected.
     */
    public int selectedCount;

    /**
     * From the "share_mode" extra, default 0; 3 submits directly on finish, and any other value
     * goes through ShareContentActivity. Both start helpers pass 1.
     */
    public int shareMode;

    /**
     * Stays 0 until handleShareableTimes sets it, so until then the finish button stays disabled
     * and every manual add hits the limit toast.
     */
    public int shareLimit;

    public ShareManagerViewModel shareManagerViewModel;

    /**
     * Read from the intent only in mode 3 and forwarded unchanged to submitShare, together with
     * expireTime.
     */
    public List<Integer> powerIdList;

    public String expireTime;

    public Drawable keyboardDrawable;

    public Drawable keyboardDisabledDrawable;

    public RelativeLayout emptyLayout;

    public CancelConfirmDialog cancelDialog;

    /**
     * The id may be a single device channel id or "parent/channel"; parseIntent splits it on '/'.
     */
    public static void startByChannelId(@NonNull Context context, String channelId) {
        Intent intent = new Intent(context, ShareTargetActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("type", 0);
        intent.putExtra("share_mode", 1);
        context.startActivity(intent);
    }

    /**
     * Used when there is no single channel id; parseIntent reads this list only when "channel_id"
     * is empty.
     */
    public static void startByChannelList(@NonNull Context context, ArrayList<Channel> channelList) {
        Intent intent = new Intent(context, ShareTargetActivity.class);
        intent.putExtra("channel_list", channelList);
        intent.putExtra("type", 0);
        intent.putExtra("share_mode", 1);
        context.startActivity(intent);
    }

    /**
     * These static accessors let the anonymous listener classes below reach this activity's fields
     * and methods.
     */
    public static void refreshManualInputButton(ShareTargetActivity activity) {
        activity.updateManualInputButton();
    }

    public static TextView getAddButton(ShareTargetActivity activity) {
        return activity.addButton;
    }

    public static CancelConfirmDialog getCancelDialog(ShareTargetActivity activity) {
        return activity.cancelDialog;
    }

    public static int getSelectedCount(ShareTargetActivity activity) {
        return activity.selectedCount;
    }

    /**
     * Post-increment returns the count as it was before; the caller ignores the return value.
     */
    public static int incrementSelectedCount(ShareTargetActivity activity) {
        return activity.selectedCount++;
    }

    public static int decrementSelectedCount(ShareTargetActivity activity) {
        return activity.selectedCount--;
    }

    public static int getShareLimit(ShareTargetActivity activity) {
        return activity.shareLimit;
    }

    public static TipDialog getLimitDialog(ShareTargetActivity activity) {
        return activity.limitDialog;
    }

    public static ShareTargetViewModel getTargetViewModel(ShareTargetActivity activity) {
        return activity.targetViewModel;
    }

    /**
     * Code 1 is the READ_CONTACTS request made from the phonebook click, so a grant opens the
     * contact picker; other codes only reach the base class.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        switch (requestCode) {
            case 1:
                openContactSelect();
                break;
            default:
                break;
        }
    }

    /**
     * When the permission is missing, the picker opens later through onPermissionsGranted; if it
     * is already held, the picker opens at once.
     */
    public final void checkContactsPermission(String[] perms, int requestCode) {
        if (!hasPermissions(perms)) {
            requestPermissionsSafely(perms, requestCode);
        } else {
            openContactSelect();
        }
    }

    /**
     * The loading indicator stays up until handleCreateShareResult dismisses it.
     */
    public final void submitShareRequest() {
        showLoading(false);
        List<String> selectedContacts = targetViewModel.getSelectedUserIds();
        shareManagerViewModel.submitShare(selectedContacts, channels, powerIdList, expireTime);
    }

    public final void fillPhoneFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String account = intent.getStringExtra("account_phone_num");
        // Spaces and hyphens are stripped, so "12 34-56" becomes "123456" before it is put in the
        // field.
        String selectedPhone = account.replaceAll("[ \\-]", "");
        phoneEditText.setText(selectedPhone);
    }

    /**
     * The finish label is refreshed first. The manual-input entry is greyed once the count reaches
     * the limit, e.g. limit 3 and count 3 gives the disabled icon. Its click still works;
     * addPhoneOrEmail enforces the limit itself.
     */
    public final void updateManualInputButton() {
        updateFinishButton();
        if (selectedCount < shareLimit) {
            manualInputView.setTextColor(getColor(R.color.black));
            manualInputView.setCompoundDrawables(keyboardDrawable, null, null, null);
        } else {
            manualInputView.setTextColor(getColor(R.color.black_25));
            manualInputView.setCompoundDrawables(keyboardDisabledDrawable, null, null, null);
        }
    }

    /**
     * Failure codes map to a message or fall back to unknown_error. Null data gives data_error,
     * and an empty list means the account does not exist. Only the first returned account is used.
     */
    public final void handleSearchAccountResult(ResponseData<SearchAccountResultBean> bean) {
        if (bean.getCode() != ResponseData.SUCCESS_CODE) {
            String errorMessage = ErrorUtil.INSTANCE.getIvmErrorMessage(bean.getErrorCode());
            if (TextUtils.isEmpty(errorMessage)) {
                ToastUtils.showToastRes(currentActivity, R.string.unknown_error);
            } else {
                ToastUtils.showToastIfNotEmpty(currentActivity, errorMessage);
            }
            return;
        }
        SearchAccountResultBean resultBean = bean.getData();
        if (resultBean == null || resultBean.getAccounts() == null) {
            ToastUtils.showToastRes(App.getContext(), R.string.data_error);
            return;
        }
        List<MyContacts> searchResultContacts = resultBean.getAccounts();
        if (searchResultContacts.size() == 0) {
            ToastUtils.showToastRes(currentActivity, R.string.share_account_not_exist);
            return;
        }
        MyContacts searchResultContact = searchResultContacts.get(0);
        // An account already in the list is only counted when selectContact actually changed its
        // flag, so re-adding a selected account just toasts and leaves the field text in place.
        MyContacts matchedContact = targetViewModel.findContact(searchResultContact);
        if (matchedContact != null) {
            if (selectContact(matchedContact)) {
                selectedCount++;
                updateManualInputButton();
            }
        } else {
            // A new account is stored under the text the user typed, added already selected and
            // counted, and the field is cleared for the next entry.
            searchResultContact.setAccount(phoneEditText.getText().toString().trim());
            searchResultContact.setSelected(true);
            selectedCount++;
            updateManualInputButton();
            targetViewModel.addContact(searchResultContact);
            phoneEditText.setText("");
        }
    }

    /**
     * On success, "create_share" is posted on the event bus, the current time is stored under
     * "check_shareable", and the screen closes with RESULT_OK.
     */
    public final void handleCreateShareResult(com.huawei.holosens.data.network.request.ResponseData<Object> result) {
        dismissLoading();
        if (result.getCode() == ResponseData.SUCCESS_CODE) {
            ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.share_success));
            LiveEventBus.get("create_share").post(null);
            LocalStore.INSTANCE.putString("check_shareable", DateUtil.getCurrentDateTimeString());
            setResult(RESULT_OK);
            finish();
        } else if ("UMS.10000015".equals(result.getErrorCode())) {
            shareManagerViewModel.loadLoginInfo();
        } else {
            String errorMessage = ErrorUtil.INSTANCE.getIvmErrorMessage(result.getErrorCode());
            if (TextUtils.isEmpty(errorMessage)) {
                ToastUtils.showToastRes(currentActivity, R.string.unknown_error);
            } else {
                ToastUtils.showToastIfNotEmpty(currentActivity, errorMessage);
            }
        }
    }

    /**
     * Dismisses the loading shown in initViewModels. The fetched limit replaces 0 in the dialog
     * text and the finish label; the manual-input icon is left as it was.
     */
    public final void handleShareableTimes(com.huawei.holosens.data.network.request.ResponseData<ShareableTimesBean> responseData) {
        dismissLoading();
        if (responseData.isFailed()) {
            showErrorToastIfNeed(responseData);
        } else {
            shareLimit = responseData.getData().getShareableTimes();
            limitDialog.setMessage(getString(R.string.share_limit_content, shareLimit));
            updateFinishButton();
        }
    }

    /**
     * Confirming closes the screen with RESULT_OK rather than a cancel result, while the cancel
     * button only dismisses the dialog.
     */
    public final void initCancelDialog() {
        cancelDialog = new CancelConfirmDialog(this);

        cancelDialog.getTitleElement().setVisibility(View.GONE);

        cancelDialog.setContent(getString(R.string.cancel_share_content));

        cancelDialog.setCancelText(getString(R.string.think_again));
        cancelDialog.setCancelTextColor(getColor(R.color.black));

        cancelDialog.setConfirmText(getString(R.string.cancel_share));
        cancelDialog.setConfirmTextColor(getColor(R.color.red_1));

        View cancel = cancelDialog.getCancelButton();
        View confirm = cancelDialog.getConfirmButton();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCancelDialog(ShareTargetActivity.this).dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Both view models are scoped to this activity, and the receiver load starts from a copy of
     * the current contacts.
     */
    public final void initViewModels() {
        shareManagerViewModel = new ViewModelProvider(this, new ShareManagerViewModelFactory())
                .get(ShareManagerViewModel.class);
        targetViewModel = new ViewModelProvider(this, new ShareTargetViewModelFactory())
                .get(ShareTargetViewModel.class);
        // Loading is shown before the receivers and shareable times are requested. It is dismissed
        // in handleShareableTimes.
        showLoading(false);
        targetViewModel.loadReceivers(targetViewModel.copyContacts());
        targetViewModel.fetchShareableTimes(channels);
    }

    /**
     * The add button is enabled for any non-empty text; the format is checked only on click in
     * addPhoneOrEmail, and the colour follows the enabled state.
     */
    public final void initPhoneInputWatcher() {
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                getAddButton(ShareTargetActivity.this).setEnabled(charSequence.length() > 0);
                getAddButton(ShareTargetActivity.this).setTextColor(getColor(getAddButton(ShareTargetActivity.this).isEnabled() ? R.color.blue_minor_btn : R.color.black_40));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Each observer is tied to this activity's lifecycle and runs on the main thread, so the
     * handlers can touch views directly.
     */
    public final void observeViewModels() {
        targetViewModel.getContactsLiveData().observe(this, this::handleSelectedContacts);
        targetViewModel.getShareableTimesLiveData().observe(this, this::handleShareableTimes);
        targetViewModel.getSearchResultLiveData().observe(this, this::handleSearchAccountResult);
        shareManagerViewModel.getShareResult().observe(this, this::handleCreateShareResult);
    }

    /**
     * Built once. At this point in onCreate shareLimit is still 0, so the message is rewritten
     * when the limit arrives. Both callbacks only dismiss the dialog.
     */
    public final void initLimitDialog() {
        if (limitDialog == null) {
            limitDialog = new NewTipDialog(currentActivity);
            limitDialog.setTitle("")
                    .setMessage(getString(R.string.share_limit_content, shareLimit))
                    .setMessageTopMargin(0)
                    .setHideButtons(true)
                    .setPositiveText(getString(R.string.acknowledge))
                    .setPositiveColor(R.color.black_0F1015)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            getLimitDialog(ShareTargetActivity.this).dismiss();
                        }

                        @Override
                        public void onNegativeClick() {
                            getLimitDialog(ShareTargetActivity.this).dismiss();
                        }
                    });
        }
    }

    public final void initViews() {
        // ShareTitle
        ShareTitle shareTitle = findViewById(R.id.share_title);
        // ShareTitle gets the mode and this activity as its listener; the title's back and cancel
        // ids are handled in dispatchClick.
        shareTitle.setConditionAndListener(shareMode, this);

        // contact list
        targetRecyclerView = findViewById(R.id.rv_share_target_list);
        finishButton = findViewById(R.id.tv_share_target_finish);
        emptyLayout = findViewById(R.id.rl_empty);
        // finishButton must be assigned before this call. Both counts are 0 here, so it shows the
        // plain label and is disabled.
        updateFinishButton();
        manualInputView = findView(R.id.tv_share_target_manual_input);
        manualInputView.setOnClickListener(this);
        findViewById(R.id.tv_share_target_finish).setOnClickListener(this);
        keyboardDrawable = ResUtils.getDrawable(R.drawable.ico_24px_keyboard);
        // setCompoundDrawables draws nothing without bounds, so both icons get their intrinsic
        // minimum size.
        keyboardDrawable.setBounds(0, 0, keyboardDrawable.getMinimumWidth(), keyboardDrawable.getMinimumHeight());
        keyboardDisabledDrawable = ResUtils.getDrawable(R.drawable.ico_24px_keyboard_disable);
        keyboardDisabledDrawable.setBounds(0, 0, keyboardDisabledDrawable.getMinimumWidth(), keyboardDisabledDrawable.getMinimumHeight());

        // phone input
        phoneEditText = findView(R.id.edt_share_target);
        addButton = findView(R.id.tv_share_add);
        findViewById(R.id.ll_share_phonebook).setOnClickListener(this);
        findViewById(R.id.ll_share_recent).setOnClickListener(this);
        phoneEditText.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    public final void openContactSelect() {
        ShareSelectContactActivity.startForResult(this, REQUEST_OPEN_PHONE_BOOK);
    }

    /**
     * At least one receiver must be selected. Mode 3 submits from here using the power ids and
     * expiry from the intent; otherwise the channels, receivers and mode go to
     * ShareContentActivity.
     */
    public final void onFinishClicked() {
        List<String> accounts = targetViewModel.getSelectedUserIds();
        if (accounts.size() == 0) {
            ToastUtils.showToastRes(currentActivity, R.string.cancel_share_select_user_tips);
            return;
        }
        if (shareMode == 3) {
            checkNetworkAndSubmit();
        } else {
            Intent intent = new Intent(ShareTargetActivity.this, ShareContentActivity.class);
            intent.putExtra("channel_list", channels);
            intent.putExtra("share_receivers", (Serializable) accounts);
            intent.putExtra("share_mode", shareMode);
            startActivityForResult(intent, REQUEST_OPEN_SHARE_CONTENT);
        }
    }

    /**
     * Returns true when the list is null or empty, which tells the caller to skip updating the
     * adapter.
     */
    public final boolean updateEmptyState(List<MyContacts> myContactsList) {
        if (!ArrayUtil.isCollectionEmpty(myContactsList)) {
            emptyLayout.setVisibility(View.GONE);
            targetRecyclerView.setVisibility(View.VISIBLE);
            return false;
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            targetRecyclerView.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Describes the execution of onClick. It is built once in the static initializer, and onClick
     * uses it to make a join point for each click.
     */
    public static JoinPoint.StaticPart clickStaticPart;

    static {
        createPointcuts();
    }

    public static void createPointcuts() {
        Factory factory = new Factory("ShareTargetActivity.java", ShareTargetActivity.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.share.ShareTargetActivity", "android.view.View", "view", "", "void"), 465);
    }

    /**
     * Routes a click by view id. The phonebook branch hides the keyboard and uses request code 1,
     * which onPermissionsGranted matches. The add and manual-input views both submit the field
     * text.
     */
    public static final void dispatchClick(ShareTargetActivity _this, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.iv_share_title_back) {
            _this.onBackPressed();
        } else if (id == R.id.tv_share_title_cancel) {
            _this.cancelDialog.show();
        } else if (id == R.id.tv_share_target_finish) {
            _this.onFinishClicked();
        } else if (id == R.id.ll_share_phonebook) {
            _this.hideKeyboard(_this.phoneEditText);
            _this.checkContactsPermission(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else if (id == R.id.ll_share_recent) {
            // REQUEST_OPEN_SHARE_RECEIVER brings the chosen contacts back through onActivityResult.
            // The current list and limit are passed so that screen applies the same limit.
            RecentShareActivity.startForResult(_this, REQUEST_OPEN_SHARE_RECEIVER, _this.targetViewModel.copyContacts(), _this.shareLimit);
        } else if (id == R.id.tv_share_add || id == R.id.tv_share_target_manual_input) {
            _this.addPhoneOrEmail(_this.phoneEditText.getText().toString());
        }
    }

    public static final void onClickAspect(ShareTargetActivity _this, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint pjp) {
        Object[] args = pjp.getArgs();
        View clickedView = null;
        int length = args.length;

        for (int i = 0; i < length; ++i) {
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }

        if (clickedView == null) {
            return;
        }

        MethodSignature signature = (MethodSignature) pjp.getSignature();
        Method method = signature.getMethod();
        long interval = 1000L;
        Class declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                interval = singleClick.value();
                boolean forwardAllowed = singleClick.isForwardAllowed();
                if (forwardAllowed) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }

        // A click counts as a fast repeat only when the method lacks @IgnoreClick. Anything thrown
        // while dispatching is rethrown unchecked, carrying the stack trace text.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                dispatchClick(_this, view, pjp);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    public final void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        targetRecyclerView.setLayoutManager(layoutManager);

        shareTargetAdapter = new ShareTargetAdapter();
        targetRecyclerView.setAdapter(shareTargetAdapter);

        // Returning false vetoes a selection: with limit 2 and count 2, tapping an unselected
        // contact shows the limit dialog and changes nothing. Deselecting is always allowed and
        // decrements the count. The flag itself is not flipped here; the person is handed to
        // replaceContact.
        shareTargetAdapter.setOnShareItemClickListener(new ShareTargetAdapter.OnShareItemClickListener() {
            @Override
            public boolean onShareItemClick(MyContacts person) {
                if (!person.isSelected()) {
                    if (getSelectedCount(ShareTargetActivity.this) >= getShareLimit(ShareTargetActivity.this)) {
                        getLimitDialog(ShareTargetActivity.this).show();
                        return false;
                    }
                    incrementSelectedCount(ShareTargetActivity.this);
                } else {
                    decrementSelectedCount(ShareTargetActivity.this);
                }
                getTargetViewModel(ShareTargetActivity.this).replaceContact(person);
                refreshManualInputButton(ShareTargetActivity.this);
                return true;
            }
        });
    }

    /**
     * The limit is checked first, so while shareLimit is still 0 every attempt toasts. Valid input
     * starts an asynchronous search whose result arrives in handleSearchAccountResult.
     */
    public final void addPhoneOrEmail(String phoneOrEmail) {
        if (shareLimit <= selectedCount) {
            ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.reach_share_limit));
        } else {
            if (RegularUtil.isPhoneOrEmail(phoneOrEmail)) {
                targetViewModel.searchAccount(phoneOrEmail);
            } else {
                ToastUtils.showToastRes(currentActivity, R.string.phone_email_invalid_tips);
            }
        }
    }

    /**
     * Returns true only when the flag changed, which the caller uses to decide whether to count
     * the contact.
     */
    public final boolean selectContact(MyContacts selectedContact) {
        if (selectedContact.isSelected()) {
            ToastUtils.showToastRes(currentActivity, R.string.account_already_selected);
            return false;
        } else {
            selectedContact.setSelected(true);
            targetViewModel.notifyContactsChanged();
            return true;
        }
    }

    /**
     * Without a network connection only a toast is shown and no request is made.
     */
    public final void checkNetworkAndSubmit() {
        if (!isAppAvailable(this)) {
            ToastUtils.showToastRes(this, R.string.internet_connect);
        } else {
            submitShareRequest();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The phonebook result only fills the field; the selection is unchanged until the user
        // taps add.
        if (requestCode == REQUEST_OPEN_PHONE_BOOK && resultCode == RESULT_OK) {
            fillPhoneFromIntent(data);
        } else if (requestCode == REQUEST_OPEN_SHARE_RECEIVER && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            List<MyContacts> myContacts = ArrayUtil.orEmptyList((List<MyContacts>) data.getSerializableExtra("selected_item"));
            // The count is recomputed from the returned list, since that screen may have changed
            // selections, and is set before the list replaces the old contacts.
            selectedCount = targetViewModel.countSelected(myContacts);
            updateManualInputButton();
            targetViewModel.setContacts(myContacts);
        } else if (requestCode == REQUEST_OPEN_SHARE_CONTENT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 单击事件
     */
    @Override
    public void onClick(View v) {
        // The join point for this click goes through the SingleClickAspect instance, which decides
        // whether dispatchClick runs.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        onClickAspect(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_target);
        getTopBarLayout().setVisibility(View.GONE);
        // Must run first: initViews reads shareMode, and initViewModels passes channels to the
        // shareable-times fetch.
        parseIntent();
        initViews();
        initLimitDialog();
        initRecyclerView();
        // Must run before both observe calls below, which read the view models it creates.
        initViewModels();
        initPhoneInputWatcher();
        observeViewModels();
        initCancelDialog();

        observeTargetResult();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void observeTargetResult() {
        shareManagerViewModel.getModifyResult().observe(this, this::handleManagerResult);
    }

    /**
     * For an empty list only the empty view is shown; the adapter keeps its previous items and the
     * finish label is not refreshed.
     */
    private void handleSelectedContacts(List<MyContacts> myContactsList) {
        if (updateEmptyState(myContactsList)) {
            return;
        }

        shareTargetAdapter.setContacts(myContactsList);
        updateFinishButton();
    }

    /**
     * Success, code 21004 and the IVM error code all log the account out. Other codes show a toast
     * only when shouldShowError allows it.
     */
    private void handleManagerResult(ResponseData responseData) {
        if (responseData.getCode() == ResponseData.SUCCESS_CODE
                || responseData.getCode() == 21004
                || "IVM.10020049".equals(responseData.getErrorCode())) {
            accountManager.logout();
        } else {
            if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                String errorMsg = ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode());
                ToastUtils.showToastIfNotEmpty(currentActivity, errorMsg);
            }
        }
    }

    public final void parseIntent() {
        Intent intent = getIntent();
        String channelId = StringUtils.emptyIfNull(intent.getStringExtra("channel_id"));
        if (!TextUtils.isEmpty(channelId)) {
            // One segment is looked up as a device channel id, and two as parent and channel, e.g.
            // "A/B" gives did "A" and cid "B". More segments log a message and return at once.
            String[] channelIds = channelId.split("/");
            channels = new ArrayList<>();
            Channel channel;
            if (channelIds.length == 1) {
                channel = AppDatabase.getInstance().channelDao().findByDeviceChannelId(channelIds[0]);
            } else if (channelIds.length == 2) {
                String did = channelId.split("/")[0];
                String cid = channelId.split("/")[1];
                channel = AppDatabase.getInstance().channelDao().getByParentAndChannelId(did, cid);
            } else {
                Timber.d("Caught unexpected case.");
                return;
            }
            if (channel != null) {
                channels.add(channel);
            }
        } else {
            channels = (ArrayList<Channel>) intent.getSerializableExtra("channel_list");
        }
        // finish() only schedules closing, so the remaining lines and the rest of onCreate still
        // run.
        if (channels == null || channels.isEmpty()) {
            Timber.d("Channel not found");
            ToastUtils.showToastRes(this, R.string.error_22001);
            finish();
        }
        shareMode = intent.getIntExtra("share_mode", 0);
        if (shareMode == 3) {
            powerIdList = intent.getIntegerArrayListExtra("share_power_id_list");
            expireTime = intent.getStringExtra("share_expire_time");
        }
    }

    /**
     * In mode 3 with 2 of 5 selected, the label is finish_num_limit(2, 5); if either count is 0,
     * the plain label is shown. The button is enabled only when both counts are positive.
     */
    public final void updateFinishButton() {
        String finishRes;
        if (shareMode == 3) {
            finishRes = (selectedCount == 0 || shareLimit == 0) ? getString(R.string.finish) : getString(R.string.finish_num_limit, selectedCount, shareLimit);
        } else {
            finishRes = (selectedCount == 0 || shareLimit == 0) ? getString(R.string.next_step) : getString(R.string.next_step_num_num, selectedCount, shareLimit);
        }
        finishButton.setText(finishRes);
        finishButton.setEnabled(selectedCount > 0 && shareLimit > 0);
    }
}
