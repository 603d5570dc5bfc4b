/*
 * Shows one face-library target for a device and lets the user either edit it and submit the
 * changes, or fill in a new target and add it. onCreate reads the device, group and target from
 * the intent (or from LocalStore), fills the fields through setDataToView and setDisplayMode, and
 * fetches the stored face picture when an existing target is shown. It then observes the view
 * model's results. The top-bar right button runs handleRightBtnClick, which toggles mDisplayMode,
 * sends modifyFaceData or sends addFaceData. Replies reach observeAddTargetData and
 * handleCallBack, which use mQueryMode (set before each request) to tell an add from an edit. A
 * new head picture comes from the camera or the album, passes through ImageCropActivity, and is
 * marked in mChangedImage.
 */
package com.huawei.holosens.ui.devices.frequency.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.frequency.FrequencyViewModelFactory;
import com.huawei.holosens.ui.devices.frequency.SelectGenderDialog;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyFaceBean;
import com.huawei.holosens.ui.mine.peoplemg.ImageCropActivity;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.SelectPhotoDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ProviderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.SingleClick;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

import timber.log.Timber;

public class FrequencyBasicInfoActivity extends BaseActivity {
   /**
    * PHOTO and ALBUM are used both as permission request codes and as activity request codes, so
    * onRequestPermissionsResult and onActivityResult branch on the same values.
    */
   private static final int ALBUM = 101;
   private static final int CROP = 102;
   private static final int CROP_CUSTOM = 103;
   private static final int PHOTO = 100;
   private ClearEditText mAge;
   private ClearEditText mCareer;
   private int mChannelId;
   /**
    * Set only when a cropped bitmap is placed in mIvHead; modifyFaceData then encodes the shown
    * picture instead of resending the fetched jpg.
    */
   private boolean mChangedImage = false;
   private File mCropFile;
   private String mDeviceId;
   /**
    * 1 makes the form editable and any other value shows it read-only, because setDisplayMode
    * tests only for 1; the right button toggles it between 0 and 1 in view sessions.
    */
   private int mDisplayMode;
   private Target mFaceBean;
   private long mGroupId;
   private TextView mHeadEdit;
   private ClearEditText mIdentity;
   private ImageView mIvHead;
   /**
    * The select_mode the screen opened with, never changed afterwards: 0 means an existing target
    * is shown and the right button toggles editing, while any other value makes the right button
    * add a new target.
    */
   private int mLoadMode;
   private ClearEditText mMail;
   private ClearEditText mName;
   private LinearLayout mNameElement;
   private ClearEditText mNation;
   private ClearEditText mPhone;
   private File mPhotoFile;
   /**
    * Which request is in flight: -1 before any, 0 for an add, 1 for an edit; the add-target
    * observer passes it to handleCallBack to route the reply.
    */
   private int mQueryMode;
   private ClearEditText mRemark;
   private ClearEditText mResidence;
   private SelectPhotoDialog mSelectDialog;
   private SelectGenderDialog mSelectGenderDialog;
   private ClearEditText mSex;
   private ImageView mSexIcon;
   private TextView mTvNotRequiredTitle;
   private TextView mTvRequiredTitle;
   private FrequencyBasicInfoViewModel mViewModel;

   /**
    * Builds an add request holding one new Target taken from the form. Gender is sent as the
    * lowercase English word: female only when the sex field exactly matches the localized female
    * label, otherwise male, including when the field is empty. Optional fields are put on the
    * Target only when they have text. The loading indicator shown here is dismissed by the
    * add-target observer.
    */
   private void addFaceData() {
      this.loading(false);
      BaseRequestParam param = new BaseRequestParam();
      LinkedHashMap<String, Object> map = new LinkedHashMap<>();
      map.put("device_id", this.mDeviceId);
      map.put("group_id", this.mGroupId);
      if (!AppUtils.isPersonalVersion()) {
         map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
      }

      Target target = new Target();
      target.setName(this.mName.getText().toString().trim());
      if (TextUtils.equals(this.mSex.getText().toString(), this.getString(R.string.gender_female))) {
         target.setGender(this.getString(R.string.gender_female_en).toLowerCase(Locale.ROOT));
      } else {
         target.setGender(this.getString(R.string.gender_male_en).toLowerCase(Locale.ROOT));
      }

      // Age is parsed only when the field has text, so an empty age field leaves the age unset on
      // the new Target.
      if (!TextUtils.isEmpty(this.mAge.getText().toString()) || TextUtils.equals("0", this.mAge.getText().toString())) {
         target.setAge(Integer.parseInt(this.mAge.getText().toString()));
      }

      if (!TextUtils.isEmpty(this.mNation.getText().toString())) {
         target.setCountry(this.mNation.getText().toString());
      }

      if (!TextUtils.isEmpty(this.mCareer.getText().toString())) {
         target.setOccupation(this.mCareer.getText().toString());
      }

      if (!TextUtils.isEmpty(this.mIdentity.getText().toString())) {
         target.setWorkNo(this.mIdentity.getText().toString());
      }

      if (!TextUtils.isEmpty(this.mPhone.getText().toString())) {
         target.setPhone(this.mPhone.getText().toString());
      }

      if (!TextUtils.isEmpty(this.mMail.getText().toString())) {
         target.setEmail(this.mMail.getText().toString());
      }

      if (!TextUtils.isEmpty(this.mResidence.getText().toString())) {
         target.setDomicile(this.mResidence.getText().toString());
      }

      if (!TextUtils.isEmpty(this.mRemark.getText().toString())) {
         target.setRemark(this.mRemark.getText().toString());
      }

      // Set before the request is sent so that the reply observer routes the answer as an add.
      this.mQueryMode = 0;
      // The picture is read from the ImageView's drawing cache, which is enabled just for this
      // read and disabled again. Whatever the view shows, a cropped photo or the layout's default
      // image, is compressed and sent as base64.
      this.mIvHead.setDrawingCacheEnabled(true);
      target.setJpegBase64(BitmapUtil.bitmapToBase64(BitmapUtil.compressBitmap(this.mIvHead.getDrawingCache())));
      this.mIvHead.setDrawingCacheEnabled(false);
      List<Target> targets = new ArrayList<>(1);
      targets.add(target);
      map.put("targets", targets);
      param.putAll(map);
      param.putAllHeader(HeaderUtil.getFullHeaders());
      this.mViewModel.addFace(AppUtils.getUserId(), param);
   }

   private void checkCameraPermission() {
      // When camera permission is missing, the request uses PHOTO so that
      // onRequestPermissionsResult can start the camera once it is granted.
      if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
         ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, PHOTO);
      } else {
         this.takePhoto();
      }
   }

   private void checkPhotoPermission() {
      // Same pattern for reading storage, with ALBUM so that a grant opens the picker.
      if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
         ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, ALBUM);
      } else {
         this.choosePhoto();
      }
   }

   private void choosePhoto() {
      // Picks from the external images collection; the result comes back under ALBUM with the
      // chosen content URI in data.getData().
      Intent intent = new Intent("android.intent.action.PICK", (Uri)null);
      intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
      this.startActivityForResult(intent, ALBUM);
   }

   /**
    * Fetches the stored target so its full picture can be shown. The id is composed from the group
    * and target ids, so group 12 and target id "a1" give "12_a1". The reply is handled in
    * observeGetTargetData.
    */
   private void getFaceData() {
      this.loading(false);
      BaseRequestParam param = new BaseRequestParam();
      LinkedHashMap<String, Object> map = new LinkedHashMap<>();
      if (!AppUtils.isPersonal()) {
         map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
      }

      map.put("device_id", this.mDeviceId);
      map.put("target_ids", new String[]{this.mGroupId + "_" + this.mFaceBean.getTargetId()});
      param.putAll(map);
      param.putAllHeader(HeaderUtil.getFullHeaders());
      this.mViewModel.getTarget(AppUtils.getUserId(), param);
   }

   /**
    * Reads the code of the first add or edit result; "IVM.0" counts as success, which shows a
    * toast, refreshes the mode, returns RESULT_OK with the bean and closes the screen. Other known
    * codes show their message, and unknown codes are only logged.
    */
   private void handleCallBack(ResponseData<FaceAddResult> data, int queryMode) {
      if (queryMode == 0) {
         // The code is read before the success check; a reply with no data or an empty results
         // list gives an empty code.
         String code = data.isDataNotNull() && AppUtils.isListNotEmpty(data.getData().getAddTargetResults()) ? data.getData().getAddTargetResults().get(0).getResult().getCode() : "";
         if (this.isAddSuccess(data)) {
            ToastUtilsB.show(R.string.add_success);
            this.setDisplayMode();
            Intent intent = new Intent();
            // The extra carries mFaceBean; addFaceData builds a separate Target, so in an add
            // session this is whatever bean the screen opened with, possibly null.
            intent.putExtra("face_bean", this.mFaceBean);
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
         } else {
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            if (errorUtil.isKnownErrorCode(code)) {
               // In edit sessions the earlier right-button press already flipped mDisplayMode, so a
               // failed request flips it back and the user stays in the same mode.
               this.mDisplayMode = this.mLoadMode != 0 ? this.mDisplayMode : (this.mDisplayMode != 0 ? 0 : 1);
               ToastUtils.showToastIfNotEmpty(this.mActivity, errorUtil.getIvmErrorMessage(code));
            } else {
               Timber.d("Unexpected callback found.");
            }
         }
      } else if (queryMode == 1) {
         // Edit replies are read from the edit results list instead of the add results list.
         String code = data.isDataNotNull() && AppUtils.isListNotEmpty(data.getData().getEditTargetResults()) ? data.getData().getEditTargetResults().get(0).getResult().getCode() : "";
         if (this.isEditSuccess(data)) {
            ToastUtilsB.show(R.string.modify_success);
            this.setDisplayMode();
            Intent intent = new Intent();
            intent.putExtra("face_bean", this.mFaceBean);
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
         } else {
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            if (errorUtil.isKnownErrorCode(code)) {
               // Edit requests are sent only after a view session has flipped the mode to 0, so
               // this restores 1. modifyFaceData never called setDisplayMode, so the form is still
               // editable and the state matches it again.
               this.mDisplayMode = this.mDisplayMode != 0 ? 0 : 1;
               ToastUtils.showToastIfNotEmpty(this.mActivity, errorUtil.getIvmErrorMessage(code));
            } else {
               Timber.d("Unexpected callback found.");
            }
         }
      } else {
         // Also reached while mQueryMode is still -1.
         Timber.d("Unexpected callback found.");
      }

   }

   /**
    * In a view session (mLoadMode 0) each press toggles the mode. Going from 0 to 1 enters editing
    * and refreshes the form; going from 1 to 0 submits the edit without refreshing, so the form
    * stays editable until the reply. In add sessions every press submits an add, and mDisplayMode
    * is left untouched.
    */
   private void handleRightBtnClick() {
      if (this.mLoadMode == 0) {
         int displayMode;
         if (this.mDisplayMode == 0) {
            displayMode = 1;
         } else {
            displayMode = 0;
         }

         this.mDisplayMode = displayMode;
         if (displayMode == 0) {
            this.modifyFaceData();
         } else {
            this.setDisplayMode();
         }
      } else {
         this.addFaceData();
      }

   }

   /**
    * select_mode defaults to 0, and startAction never sets it, so screens started through
    * startAction open in view mode.
    */
   private void initData() {
      Intent intent = this.getIntent();
      this.mDeviceId = intent.getStringExtra("device_id");
      this.mChannelId = intent.getIntExtra("channel_id", 0);
      this.mGroupId = intent.getLongExtra("group_id", 0L);
      this.mDisplayMode = intent.getIntExtra("select_mode", 0);
      this.mLoadMode = this.mDisplayMode;
      Target faceBean = (Target)intent.getSerializableExtra("face_bean");
      this.mFaceBean = faceBean;
      if (faceBean == null) {
         // Large targets are handed over through LocalStore instead of the intent.
         String faceBeanJson = LocalStore.INSTANCE.getString("face_bean");
         if (!TextUtils.isEmpty(faceBeanJson)) {
            this.mFaceBean = (new Gson()).fromJson(faceBeanJson, Target.class);
         }
      }

      // A view session has nothing to show without a target, so the screen is closed. finish does
      // not return, so onCreate still runs to its end; onCreate and onClick guard against the null
      // mFaceBean.
      if (this.mDisplayMode == 0 && this.mFaceBean == null) {
         this.finish();
      }

      this.mViewModel = (new ViewModelProvider(this, new FrequencyViewModelFactory())).get(FrequencyBasicInfoViewModel.class);
      this.mQueryMode = -1;
      // Creates the face image directory before the photo and crop files inside it are handed to
      // the camera or to the decoder.
      File imageDir = new File(AppConsts.FACE_IMAGE_PATH);
      if (!imageDir.exists()) {
         imageDir.mkdirs();
      }

      this.mPhotoFile = new File(imageDir, "face.jpeg");
      this.mCropFile = new File(imageDir, "crop.jpeg");
   }

   private void initGenderDialog() {
      this.mSelectGenderDialog = new SelectGenderDialog(this);
      // Writes the chosen localized label into the sex field and closes the dialog; that text
      // later decides the gender sent by addFaceData and modifyFaceData.
      this.mSelectGenderDialog.setGenderCallback(new Action1<Boolean>() {
         @Override
         public void call(Boolean isMale) {
            if (isMale) {
               FrequencyBasicInfoActivity.this.mSex.setText(R.string.gender_male);
            } else {
               FrequencyBasicInfoActivity.this.mSex.setText(R.string.gender_female);
            }

            FrequencyBasicInfoActivity.this.mSelectGenderDialog.dismiss();
         }
      });
   }

   private void initView() {
      this.mNameElement = (LinearLayout)this.findViewById(R.id.ll_frequency_target_name_element);
      this.mName = (ClearEditText)this.findViewById(R.id.tv_target_name);
      this.mSex = (ClearEditText)this.findViewById(R.id.tv_target_sex);
      this.mIvHead = (ImageView)this.findViewById(R.id.iv_frequency_info_head);
      this.mSexIcon = (ImageView)this.findViewById(R.id.iv_target_sex_icon);
      this.mAge = (ClearEditText)this.findViewById(R.id.tv_target_age);
      this.mNation = (ClearEditText)this.findViewById(R.id.tv_target_nation);
      this.mIdentity = (ClearEditText)this.findViewById(R.id.tv_target_identity);
      this.mCareer = (ClearEditText)this.findViewById(R.id.tv_target_career);
      this.mPhone = (ClearEditText)this.findViewById(R.id.tv_target_phone);
      this.mMail = (ClearEditText)this.findViewById(R.id.tv_target_mail);
      this.mResidence = (ClearEditText)this.findViewById(R.id.tv_target_residence);
      this.mRemark = (ClearEditText)this.findViewById(R.id.tv_target_remark);
      this.mTvRequiredTitle = (TextView)this.findViewById(R.id.frequency_info_required);
      this.mTvNotRequiredTitle = (TextView)this.findViewById(R.id.frequency_info_not_required);
      this.mHeadEdit = (TextView)this.findViewById(R.id.tv_frequency_info_head_edit);
      // Only the sex row and the head label are registered here; the top-bar buttons are
      // registered through setTopBar in onCreate.
      this.findViewById(R.id.rl_target_sex_element).setOnClickListener(this);
      this.findViewById(R.id.tv_frequency_info_head_edit).setOnClickListener(this);
   }

   private boolean isAddSuccess(ResponseData<FaceAddResult> data) {
      // True only when the reply has data, a non-empty add results list, and a first result whose
      // code equals "IVM.0"; later entries are not checked.
      return data.isDataNotNull() && AppUtils.isListNotEmpty(data.getData().getAddTargetResults()) && data.getData().getAddTargetResults().get(0).getResult().getCode().equals("IVM.0");
   }

   private boolean isEditSuccess(ResponseData<FaceAddResult> data) {
      return data.isDataNotNull() && AppUtils.isListNotEmpty(data.getData().getEditTargetResults()) && data.getData().getEditTargetResults().get(0).getResult().getCode().equals("IVM.0");
   }

   /**
    * Writes the form into mFaceBean itself, then sends that bean as the only target of an edit
    * request.
    */
   private void modifyFaceData() {
      this.loading(false);
      if (this.mChangedImage) {
         this.mIvHead.setDrawingCacheEnabled(true);
         Bitmap bitmap = BitmapUtil.compressBitmap(this.mIvHead.getDrawingCache());
         this.mFaceBean.setJpegBase64(BitmapUtil.bitmapToBase64(bitmap));
         this.mIvHead.setDrawingCacheEnabled(false);
      } else {
         // Without a new picture, the jpg stored by observeGetTargetData is resent as jpegBase64;
         // if that reply has not arrived yet, whatever jpg the bean came with is sent.
         Target faceBean = this.mFaceBean;
         faceBean.setJpegBase64(faceBean.getJpg());
      }

      this.mFaceBean.setName(this.mName.getText().toString().trim());
      if (TextUtils.equals(this.mSex.getText(), this.getString(R.string.gender_female))) {
         this.mFaceBean.setGender(this.getString(R.string.gender_female_en).toLowerCase(Locale.ROOT));
      } else {
         this.mFaceBean.setGender(this.getString(R.string.gender_male_en).toLowerCase(Locale.ROOT));
      }

      if (!TextUtils.isEmpty(this.mAge.getText()) || TextUtils.equals("0", this.mAge.getText())) {
         this.mFaceBean.setAge(Integer.parseInt(this.mAge.getText().toString()));
      }

      // Unlike addFaceData, every optional field is copied even when empty, so clearing a field in
      // edit mode sends an empty string for it.
      this.mFaceBean.setCountry(this.mNation.getText().toString());
      this.mFaceBean.setWorkNo(this.mIdentity.getText().toString());
      this.mFaceBean.setOccupation(this.mCareer.getText().toString());
      this.mFaceBean.setPhone(this.mPhone.getText().toString());
      this.mFaceBean.setEmail(this.mMail.getText().toString());
      this.mFaceBean.setDomicile(this.mResidence.getText().toString());
      this.mFaceBean.setRemark(this.mRemark.getText().toString());
      List<Target> targets = new ArrayList<>();
      targets.add(this.mFaceBean);
      LinkedHashMap<String, Object> map = new LinkedHashMap<>();
      map.put("targets", targets);
      if (!AppUtils.isPersonal()) {
         map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
      }

      // Set before the request is sent so that the reply is routed as an edit.
      this.mQueryMode = 1;
      map.put("group_id", this.mGroupId);
      map.put("device_id", this.mDeviceId);
      BaseRequestParam param = new BaseRequestParam();
      param.putAll(map);
      param.putAllHeader(HeaderUtil.getFullHeaders());
      this.mViewModel.editTarget(AppUtils.getUserId(), param);
   }

   private void observeAddTargetData() {
      // Every reply first dismisses the loading indicator. Replies that succeed at transport level
      // go to handleCallBack with the current mQueryMode. Failures undo the edit-mode flip in the
      // same way for known IVM codes and for codes that shouldShowError accepts.
      this.mViewModel.getAddTargetLiveData().observe(this, new Observer<ResponseData<FaceAddResult>>() {
         @Override
         public void onChanged(ResponseData<FaceAddResult> data) {
            FrequencyBasicInfoActivity.this.dismissLoading();
            if (data.isSuccess()) {
               FrequencyBasicInfoActivity activity = FrequencyBasicInfoActivity.this;
               activity.handleCallBack(data, activity.mQueryMode);
            } else {
               ErrorUtil errorUtil = ErrorUtil.INSTANCE;
               FrequencyBasicInfoActivity activity = FrequencyBasicInfoActivity.this;
               if (errorUtil.isKnownErrorCode(data.getErrorCode())) {
                  // Same rollback as in handleCallBack: in edit sessions a failed request undoes the
                  // mode flip made by the right-button press.
                  activity.mDisplayMode = activity.mLoadMode != 0 ? activity.mDisplayMode : (activity.mDisplayMode != 0 ? 0 : 1);
                  ToastUtils.showToastIfNotEmpty(activity.mActivity, errorUtil.getIvmErrorMessage(data.getErrorCode()));
               } else if (errorUtil.shouldShowError(data.getCode())) {
                  activity.mDisplayMode = activity.mLoadMode != 0 ? activity.mDisplayMode : (activity.mDisplayMode != 0 ? 0 : 1);
                  ToastUtils.showToastIfNotEmpty(activity.mActivity, errorUtil.getErrorMessage(data.getCode()));
               } else {
                  Timber.d("Unexpected callback found.");
               }
            }

         }
      });
   }

   private void observeGetTargetData() {
      // On the success code, only the first returned target's jpg is kept in mFaceBean and decoded
      // into the head image; an empty or missing list leaves the picture as it is.
      this.mViewModel.getGetTargetLiveData().observe(this, new Observer<ResponseData<Targets>>() {
         @Override
         public void onChanged(ResponseData<Targets> data) {
            FrequencyBasicInfoActivity.this.dismissLoading();
            if (data.getCode() == ResponseData.SUCCESS_CODE) {
               if (data.getData() != null && data.getData().getTargets() != null && data.getData().getTargets().size() > 0) {
                  FrequencyBasicInfoActivity.this.mFaceBean.setJpg(data.getData().getTargets().get(0).getJpg());
                  FrequencyBasicInfoActivity.this.mIvHead.setImageBitmap(BitmapUtil.decodeBase64Bitmap(FrequencyBasicInfoActivity.this.mFaceBean.getJpg()));
               }
            } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
               ToastUtils.showToastIfNotEmpty(FrequencyBasicInfoActivity.this.mActivity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
            } else {
               Timber.d("Unexpected case.");
            }

         }
      });
   }

   /**
    * A gender of exactly "male" shows the male label, and any other value shows the female label.
    * Age is shown with String.valueOf, so an age of 0 appears as "0". The keyboard is raised on
    * the name field only when the form opens editable.
    */
   private void setDataToView() {
      if (this.mFaceBean != null) {
         this.mName.setText(this.mFaceBean.getName());
         int genderRes;
         if (this.mFaceBean.getGender().equals("male")) {
            genderRes = R.string.gender_male;
         } else {
            genderRes = R.string.gender_female;
         }

         this.mSex.setText(this.getString(genderRes));
         this.mAge.setText(String.valueOf(this.mFaceBean.getAge()));
         this.mNation.setText(this.mFaceBean.getCountry());
         this.mIdentity.setText(this.mFaceBean.getWorkNo());
         this.mCareer.setText(this.mFaceBean.getOccupation());
         this.mPhone.setText(this.mFaceBean.getPhone());
         this.mMail.setText(this.mFaceBean.getEmail());
         this.mResidence.setText(this.mFaceBean.getDomicile());
         this.mRemark.setText(this.mFaceBean.getRemark());
         if (this.mDisplayMode == 1) {
            BaseActivity.showSoftInputFromWindow(this, this.mName);
         }

      }
   }

   /**
    * Only mDisplayMode 1 counts as editable. It shows the name row, both section titles and the
    * sex icon, enables the text fields and labels the right button "finish". Any other value hides
    * them, disables the fields and labels the button "edit". The sex field is not disabled here;
    * onClick ignores taps on its row in mode 0 instead.
    */
   private void setDisplayMode() {
      boolean editable = this.mDisplayMode == 1;
      int visibility = editable ? View.VISIBLE : View.GONE;

      this.mNameElement.setVisibility(visibility);
      this.mTvRequiredTitle.setVisibility(visibility);
      this.mTvNotRequiredTitle.setVisibility(visibility);
      this.mSexIcon.setVisibility(visibility);
      this.setHeadText(editable);
      this.mName.setEnabled(editable);
      this.mAge.setEnabled(editable);
      this.mNation.setEnabled(editable);
      this.mIdentity.setEnabled(editable);
      this.mCareer.setEnabled(editable);
      this.mPhone.setEnabled(editable);
      this.mMail.setEnabled(editable);
      this.mResidence.setEnabled(editable);
      this.mRemark.setEnabled(editable);
      this.getTopBarView().setRightText(this.getString(editable ? R.string.finish : R.string.edit));
   }

   /**
    * In edit mode the label over the head reads "edit", and tapping it opens the photo dialog; in
    * view mode it shows the current name text.
    */
   private void setHeadText(boolean editable) {
      if (editable) {
         this.mHeadEdit.setText(R.string.edit);
         this.mHeadEdit.setTextColor(this.getColor(R.color.num_of_video_spot));
      } else {
         this.mHeadEdit.setText(this.mName.getText().toString());
         this.mHeadEdit.setTextColor(this.getColor(R.color.black));
      }

   }

   private void showSelectDialog() {
      // The dialog is created once and reused; each button checks its permission and then
      // dismisses the dialog.
      if (this.mSelectDialog == null) {
         this.mSelectDialog = new SelectPhotoDialog(this);
         this.mSelectDialog.setOnClickBottomListener(new SelectPhotoDialog.OnClickBottomListener() {
            @Override
            public void onAlbumClick() {
               FrequencyBasicInfoActivity.this.checkPhotoPermission();
               FrequencyBasicInfoActivity.this.mSelectDialog.dismiss();
            }

            @Override
            public void onCaptureClick() {
               FrequencyBasicInfoActivity.this.checkCameraPermission();
               FrequencyBasicInfoActivity.this.mSelectDialog.dismiss();
            }
         });
      }

      this.mSelectDialog.show();
   }

   /**
    * Copies the face id onto the target before it is serialised. The JSON length times two
    * approximates its size in UTF-16 bytes: 300,000 characters count as 600,000, which is over
    * 512,000, so the JSON goes to LocalStore and the intent carries no bean. initData then reads
    * it back from LocalStore.
    */
   public static void startAction(Context context, String deviceId, int channelId, FrequencyFaceBean faceBean, Target target) {
      Intent intent = new Intent(context, FrequencyBasicInfoActivity.class);
      intent.putExtra("device_id", deviceId);
      intent.putExtra("channel_id", channelId);
      intent.putExtra("group_id", faceBean.getGroupId());
      target.setTargetId(faceBean.getFaceId());
      String targetJson = (new Gson()).toJson(target);
      // Large targets are handed over through LocalStore instead of the intent.
      if (!TextUtils.isEmpty(targetJson) && targetJson.length() * 2 > 512000) {
         LocalStore.INSTANCE.putString("face_bean", targetJson);
      } else {
         intent.putExtra("face_bean", target);
      }

      context.startActivity(intent);
   }

   private void takePhoto() {
      Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
      // The camera writes into mPhotoFile through a FileProvider URI, and the result handler for
      // PHOTO reads the picture back from that same file.
      intent.putExtra("output", FileProvider.getUriForFile(this, ProviderUtil.getFileProviderAuthority(), this.mPhotoFile));
      this.startActivityForResult(intent, PHOTO);
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Only the first grant result is checked; a denial does nothing, and the user has to tap
      // again.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         if (requestCode == PHOTO) {
            this.takePhoto();
         } else if (requestCode == ALBUM) {
            this.choosePhoto();
         }
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Cancelled picks or crops leave the current picture as it is.
      if (resultCode == Activity.RESULT_OK) {
         switch(requestCode) {
         // Both the camera and album results go through ImageCropActivity with request code
         // CROP_CUSTOM; the branch for CROP is not started from this class.
         case PHOTO:
            Intent cropPhotoIntent = new Intent(this, ImageCropActivity.class);
            cropPhotoIntent.setData(Uri.fromFile(this.mPhotoFile));
            this.startActivityForResult(cropPhotoIntent, CROP_CUSTOM);
            break;
         case ALBUM:
            Intent cropAlbumIntent = new Intent(this, ImageCropActivity.class);
            // The album result carries the picked image URI, which the cropper receives as its
            // data.
            cropAlbumIntent.setData(data.getData());
            this.startActivityForResult(cropAlbumIntent, CROP_CUSTOM);
            break;
         case CROP:
            // Takes the bitmap from the "data" extra when extras exist; otherwise it decodes
            // mCropFile. A failed decode leaves null, which is still set on the view and flags the
            // image as changed.
            Bundle cropExtras = data.getExtras();
            if (cropExtras != null) {
               Bitmap croppedBitmap = (Bitmap)cropExtras.getParcelable("data");
               this.mIvHead.setImageBitmap(croppedBitmap);
               this.mChangedImage = true;
            } else {
               Bitmap fileBitmap = null;

               try {
                  fileBitmap = BitmapFactory.decodeFile(this.mCropFile.getCanonicalPath());
               } catch (IOException e) {
                  e.printStackTrace();
               }

               this.mIvHead.setImageBitmap(fileBitmap);
               this.mChangedImage = true;
            }
            break;
         case CROP_CUSTOM:
            // The cropper returns its bitmap in the "data" extra; without extras the current
            // picture and mChangedImage stay unchanged.
            Bundle customCropExtras = data.getExtras();
            if (customCropExtras != null) {
               Bitmap customCroppedBitmap = (Bitmap)customCropExtras.getParcelable("data");
               this.mIvHead.setImageBitmap(customCroppedBitmap);
               this.mChangedImage = true;
            }
            break;
         default:
            // Any other request code is only logged.
            Timber.e("unknown condition");
         }
      }

   }

   @SingleClick
   @Override
   public void onClick(View view) {
      if (view.getId() == R.id.event_track_fl_left) {
         this.onBackPressed();
      } else if (view.getId() == R.id.event_track_fl_right) {
         // A view session without a target has nothing to edit, so the right button is ignored;
         // this matches the greyed-out button set in onCreate.
         if (this.mDisplayMode == 0 && this.mFaceBean == null) {
            return;
         }

         this.handleRightBtnClick();
      } else if (view.getId() == R.id.rl_target_sex_element) {
         // Gender can be picked only while the form is editable.
         if (this.mDisplayMode == 0) {
            return;
         }

         this.mSelectGenderDialog.show();
      } else if (view.getId() == R.id.tv_frequency_info_head_edit) {
         // The photo dialog opens only in edit mode, when the label reads "edit".
         if (this.mDisplayMode == 1) {
            this.showSelectDialog();
         }
      } else {
         Timber.d("clicked somewhere else.");
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The order matters: initData must fill mFaceBean and the modes, and initView must find the
      // views, before setDataToView and setDisplayMode use them.
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_frequency_target_info);
      this.getTopBarView().setTopBar(R.drawable.selector_back_icon, R.string.edit, " ", this);
      this.getTopBarView().setRightText(this.getString(R.string.edit));
      this.initData();
      this.initView();
      this.setDataToView();
      this.setDisplayMode();
      this.initGenderDialog();
      // View sessions with a target fetch the stored picture; without a target the right button is
      // shown greyed out.
      if (this.mLoadMode == 0) {
         if (this.mFaceBean != null) {
            this.getFaceData();
         } else {
            this.getTopBarView().setRightTextColor(R.color.btn_text_disable);
         }
      }

      // The observers are attached after getFaceData has sent its request; LiveData still hands
      // its latest value to an observer once the activity is started, so an early reply is not
      // lost.
      this.observeGetTargetData();
      this.observeAddTargetData();
   }
}
