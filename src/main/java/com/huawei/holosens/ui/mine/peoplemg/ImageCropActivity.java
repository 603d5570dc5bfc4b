/*
 * ImageCropActivity shows, full screen, the image whose Uri arrives as the launching Intent's
 * data, and lets the user cut out the area under a fixed border. onCreate binds the views before
 * loading, because the load listener and the finish handler both read photoView and
 * clipBorderView. On finish, the pixels inside the border are copied, scaled to 150 by 150, and
 * returned to the caller with RESULT_OK as a Parcelable Bitmap extra named data. Cancel behaves
 * like the back key.
 */
package com.huawei.holosens.ui.mine.peoplemg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.ClipImageBorderView;
import com.huawei.holosens.ui.widget.PhotoView;

import timber.log.Timber;

/**
 * 人员照片裁剪
 */
public class ImageCropActivity extends Activity implements View.OnClickListener {
    public PhotoView photoView;
    public ClipImageBorderView clipBorderView;
    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_crop);
        initViews();
        loadCropImage();
    }

    /**
     * Both the memory and disk caches are bypassed, so every load reads the Uri again. Returning
     * false from either callback leaves Glide's normal handling in place, which either puts the
     * image into photoView or runs its failure path.
     */
    public final void loadCropImage() {
        imageUri = getIntent().getData();
        Glide.with(this)
                .load(imageUri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Passes the border's four edges to photoView, but only after the image
                        // has arrived.
                        photoView.setBounds(clipBorderView.getBorderLeft(), clipBorderView.getBorderTop(), clipBorderView.getBorderRight(), clipBorderView.getBorderBottom());
                        return false;
                    }
                })
                .into(photoView);
    }

    public final void initViews() {
        photoView = findViewById(R.id.photo_view);
        photoView.setBackgroundColor(getResources().getColor(R.color.black_40));
        findViewById(R.id.btn_finish).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        clipBorderView = findViewById(R.id.iv_crop);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            onBackPressed();
        } else if (id == R.id.btn_finish) {
            // The drawing cache gives a bitmap of photoView as it is currently drawn. createBitmap
            // throws IllegalArgumentException if the border rectangle reaches past that bitmap's
            // size.
            photoView.setDrawingCacheEnabled(true);
            Bitmap src = Bitmap.createBitmap(photoView.getDrawingCache(), clipBorderView.getBorderLeft(), clipBorderView.getBorderTop(),
                    clipBorderView.getBorderWidth(), clipBorderView.getBorderHeight());
            // The result is always 150 by 150 whatever the border's size, so a non-square border
            // is stretched. For example, a 300 by 200 crop is scaled by 0.5 across and by 0.75
            // down.
            Bitmap bitmap = Bitmap.createScaledBitmap(src, 150, 150, true);
            // Disables the drawing cache again once the crop has been taken from it.
            photoView.setDrawingCacheEnabled(false);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", bitmap);
            intent.putExtras(bundle);
            this.setResult(Activity.RESULT_OK, intent);
            ImageCropActivity.this.finish();
        } else {
            Timber.e("unknown view id");
        }
    }
}
