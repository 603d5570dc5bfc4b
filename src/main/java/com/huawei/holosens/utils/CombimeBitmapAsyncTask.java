/*
 * Builds one group avatar from up to four image URLs: doInBackground starts an asynchronous Glide
 * request per URL, and each request's listener stores its bitmap, or a default image on failure,
 * in a numbered slot and sets that slot's loaded flag. A HandlerThread then runs checkRunnable
 * every 500 ms until every slot needed for the URL count is loaded, or until about ten seconds
 * pass. checkRunnable hands the collected list to onPostExecute. That method draws the tiles into
 * a grid with combineBitmaps, or picks a placeholder when tiles are missing. It passes the result
 * to the callback once and then quits the polling thread.
 */
package com.huawei.holosens.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.holosens.App;
import com.huawei.holosens.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

public class CombimeBitmapAsyncTask extends AsyncTask<String, Void, List<Bitmap>> {
    /**
     * Receives the finished image; the finished flag checked in onPostExecute keeps it from being
     * called again.
     */
    public final Action1<Bitmap> callback;
    /**
     * Set in doInBackground and cut to at most four entries; its size decides which slots
     * checkRunnable waits for and which placeholder is used when tiles are missing.
     */
    public List<String> picUrls;
    /**
     * Filled only by checkRunnable, in slot order, once every slot for the URL count is loaded, so
     * it is still empty when doInBackground returns it or when a timeout or an early exception
     * ends the wait.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Slot results written by the Glide listeners: the loaded image, or the shared default image
     * if that load failed.
     */
    public Bitmap firstBitmap;
    public Bitmap secondBitmap;
    public Bitmap thirdBitmap;
    public Bitmap fourthBitmap;
    /**
     * Cache for createDefaultBitmap, so every failed slot reuses one scaled bitmap.
     */
    public Bitmap defaultBitmap = null;
    public Handler handler;
    /**
     * Volatile because the listeners set these flags while checkRunnable reads them on
     * handlerThread.
     */
    public volatile boolean firstLoaded = false;
    public volatile boolean secondLoaded = false;
    public volatile boolean thirdLoaded = false;
    public volatile boolean fourthLoaded = false;
    /**
     * Set after the callback runs; with the synchronized onPostExecute it turns every later call
     * into a no-op.
     */
    public volatile boolean finished = false;
    /**
     * Gate for onPostExecute: while false, the call the AsyncTask framework makes after
     * doInBackground returns is ignored, so the result normally comes from checkRunnable instead.
     */
    public volatile boolean readyToCombine = false;
    /**
     * Polling time in milliseconds, raised by 500 on each run of checkRunnable; runs are
     * rescheduled only while it is below 10000, so the twentieth run, at startTime 10000, ends the
     * wait after roughly ten seconds.
     */
    public long startTime = 0;
    public final HandlerThread handlerThread = new HandlerThread("HandlerThread");
    public final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            startTime += 500;
            // Only the branch matching the URL count can succeed; with three URLs, for example,
            // the third branch needs slots one to three and never looks at the fourth.
            if (picUrls.size() == 1 && firstLoaded) {
                bitmaps.add(firstBitmap);
                readyToCombine = true;
                onPostExecute(bitmaps);
            } else if (picUrls.size() == 2 && firstLoaded && secondLoaded) {
                bitmaps.add(firstBitmap);
                bitmaps.add(secondBitmap);
                readyToCombine = true;
                onPostExecute(bitmaps);
            } else if (picUrls.size() == 3 && firstLoaded && secondLoaded && thirdLoaded) {
                bitmaps.add(firstBitmap);
                bitmaps.add(secondBitmap);
                bitmaps.add(thirdBitmap);
                readyToCombine = true;
                onPostExecute(bitmaps);
            } else if (picUrls.size() == 4 && firstLoaded && secondLoaded && thirdLoaded && fourthLoaded) {
                bitmaps.add(firstBitmap);
                bitmaps.add(secondBitmap);
                bitmaps.add(thirdBitmap);
                bitmaps.add(fourthBitmap);
                readyToCombine = true;
                onPostExecute(bitmaps);
            } else {
                // 超时跳出循环
                if (startTime < 10000) {
                    handler.postDelayed(this, 500);
                } else {
                    // Timeout path: bitmaps is still empty here, so onPostExecute sees a size
                    // mismatch and falls back to the placeholder for the URL count.
                    Timber.i("timeout when CombimeBitmap.");
                    readyToCombine = true;
                    onPostExecute(bitmaps);
                }
            }
        }
    };

    public CombimeBitmapAsyncTask(Action1<Bitmap> callback) {
        super();
        this.callback = callback;
    }


    /**
     * Maps a tile count to a resource: 0 gives the empty-group image, 1 to 3 their own images, and
     * any other value, in practice 4, the fourth image; the resource is decoded anew on each call.
     */
    public final Bitmap createPlaceholderBitmap(int bitmapNumber) {
        int bitmapId;
        switch (bitmapNumber) {
            case 0:
                bitmapId = R.mipmap.ic_group_member_empty;
                break;
            case 1:
                bitmapId = R.mipmap.ic_default_group_member1;
                break;
            case 2:
                bitmapId = R.mipmap.ic_default_group_member2;
                break;
            case 3:
                bitmapId = R.mipmap.ic_default_group_member3;
                break;
            default:
                bitmapId = R.mipmap.ic_default_group_member4;
                break;
        }

        return BitmapFactory.decodeResource(App.getContext().getResources(), bitmapId);
    }

    public final Bitmap createDefaultBitmap() {
        if (defaultBitmap != null) {
            return defaultBitmap;
        }

        // Scaled to 72 x 40 dp, the same target size the Glide requests ask for.
        Bitmap bitmap = BitmapFactory.decodeResource(App.getContext().getResources(), R.mipmap.icon_home_fave_bg_default);
        defaultBitmap = Bitmap.createScaledBitmap(bitmap, ScreenUtils.dp2px(72.0F), ScreenUtils.dp2px(40.0F), true);
        return defaultBitmap;
    }

    /**
     * Called by the framework on the main thread and by checkRunnable on handlerThread; being
     * synchronized, together with the readyToCombine and finished checks, means only the first
     * ready call builds and delivers an image.
     */
    @Override
    public synchronized void onPostExecute(List<Bitmap> bitmap) {
        if (readyToCombine && !finished) {
            Bitmap combimeBitmap;
            // Combines only when every URL produced a tile, counting default images for failed
            // loads; an empty URL list also lands here, since 0 equals 0, and yields the
            // empty-group placeholder.
            if (bitmap.size() == picUrls.size()) {
                combimeBitmap = combineBitmaps(bitmap);
                Timber.i("combimeBitmap success.");
            } else {
                combimeBitmap = createPlaceholderBitmap(picUrls.size());
                Timber.i("bitmap download failed, use default group bitmap.");
            }

            callback.call(combimeBitmap);
            finished = true;

            if (handler != null && handler.getLooper() != null) {
                // Quitting the looper stops handlerThread, so no further checkRunnable runs are
                // processed; handler is null when the task ended before polling started.
                handler.getLooper().quit();
            }
        }
    }

    /**
     * Lays tiles on a canvas two tiles wide and two tiles high plus a one-pixel gap. The canvas is
     * sized from the first tile, so the layout expects all tiles to share that size.
     */
    public final Bitmap combineBitmaps(List<Bitmap> bitmaps) {
        if (bitmaps.size() == 0) {
            return createPlaceholderBitmap(0);
        }

        // Example: 100 x 60 tiles give a 201 x 121 canvas.
        int width = bitmaps.get(0).getWidth() * 2 + 1;
        int height = bitmaps.get(0).getHeight() * 2 + 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(App.getContext().getColor(R.color.gray_bg));
        Canvas canvas = new Canvas(bitmap);

        switch (bitmaps.size()) {
            case 1:
                // 1 / 4f is the float 0.25, not integer zero; on the 201 x 121 canvas this places
                // the single tile at (50.5, 30.5), leaving equal margins on every side.
                canvas.drawBitmap(bitmaps.get(0), (float) width / 4 + 1 / 4f, (float) height / 4 + 1 / 4f, null);
                break;
            case 2:
                // Two tiles side by side, vertically centred; the second starts at width / 2 +
                // 0.5, for example 101 on a 201-wide canvas, leaving the one-pixel gap at column
                // 100.
                canvas.drawBitmap(bitmaps.get(0), 0, (float) height / 4 + 1 / 4f, null);
                canvas.drawBitmap(bitmaps.get(1), (float) width / 2 + 1 / 2f, (float) height / 4 + 1 / 4f, null);
                break;
            case 3:
                // Three tiles: one centred on the top row, two filling the bottom row.
                canvas.drawBitmap(bitmaps.get(0), (float) width / 4 + 1 / 4f, 0, null);
                canvas.drawBitmap(bitmaps.get(1), 0, (float) height / 2 + 1 / 2f, null);
                canvas.drawBitmap(bitmaps.get(2), (float) width / 2 + 1 / 2f, (float) height / 2 + 1 / 2f, null);
                break;
            case 4:
                canvas.drawBitmap(bitmaps.get(0), 0, 0, null);
                canvas.drawBitmap(bitmaps.get(1), (float) width / 2 + 1 / 2f, 0, null);
                canvas.drawBitmap(bitmaps.get(2), 0, (float) height / 2 + 1 / 2f, null);
                canvas.drawBitmap(bitmaps.get(3), (float) width / 2 + 1 / 2f, (float) height / 2 + 1 / 2f, null);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
        return bitmap;
    }

    @Override
    public List<Bitmap> doInBackground(String... strings) {
        // Arrays.asList gives a fixed-size view; with more than four URLs only the first four are
        // kept.
        picUrls = Arrays.asList(strings);
        Timber.i("CombimeBitmap picUrls size: %s", picUrls.size());
        // No URLs: readyToCombine is set, so the framework's onPostExecute runs on the empty list
        // and delivers the empty-group placeholder.
        if (picUrls.size() == 0) {
            readyToCombine = true;
            return bitmaps;
        } else if (picUrls.size() > 4) {
            picUrls = picUrls.subList(0, 4);
        }
        for (int i = 0; i < picUrls.size(); i++) {
            String url = picUrls.get(i);
            try {
                // glide加载图片
                switch (i) {
                    case 0:
                        // Each request runs asynchronously, and the future returned by submit is
                        // not waited on. The image arrives only through the listener, which fills
                        // slot i. Tiles are requested at 72 x 40 dp with centerInside, so each
                        // fits within that box.
                        Glide.with(App.getContext())
                                .asBitmap()
                                .centerInside()
                                .addListener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                                        Timber.i("bitmap0 enter onLoadFailed.");
                                        firstBitmap = createDefaultBitmap();
                                        firstLoaded = true;
                                        // Returning false lets Glide carry on with its normal
                                        // handling after the listener has recorded the slot.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                                        Timber.i("bitmap0 enter onResourceReady.");
                                        firstBitmap = bitmap;
                                        firstLoaded = true;
                                        return false;
                                    }
                                })
                                .load(url.trim())
                                .submit(ScreenUtils.dp2px(72.0F), ScreenUtils.dp2px(40.0F));
                        break;
                    case 1:
                        Glide.with(App.getContext())
                                .asBitmap()
                                .centerInside()
                                .addListener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                                        Timber.i("bitmap1 enter onLoadFailed.");
                                        secondBitmap = createDefaultBitmap();
                                        secondLoaded = true;
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                                        Timber.i("bitmap1 enter onResourceReady.");
                                        secondBitmap = bitmap;
                                        secondLoaded = true;
                                        return false;
                                    }
                                })
                                .load(url.trim())
                                .submit(ScreenUtils.dp2px(72.0F), ScreenUtils.dp2px(40.0F));
                        break;
                    case 2:
                        Glide.with(App.getContext())
                                .asBitmap()
                                .centerInside()
                                .addListener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                                        Timber.i("bitmap2 enter onLoadFailed.");
                                        thirdBitmap = createDefaultBitmap();
                                        thirdLoaded = true;
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                                        Timber.i("bitmap2 enter onResourceReady.");
                                        thirdBitmap = bitmap;
                                        thirdLoaded = true;
                                        return false;
                                    }
                                })
                                .load(url.trim())
                                .submit(ScreenUtils.dp2px(72.0F), ScreenUtils.dp2px(40.0F));
                        break;
                    case 3:
                        Glide.with(App.getContext())
                                .asBitmap()
                                .centerInside()
                                .addListener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                                        Timber.i("bitmap3 enter onLoadFailed.");
                                        fourthBitmap = createDefaultBitmap();
                                        fourthLoaded = true;
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                                        Timber.i("bitmap3 enter onResourceReady.");
                                        fourthBitmap = bitmap;
                                        fourthLoaded = true;
                                        return false;
                                    }
                                })
                                .load(url.trim())
                                .submit(ScreenUtils.dp2px(72.0F), ScreenUtils.dp2px(40.0F));
                        break;
                    default:
                        Timber.d("unknown condition");
                        break;
                }
            } catch (Exception e) {
                // If building a request throws, waiting stops: readyToCombine lets the framework's
                // onPostExecute run on the still-empty list, which gives the placeholder for the
                // URL count.
                Timber.e("Exception when download pictures. picUrl: %s", url);
                readyToCombine = true;
                return bitmaps;
            }
        }

        // Polling starts only after every request has been issued.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // First check after 500 ms, in step with the 500 added to startTime on each run.
        handler.postDelayed(checkRunnable, 500);
        // Returned with readyToCombine still false, so the framework's onPostExecute call does
        // nothing and the result is left to checkRunnable.
        return bitmaps;
    }
}
