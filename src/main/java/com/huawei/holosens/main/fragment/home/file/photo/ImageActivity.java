/*
 * Full-screen pager of images for the paths or web addresses passed in the launching intent,
 * optionally replaced by one Base64 JPEG. onCreate sets up the views and plays a short scale-up
 * animation. Only when it ends does loadImages build one PhotoView per entry, fill it from the
 * decoded JPEG or through Glide, and attach ImagePagerAdapter, which serves those prebuilt views.
 * A page listener keeps the n/total indicator and the file-name title in step with the visible
 * page. The back button returns from landscape to portrait before it closes the screen, and
 * closing drops the full-screen flag with no transition.
 */
package com.huawei.holosens.main.fragment.home.file.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.view.TopBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

import com.huawei.holosens.utils.BitmapUtil;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.huawei.holosens.ui.widget.SaveImageDialog;
import rx.functions.Action1;
import com.huawei.holosens.utils.ToastUtils;

public class ImageActivity extends Activity implements View.OnClickListener {
    /**
     * One prebuilt view per entry in urls, in the same order; the adapter's pages are exactly
     * these views.
     */
    public final List<ImageView> views = new ArrayList<>();
    public final ImagePagerAdapter pagerAdapter = new ImagePagerAdapter();
    public ViewPager viewPager;
    public FrameLayout viewPagerContainer;
    public TextView pageIndicator;
    /**
     * Replaced by the intent's list in loadImages; until then it is empty.
     */
    public List<String> urls = new ArrayList<>();
    public int defaultImageId;
    /**
     * Base64 image text from the intent or from LocalStore; when non-empty it takes the place of
     * every url.
     */
    public String jpgData = "";
    /**
     * Fixed pixel coordinates used as the centre of the opening scale animation.
     */
    public float pivotX, pivotY;
    public Context context;
    /**
     * Index of the page to open at, read from the intent's position extra (default 0).
     */
    public int position;
    public TopBarLayout topBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image);
        context = this;
        initViews();
        // Read before loadImages runs, since that method opens the pager at this index.
        position = getIntent().getIntExtra("position", 0);
        pivotX = 550f;
        pivotY = 880f;
        // Scales the pager container from zero to full size over 150 ms; fillAfter keeps it at
        // full size after the animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, pivotX, pivotY);
        scaleAnimation.setDuration(150);
        scaleAnimation.setFillAfter(true);
        viewPagerContainer.startAnimation(scaleAnimation);
        // Images are loaded only when the animation ends, so the pager gets its adapter and pages
        // at that point, not during onCreate.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadImages();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @SuppressLint("SetTextI18n")
            @Override
            public void onPageSelected(int position) {
                // Example: page index 2 of 5 shows 3/5, and a path ending in /d1/e1/a.jpg gives
                // the title a.jpg; a string without a slash is used whole.
                pageIndicator.setText((position + 1) + "/" + urls.size());
                topBar.setTitle(urls.get(position).substring(urls.get(position).lastIndexOf("/") + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * 加载图片列表
     */
    public final void loadImages() {
        // The urls extra sets the page count even when jpgData is shown on every page.
        urls = getIntent().getStringArrayListExtra("urls");
        jpgData = getIntent().getStringExtra("jpgData");
        if (!TextUtils.isEmpty(jpgData)) {
            // The marker value face_bean_jpg means the real data is kept in LocalStore under that
            // key; it is read once and the key emptied, so a later launch with the marker finds
            // empty data and falls back to the urls.
            if (TextUtils.equals(jpgData, "face_bean_jpg")) {
                jpgData = LocalStore.INSTANCE.getString("face_bean_jpg");
                LocalStore.INSTANCE.putString("face_bean_jpg", "");
            }
        }
        // saveJpg defaults to true, which enables the long-press save dialog for decoded images.
        boolean saveJpg = getIntent().getBooleanExtra("saveJpg", true);
        defaultImageId = getIntent().getIntExtra("defaultImageId", -1);
        // -1 means no placeholder was given, so the built-in picture is used instead.
        if (defaultImageId == -1) {
            defaultImageId = R.mipmap.friends_sends_pictures_no;
        }
        for (int i = 0; i < urls.size(); i++) {
            PhotoView photoView = new PhotoView(context);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View imageView, float x, float y) {
                }
            });

            // With jpgData present, every page decodes the same data, whatever its url.
            if (!TextUtils.isEmpty(jpgData)) {
                byte[] buffer = Base64.decode(jpgData, Base64.DEFAULT);
                for (int j = 0; j < buffer.length; j++) {
                    if (buffer[j] < 0) {
                        buffer[j] += 256;
                    }
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                photoView.setImageBitmap(bitmap);
                if (saveJpg) {
                    photoView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showSaveDialog(bitmap);
                            return true;
                        }
                    });
                }
            } else {
                // Entries starting with http load from the network with Glide's default caching;
                // all others are treated as local file paths.
                if (urls.get(i).startsWith("http")) { //网络图片
                    Glide.with(this)
                            .load(urls.get(i))
                            .placeholder(defaultImageId)
                            .error(defaultImageId)
                            .fitCenter()
                            .into(photoView);
                } else {
                    // Local files bypass Glide's memory and disk caches, so a file rewritten at
                    // the same path is read again.
                    Glide.with(this)
                            .load(Uri.fromFile(new File(urls.get(i))))
                            .skipMemoryCache(true)//true:不缓存到内存
                            .diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存到硬盘
                            .placeholder(defaultImageId)
                            .error(defaultImageId)
                            .fitCenter()
                            .into(photoView);
                }
            }
            views.add(photoView);
        }
        // The adapter is set only after views is filled, since getCount reads its size.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position, true);
        pageIndicator.setText((position + 1) + "/" + urls.size());
        // The indicator is shown only when there is more than one page.
        if (urls.size() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
        if (urls.size() > 0) {
            // Sets the title from the item the pager opened at; the page listener updates it after
            // a page change.
            int current = viewPager.getCurrentItem();
            topBar.setTitle(urls.get(current).substring(urls.get(current).lastIndexOf("/") + 1));
        }
    }

    public final void initViews() {
        topBar = findViewById(R.id.topbar);
        topBar.setBackgoundColor(Color.TRANSPARENT);
        topBar.setup(R.mipmap.ic_play_land_back, -1, -1, this);
        topBar.setTitleColor(Color.WHITE);
        viewPager = findViewById(R.id.vp);
        viewPagerContainer = findViewById(R.id.vp_ll);
        pageIndicator = findViewById(R.id.vp_text);
    }

    public final void showSaveDialog(final Bitmap bitmap) {
        SaveImageDialog dialog = new SaveImageDialog(ImageActivity.this, new Action1<View>() {
            @Override
            public void call(View view) {
                // Only the save button acts; any other view reported by the dialog is ignored.
                if (view.getId() == R.id.btn_save) {
                    // The file name is the current time in milliseconds with a .jpeg suffix, and
                    // the album folder is created if missing before writing.
                    String strFilePath = AppConsts.CAPTURE_ALBUM_PATH + System.currentTimeMillis() + ".jpeg";
                    FileUtil.ensureDirExists(AppConsts.CAPTURE_ALBUM_PATH);
                    if (BitmapUtil.saveBitmapToAlbum(ImageActivity.this, bitmap, strFilePath)) {
                        // On success, a media-scanner broadcast for the new file lets the system
                        // index it; on failure, an error toast is shown instead.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(strFilePath));
                        intent.setData(uri);
                        sendBroadcast(intent);
                        ToastUtils.showToastRes(ImageActivity.this, R.string.file_save_to_album);
                    } else {
                        ToastUtils.showToastRes(ImageActivity.this, R.string.save_error);
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        //横屏时先转为竖屏，否则直接关闭
        if (ImageActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ImageActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //转换为竖屏
            topBar.setRightButtonRes(R.mipmap.ic_fullscreen_white);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Clears the full-screen state set in onCreate before leaving;
        // overridePendingTransition(0, 0) after super.finish turns off the exit animation.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.finish();
        overridePendingTransition(0, 0);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_btn) {
            // The top bar's back button goes through onBackPressed, so in landscape it first turns
            // the screen to portrait.
            onBackPressed();
        }
    }

    /**
     * Serves the prebuilt views: instantiateItem adds the view at a position to the container and
     * returns it as the page key, isViewFromObject compares by identity, and destroyItem only
     * detaches the view, so the same view is added again when its page returns.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
