/*
 * ListView that zooms and pans its drawn children with a scale-and-translate matrix while the list
 * itself keeps scrolling vertically. onTouchEvent passes single-finger events to the list with y
 * divided by scaleFactor, feeds every event to a ScaleGestureDetector (ScaleListener) and a
 * GestureDetector (ZoomGestureListener), and updates drag or zoom state. dispatchDraw builds the
 * matrix from scaleFactor, center and posX/posY and copies it into matrixValues, which later touch
 * handling, midpoint and zoom read as the last drawn transform. Animations drive the m-prefixed
 * setters, and their listeners recompute canvas size and offsets when they end.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.util.Logger;

public class ZoomListView extends ListView implements BottomScrollable {
    /**
     * Base animation length in ms, set to 300 in init; zoom-back uses 57% of it (171 ms) and
     * double tap 90% (270 ms).
     */
    private int animDuration;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * 当前选中索引
     * 当手指抬起或按下时索引发生交换
     */
    private int mActivePointerId = -1;
    /**
     * Current zoom, 1 meaning unzoomed; dispatchDraw zeroes posX and posY whenever it is exactly
     * 1.
     */
    float scaleFactor = 1.0f;
    /**
     * zoom() clamps the pan only when scaleFactor is not above this value.
     */
    float lastScale = 1.0f;
    /**
     * Size of the content after scaling, e.g. a 1080 px wide view at scale 2 gives 2160.
     */
    float canvasWidth = 0;
    float canvasHeight = 0;
    /**
     * Taken from the measure specs, so viewHeight already includes extraHeight.
     */
    float viewWidth;
    float viewHeight;
    /**
     * Translation applied after the scale in dispatchDraw; drag and zoom keep it inside the canvas
     * bounds.
     */
    float posX;
    float posY;
    /**
     * Transform the children are drawn with; matrixValues holds a copy of its nine values taken
     * after each draw.
     */
    Matrix matrix;
    float[] matrixValues;
    /**
     * Running animation set, cancelled before a new one starts and cleared by its listener.
     */
    Animator currentAnimator = null;
    /**
     * Zoom pivot in unscaled content coordinates, set from the two-finger midpoint, a double-tap
     * point or the view middle.
     */
    PointF center = new PointF(0, 0);
    PointF lastCenter = new PointF(0, 0);
    float zoomOutLimit = 0.75f;
    float maxZoomLimit = 5.0f;
    /**
     * Upper zoom bound: above it the view animates back on finger release and flings are refused.
     */
    float maxScale = 3.0f;
    FlingRunnable flingRunnable;
    public boolean flinged;
    /**
     * Set by a fling and cleared by the next single tap up; while set a double tap is ignored and
     * drag stops the fling.
     */
    boolean flingActive;
    /**
     * Extra height from R.dimen.bottom_height, added to the measured height in onMeasure.
     */
    private int extraHeight;
    /**
     * Written only through setBottom, which also copies it into bottomScrollable.
     */
    private boolean atBottom;
    private boolean bottomScrollable = false;
    /**
     * When true, the zoom pivot y moves to the screen height (width in landscape) in zoom() and on
     * double tap.
     */
    private boolean bottomVisible = false;

    private boolean layoutFlag;
    /**
     * When true, layoutChildren skips the list's own child layout.
     */
    private boolean blockLayoutChildren;

    /**
     * Translation that scaling about center produces, e.g. scale 2 about x 540 gives 540 - 1080 =
     * -540; drag uses it to bound posX and posY.
     */
    float offsetX;
    float offsetY;

    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAG = 1;
    private static final int STATE_ZOOM = 2;

    /**
     * IDLE, DRAG or ZOOM; a move pans in DRAG and zooms in ZOOM, and in ZOOM the list is not fed
     * the raw events.
     */
    private int touchState = STATE_IDLE;

    private static final int INVALID_POINTER_ID = -1;

    private float doubleTapScale = 2.0f;
    private float normalScale = 1.0f;
    /**
     * Time of the last down; onDoubleTap overwrites it with the elapsed milliseconds.
     */
    long lastDownTime;
    MotionEvent lastDownEvent;
    /**
     * Set on a second finger down so the next dispatchDraw adjusts posX and posY for the new
     * center.
     */
    private boolean secondPointerDown;
    /**
     * True from a double tap until its animation ends; onTouchEvent turns every event into a
     * cancel meanwhile.
     */
    boolean cancelTouch;
    /**
     * True during a zoom-back animation; isBottomScrollable reports false while it is set.
     */
    boolean animating;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setQuickScaleEnabled(boolean quickScaleEnabled) {
        // Quick scale exists only from API 19; init turns it off, leaving double taps to
        // ZoomGestureListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scaleDetector.setQuickScaleEnabled(quickScaleEnabled);
        }
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        super.setSelectionFromTop(position, y);
    }

    public ZoomListView(Context context) {
        super(context);
        init();
    }

    public ZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // scaleDetector must exist before setQuickScaleEnabled runs below, since that call uses
        // it.
        this.extraHeight = getResources().getDimensionPixelSize(R.dimen
                .bottom_height);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        animDuration = 300;
        matrix = new Matrix();
        matrixValues = new float[9];
        scaleDetector = new ScaleGestureDetector(getContext(), new
                ScaleListener(this));
        this.setQuickScaleEnabled(false);
        gestureDetector = new GestureDetector(getContext(), new ZoomGestureListener(this));
    }


    /**
     * True only when bottom scrolling was allowed and no zoom-back animation is running.
     */
    @Override
    public boolean isBottomScrollable() {
        Logger.logDebug("zoomListView", "isBottomScrollable----isBottom: "
                + atBottom +", bottomScrollable: " + bottomScrollable);
        // 缩放动画进行时不可滚动到底部
        return bottomScrollable
				&& !animating;
    }

    public void setBottomScrollable(boolean scrollable) {
        this.bottomScrollable = scrollable;
        Logger.logDebug("zoomListView", "setBottomScrollable----isBottom: "
                + atBottom +", bottomScrollable: " + bottomScrollable);
    }

    /**
     * Sets the bottom flag and the bottom-scroll permission to the same value; the log fires only
     * on a change.
     */
    @Override
    public void setBottom(boolean isBottom) {
        if (isBottom != atBottom) {
            Logger.logDebug("zoomListView", "setBottom----isBottom: " + isBottom);
        }
        atBottom = isBottom;
        bottomScrollable = isBottom;
    }

    @Override
    public boolean isAtBottom() {
        return atBottom;
    }

    public void setBottomVisible(boolean visible) {
        bottomVisible = visible;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.logVerbose("zoomListView", "onMeasure");
        // 扩展ListView的高度
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Height keeps its mode but grows by extraHeight, e.g. a 1920 px spec with extraHeight 150
        // becomes 2070.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec
                .getSize(heightMeasureSpec) + extraHeight, mode);

        // Recorded after the extension, so viewHeight and later canvasHeight include extraHeight.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBlockLayoutChildren(boolean blockLayoutChildren) {
        this.blockLayoutChildren = blockLayoutChildren;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Skipping super.layoutChildren while blocked leaves the current child positions as they are.
     */
    @Override
    protected void layoutChildren() {
        if (!blockLayoutChildren) {
            super.layoutChildren();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any IllegalArgumentException thrown by the list or the detectors ends in the catch,
        // which makes the method return false.
        try {
            // 取消事件
            if (cancelTouch) {
                // The converted cancel reaches the list and the detectors and resets touchState to
                // IDLE.
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }

            MotionEvent listViewEvent = null;

            // Only single-finger events outside ZOOM state reach the list; pinches stay away from
            // its scrolling.
            if (touchState != STATE_ZOOM && ev.getPointerCount() < 2) {
                if (scaleFactor == normalScale) {
                    listViewEvent = ev;
                } else {
                    // When zoomed, the list gets a copy with y divided by scaleFactor, e.g. y 800
                    // at scale 2 becomes 400; the first branch differs only by logging when the y
                    // translation lies strictly between 0 and viewHeight - canvasHeight.
                    if (matrixValues[Matrix.MTRANS_Y] <  0.0f
                            && matrixValues[Matrix.MTRANS_Y] > viewHeight - canvasHeight) {
                        Logger.logVerbose("touch", "mPosX:" + posX + ", mPosY:" + posY
                                + ", m[Matrix.MTRANS_Y]" + matrixValues[Matrix.MTRANS_Y]);
                        listViewEvent = MotionEvent.obtain(ev.getDownTime(),
                                ev.getEventTime(),
                                ev.getAction(),
                                ev.getX(), ev.getY() / scaleFactor,
                                ev.getMetaState());
                    } else {
                        listViewEvent = MotionEvent.obtain(ev.getDownTime(),
                                ev.getEventTime(),
                                ev.getAction(),
                                ev.getX(), ev.getY() / scaleFactor,
                                ev.getMetaState());
                    }
                }
                super.onTouchEvent(listViewEvent);
            }

            if (listViewEvent == null) {
                // Events the list did not get are copied whole so the detectors and the switch
                // still see every pointer.
                listViewEvent = MotionEvent.obtain(ev);
            }
            int action = listViewEvent.getAction();


            // Both detectors see the event before the switch updates touch state.
            scaleDetector.onTouchEvent(listViewEvent);
            gestureDetector.onTouchEvent(listViewEvent);

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Logger.logVerbose("zoomListView", "ACTION_DOWN");

                    lastTouchX = listViewEvent.getX();
                    lastTouchY = listViewEvent.getY();
                    mActivePointerId = listViewEvent.getPointerId(0);
                    // A new touch stops any running fling before dragging starts.
                    if (flingRunnable != null) {
                        flingRunnable.stop();
                    }
                    touchState = STATE_DRAG;
                    break;

                case MotionEvent.ACTION_UP:
                    Logger.logVerbose("zoomListView", "ACTION_UP");
                    mActivePointerId = INVALID_POINTER_ID;
                    touchState = STATE_IDLE;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    Logger.logVerbose("zoomListView", "ACTION_CANCEL");
                    mActivePointerId = INVALID_POINTER_ID;
                    touchState = STATE_IDLE;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    Logger.logVerbose("zoomListView", "ACTION_MOVE");

                    final float dx = listViewEvent.getX() - lastTouchX;
                    final float dy = listViewEvent.getY() - lastTouchY;

                    // At the bottom, a single finger moving up is cancelled for the list and the
                    // method returns at once, without updating the last touch point or running
                    // drag.
                    if (atBottom && listViewEvent.getPointerCount() == 1 && dy < 0) {
                        listViewEvent.setAction(MotionEvent.ACTION_CANCEL);
                        return super.onTouchEvent(listViewEvent);
                    }

                    lastTouchX = listViewEvent.getX();
                    lastTouchY = listViewEvent.getY();

                    if (touchState == STATE_DRAG) {
                        // Only the horizontal delta is applied; vertical movement is left to the
                        // list's own scroll.
                        drag(dx, 0);
                    } else if (touchState == STATE_ZOOM) {
                        zoom(listViewEvent);
                    }
                    invalidate();
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN:
                    Logger.logVerbose("zoomListView", "ACTION_POINTER_DOWN");
                    touchState = STATE_ZOOM;
                    secondPointerDown = true;
                    // The pivot is mapped into content coordinates using the last drawn matrix.
                    center = midpoint(listViewEvent);
                    Logger.logVerbose("zoomListView", "ACTION_POINTER_DOWN " +
                            "center point(x, y): " + center.x + ", " + center.y);
                    break;

                case MotionEvent.ACTION_POINTER_UP: {
                    Logger.logVerbose("zoomListView", "ACTION_POINTER_UP");
                    touchState = STATE_IDLE;

                    // As in onDoubleTap, both fields now refer to one PointF.
                    lastCenter = center;

                    final int pointerIndex = (action & MotionEvent
                            .ACTION_POINTER_INDEX_MASK) >> MotionEvent
                            .ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = listViewEvent.getPointerId
                            (pointerIndex);

                    // When the tracked finger lifts, another pointer takes over: lifting index 0
                    // picks 1, any other index picks 0.
                    if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        lastTouchX = listViewEvent.getX(newPointerIndex);
                        lastTouchY = listViewEvent.getY(newPointerIndex);
                        mActivePointerId = listViewEvent.getPointerId
                                (newPointerIndex);
                    }
                    // The list gets a cancel so its scroll gesture ends when a finger of the pinch
                    // lifts.
                    listViewEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(listViewEvent);
                    break;
                }
                default:
                    break;
            }

            // 图片超过极限，动画恢复
            if (scaleFactor < normalScale || scaleFactor > maxScale) {
                // Runs after every event, but startZoomAnimation ignores down and move, so a pinch
                // may overshoot until a finger lifts.
                startZoomAnimation(listViewEvent);
            }

            Logger.logVerbose("scrollFriction", "ViewConfiguration.getScrollFriction()" +
                    ViewConfiguration
                    .getScrollFriction());
            // Zoomed lists get lower fling friction, divided by the zoom and raised by 10%: at
            // scale 2 it is 0.55 times the default; at scale 1 or less it is the default.
            if (scaleFactor > normalScale) {
                // Comparing with lastFriction skips resetting an unchanged value on every event.
                if (lastFriction != ViewConfiguration
                        .getScrollFriction() / scaleFactor * 1.1f) {
                    setFriction(ViewConfiguration.getScrollFriction() / scaleFactor * 1.1f);
                }
            } else {
                setFriction(ViewConfiguration.getScrollFriction());
            }
            return true;

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Last value passed to setFriction; -1 before any call, so the first zoomed event sets it.
     */
    float lastFriction = -1.0f;

    @Override
    public void setFriction(float friction) {
        lastFriction = friction;
        super.setFriction(friction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Same handling as onTouchEvent: an IllegalArgumentException from the list makes this
        // return false.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 当缩放触点抬起或放下时调用
     * 这个时候根据当前的缩放系数及中心还原图片到正常情况
     */
    private void startZoomAnimation(MotionEvent ev) {
        // Animates scaleFactor back into the range normalScale to maxScale and posX and posY to 0
        // when a touch ends; ObjectAnimator turns the names mScaleFactor, mPosX and mPosY into
        // calls of setMScaleFactor, setMPosX and setMPosY.
        Logger.logVerbose("test", "startZoomAnimation start");
        // 按下或移动时不还原
        int action = ev.getAction();
        // Down and move leave the overshoot in place so fingers can keep pinching.
        if (action == MotionEvent.ACTION_DOWN || action ==
                MotionEvent.ACTION_MOVE) {
            return;
        }
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        // ZoomAnimatorListener clears animating when the set ends or is cancelled.
        animating = true;
        AnimatorSet set = new AnimatorSet();
        // 当前缩放系数小于限制
        if (scaleFactor < normalScale) {
            set.play(ObjectAnimator.ofFloat(this,
                    "mScaleFactor", scaleFactor, normalScale))
                    .with(ObjectAnimator.ofFloat(this,
                            "mPosX", posX, 0.0f))
                    .with(ObjectAnimator.ofFloat(this,
                            "mPosY", posY, 0.0f));
            // Zooming back up to 1 pivots on the view middle, e.g. 540, 960 for a 1080 by 1920
            // view.
            center.set(viewWidth / 2.0f, viewHeight / 2.0f);
        } else if (scaleFactor > maxScale) {
            set.play(ObjectAnimator.ofFloat(this, "mScaleFactor",
                    scaleFactor, maxScale))
                    .with(ObjectAnimator.ofFloat(this,
                            "mPosX", posX, 0.0f))
                    .with(ObjectAnimator.ofFloat(this,
                            "mPosY", posY, 0.0f));
            // Above maxScale the pivot returns to the last pinch center.
            center = lastCenter;
        }
        // 0.57 of 300 ms gives 171 ms.
        set.setDuration((long) (animDuration * 0.57f));
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new ZoomAnimatorListener(this));
        set.start();
        currentAnimator = set;
        invalidate();
    }

    /**
     * 当双击缩放时图片动画过渡
     *
     * @param ev MotionEvent事件
     */
    final void startDoubleTapAnimation(MotionEvent ev) {
        // Toggles between normal and double-tap scale: a zoomed view returns to 1 about
        // lastCenter, any other goes to doubleTapScale (2) about the tap point; posX and posY
        // animate to 0 either way.
        Logger.logVerbose("test", "startDoubleTapAnimation start");
        if (currentAnimator != null) {
            currentAnimator.cancel(); // Prevent competing animations.
        }
        AnimatorSet set = new AnimatorSet();
        // 当前图片已经放大
        if (scaleFactor > normalScale) {
            set.play(ObjectAnimator.ofFloat(this,
                    "mScaleFactor", scaleFactor, normalScale))
                    .with(ObjectAnimator.ofFloat(this,
                            "mPosX", posX, 0.0f))
                    .with(ObjectAnimator.ofFloat(this,
                            "mPosY", posY, 0.0f));
            Logger.logVerbose("test", "mPosX, mPosY: " + posX +
                    ", " + posY);
            center = lastCenter;
        } else { // 反之正常
            set.play(ObjectAnimator.ofFloat(this,
                    "mScaleFactor", scaleFactor, doubleTapScale))
                    .with(ObjectAnimator.ofFloat(this,
                            "mPosX", posX, 0.0f))
                    .with(ObjectAnimator.ofFloat(this,
                            "mPosY", posY, 0.0f));
            Logger.logVerbose("test", "mPosX, mPosY: " + posX +
                    ", " + posY);

            // Taps in the outer quarters snap the pivot to an edge: on a 1080 px view x below 270
            // becomes 0 and x above 810 becomes 1080, so scaling keeps that edge fixed.
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            if (ev.getX() < viewWidth / 4.0f) {
                x = 0;
            } else if (ev.getX() > viewWidth * 3.0f / 4.0f) {
                x = (int) viewWidth;
            }
            center.set(x, y);
            // With the bottom area visible the pivot y is the screen height, using the screen
            // width in landscape.
            if (bottomVisible) {
                int screenHeight =
                        !isLandscape() ? AppInfo.SCREEN_HEIGHT : AppInfo.SCREEN_WIDTH;
                center.set(center.x, screenHeight);
            }
        }
        // Linear, 0.9 of 300 ms, i.e. 270 ms; DoubleTapAnimatorListener re-enables touch when it
        // ends.
        set.setDuration((long) (animDuration * 0.9f));
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new DoubleTapAnimatorListener(this));
        set.start();
        currentAnimator = set;
        invalidate();
    }

    /**
     * Animator setter, called each frame; invalidate makes dispatchDraw apply the new value.
     */
    public void setMScaleFactor(float scaleFactor) {
        Logger.logVerbose("setMCurrentScale", scaleFactor + "");
        this.scaleFactor = scaleFactor;
        invalidate();
    }

    public void setMPosX(float x) {
        posX = x;
        invalidate();
    }

    public void setMPosY(float y) {
        Logger.logVerbose("setMCurrentY", y + "");
        posY = y;
        invalidate();
    }

    /**
     * Maps the midpoint of pointers 0 and 1 into content coordinates by removing the last drawn
     * translation and scale: pointers at (100,200) and (300,400), translation (-100,-50) and scale
     * 2 give (150,175). It is called only on a pointer down, where at least two pointers exist.
     */
    private PointF midpoint(MotionEvent ev) {
        float x = ev.getX(0) + ev.getX(1);
        float y = ev.getY(0) + ev.getY(1);
        x /= 2;
        y /= 2;

        x = x - matrixValues[2];
        y = y - matrixValues[Matrix.MTRANS_Y];

        x = x / scaleFactor;
        y = y / scaleFactor;

        return new PointF(x, y);
    }

    /**
     * 拖动图片进行处理
     */
    private void drag(float xIncrement, float yIncrement) {
        // Clamps the pan so the scaled content covers the view: posX stays between -(canvasWidth +
        // offsetX - viewWidth) and -offsetX. With viewWidth 1000 and scale 2 about x 500, offsetX
        // is -500 and canvasWidth 2000, so posX stays in [-500, 500].
        Logger.logVerbose("test", "drag");

        // 当快速拖动造成fling事件还没执行完就拖动时，关闭fling事件
        if (flingActive && flingRunnable != null) {
            flingRunnable.stop();
        }

        // Unzoomed with no offsets there is nothing to pan, so both positions are pinned to 0.
        if (scaleFactor == 1.0f && offsetX == 0.0f && offsetY == 0.0f) {
            posX = 0f;
            posY = 0f;
        } else {
            posX = posX + xIncrement;
            posY = posY + yIncrement;

            if (posX > -offsetX) {
                posX = -offsetX;
            } else if (posX < -(canvasWidth + offsetX - viewWidth)) {
                posX = -(canvasWidth + offsetX - viewWidth);
            }

            if (posY > -offsetY) {
                posY = -offsetY;
            } else if (posY < -(canvasHeight + offsetY - viewHeight)) {
                posY = -(canvasHeight + offsetY - viewHeight);
            }
        }
    }

    private boolean isLandscape() {
        return getContext().getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 缩放图片
     *
     * @param event 触摸
     */
    private void zoom(MotionEvent event) {
        // Recomputes canvas size and pivot offsets for the current scaleFactor; when not growing
        // past lastScale it snaps the pan to the edge the last drawn matrix has crossed, and below
        // scale 1 it recenters on the view middle with no pan.
        Logger.logVerbose("test", "zoom");

        canvasWidth = viewWidth * scaleFactor;
        canvasHeight = viewHeight * scaleFactor;

        Matrix tmpMatrix = new Matrix();
        float[] tmpValues = new float[9];
        // Growing with the bottom area visible moves the pivot y to the screen height.
        if (bottomVisible && this.scaleFactor > normalScale) {
            // 底部可视时放大，中心移到屏幕底部
            int screenHeight =
                    isLandscape() ? AppInfo.SCREEN_WIDTH : AppInfo.SCREEN_HEIGHT;
            center.set(center.x, screenHeight);
        }
        tmpMatrix.setScale(this.scaleFactor, this.scaleFactor,
                center.x, center.y);
        tmpMatrix.getValues(tmpValues);
        offsetX = tmpValues[2];
        offsetY = tmpValues[Matrix.MTRANS_Y];
        // 非放大时，保持位移在拖动范围之内
        if (!(lastScale < this.scaleFactor)) {
            // Both edge checks for an axis run, so the second wins when both match; a translation
            // above -1 counts as at the left or top edge.
            if (matrixValues[2] > -1) {
                posX = -offsetX;
            } if (matrixValues[2] < viewWidth - canvasWidth) {
                posX = -(canvasWidth + offsetX - viewWidth);
            }
            if (matrixValues[Matrix.MTRANS_Y] > -1) {
                posY = -offsetY;
            } if (matrixValues[Matrix.MTRANS_Y] < viewHeight - canvasHeight) {
                posY = -(canvasHeight + offsetY - viewHeight);
            }
            // 缩小img，改变中心到view中心
            if (this.scaleFactor < 1.0) {
                // Scales below 1 discard the edge snapping and reset the pan.
                center.set(viewWidth / 2f, viewHeight / 2f);
                posX = 0f;
                posY = 0f;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Logger.logVerbose("zoomListView", "onDraw");
        super.onDraw(canvas);


    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draws children through the zoom matrix and records it in matrixValues for touch
        // handling, then restores the canvas.
        Logger.logVerbose("zoomListView", "dispatchDraw");
        canvas.save();
        // At exactly scale 1 any leftover pan is dropped.
        if (scaleFactor == 1.0f) {
            posX = 0;
            posY = 0;
        }
        // After a second finger lands, center has moved; the new transform is measured on the
        // canvas and its translation difference from the last frame is taken off posX and posY so
        // the content stays put, and this frame is drawn with the previous matrix.
        if (secondPointerDown) {
            Logger.logVerbose("zoomListView",
                    "dispatchDraw second finger down");
            canvas.save();
            canvas.translate(posX, posY);
            canvas.scale(scaleFactor, scaleFactor, center.x, center.y);
            Logger.logVerbose("isSecondPointerDown: ", "center point(x, y): " +
                    center.x + ", " + center.y);
            Matrix invMatrix = new Matrix();
            invMatrix.set(canvas.getMatrix());
            float[] tmpValues = new float[9];
            invMatrix.getValues(tmpValues);
            float dx = tmpValues[Matrix.MTRANS_X] - matrixValues[Matrix.MTRANS_X];
            final float dy = tmpValues[Matrix.MTRANS_Y] - matrixValues[Matrix.MTRANS_Y];
            Logger.logVerbose("zoomListView",
                    "dispatchDraw second finger down,tmpValues[Matrix.MTRANS_X]:" +
                            " " + tmpValues[Matrix.MTRANS_X]);
            Logger.logVerbose("zoomListView",
                    "dispatchDraw second finger down,tmpValues[Matrix.MTRANS_Y]:" +
                            " " + tmpValues[Matrix.MTRANS_Y]);
            // 经过双指事件后中心点的偏移量的反作用力
            posX = posX - dx;
            posY = posY - dy;
            canvas.restore();
            Logger.logVerbose("zoomListView",
                    "dispatchDraw second finger down,m[Matrix.MTRANS_X]:" +
                            " " + matrixValues[Matrix.MTRANS_X]);
            Logger.logVerbose("zoomListView",
                    "dispatchDraw second finger down,m[Matrix.MTRANS_Y]:" +
                            " " + matrixValues[Matrix.MTRANS_Y]);
            canvas.concat(matrix);
            secondPointerDown = false;
        } else {
            Logger.logVerbose("zoomListView",
                    "dispatchDraw run ok");
            matrix.setScale(scaleFactor, scaleFactor, center.x, center.y);
            matrix.postTranslate(posX, posY);
            canvas.concat(matrix);
        }
        // midpoint, zoom and onTouchEvent read these values until the next draw.
        matrix.getValues(matrixValues);

        // 保存画布缩放后的实际尺寸
        canvasWidth = viewWidth * scaleFactor;
        canvasHeight = viewHeight * scaleFactor;
        logState();
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * 输出状态
     */
    private void logState() {
        Logger.logVerbose("test", "mCanvasWidth: " + canvasWidth +
                ", mCanvasHeight: " + canvasHeight);
        Logger.logVerbose("test", "mPosX: " + posX +
                ", mPosY: " + posY);
        Logger.logVerbose("test", "mLeftTopX: " + offsetX +
                ", mLeftTopY: " + offsetY);
        Logger.logVerbose("test", "m[Matrix.MTRANS_X]: " +
                matrixValues[Matrix.MTRANS_X] + ", m[Matrix.MTRANS_Y]: " +
                matrixValues[Matrix.MTRANS_Y]);
        Logger.logVerbose("test",
                "////////////////////////////////////////////////////////////" +
                        "////////////");
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * Returns the pivot translation set by zoom or an animation end, not the pan.
     */
    public float getOffsetX() {
        return offsetX;
    }

}
