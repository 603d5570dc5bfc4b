/*
 * Shows a channel cover under a black top bar and lets the user replace the preview from the album
 * or the camera, or save it to the capture album. A long press on the cover area or a tap on the
 * top bar's right icon opens one reused SelectCoverDialog. The album and capture actions check the
 * needed permission, then launch a picker or camera intent under the same request code, and
 * onActivityResult loads the result into mCover with Glide.
 */
package com.huawei.holosens.ui.devices.channel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.SelectCoverDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ProviderUtil;
import com.huawei.holosens.utils.aop.SingleClick;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

/**
 * 通道封面页面
 */
public class ModifyCoverActivity extends BaseActivity {
    /**
     * These request codes are shared by the permission request and the activity result, so each
     * flow resumes in the matching branch after either callback.
     */
    private static final int PHOTO = 100;
    private static final int ALBUM = 101;
    private final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    private final String[] readExternalPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    private ImageView mCover;
    /**
     * Set by takePhoto before the camera starts and read when the PHOTO result arrives; it stays
     * null if getCanonicalPath fails on the first capture.
     */
    private String photoPath;
    private SelectCoverDialog mSelectDialog;

    /**
     * 向相机请求权限
     */
    private void checkCameraPermission() {
        if (!hasPermissions(cameraPermissions)) {
            requestPermissionsSafely(cameraPermissions, PHOTO);
        } else {
            takePhoto();
        }
    }

    private void checkPhotoPermission() {
        if (!hasPermissions(readExternalPermissions)) {
            requestPermissionsSafely(readExternalPermissions, ALBUM);
        } else {
            choosePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission state is checked again instead of reading grantResults; if the user denies,
        // nothing happens.
        if (requestCode == PHOTO && hasPermissions(cameraPermissions)) {
            takePhoto();
        } else if (requestCode == ALBUM && hasPermissions(readExternalPermissions)) {
            choosePhoto();
        }
    }

    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera leaves the current cover as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ALBUM) {
                // An OK album result must carry data; an empty resolved path leaves the cover
                // unchanged.
                String imagePath = FileUtil.getPathFromUri(this, data.getData());
                if (!TextUtils.isEmpty(imagePath)) {
                    Glide.with(this).load(imagePath)
                        .placeholder(R.mipmap.ic_ipc_online)
                        .into(mCover);
                }
            }

            // Every capture goes to the same cover.jpeg file, so the memory and disk caches are
            // skipped to avoid showing an earlier photo under the same path.
            if (requestCode == PHOTO) {
                Glide.with(this).load(photoPath)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mCover);
            }
        }
    }

    @Override
    @PageTrackPoint
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_cover);
        TopBarLayout topBarLayout = getTopBarView();
        topBarLayout.setTopBar(R.mipmap.ico_back_dark, R.mipmap.icon_more_dark, R.string.channel_cover, this);
        topBarLayout.setBackgroundColor(getResources().getColor(R.color.black));
        topBarLayout.setTitleColor(getResources().getColor(R.color.white));
        topBarLayout.getRightImg().setOnClickListener(this);
        LinearLayout linearLayout = findViewById(R.id.ll_modify_cover);
        mCover = findViewById(R.id.iv_cover);
        // The launching intent must carry extras holding thumbnail_Url.
        String url = (String) getIntent().getExtras().get("thumbnail_Url");
        Glide.with(this).load(url)
            .placeholder(R.mipmap.ic_ipc_online)
            .into(mCover);
            // Returning false leaves the long click unconsumed, so other long-press handling on
            // the view can still run.
            linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showSelectDialog();
                    return false;
                }
            });
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_right:
                showSelectDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog and its listener once and reuses them on later taps; each action dismisses
     * the dialog after starting its work.
     */
    final void showSelectDialog() {
        if (mSelectDialog == null) {
            mSelectDialog = new SelectCoverDialog(this);
            mSelectDialog.setOnClickBottomListener(new SelectCoverDialog.OnClickBottomListener() {
                @Override
                public void onAlbumClick() {
                    checkPhotoPermission();
                    mSelectDialog.dismiss();
                }

                @Override
                public void onCaptureClick() {
                    checkCameraPermission();
                    mSelectDialog.dismiss();
                }

                @Override
                public void onSaveClick() {
                    // Copies whatever drawable mCover shows at that moment, whether placeholder,
                    // thumbnail or new image, and saves it under the fixed name cover.jpg, so
                    // repeated saves use the same path.
                    Bitmap bitmap = BitmapUtil.getBitmap(mCover.getDrawable().getConstantState().newDrawable());
                    String path = AppConsts.CAPTURE_ALBUM_PATH + "cover.jpg";
                    BitmapUtil.saveBitmapToAlbum(ModifyCoverActivity.this, bitmap, path);
                    mSelectDialog.dismiss();
                }
            });
        }

        mSelectDialog.show();
    }

    private void takePhoto() {
        // Creates the head directory on first use so the camera has somewhere to write.
        File rootFile = new File(AppConsts.HEAD_PATH);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }

        File file = new File(rootFile, "cover" + ".jpeg");
        try {
            photoPath = file.getCanonicalPath();
        } catch (IOException e) {
            Timber.e("getCanonicalPath error");
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is exposed through the app's FileProvider authority so the camera app can write
        // the full-size image there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, ProviderUtil.getFileProviderAuthority(), file));
        startActivityForResult(intent, PHOTO);
    }
}
