/*
 * Lets the user drag, pinch-scale and twist-rotate a view by setting its translation, scale,
 * rotation and pivot properties directly. onTouch passes every event to a MultiTouchDetector,
 * whose ScaleRotateListener turns each two-finger update into a Transform that applyTransform
 * applies. Single-finger drags are handled in onTouch itself by tracking one active pointer, and
 * they pause while the detector reports a gesture in progress. On touch down the listener can also
 * notify a callback, dim an image view and clear a StickerView's current sticker.
 */
package com.draronor.landscape.couplephotoframes.pv4.gesture;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.draronor.landscape.couplephotoframes.pv4.sticker.StickerView;
import com.draronor.landscape.couplephotoframes.pv4.utils.MultiTouchDetector;
import com.draronor.landscape.couplephotoframes.pv4.utils.Vector2D;

public class StickerTouchListener implements View.OnTouchListener {
    public  boolean rotationEnabled = true;

   public boolean translationEnabled = true;
    public boolean scaleEnabled = true;
    /**
     * Bounds on the view's absolute scale: applyTransform clamps the current scale times the
     * gesture factor into this range.
     */
    public float minScale = 0.0f;
    public float maxScale = 10.0f;
    private MultiTouchDetector multiTouchDetector;
    TouchDownListener callback;
    /**
     * Id of the pointer that drives single-finger dragging, or -1 when none is tracked.
     */
    private int activePointerId = -1;
    private float downX;
    private float downY;
    private Rect initialBounds;
    private ImageView imageView;
    private StickerView stickerView;

    public interface TouchDownListener {
        void onTouchDown();
    }

    public StickerTouchListener(boolean rotationEnabled, boolean translationEnabled, boolean scaleEnabled, ImageView imageView, StickerView stickerView) {

        this.rotationEnabled = rotationEnabled;
        this.scaleEnabled = scaleEnabled;
        this.translationEnabled = translationEnabled;
        this.multiTouchDetector = new MultiTouchDetector(new ScaleRotateListener());
        this.imageView = imageView;
        this.stickerView = stickerView;
    }

    /**
     * Turns each multi-touch update into a Transform, measured against the focus point and span
     * vector recorded when the gesture began.
     */
    private class ScaleRotateListener extends MultiTouchDetector.SimpleOnScaleListener {

        private float focusX;
        private float focusY;
        private Vector2D lastVector = new Vector2D();

        private ScaleRotateListener() {

        }



        @Override
        public boolean onScaleBegin(View view, MultiTouchDetector detector) {

            this.focusX = detector.getFocusX();
            this.focusY = detector.getFocusY();
            this.lastVector.set(detector.getCurrentSpanVector());

            return true;
        }

        @Override
        public boolean onScale(View view, MultiTouchDetector detector) {

            Transform transform = new Transform();
            transform.scale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
            transform.rotation = rotationEnabled ? Vector2D.getAngle(this.lastVector, detector.getCurrentSpanVector()) : 0.0f;
            // Translation is how far the focus point has moved since onScaleBegin, so a two-finger
            // drag moves the view.
            transform.translateX = translationEnabled ? detector.getFocusX() - this.focusX : 0.0f;
            transform.translateY = translationEnabled ? detector.getFocusY() - this.focusY : 0.0f;
            // The pivot stays at the starting focus, so scaling and rotation happen around the
            // point between the fingers when the gesture began.
            transform.pivotX = this.focusX;
            transform.pivotY = this.focusY;
            transform.minScale = minScale;
            transform.maxScale = maxScale;
            applyTransform(view, transform);
            return false;
        }
    }

    /**
     * Leaves imageView and stickerView null, so a touch down neither dims nor clears anything. It
     * also raises the lower scale bound to 0.5.
     */
    public StickerTouchListener() {
        this.minScale = 0.5f;
        this.multiTouchDetector = new MultiTouchDetector(new ScaleRotateListener());

    }

    // Wraps an angle in degrees into the range [-180, 180]
    private static float normalizeAngle(float degrees) {

        // For example, 190 becomes -170 and -200 becomes 160; only one wrap of 360 is applied.
        return degrees > 180.0f ? degrees - 360.0f : degrees < -180.0f ? degrees + 360.0f : degrees;
    }

    private void applyTransform(View view, Transform transform) {
        // The pivot moves first so that the scale and rotation set below take effect around the
        // gesture focus. Scale example: a current scale of 4 times a factor of 3 gives 12, which
        // is clamped to the maxScale of 10.
        adjustPivot(view, transform.pivotX, transform.pivotY);
        translateBy(view, transform.translateX, transform.translateY);
        float scale = Math.max(transform.minScale, Math.min(transform.maxScale, view.getScaleX() * transform.scale));
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setRotation(normalizeAngle(view.getRotation() + transform.rotation));
    }

    /**
     * Carries the values for one update from onScale to applyTransform. Scale is a factor applied
     * to the view's current scale, and rotation is a number of degrees added to its current
     * rotation.
     */
    private class Transform {
        public float maxScale;
        public float minScale;
        public float pivotX;
        public float pivotY;
        public float rotation;
        public float scale;
        public float translateX;
        public float translateY;

        private Transform() {
        }
    }

    // Moves the pivot while compensating the translation so the view stays in place
    private static void adjustPivot(View view, float pivotX, float pivotY) {

        // Maps the view's local origin into the parent before and after moving the pivot, then
        // subtracts the shift from the translation. Example with scale 2 and no rotation: moving
        // the pivot from 0 to 50 moves the origin from 0 to -50, so the translation grows by 50.
        if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {
            float[] coords = {0.0f, 0.0f};
            view.getMatrix().mapPoints(coords);
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);
            float[] coords2 = {0.0f, 0.0f};
            view.getMatrix().mapPoints(coords2);
            view.setTranslationX(view.getTranslationX() - (coords2[0] - coords[0]));
            view.setTranslationY(view.getTranslationY() - (coords2[1] - coords[1]));
        }
    }

    /**
     * mapVectors applies the view's scale and rotation but not its translation, so a delta in the
     * view's own coordinates becomes the matching delta in the parent.
     */
    private static void translateBy(View view, float amountX, float amountY) {
        float[] v = {amountX, amountY};
        view.getMatrix().mapVectors(v);
        view.setTranslationX(view.getTranslationX() + v[0]);
        view.setTranslationY(view.getTranslationY() + v[1]);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // The detector sees every event, even when translation is disabled, so pinch and rotate
        // keep working.
        this.multiTouchDetector.onTouchEvent(view, motionEvent);
        // With translation off, none of the pointer tracking, callback, dimming or sticker
        // clearing below runs.
        if (this.translationEnabled) {
            int action = motionEvent.getAction();
            int actionMasked = motionEvent.getActionMasked();
            int pointerIndex;
            if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
                // A pointer went up: continue tracking with the remaining one
                pointerIndex = (MotionEvent.ACTION_POINTER_INDEX_MASK & action) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                // Lifting any pointer other than the tracked one changes nothing.
                if (motionEvent.getPointerId(pointerIndex) != this.activePointerId) {
                    return true;
                }
                // Hands tracking to another finger and resets the drag origin to that finger's
                // position so the view does not jump. Only indices 0 and 1 are considered.
                int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                this.downX = motionEvent.getX(newPointerIndex);
                this.downY = motionEvent.getY(newPointerIndex);
                this.activePointerId = motionEvent.getPointerId(newPointerIndex);
            } else {
                switch (actionMasked) {
                    // The image view, when given, is dimmed while touched, and the current sticker
                    // selection and seekbar, when given, are cleared.
                    case MotionEvent.ACTION_DOWN:
                        if (callback != null) {
                            callback.onTouchDown();
                        }
                        this.downX = motionEvent.getX();
                        this.downY = motionEvent.getY();
                        this.initialBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        this.activePointerId = motionEvent.getPointerId(0);
                        if (imageView != null) {
                            imageView.setAlpha(.5f);
                        }
                        if (stickerView != null && stickerView.getHandlingSticker() != null) {
                            stickerView.setHandlingSticker(null);
                            stickerView.invalidate();
                            if (stickerView.getseekbar().getVisibility() == View.VISIBLE)
                                stickerView.getseekbar().setVisibility(View.GONE);
                        }
                        break;
                    // Lifting the finger restores full opacity.
                    case MotionEvent.ACTION_UP:
                        this.activePointerId = -1;
                        if (imageView != null) {
                            imageView.setAlpha(1f);
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // findPointerIndex returns -1 when no pointer is tracked or the tracked
                        // one is missing from the event, and the move is then ignored.
                        pointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                        if (pointerIndex != -1) {
                            float x = motionEvent.getX(pointerIndex);
                            float y = motionEvent.getY(pointerIndex);
                            // While a two-finger gesture is running, translation comes from the
                            // focus shift in onScale instead.
                            if (this.multiTouchDetector.isInProgress()) {
                                return true;
                            }
                            // getX is relative to the view, which moves with the finger, so the
                            // offset from the local down point is only the movement not yet
                            // applied.
                            translateBy(view, x - this.downX, y - this.downY);
                            break;
                        }
                        break;
                    // A cancelled gesture restores full opacity as ACTION_UP does.
                    case MotionEvent.ACTION_CANCEL:
                        this.activePointerId = -1;
                        if (imageView != null) {
                            imageView.setAlpha(1f);
                        }
                        break;
                }
            }
        }
        return true;
    }
}
