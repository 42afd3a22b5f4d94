/*
 * Pans and zooms one image with a shared Matrix, driven by the view's own touch handling: one
 * finger drags it and two fingers pinch-scale it about a focus point. Every matrix change goes
 * through setImageMatrix, so updateBounds can refresh the cached translation, scale, scaled size,
 * margins and currentRect that the other methods read. setupBounds runs once, when the bitmap size
 * and the measured size are both known, and derives the fit scale, its multiples and the resting
 * imageRect. After each touch event, animations may pull the scale back up to fit, cap it at
 * zoomInScale, or slide the image to close gaps; ObjectAnimator drives them through the
 * setMCurrent* setters.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import moe.telnefen.bulumanga.v2.util.Logger;

public class BuluImageView extends ImageView implements EdgeState {
    // base animation duration in milliseconds
    private int duration;
    /**
     * Built in init with quick scale turned off through setQuickScaleEnabled.
     */
    private ScaleGestureDetector scaleDetector;
    /**
     * Sees every non-null event first in onTouchEvent, before the mode switch.
     */
    private GestureDetector gestureDetector;

    // 0: idle, 1: dragging, 2: pinch zooming
    private int touchMode = 0;

    /**
     * Measured size from onMeasure; while either is zero, setupBounds does nothing.
     */
    int viewWidth;
    int viewHeight;
    /**
     * Pivot for every postScale, both the pinch steps and the animated scale steps, so the image
     * point under it stays in place.
     */
    PointF focus = new PointF(0, 0);
    /**
     * Previous single-finger position; drag deltas are measured from it, and ACTION_DOWN resets
     * it.
     */
    private PointF lastTouch = new PointF(0, 0);
    /**
     * Copy of the latest ACTION_DOWN taken with MotionEvent.obtain, because the framework reuses
     * event objects.
     */
    private MotionEvent downEvent = null;

    /**
     * The running animation set; each new animation cancels it first so that only one animation
     * moves the matrix at a time.
     */
    Animator animator;

    /**
     * Finger spread at the previous pinch step; the ratio of the new spread to it gives the
     * incremental scale factor.
     */
    private float lastSpan;
    /**
     * Cached from the matrix by updateBounds, so these values are current only after
     * setImageMatrix has run.
     */
    long timestamp;
    float transX;
    float transY;
    float scaledHeight;
    float scaledWidth;
    float scale;
    FlingCallback listener;
    /**
     * Slack in pixels that the image may be dragged past the top or bottom; updateBounds sets 66
     * when the image is at least as tall as the view and 0 otherwise.
     */
    float edgeY = 66;
    private float edgeX = 0;
    /**
     * Set when a finger lifts during a pinch so the next ACTION_MOVE returns at once.
     */
    private boolean skipMove = false;
    /**
     * True once the scale is above fitScale; isAtLeftEdge returns it.
     */
    private boolean zoomed = false;
    private boolean overflowY = false;
    /**
     * Set when snapToBounds starts sliding the image back.
     */
    boolean resetting = false;
    /**
     * Set when animateBackToFit or animateZoomIn starts; while true, neither of them starts again.
     */
    boolean animatingZoom = false;
    /**
     * While true, snapToBounds leaves the position alone.
     */
    boolean locked = false;
    private boolean disabled = false;

    /**
     * -1 until the first non-null image is set; once set, later images do not change these values.
     */
    private float bitmapWidth = -1;
    private float bitmapHeight = -1;

    /**
     * Null until setupBounds runs; most methods here return early while it is null.
     */
    Matrix matrix = null;
    float[] matrixValues = new float[9];
    float baseScale = 1f;

    /**
     * All stay -1 until setupBounds sets them as multiples of fitScale.
     */
    float minScale = -1f;
    float maxScale = -1f;
    float zoomInScale = -1f;
    float fitScale = -1f;
    private float fillScale = -1f;
    /**
     * On-screen bounds at fit scale in the starting position; the reset animations use them as
     * their target.
     */
    private Rect imageRect = new Rect();
    /**
     * Current on-screen bounds of the scaled image, rounded to whole pixels by updateBounds.
     */
    private Rect currentRect = new Rect();
    /**
     * Gap on each side that centres the image on an axis where it is smaller than the view, and 0
     * where it is not.
     */
    private float marginX;
    private float marginY;
    private PointF tmpPoint = new PointF();
    private Point offset = new Point();
    /**
     * True when setupBounds fitted a very narrow image to the view width, so it may be taller than
     * the view at rest.
     */
    boolean fitWidth = false;

    /**
     * Stopped on ACTION_DOWN, so a new touch halts any fling still moving.
     */
    ImageFlingRunnable flingRunnable = null;
    private boolean dirty = false;

    public boolean moving = false;

    public BuluImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        duration = 300;
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureListener(this));
        gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
        // Only a scale gesture started by double-tap-and-drag is turned off here.
        setQuickScaleEnabled(false);
    }

    /**
     * Always returns true, so this view keeps getting the rest of each gesture it takes part in.
     */
    @Override  
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            Logger.logDebug("touch pointer", "event: " + event);
            return true;
        }
        gestureDetector.onTouchEvent(event);

        // During a pinch, the parent may not take over the gesture.
        if (touchMode == 2)
            getParent().requestDisallowInterceptTouchEvent(true);

        // keep touches near the side edges of a zoomed image away from the parent
        if ((event.getX() >= 44 && event.getX() <= (viewWidth - 44)) ||
                scale <= fitScale || scaledWidth <= viewWidth ||
                ((transX > -1 && event.getX() < 44) || (transX < (viewWidth - scaledWidth + 1) && event.getX() > (viewWidth - 44))))
            ;
        else {
            // The parent is blocked only for a touch in a 44 px side strip of an image that is
            // zoomed past fit, wider than the view, and can still pan toward that side. For
            // example, with viewWidth 1080, an image 2160 wide, transX -500 and a touch at x 20,
            // this branch runs; at transX 0 the left strip falls through, because the image cannot
            // pan further right.
            getParent().requestDisallowInterceptTouchEvent(true);
        }


        // The masked action drops the pointer index bits, so that second-finger down and up events
        // match their cases.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Logger.logDebug("touch pointer count ", "ACTION_POINTER_DOWN");
                lastSpan = spacing(event);
                // Fingers closer than 25 px apart do not start a pinch; the mode drops to idle
                // instead.
                if (lastSpan > 25) {
                    touchMode = 2;
                    Logger.logDebug("touch pointer count", "ACTION_POINTER_DOWN： zooming");
                    // Below fit scale, the focus stays at the horizontal centre. Vertically it
                    // goes to whichever image edge the pinch midpoint is past, or else to the view
                    // centre, so shrinking or growing keeps that edge in place.
                    if (scale < fitScale) {
                        if (imageRect.bottom < (event.getY(1) + event.getY(0)) / 2)
                            focus.set(viewWidth / 2, imageRect.bottom);
                        else if (imageRect.top > (event.getY(1) + event.getY(0)) / 2)
                            focus.set(viewWidth / 2, imageRect.top);
                        else focus.set(viewWidth / 2, viewHeight / 2);
                    } else focus.set((event.getX(1) + event.getX(0)) / 2, (event.getY(1) + event.getY(0)) / 2);
                } else {
                    touchMode = 0;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                // The pointer left behind jumps in position, so its first move is dropped. That
                // move returns before the animation steps at the end.
                skipMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (skipMove) {
                    skipMove = false;
                    return true;
                }
                if (touchMode == 1) {
                    handleDrag(event);
                } else if (touchMode == 2) {
                    handleZoom(event);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                lastTouch.set(event.getX(), event.getY());
                // The framework reuses event objects, so a copy is kept.
                downEvent = MotionEvent.obtain(event);
                if (flingRunnable != null) {
                    flingRunnable.stop();
                }
                break;
        }

        // These three run after every event, but each returns while more than one pointer is down,
        // so they act only on single-pointer events.
        animateBackToFit(event);
        animateZoomIn(event);
        settleAfterTouch(event);

        Logger.logDebug("intercept", "left---m[Matrix.MTRANS_X]: " + matrixValues[Matrix.MTRANS_X]
                + ", target: " + -1
                + ", " + "BuluImageView: " + BuluImageView.this
                + ", touch: " + event.getAction());

        return true;
    }

    /**
     * An axis on which the image is smaller than the view gets no movement. lastTouch moves even
     * when translate clamps the delta, so the finger never builds up a hidden offset.
     */
    private void handleDrag(MotionEvent event) {
        moving = false;
        if (event.getPointerCount() > 1) return;
        float deltaTX = 0;
        float deltaTY = 0;

        if (scaledWidth < viewWidth) deltaTX = 0;
        else deltaTX = event.getX() - lastTouch.x;

        if (scaledHeight < viewHeight) deltaTY = 0;
        else deltaTY = event.getY() - lastTouch.y;

        lastTouch.set(event.getX(), event.getY());
        translate(deltaTX, deltaTY);
    }

    /**
     * Clamps a drag delta so the image edges stay within edgeX and edgeY of the view edges, and
     * then post-translates the shared matrix.
     */
    private void translate(float deltaTX, float deltaTY) {
        if (matrix == null) return;
        // Resistance: while the top has come below the view top or the bottom is above the view
        // bottom, vertical drags move a fifth as far, so 50 px of finger motion gives 10 px.
        if (transY > 0 || currentRect.bottom < viewHeight) deltaTY = deltaTY / 5;
        // The extra 1 px absorbs float rounding. An image shorter than the view cannot move
        // vertically and is only clamped horizontally.
        if (scaledHeight + 1 < viewHeight) {
            deltaTY = 0;
            // For example, with edgeX 0, transX -10 and deltaTX +30, the delta becomes +10, so the
            // left edge stops at the view edge.
            if (matrixValues[Matrix.MTRANS_X] + deltaTX > edgeX) {
                deltaTX = -matrixValues[Matrix.MTRANS_X] + edgeX;
            } else if (matrixValues[Matrix.MTRANS_X] + deltaTX < -(scaledWidth - viewWidth + edgeX)) {
                deltaTX = -scaledWidth + viewWidth - matrixValues[Matrix.MTRANS_X] - edgeX;
            }
        } else if (scaledWidth + 1 < viewWidth) {
            deltaTX = 0;
            if (matrixValues[Matrix.MTRANS_Y] + deltaTY > edgeY) {
                deltaTY = -matrixValues[Matrix.MTRANS_Y] + edgeY;
            } else if (matrixValues[Matrix.MTRANS_Y] + deltaTY < -(scaledHeight - viewHeight + edgeY)) {
                deltaTY = -scaledHeight + viewHeight - matrixValues[Matrix.MTRANS_Y] - edgeY;
            }
        } else {
            if (matrixValues[Matrix.MTRANS_X] + deltaTX > edgeX) {
                deltaTX = -matrixValues[Matrix.MTRANS_X] + edgeX;
            } else if (matrixValues[Matrix.MTRANS_X] + deltaTX < -(scaledWidth - viewWidth + edgeX)) {
                deltaTX = -scaledWidth + viewWidth - matrixValues[Matrix.MTRANS_X] - edgeX;
            }
            if (matrixValues[Matrix.MTRANS_Y] + deltaTY > edgeY) {
                deltaTY = -matrixValues[Matrix.MTRANS_Y] + edgeY;
            } else if (matrixValues[Matrix.MTRANS_Y] + deltaTY < -(scaledHeight - viewHeight + edgeY)) {
                deltaTY = -scaledHeight + viewHeight - matrixValues[Matrix.MTRANS_Y] - edgeY;
            }
        }
        matrix.postTranslate(deltaTX, deltaTY);
        setImageMatrix(matrix);
    }

    /**
     * Applies one incremental pinch step, with the total scale clamped to the range minScale to
     * maxScale.
     */
    private void handleZoom(MotionEvent event) {
        if (matrix == null || focus == null) return;
        if (event.getPointerCount() < 2 || touchMode != 2) return;
        float span = spacing(event);
        final float preScale;  
        // For example, a spread going from 200 px to 220 px gives a step of 1.1.
        float deltaSX = span / lastSpan;  
        lastSpan = span;

        preScale = (scale * deltaSX);
        // For example, with scale 6, maxScale 6.75 and a step of 1.25, preScale is 7.5, so the
        // step becomes 6.75 / 6 = 1.125 and the matrix lands exactly on 6.75.
        if (preScale < minScale) {
            deltaSX = minScale / scale;
            scale = minScale;
        } else if (preScale > maxScale) {
            deltaSX = maxScale / scale;
            scale = maxScale;
        }

        float temp = scale * deltaSX;

        if (temp > fitScale) {
            zoomed = true;
        } else {
            zoomed = false;
        }

        // Scaling about the focus fixed at pinch start keeps that point still while the fingers
        // move.
        matrix.postScale(deltaSX, deltaSX, focus.x, focus.y);
        setImageMatrix(matrix);
        return;
    }

    /**
     * Uses only pointers 0 and 1, so a third finger does not affect the span.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Every matrix change must pass through here; otherwise the cached fields and currentRect that
     * the other methods read go stale.
     */
    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        updateBounds();
    }

    @Override
    public boolean isAtLeftEdge() {
        return zoomed;
    }

    @Override
    public boolean isAtRightEdge() {
        Logger.logDebug("intercept", "left---m[Matrix.MTRANS_X]: " + matrixValues[Matrix.MTRANS_X]
                + ", target: " + -1
                + ", " + "BuluImageView: " + BuluImageView.this);
        return matrixValues[Matrix.MTRANS_X] >= -5;
    }

    @Override
    public boolean isAtTopEdge() {
        Logger.logDebug("intercept", "right---m[Matrix.MTRANS_X]: " + matrixValues[Matrix.MTRANS_X]
                + ", target: " + -(scaledWidth - viewWidth - 5)
                + ", " + "BuluImageView: " + BuluImageView.this);
        return matrixValues[Matrix.MTRANS_X] <= -(scaledWidth - viewWidth - 5);
    }

    @Override
    public boolean isAtBottomEdge() {
        return overflowY;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setQuickScaleEnabled(boolean enabled) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            scaleDetector.setQuickScaleEnabled(enabled);
    }

    /**
     * Slides the image back when a gap shows between it and a view edge. It runs only when idle,
     * unlocked and at or above fit scale.
     */
    private void snapToBounds() {
        if (matrix == null) return;
        // Refreshes currentRect from the matrix before the checks read it.
        setImageMatrix(matrix);
        if (locked || scale < fitScale || touchMode != 0) return;
        // A short image that is already centred vertically, within 1.5 px, needs no slide.
        if (scaledHeight < viewHeight && Math.abs(currentRect.top - marginY) < 1.5) return;

        if (currentRect.top == imageRect.top && currentRect.bottom == imageRect.bottom &&
                currentRect.left == imageRect.left && currentRect.right == imageRect.right) {
            return;
        }

        // A local copy, so the target is not disturbed when updateBounds rewrites the field during
        // the animation.
        Rect currentRect = new Rect();
        currentRect.set(this.currentRect);
        boolean reset = false;
        // Only a visible gap on some side starts a slide; overhang alone does not.
        if (currentRect.top > 0 || currentRect.left > 0|| currentRect.bottom < viewHeight || currentRect.right < viewWidth) reset = true;

        if (!reset) return;
        Logger.logVerbose("reset", "translateImage started");
        resetting = true;
        if (animator != null) animator.cancel();
        // Above fit scale, each edge with a gap moves to its margin while the size is kept. For
        // example, with marginY 0 and a top at 120, the bottom moves up 120 and the top goes to 0.
        if (scale > fitScale) {
            if (currentRect.top > 0) {
                currentRect.bottom = (int) (currentRect.bottom + marginY - currentRect.top + 0.5);
                currentRect.top = (int) marginY;
            }
            if (currentRect.bottom < viewHeight) {
                currentRect.bottom = (int) (viewHeight - marginY + 0.5);
                currentRect.top = (int) (currentRect.bottom - bitmapHeight * scale + 0.5);
            }
            if (currentRect.left > 0) {
                currentRect.right = (int) (currentRect.right + marginX - currentRect.left + 0.5);
                currentRect.left = (int) marginX;
            }
            if (currentRect.right < viewWidth) {
                currentRect.right = (int) (viewWidth - marginX + 0.5);
                currentRect.left = (int) (currentRect.right - bitmapWidth * scale + 0.5);
            }
        }
        // At fit scale, a normally fitted image returns to its rest rect. A fit-width image does
        // the same if its top has a gap, and otherwise has its bottom aligned to the view bottom.
        if (scale == fitScale) {
            if (!fitWidth) {
                currentRect = imageRect;
            } else if (currentRect.top > 0) {
                currentRect = imageRect;
            } else if (currentRect.bottom < viewHeight) {
                currentRect.top += viewHeight - currentRect.bottom;
                currentRect.bottom = viewHeight;
            }
        }

        AnimatorSet set = new AnimatorSet();
        // ObjectAnimator finds setMCurrentX and setMCurrentY by reflection from these property
        // names. Starting at transX and transY makes the first frame's delta zero.
        set.play(ObjectAnimator.ofFloat(this, "mCurrentX", transX, currentRect.left))
                .with(ObjectAnimator.ofFloat(this, "mCurrentY", transY, currentRect.top));
        set.setDuration((long) (duration));

        set.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
        set.addListener(new ZoomResetListener(this));
        set.start();
        animator = set;
    }

    /**
     * Runs only while a single pointer is down, so a pinch in progress is never snapped.
     */
    final void settleAfterTouch(MotionEvent event) {
        if (event.getPointerCount() > 1) return;
        snapToBounds();
    }

    /**
     * Animates the scale back up to fitScale after the image has been shrunk below it, choosing
     * translation targets so that no gap is left.
     */
    private void animateBackToFit(MotionEvent event) {

        // Nothing to do at or above fit scale, or while a zoom animation is already running.
        if (event.getPointerCount() > 1 || animatingZoom || scale >= fitScale) return;
        animatingZoom = true;
        if (animator != null) animator.cancel();

        AnimatorSet set = new AnimatorSet();
        if (fitWidth) {
            // Predicts the top and bottom after scaling to fit about the focus, on a scratch
            // matrix, so the target can be chosen before animating.
            Matrix matrix = new Matrix();
            matrix.set(this.matrix);
            float fitFactor = fitScale / scale;
            matrix.postScale(fitFactor, fitFactor, focus.x, focus.y);
            Rect rect = new Rect();
            float[] values = new float[9];
            matrix.getValues(values);
            rect.offset(-offset.x, -offset.y);
            rect.top = (int) (values[Matrix.MTRANS_Y] + 0.5);
            rect.bottom = (int) (values[Matrix.MTRANS_Y] + fitScale * bitmapHeight + 0.5);
            // The decision uses the current gap: a gap above returns to the rest rect, and a gap
            // below aligns the predicted bottom with the view bottom.
            if (currentRect.top > 0) {
                set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", scale, fitScale))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentY", transY, imageRect.top))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentX", transX, imageRect.left));
            } else if (currentRect.bottom < viewHeight) {
                rect.top += viewHeight - rect.bottom;
                set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", scale, fitScale))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentY", transY, rect.top))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentX", transX, imageRect.left));
            } else {
                set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", scale, fitScale))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentX", transX, imageRect.left));
            }

        } else {
            set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", scale, fitScale))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentY", transY, imageRect.top))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentX", transX, imageRect.left));
        }
        // 0.9 of the 300 ms base gives 270 ms.
        set.setDuration((long) (duration * 0.9));
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new ZoomFlagListener(this));
        set.start();
        animator = set;
        // The parent may not take over while this animation runs.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Animates from fit scale to fillScale about the focus, with the target rect clamped so no gap
     * shows and centred on any axis where the image is smaller than the view.
     */
    final void animateToFill() {
        if (animator != null) animator.cancel();
        Matrix matrix = new Matrix();
        matrix.set(this.matrix);
        // The factor is taken relative to fitScale (2 with the ratios from setupBounds), so the
        // predicted rect is the one reached when starting from fit scale.
        float fillFactor = fillScale / fitScale;
        matrix.postScale(fillFactor, fillFactor, focus.x, focus.y);
        Rect rect = new Rect();
        float[] values = new float[9];
        matrix.getValues(values);
        rect.offset(-offset.x, -offset.y);
        rect.top = (int) (values[Matrix.MTRANS_Y] + 0.5);
        rect.bottom = (int) (values[Matrix.MTRANS_Y] + fillScale * bitmapHeight + 0.5);
        rect.left = (int) (values[Matrix.MTRANS_X] + 0.5);
        rect.right = (int) (values[Matrix.MTRANS_X] + fillScale * bitmapWidth + 0.5);
        // On an axis where the filled image overflows the view, a gap on either side is closed by
        // shifting the rect.
        if (fillScale * bitmapHeight > viewHeight) {
            if (rect.bottom < viewHeight) {
                rect.top += viewHeight - rect.bottom;
                rect.bottom = viewHeight;
            }
            if (rect.top > 0) {
                rect.bottom -= rect.top;
                rect.top = 0;
            }
        }

        if (fillScale * bitmapWidth > viewWidth) {
            if (rect.left > 0) {
                rect.right -= rect.left;
                rect.left = 0;
            }
            if (rect.right < viewWidth) {
                rect.left += viewWidth - rect.right;
                rect.right = viewWidth;
            }
        }

        // On an axis where the filled image is smaller than the view, it is centred; for example,
        // a width of 900 in a view 1080 wide gives left 90.
        if (fillScale * bitmapWidth < viewWidth) {
            rect.left = ((int) (viewWidth - fillScale * bitmapWidth)) / 2;
            rect.right = (int) (rect.left + fillScale * bitmapWidth);
        }

        if (fillScale * bitmapHeight < viewHeight) {
            rect.top = ((int) (viewHeight - fillScale * bitmapHeight)) / 2;
            rect.bottom = (int) (rect.top + fillScale * bitmapHeight);
        }

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", scale, fillScale))
                .with(ObjectAnimator.ofFloat(this, "mCurrentX", transX, rect.left))
                .with(ObjectAnimator.ofFloat(this, "mCurrentY", transY, rect.top));
        set.setDuration((long) (duration * 0.9f));
        Logger.logDebug("anmition", "" + duration * 0.9f);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new ZoomStateListener(this));
        set.start();
        animator = set;
    }

    /**
     * Animates from the current scale back to fitScale, starting from the on-screen rect, with the
     * same gap rules as animateBackToFit for fit-width images.
     */
    final void animateToFit() {
        if (animator != null) animator.cancel();

        // Refreshes currentRect so the animation starts from the live position.
        setImageMatrix(matrix);
        AnimatorSet set = new AnimatorSet();
        if (fitWidth) {
            Matrix matrix = new Matrix();
            matrix.set(this.matrix);
            float fitFactor = fitScale / scale;
            matrix.postScale(fitFactor, fitFactor, focus.x, focus.y);
            Rect rect = new Rect();
            float[] values = new float[9];
            matrix.getValues(values);
            rect.offset(-offset.x, -offset.y);
            rect.top = (int) (values[Matrix.MTRANS_Y] + 0.5);
            rect.bottom = (int) (values[Matrix.MTRANS_Y] + fitScale * bitmapHeight + 0.5);
            if (rect.top > 0) {
                set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", scale, fitScale))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentX", currentRect.left, imageRect.left))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentY", currentRect.top,imageRect.top));
            } else if (rect.bottom < viewHeight) {
                rect.top += viewHeight - rect.bottom;
                set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", scale, fitScale))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentX", currentRect.left, imageRect.left))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentY", currentRect.top, rect.top));
            } else {
                set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", scale, fitScale))
                        .with(ObjectAnimator.ofFloat(this, "mCurrentX", currentRect.left, imageRect.left));
            }
        } else {
            set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", scale, fitScale))
                    .with(ObjectAnimator.ofFloat(this, "mCurrentX", currentRect.left, imageRect.left))
                    .with(ObjectAnimator.ofFloat(this, "mCurrentY", currentRect.top, imageRect.top));
        }
        // The length grows with the zoom: at twice the fit scale it is 300 × 2 / 2 = 300 ms, and
        // at five times it is 750 ms.
        set.setDuration((long) (duration * 1.0f * scale / fitScale / 2f));
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new ZoomEndListener(this));
        set.start();
        animator = set;
    }

    /**
     * Fires when the scale ends above zoomInScale and animates it down to exactly that value; the
     * triggering event goes to the listener.
     */
    private void animateZoomIn(MotionEvent event) {
        if (event.getPointerCount() > 1 || animatingZoom || scale <= zoomInScale) return;
        if (animator != null) animator.cancel();
        animatingZoom = true;
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(this, "mCurrentScale", scale, zoomInScale));
        // 0.57 of the base gives about 171 ms.
        set.setDuration((long) (duration * 0.57f));
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new TouchReplayListener(this, event));
        set.start();
        animator = set;
    }

    /**
     * The animator passes absolute values, but the matrix is post-multiplied, so the value becomes
     * a relative factor: going from 2 to 2.5 applies 1.25.
     */
    public void setMCurrentScale(float currentScale) {
        if (matrix == null) return;
        float deltaSX = currentScale / scale;
        scale = currentScale;
        matrix.postScale(deltaSX, deltaSX, focus.x, focus.y);
        setImageMatrix(matrix);
        if (currentScale > fitScale) {
            zoomed = true;
        } else {
            zoomed = false;
        }
        return;
    }

    /**
     * updateBounds refreshes transX after each scale frame, so this delta lands on the absolute
     * target even though scaling about the focus also moves the image.
     */
    public void setMCurrentX(float currentTX) {
        if (matrix == null) return;
        float deltaTX = currentTX - transX;
        transX = currentTX;
        matrix.postTranslate(deltaTX, 0);
        setImageMatrix(matrix);
        return;
    }

    public void setMCurrentY(float currentTY) {
        if (matrix == null) return;
        float deltaTY = currentTY - transY;
        transY = currentTY;
        matrix.postTranslate(0, deltaTY);
        setImageMatrix(matrix);
        // Marks whether the image is taller than the view, for isAtBottomEdge.
        if (Math.abs(scaledHeight) - viewHeight > 0)
            overflowY = true;
        else
            overflowY = false;
        return;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Only the first non-null bitmap sets the size; any later one is shown without new bounds.
        if (bitmap == null || bitmapWidth != -1 || bitmapHeight != -1) return;
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        setupBounds();
    }

    @Override
    public void setImageResource(int resId) {  
        super.setImageResource(resId);
        // The resource is decoded a second time only to read its pixel size.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        if (bitmap == null || bitmapWidth != -1 || bitmapHeight != -1) return;
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        setupBounds();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Returns before calling super for null or once a size is known, so later drawables passed
        // here are not set.
        if (drawable == null || bitmapWidth != -1 || bitmapHeight != -1) return;
        super.setImageDrawable(drawable);
        this.bitmapWidth = drawable.getIntrinsicWidth();
        this.bitmapHeight = drawable.getIntrinsicHeight();
        setupBounds();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // setupBounds is tried from both the size and image paths, because it needs both and runs
        // only once.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setupBounds();
    }

    private void setupBounds() {
        // The matrix != null check makes this a one-time setup.
        if (getImageMatrix() == null || matrix != null || viewWidth == 0 || viewHeight == 0 || bitmapHeight == -1 ||
            bitmapWidth == -1 ) return;
        matrix = new Matrix(getImageMatrix());
        // MATRIX scale type makes the view draw with the matrix set here instead of its own
        // fitting.
        setScaleType(ScaleType.MATRIX);
        // For example, a 800×1200 bitmap in a 1080×1920 view gives fX 1.35 and fY 1.6, so fitScale
        // is 1.35.
        float fX = viewWidth / bitmapWidth;
        float fY = viewHeight / bitmapHeight;
        float f = Math.min(fX, fY);
        if (zoomInScale == -1 && fitScale == -1 && matrix != null) {
            fitScale = f;

            // very narrow images are fitted to the view width instead
            if (fitScale * 3 * bitmapWidth < (float) viewWidth) {
                // The image still fills less than a third of the width at three times the fit
                // scale, as with a 200×4000 bitmap in a 1080×1920 view (0.48 × 3 × 200 = 288). It
                // is then fitted to the width at 5.4 and pinned to the top left.
                fitWidth = true;
                fitScale = (float) viewWidth / bitmapWidth;
                zoomInScale = fitScale * 3;
                minScale = (float) (fitScale * 0.5);
                maxScale = fitScale * 5;
                fillScale = fitScale * 2;
                matrix.setScale(fitScale, fitScale);
                marginX = 0;
                marginY = 0;
                matrix.postTranslate(marginX, marginY);
            } else {
                zoomInScale = fitScale * 3;
                minScale = (float) (fitScale * 0.5);
                maxScale = fitScale * 5;
                fillScale = fitScale * 2;
                matrix.setScale(fitScale, fitScale);
                // In the 800×1200 example, marginX is 0 and marginY is (1920 − 1620) / 2 = 150,
                // which centres the image.
                marginX = viewWidth - bitmapWidth * fitScale;
                marginY = viewHeight - bitmapHeight * fitScale;
                marginX /= 2;
                marginY /= 2;
                matrix.postTranslate(marginX, marginY);
            }
        }

        if (matrix != null)
            setImageMatrix(matrix);

        if (matrix == null) return;

        // Records the fitted position as the rest rect, from the values just cached by
        // setImageMatrix.
        imageRect = new Rect();
        imageRect.top = (int) (matrixValues[Matrix.MTRANS_Y] + 0.5);
        imageRect.bottom = (int) (matrixValues[Matrix.MTRANS_Y] + scaledHeight + 0.5);
        imageRect.left = (int) (matrixValues[Matrix.MTRANS_X] + 0.5);
        imageRect.right = (int) (matrixValues[Matrix.MTRANS_X] + scaledWidth + 0.5);
    }

    /**
     * Caches values from the matrix for the other methods. Only MSCALE_X is read, because scaling
     * here is always uniform.
     */
    private void updateBounds() {
        if (matrix == null) return;
        matrix.set(matrix);
        matrix.getValues(matrixValues);
        transX = matrixValues[Matrix.MTRANS_X];
        transY = matrixValues[Matrix.MTRANS_Y];
        scale = matrixValues[Matrix.MSCALE_X];
        scaledHeight = scale * bitmapHeight;
        scaledWidth = scale * bitmapWidth;

        if (scaledWidth > viewWidth) marginX = 0;
        else marginX = (viewWidth - scaledWidth) / 2;

        if (scaledHeight > viewHeight) marginY = 0;
        else marginY = (viewHeight - scaledHeight) / 2;

        // Vertical slack is given only to images that reach the full view height.
        if (scaledHeight >= viewHeight) {
            edgeY = 66;
            edgeX = 0;
        } else {
            edgeY = 0;
            edgeX = 0;
        }

        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel.
        currentRect.top = (int) (matrixValues[Matrix.MTRANS_Y] + 0.5);
        currentRect.bottom = (int) (matrixValues[Matrix.MTRANS_Y] + scaledHeight + 0.5);
        currentRect.left = (int) (matrixValues[Matrix.MTRANS_X] + 0.5);
        currentRect.right = (int) (matrixValues[Matrix.MTRANS_X] + scaledWidth + 0.5);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (matrix != null) {
            matrix.getValues(matrixValues);
            float transX = matrixValues[Matrix.MTRANS_X];
            if (scaledWidth <= viewWidth)
                return false;
            else if (transX >= -10 && direction < 0)
                return false;
            else if (Math.abs(transX) + viewWidth + 10 >= scaledWidth && direction > 0)
                return false;
        }

        return true;
    }

    public void setListener(FlingCallback listener) {
        // Null is ignored; clearListener is the way to remove a listener.
        if (listener != null) this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }



    int dpToPx(float dp) {
        // Truncates; for example, 10 dp at density 2.625 gives 26 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }
}
