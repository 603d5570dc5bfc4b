/*
 * Collects a feedback message, optional contact details and up to three photos, then posts them to
 * the backend and closes on success. Each of the three slots in photoItems is filled either from
 * the camera, which writes to the slot's preset file under AppConsts.FEEDBACK_PATH, or from the
 * gallery. Each slot's image is kept as the string from BitmapUtil.fileToBase64 for upload.
 * selectedIndex carries the tapped slot from onClick through the photo dialog and permission
 * checks to onActivityResult, so it must be set before showPhotoDialog. The slot folder is created
 * in initPhotoSlots and removed in onDestroy.
 */
package com.huawei.holosens.main.fragment.my.help;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.ui.widget.SelectPhotoDialog;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ErrorUtil;

public class FeedBackActivity extends BaseActivity {
    /**
     * Both request codes serve twice: as result codes for the camera and gallery intents and as
     * permission request codes, so onActivityResult and onRequestPermissionsResult branch on the
     * same values.
     */
    private static final int REQUEST_FOR_TAKE_PHOTO = 100;
    private static final int REQUEST_FROM_GALLERY = 101;
    /**
     * Number of slots built by initPhotoSlots; onClick, onActivityResult and submitFeedback
     * address slots 0 to 2 directly, so changing this alone adds no views or upload fields.
     */
    private static final int MAX_COUNT = 3;

    /**
     * Filled with MAX_COUNT slots in onCreate; every index-based access below assumes that has
     * already happened.
     */
    public final List<PhotoItem> photoItems;
    /**
     * Slot the current photo request is for; set in onClick just before the dialog opens and read
     * again when the camera or gallery result comes back.
     */
    public int selectedIndex = 0;

    public ImageView firstPhotoView;
    public ImageView secondPhotoView;
    public ImageView thirdPhotoView;
    public EditText contentInput;
    public EditText contactInput;
    public TextView inputLengthView;
    public SelectPhotoDialog photoDialog;
    /**
     * Last tapped view id and its time in milliseconds, used only by isRapidClick; a time of 0
     * means no tap has been recorded yet.
     */
    public int lastClickId;
    public long lastClickTime;

    /**
     * State of one photo slot. The empty flag alone decides whether the slot counts as filled;
     * filePath can be set while empty, since a camera target path is assigned ahead of capture.
     */
    public static class PhotoItem {
        public boolean empty;
        public String filePath;
        public String encodedImage;

        public String getEncodedImage() {
            return encodedImage;
        }

        public void setEncodedImage(String bitStr) {
            encodedImage = bitStr;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setIndex(int index) {
        }

        public boolean isEmpty() {
            return empty;
        }

        public void setEmpty(boolean empty) {
            this.empty = empty;
        }

        /**
         * Static form of isEmpty used by onClick and submitFeedback; a null item throws a
         * NullPointerException.
         */
        public static boolean isEmptyItem(PhotoItem photoItem) {
            return photoItem.empty;
        }
    }

    public FeedBackActivity() {
        photoItems = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initTopBar();
        initViews();
        initPhotoSlots();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the folder that camera captures are written to, so they do not outlive the
        // screen.
        FileUtil.deleteRecursivelyByPath(AppConsts.FEEDBACK_PATH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing, leaving the slot and counter as they were.
        if (resultCode == Activity.RESULT_OK) {
            String filePath;
            if (requestCode == REQUEST_FROM_GALLERY) {
                // A gallery pick returns a content Uri; its resolved file path replaces the slot's
                // preset camera path. If no path can be resolved the slot stays empty.
                filePath = FileUtil.getPathFromUri(this, data.getData());
                if (!TextUtils.isEmpty(filePath)) {
                    photoItems.get(selectedIndex).setEmpty(false);
                    photoItems.get(selectedIndex).setFilePath(filePath);
                    photoItems.get(selectedIndex).setEncodedImage(BitmapUtil.fileToBase64(photoItems.get(selectedIndex).getFilePath()));
                    switch (selectedIndex) {
                        case 0:
                            Glide.with(this).load(photoItems.get(selectedIndex).getFilePath()).into(firstPhotoView);
                            findViewById(R.id.add0_clear).setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            Glide.with(this).load(photoItems.get(selectedIndex).getFilePath()).into(secondPhotoView);
                            findViewById(R.id.add1_clear).setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            Glide.with(this).load(photoItems.get(selectedIndex).getFilePath()).into(thirdPhotoView);
                            findViewById(R.id.add2_clear).setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }

            // The camera wrote straight to the slot's filePath through EXTRA_OUTPUT in openCamera,
            // so no intent data is read here.
            if (requestCode == REQUEST_FOR_TAKE_PHOTO) {
                photoItems.get(selectedIndex).setEmpty(false);
                photoItems.get(selectedIndex).setEncodedImage(BitmapUtil.fileToBase64(photoItems.get(selectedIndex).getFilePath()));
                switch (selectedIndex) {
                    case 0:
                        // Memory and disk caches are bypassed because each capture for a slot
                        // rewrites the same file path, and a cached entry for that path would show
                        // the earlier photo.
                        Glide.with(this)
                                .load(photoItems.get(selectedIndex).getFilePath())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(firstPhotoView);
                        findViewById(R.id.add0_clear).setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        Glide.with(this)
                                .load(photoItems.get(selectedIndex).getFilePath())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(secondPhotoView);
                        findViewById(R.id.add1_clear).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        Glide.with(this)
                                .load(photoItems.get(selectedIndex).getFilePath())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(thirdPhotoView);
                        findViewById(R.id.add2_clear).setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            // The counter is recomputed from the empty flags on every successful result, e.g.
            // slots 0 and 2 filled gives "2/3".
            int count = 0;
            for (PhotoItem photo : photoItems) {
                if (!photo.isEmpty()) {
                    count++;
                }
            }
            TextView view = findViewById(R.id.image_count);
            view.setText(count + "/" + photoItems.size());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code tells which permission prompt just closed.
        switch (requestCode) {
            case REQUEST_FROM_GALLERY:
                openGallery();
                break;
            case REQUEST_FOR_TAKE_PHOTO:
                // The camera opens only when the first result is a grant; a denied or empty result
                // leaves things as they were.
                if (grantResults.length >= 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openCamera();
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.left_btn) {
            if (id != R.id.submit) {
                switch (id) {
                    case R.id.add0:
                        // A filled slot ignores taps; the user must clear it with its clear button
                        // before choosing a new photo.
                        if (PhotoItem.isEmptyItem(photoItems.get(0))) {
                            selectedIndex = 0;
                            showPhotoDialog();
                        }
                        break;
                    case R.id.add0_clear:
                        // Clearing blanks the path as well, so a later camera capture for this
                        // slot builds a fresh path in openCamera.
                        photoItems.get(0).setEmpty(true);
                        photoItems.get(0).setFilePath("");
                        photoItems.get(0).setEncodedImage("");
                        firstPhotoView.setImageResource(R.mipmap.icon_feedback_add);
                        v.setVisibility(View.GONE);
                        break;
                    case R.id.add1:
                        if (PhotoItem.isEmptyItem(photoItems.get(1))) {
                            selectedIndex = 1;
                            showPhotoDialog();
                        }
                        break;
                    case R.id.add1_clear:
                        photoItems.get(1).setEmpty(true);
                        photoItems.get(1).setFilePath("");
                        photoItems.get(1).setEncodedImage("");
                        secondPhotoView.setImageResource(R.mipmap.icon_feedback_add);
                        v.setVisibility(View.GONE);
                        break;
                    case R.id.add2:
                        if (PhotoItem.isEmptyItem(photoItems.get(2))) {
                            selectedIndex = 2;
                            showPhotoDialog();
                        }
                        break;
                    case R.id.add2_clear:
                        photoItems.get(2).setEmpty(true);
                        photoItems.get(2).setFilePath("");
                        photoItems.get(2).setEncodedImage("");
                        thirdPhotoView.setImageResource(R.mipmap.icon_feedback_add);
                        v.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } else if (!isRapidClick(R.id.submit)) {
                // The contact field is optional: an empty value, a phone number or an email
                // address passes, and anything else shows an error toast and sends nothing.
                if (!(TextUtils.isEmpty(contactInput.getText())
                    || RegularUtil.isPhoneNumber(contactInput.getText().toString())
                    || RegularUtil.isEmailAddress(contactInput.getText().toString()))) {
                    ToastUtils.showToastRes(App.getInstance(), R.string.erro_1007);
                } else {
                    submitFeedback();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Sends contact text, description and the three encoded images as one request, with the stored
     * token in the headers. Empty slots send an empty string, so all five fields are always
     * present. Code 1000 shows the success toast and closes the screen; other codes show a message
     * only when ErrorUtil says to, and the screen stays open for another try.
     */
    public final void submitFeedback() {
        // 发送给后端图片
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("contact_info", contactInput.getText().toString());
        params.put("feedback_info", contentInput.getText().toString());
        params.put("picture_one", PhotoItem.isEmptyItem(photoItems.get(0)) ? "" : photoItems.get(0).getEncodedImage());
        params.put("picture_two", PhotoItem.isEmptyItem(photoItems.get(1)) ? "" : photoItems.get(1).getEncodedImage());
        params.put("picture_three", PhotoItem.isEmptyItem(photoItems.get(2)) ? "" : photoItems.get(2).getEncodedImage());
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext).feedback(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    ToastUtils.showToastRes(FeedBackActivity.this.mContext, R.string.feedback_success);
                    FeedBackActivity.this.finish();
                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(FeedBackActivity.this.mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Creates the slot folder and three empty slots with preset camera paths photo1.jpeg to
     * photo3.jpeg; slot index 0 gets photo1.jpeg because i starts at 1.
     */
    public final void initPhotoSlots() {
        File file = new File(AppConsts.FEEDBACK_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        for (int i = 1; i < MAX_COUNT + 1; i++) {
            PhotoItem photo = new PhotoItem();
            photo.setIndex(i);
            photo.setEmpty(true);
            photo.setFilePath(new File(file, "photo" + i + ".jpeg").getAbsolutePath());
            photoItems.add(photo);
        }
    }

    public final void initTopBar() {
        TopBarLayout titleBar = getTopBarView();
        titleBar.setTopBarBackgroundResource(R.color.white);
        titleBar.setTopBar(R.drawable.selector_back_icon, -1, R.string.feedback, this);
        titleBar.setTitleColor(getResources().getColor(R.color.subtitle));
    }

    public final void initViews() {
        TextView textView = (TextView) findViewById(R.id.tv_content_title);
        String text = getResources().getString(R.string.problem_des);
        // the last character of the title is shown in the highlight color
        textView.setText(SpanStringUtil.getColoredSpan(text.substring(text.length() - 1), text, getResources().getColor(R.color.delete_color)));
        contactInput = findView(R.id.contact_info);
        contentInput = findView(R.id.content);
        inputLengthView = findView(R.id.input_length);
        firstPhotoView = findView(R.id.add0);
        secondPhotoView = findView(R.id.add1);
        thirdPhotoView = findView(R.id.add2);
        findViewById(R.id.add0_clear).setOnClickListener(this);
        findViewById(R.id.add1_clear).setOnClickListener(this);
        findViewById(R.id.add2_clear).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        // Submit starts off, as the description starts empty; the watcher below turns it on.
        findViewById(R.id.submit).setEnabled(false);
        firstPhotoView.setOnClickListener(this);
        secondPhotoView.setOnClickListener(this);
        thirdPhotoView.setOnClickListener(this);
        // Shows the current description length against 200, e.g. 45 characters gives "45/200";
        // this watcher does not cap the text itself.
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputLengthView.setText(s.length() + "/200");
            }
        });
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                findViewById(R.id.submit).setEnabled(s.length() > 0);
            }
        });
    }

    /**
     * Returns true for a repeat tap on the same id less than 1000 ms after the previous tap. Every
     * call moves lastClickTime forward, accepted or not, so taps at 0, 600 and 1400 ms after the
     * first are all rejected, since each is within 1000 ms of the one before.
     */
    public final boolean isRapidClick(int id) {
        long currentTime = System.currentTimeMillis();
        if (lastClickTime == 0) {
            lastClickTime = currentTime;
            lastClickId = id;
            return false;
        }
        if ((lastClickId != id) || (currentTime - lastClickTime) >= 1000) {
            lastClickId = id;
            lastClickTime = currentTime;
            return false;
        }
        lastClickTime = currentTime;
        lastClickId = id;
        return true;
    }

    /**
     * The dialog is built once and reused; its listener reads selectedIndex only when clicked, so
     * one instance serves all three slots.
     */
    public final void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new SelectPhotoDialog(FeedBackActivity.this);
            photoDialog.setOnClickBottomListener(new SelectPhotoDialog.OnClickBottomListener() {
                @Override
                public void onCaptureClick() {
                    // Both routes end in openCamera or openGallery, either at once or after the
                    // permission result arrives.
                    checkCameraPermission();
                    photoDialog.dismiss();
                }

                @Override
                public void onAlbumClick() {
                    checkStoragePermission();
                    photoDialog.dismiss();
                }
            });
        }
        photoDialog.show();
    }

    public final void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // REQUEST_FOR_TAKE_PHOTO matches the camera branch in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, REQUEST_FOR_TAKE_PHOTO);
        } else {
            openCamera();
        }
    }

    public final void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // REQUEST_FROM_GALLERY matches the gallery branch in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_FROM_GALLERY);
        } else {
            openGallery();
        }
    }

    public final void openCamera() {
        // A slot cleared in onClick has an empty path, so a new file photo<selectedIndex>.jpeg is
        // made, e.g. slot 0 gets photo0.jpeg rather than its initial photo1.jpeg.
        if (TextUtils.isEmpty(photoItems.get(selectedIndex).getFilePath())) {
            File targetFolder = new File(AppConsts.FEEDBACK_PATH);
            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            }
            File targetFile = new File(targetFolder, "photo" + selectedIndex + ".jpeg");
            photoItems.get(selectedIndex).setFilePath(targetFile.getAbsolutePath());
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        // The camera app receives a FileProvider content Uri for the slot file to write into; the
        // authority string must match the provider declared for the app.
        uri = FileProvider.getUriForFile(this,
            "com.huawei.holosens.provider", new File(photoItems.get(selectedIndex).getFilePath()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_FOR_TAKE_PHOTO);
    }

    public final void openGallery() {
        // Opens a picker for one image from external media; the choice comes back to
        // onActivityResult under REQUEST_FROM_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_FROM_GALLERY);
    }
}
