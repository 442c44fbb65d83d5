// Stand-in for gpuimage-plus's ImageGLSurfaceView (a native GL filter renderer, not served): a plain
// view that keeps the bitmap, filter and intensity it is given and hands the bitmap back unfiltered.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class ImageGLSurfaceView extends View {

    public enum DisplayMode {
        DISPLAY_ASPECT_FIT
    }

    /** Told once the surface exists, here once the view is attached. */
    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bitmap);
    }

    private OnSurfaceCreatedCallback surfaceCreatedCallback;
    private Bitmap imageBitmap;
    private String filterConfig;
    private float filterIntensity = 1.0f;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCreatedCallback != null) {
            surfaceCreatedCallback.surfaceCreated();
        }
    }

    public void setDisplayMode(DisplayMode mode) {
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    public String getFilterConfig() {
        return filterConfig;
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        // Called back at once with the bitmap as given; the library renders the filtered result on
        // its GL thread.
        callback.get(imageBitmap);
    }
}
