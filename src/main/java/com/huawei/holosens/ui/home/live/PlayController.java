/*
 * Shows and clears the short-lived previews that appear over the live or playback screen after a
 * recording or snapshot is saved: a video thumbnail added into a RelativeLayout container, and a
 * snapshot image shown in a PopupWindow. Both previews share a single Subscription, hideTimer, so
 * starting either one cancels whatever auto-hide is still pending. Tapping a preview image reads
 * the file path stored in its tag and opens an image preview for ".jpg" paths, or the local video
 * page for any other path. dismissAll clears both previews without showing a toast.
 */
package com.huawei.holosens.ui.home.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.common.LocalVideoActivity;
import com.huawei.holosens.ui.mine.file.photo.ImageActivity;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.PopupUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

public class PlayController implements View.OnClickListener {
    public LiveBroadActivity activity;
    public PopupWindow popupWindow;
    /**
     * Holds the one pending auto-hide for whichever preview was shown last; it is replaced or
     * unsubscribed before any new timer starts.
     */
    public Subscription hideTimer;
    /**
     * This is the thumbnail currently attached to thumbnailContainer; null means no thumbnail is
     * on screen.
     */
    public View thumbnailView;
    public ViewGroup thumbnailContainer;

    public PlayController(LiveBroadActivity activity) {
        this.activity = activity;
    }

    public void dismissAll() {
        dismissPopup();
        removeThumbnail(false);
    }

    /**
     * Cancelling first stops a pending auto-hide from firing after a manual removal. Because the
     * timer is shared, this also cancels a pending popup auto-dismiss. The toast appears only when
     * a view was actually removed.
     */
    public void removeThumbnail(boolean showToast) {
        cancelHideTimer();
        if (thumbnailContainer != null && thumbnailView != null) {
            thumbnailContainer.removeView(thumbnailView);
            if (showToast) {
                ToastUtils.showToastRes(activity, R.string.saved_to_mine_file_management);
            }
        }
        // The container reference is kept, but clearing the view makes later calls treat the
        // thumbnail as gone.
        thumbnailView = null;
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Serves both the thumbnail and the snapshot image. Clearing the popup's dismiss listener
        // stops the dismiss in openSavedFile from showing the saved toast a second time.
        if (v.getId() == R.id.iv_record_video_remote || v.getId() == R.id.iv_snapshot_remote) {
            ToastUtils.showToastRes(activity, R.string.saved_to_mine_file_management);
            if (popupWindow != null) {
                popupWindow.setOnDismissListener(null);
            }
            // The tag is the file path set when the preview was built; without it there is nothing
            // to open.
            if (v.getTag() == null) {
                return;
            }
            openSavedFile((String) v.getTag());
        } else {
            Timber.d("unknown condition");
        }
    }

    /**
     * Null or empty paths are ignored. Both previews are cleared before another screen opens. The
     * page is chosen by suffix: "a.jpg" goes to ImageActivity as a one-item list at index 0, while
     * "a.mp4" goes to openVideoPage. Exceptions thrown while starting either page are logged, not
     * rethrown.
     */
    public final void openSavedFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (thumbnailView != null) {
            removeThumbnail(false);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        try {
            if (filePath.endsWith(".jpg")) {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(filePath);
                ImageActivity.startPreview(activity, 0, paths);
            } else {
                openVideoPage(filePath);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * The video parameter is the id of a view inside container that is used for positioning, and
     * duration is in milliseconds. The container is cast to RelativeLayout below.
     */
    public void showThumbnail(ViewGroup container, int video, String path, int duration, boolean isFullscreen) {
        removeThumbnail(false);
        this.thumbnailContainer = container;
        thumbnailView = LayoutInflater.from(activity).inflate(R.layout.record_video_vertical, container, false);
        ImageView thumb = thumbnailView.findViewById(R.id.iv_record_video_remote);
        TextView durationText = thumbnailView.findViewById(R.id.tv_record_video_duration);
        try {
            Bitmap bitmap;
            // On Q and later, the thumbnail is sized to the ImageView's layout params and may
            // throw IOException, which is caught below. On older versions a MICRO_KIND thumbnail
            // is used. A null bitmap leaves the layout's default image in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ViewGroup.LayoutParams layoutParams = thumb.getLayoutParams();
                bitmap = ThumbnailUtils.createVideoThumbnail(new File(path),
                        new Size(layoutParams.width, layoutParams.height), null);
            } else {
                //noinspection deprecation
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
            }
            if (bitmap != null) {
                thumb.setImageBitmap(bitmap);
                Timber.i("load thumb success");
            }
        } catch (IOException e) {
            Timber.e("load thumb error");
        }
        // Converts milliseconds to whole seconds, so 65000 becomes 65 before formatting.
        durationText.setText(DateUtil.formatElapsedTime(duration / 1000));
        thumb.setOnClickListener(this);
        thumb.setTag(path);
        // There are three placements: in playback mode the thumbnail goes above the video view at
        // the right edge; in fullscreen it goes left of and top-aligned with rl_land_ops;
        // otherwise it goes left of rl_land_ops with a computed top margin.
        if (activity.isPlaybackMode()) {
            RelativeLayout.LayoutParams ps2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ps2.addRule(RelativeLayout.ABOVE, video);
            ps2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((RelativeLayout) container).addView(thumbnailView, ps2);
        } else {
            if (isFullscreen) {
                RelativeLayout.LayoutParams ps2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ps2.addRule(RelativeLayout.LEFT_OF, R.id.rl_land_ops);
                ps2.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_land_ops);
                ((RelativeLayout) container).addView(thumbnailView, ps2);
            } else {
                View play = container.findViewById(video);
                int[] location = new int[2];
                play.getLocationOnScreen(location);
                RelativeLayout.LayoutParams ps2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ps2.addRule(RelativeLayout.LEFT_OF, R.id.rl_land_ops);
                int playHeight = play.getHeight();
                // Example: the view's screen y is 300, its height is 200 and the thumbnail height
                // is 120. The margin is then 300 - (120 - 200) / 2 = 340.
                int thumbnailHeight = thumbnailView.getLayoutParams().height;
                // Vertically center the thumbnail on the given view
                ps2.topMargin = (int) (location[1] - (float) (thumbnailHeight - playHeight) / 2);
                ((RelativeLayout) container).addView(thumbnailView, ps2);
            }
        }
        // Four seconds after the thumbnail appears, the callback runs on the main thread and
        // removes it with the saved toast.
        cancelHideTimer();
        hideTimer = Observable.timer(4, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        removeThumbnail(true);
                    }
                });
    }

    /**
     * If the file is missing, only a failure toast is shown and any current popup stays. Otherwise
     * the current popup is replaced. Both branches inflate the same layout, bind the decoded
     * image, tag it with the path and toast when the popup is dismissed.
     */
    public void showSnapshotPopup(View anchor, String path) {
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showToastRes(activity, R.string.save_picture_fail);
            return;
        }
        dismissPopup();
        if (activity.isPlaybackMode()) {
            popupWindow = PopupUtil.showPopup(activity, R.layout.snap_camera_vertical, anchor);
            View popupView = popupWindow.getContentView();
            ImageView snapshot = popupView.findViewById(R.id.iv_snapshot_remote);
            snapshot.setImageBitmap(BitmapFactory.decodeFile(path));
            snapshot.setOnClickListener(this);
            snapshot.setTag(path);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ToastUtils.showToastRes(activity, R.string.saved_to_mine_file_management);
                }
            });
        } else {
            popupWindow = PopupUtil.showPopupWithAlpha(activity,
                    R.layout.snap_camera_vertical, anchor, 1f);
            // The sizes are read after showing, so the content has been measured. With width 300
            // and height 200, the offsets are x = -300 and y = -(200 / 4 * 3) = -150, since
            // integer division happens first.
            int height = popupWindow.getContentView().getMeasuredHeight();
            int width = popupWindow.getContentView().getMeasuredWidth();
            // Place the popup to the left of the anchor, shifted up by three quarters of its height
            popupWindow.update(anchor, -width, -height / 4 * 3, width, height);

            View popupView = popupWindow.getContentView();
            ImageView snapshot = popupView.findViewById(R.id.iv_snapshot_remote);
            snapshot.setImageBitmap(BitmapFactory.decodeFile(path));
            snapshot.setOnClickListener(this);
            snapshot.setTag(path);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ToastUtils.showToastRes(activity, R.string.saved_to_mine_file_management);
                }
            });
        }
        // This also cancels a pending thumbnail auto-hide, which leaves any thumbnail on screen
        // until it is removed some other way.
        if (hideTimer != null) {
            hideTimer.unsubscribe();
            hideTimer = null;
        }
        // After two seconds the popup is dismissed, and its dismiss listener shows the toast
        // unless onClick has cleared it.
        hideTimer = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        dismissPopup();
                    }
                });
    }

    /**
     * Safe to call repeatedly; once the timer is null, later calls do nothing.
     */
    public final void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.unsubscribe();
            hideTimer = null;
        }
    }

    public final void openVideoPage(String path) {
        Intent intent = LocalVideoActivity.newIntent(activity, path);
        activity.startActivity(intent);
    }
}
