/*
 * Full-screen picture viewer that pages through a list of web URLs or local file paths, or shows
 * one picture decoded from Base64 text. Callers start it through the static helpers, which pass
 * the list, start index and optional Base64 data as intent extras. onCreate reads those extras,
 * finds the views and plays a short scale-in animation; the pages are built and the adapter bound
 * only when that animation ends. Saving goes through a dialog that checks the storage permission
 * and then writes a bitmap or copies the source file into the album folder.
 */
package com.huawei.holosens.ui.mine.file.photo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.FixedViewPager;
import com.huawei.holosens.ui.widget.SaveImageDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.StatusBarUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

import timber.log.Timber;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片预览
 */
public class ImageActivity extends BaseActivity {
    /**
     * 把预览图片放入ViewPager的ArrayList
     */
    public final List<ImageView> pageViews = new ArrayList<>();
    /**
     * Created at once but attached to viewPager only after the enter animation; it serves the
     * prebuilt views held in pageViews.
     */
    public final MyViewPagerAdapter adapter = new MyViewPagerAdapter();
    public Context context;
    public int currentPosition;
    public FixedViewPager viewPager;
    public TextView pageIndicator;
    public FrameLayout container;
    /**
     * 预览图片的链接
     */
    public List<String> urls = new ArrayList<>();
    /**
     * Non-empty Base64 data switches the screen to one decoded picture; readIntentData may set
     * this to null, which every TextUtils.isEmpty check here treats as empty.
     */
    public String fileData = "";
    public TopBarLayout topBar;
    /**
     * Shared by onClick, addLocalPhoto and onPermissionsGranted; after a permission grant, this
     * bitmap is the one that gets saved.
     */
    public Bitmap currentBitmap;
    /**
     * Placeholder and error image for page loads; none of the start helpers in this class set that
     * extra, so it falls back to the default resource.
     */
    public int defaultImageRes;

    public static void startPreview(Context context, int position, List<String> paths) {
        startPreviewForResult(context, position, paths, -1);
    }

    public static void startPreviewForResult(Context context, int position, List<String> paths, int requestCode) {
        Intent intent = new Intent(context, ImageActivity.class);
        // The paths are copied into an ArrayList, the type putStringArrayListExtra requires.
        intent.putStringArrayListExtra("url", new ArrayList<>(paths));
        intent.putExtra("current_position", position);

        // -1 starts the screen with no result expected; any other code needs an Activity context,
        // and without one nothing starts and only a log line is written.
        if (requestCode == -1) {
            context.startActivity(intent);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            Timber.d("start action error");
        }
    }

    /**
     * No start index is passed, so readIntentData falls back to 0.
     */
    public static void startPreviewWithFileData(Context context, String fileData, List<String> paths) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putStringArrayListExtra("url", new ArrayList<>(paths));
        intent.putExtra("file_data", fileData);
        context.startActivity(intent);
    }

    /**
     * Shows one picture given as Base64 data.
     */
    public static void startAction(Context context, String fileData) {
        // The single empty entry keeps urls at size one, so the page indicator stays hidden and
        // urls.get(0) in onClick still has an entry.
        startPreviewWithFileData(context, fileData, Collections.singletonList(""));
    }

    @Override
    public int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public void finish() {
        // Forces the window out of full-screen before closing, and the zero transitions remove the
        // exit animation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.finish();

        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back turns the screen to portrait and swaps the right button icon instead
        // of closing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            topBar.setRightButtonRes(R.mipmap.ic_fullscreen_white);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (view.getId() == R.id.event_track_fl_right) {
            // The bitmap is decoded again from fileData on every click. When fileData is empty and
            // the current URL is a network link, the bitmap shown on that page is used. Otherwise it
            // stays null, and saveImage then copies the file at the current URL instead.
            currentBitmap = null;
            int current = viewPager.getCurrentItem();
            if (!TextUtils.isEmpty(fileData)) {
                currentBitmap = BitmapUtil.decodeBase64Bitmap(fileData);
            } else if (urls.get(current) != null && urls.get(current).startsWith("http")
                    && current < pageViews.size()) {
                Drawable drawable = pageViews.get(current).getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    currentBitmap = ((BitmapDrawable) drawable).getBitmap();
                }
            }

            showSaveDialog(currentBitmap, urls.get(viewPager.getCurrentItem()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.initStatusBar(this);

        setContentView(R.layout.activity_image);
        context = this;

        // 获取前一个Activity传过来的值
        readIntentData();
        // Views must be found before the next two calls use container and viewPager; the pages
        // themselves are built later, when the animation ends.
        initTopBarAndViews();
        startEnterAnimation();
        addPageChangeListener();
    }

    /**
     * 读取传入的集合和位置
     */
    public final void readIntentData() {
        urls = getIntent().getStringArrayListExtra("url");
        currentPosition = getIntent().getIntExtra("current_position", 0);
        defaultImageRes = getIntent().getIntExtra("defaultImageId", -1);
        // -1 is the fallback when the extra is absent.
        if (defaultImageRes == -1) {
            defaultImageRes = R.mipmap.friends_sends_pictures_no;
        }
        fileData = getIntent().getStringExtra("file_data");
        // This marker value means the Base64 data was left in LocalStore under that key; it is
        // read once and the stored value is then overwritten with an empty string.
        if (!TextUtils.isEmpty(fileData) && TextUtils.equals(fileData, "face_bean_jpg")) {
            fileData = LocalStore.INSTANCE.getString("face_bean_jpg");
            LocalStore.INSTANCE.putString("face_bean_jpg", "");
        }
    }

    /**
     * 初始化 TopBar + 布局
     */
    public final void initTopBarAndViews() {
        topBar = findViewById(R.id.topbar);
        topBar.setBackgroundColor(Color.BLACK);
        topBar.initTopBar(R.mipmap.ic_white_close, -1, -1, this);
        topBar.setTitleColor(Color.WHITE);
        topBar.setRightButtonRes(R.mipmap.right_menu);

        viewPager = findViewById(R.id.vp_fixed);
        container = findViewById(R.id.vp_ll);
        pageIndicator = findViewById(R.id.vp_text);
    }

    /**
     * 动画进入
     */
    public final void startEnterAnimation() {
        // 写入动画初始化坐标
        ScaleAnimation scaleAnimation = new ScaleAnimation(0F, 1F, 0F, 1F, 550, 880);
        // Scales container from zero to full size over 150 ms around the pivot (550, 880), which
        // this constructor takes in absolute pixels; fillAfter keeps the final scale.
        scaleAnimation.setDuration(150);
        scaleAnimation.setFillAfter(true);
        container.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Pages are created only now, so the pager is empty while the animation plays.
                populatePages();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 加载图片页并绑定适配器
     */
    public final void populatePages() {
        // Base64 data takes priority over the URL list and gives exactly one page.
        if (!TextUtils.isEmpty(fileData)) {
            addLocalPhoto();
        } else {
            addRemotePhotos();
        }
        bindAdapter();
        updateIndicator();
    }

    /**
     * 绑定适配器并定位到当前
     */
    public final void bindAdapter() {
        viewPager.setAdapter(adapter);
        // ViewPager clamps the index to the page range; for Base64 data no position is passed, so
        // this is 0.
        viewPager.setCurrentItem(currentPosition, true);
    }

    /**
     * 加载本地图片帧
     */
    public final void addLocalPhoto() {
        PhotoView photoView = createPhotoView();
        currentBitmap = null;
        // The decoded bitmap is kept in currentBitmap so the long-press and permission paths save
        // the same picture.
        currentBitmap = BitmapUtil.decodeBase64Bitmap(fileData);
        photoView.setImageBitmap(currentBitmap);
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showSaveDialog(currentBitmap, "");
                return true;
            }
        });
        pageViews.add(photoView);
    }

    /**
     * 按链接加载图片
     */
    public final void addRemotePhotos() {
        for (int i = 0; i < urls.size(); i++) {
            // 预览图片的URL地址
            String url = (urls.get(i) != null) ? urls.get(i) : "";
            // 预览图片
            PhotoView photoView = createPhotoView();

            // Web URLs show a placeholder while loading; memory and disk caches are skipped, so
            // each load fetches the image again.
            if (url.startsWith("http")) {
                Glide.with(this).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(defaultImageRes).error(defaultImageRes).fitCenter().into(photoView);
            } else {
                // Anything not starting with http, including a null entry turned into an empty
                // string, is read as a local file path.
                Glide.with(this).load(Uri.fromFile(new File(url))).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(defaultImageRes).fitCenter().into(photoView);

                // Only local pages get a long-press save, which copies the file because no bitmap
                // is passed; web pages are saved through the top-bar button instead.
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showSaveDialog(null, url);
                        return true;
                    }
                });
            }

            pageViews.add(photoView);
        }
    }

    /**
     * 创建基础PhotoView
     */
    public final PhotoView createPhotoView() {
        PhotoView photoView = new PhotoView(context);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return photoView;
    }

    /**
     * 更新页码指示
     */
    public final void updateIndicator() {
        // The count is one-based against urls, so currentPosition 2 with 5 URLs shows 3/5; with
        // one URL or none the text is hidden.
        pageIndicator.setText((currentPosition + 1) + "/" + urls.size());
        if (urls.size() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * 给ViewPager设置监听器
     */
    public final void addPageChangeListener() {
        // A page switch changes only the indicator text; currentPosition keeps its start value.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onPageSelected(int position) {
                // 显示索引
                pageIndicator.setText((position + 1) + "/" + urls.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 预览页适配器
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private MyViewPagerAdapter() {
        }

        @Override
        public int getCount() {
            // The page count follows pageViews, which holds one prebuilt view per page.
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return (view == object);
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is its prebuilt view, and that same view is returned as the key object
            // that isViewFromObject compares.
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            // The view is only detached; it stays in pageViews and is added back when the page is
            // shown again.
            container.removeView(view);
        }
    }

    /**
     * A null bitmap means the file at localPath is copied into the album folder under its own
     * name; otherwise the bitmap is written as a new jpg named after the current time in
     * milliseconds. Both paths report success or failure with a toast.
     */
    public final void saveImage(Bitmap bitmap, String localPath) {
        if (null == bitmap) {
            File file = new File(localPath);
            if (!FileUtil.copyMediaFile(localPath, AppConsts.CAPTURE_ALBUM_PATH + file.getName(),
                    200, true)) {
                ToastUtils.showToastRes(this, R.string.save_error);
            } else {
                ToastUtils.showToastRes(this, R.string.file_save_to_album);
            }
            return;
        }

        if (BitmapUtil.saveBitmapToAlbum(this, bitmap,
                AppConsts.CAPTURE_ALBUM_PATH + System.currentTimeMillis() + ".jpg")) {
            ToastUtils.showToastRes(this, R.string.file_save_to_album);
        } else {
            ToastUtils.showToastRes(this, R.string.save_error);
        }
    }

    public final void showSaveDialog(Bitmap bitmap, String localPath) {
        new SaveImageDialog(this, new Action1<View>() {
            @Override
            public void call(View view) {
                // Only the save button acts; without the storage permission it requests it with
                // code 123 and returns, leaving this bitmap and path unused.
                if (view.getId() == R.id.btn_save) {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (!hasPermissions(permissions)) {
                        requestPermissionsSafely(permissions, 123);
                        return;
                    }
                    saveImage(bitmap, localPath);
                }
            }
        }).show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull @NotNull List<String> list) {
        super.onPermissionsGranted(requestCode, list);
        if (requestCode == 123) {
            // After the grant, the save runs on currentBitmap and the current page's URL, not on
            // the values first passed to showSaveDialog.
            saveImage(currentBitmap, urls.get(viewPager.getCurrentItem()));
        }
    }
}
