/*
 * Stand-in for PhotoView (uk.co.senab.photoview), which no registry serves: the listener type that the
 * app hands to PhotoView.
 */
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {
    private PhotoViewAttacher() {
    }

    /** Told of a tap on the photo, where x and y are fractions (0..1) of the photo's width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
