/*
 * Lays a full-screen cover over an activity's content that darkens everything except one target
 * view, and can place a custom guide view beside that target. The Builder fills the private
 * fields. show() then works out the target's box relative to the content view once, places the
 * guide view from that box and the chosen direction, and attaches the cover. onDraw and
 * onTouchEvent both read that stored box. Every touch is swallowed, and each lifted finger is
 * reported as a tap on the target or elsewhere, after which the cover removes itself if exit on
 * click was set.
 */
package com.seltanex.timehut.views.home.list.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide over the whole screen: darkens everything but a target view and shows a guide view
 * beside it. A tap on the target or elsewhere is reported; with exit on click the guide then goes.
 */
public class GuideView extends FrameLayout {
    /**
     * Which side of the target the custom guide view is placed on; BOTTOM is the default.
     */
    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * The outline around the target: RECT leaves the target's box fully bright, and the other two
     * add a dark ring inside it.
     */
    public enum MyShape {
        CIRCULAR, ELLIPSE, RECT
    }

    /**
     * Receives the outcome of each lifted finger; exactly one of the two methods is called for
     * each ACTION_UP, and only when a callback was set.
     */
    public interface OnClickCallback {
        void onClickedGuideView();

        void onClickedTargetView();
    }

    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.RECT;
    private int bgColor;
    private boolean onClickExit;
    private OnClickCallback callback;
    /**
     * Reused on every draw; only its color is set, from bgColor, before the four dark bands are
     * drawn.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The target's box in the content view's coordinates, set once in show(); if the target moves
     * later, the bright hole stays where it was.
     */
    private final Rect targetRect = new Rect();

    /**
     * Private, so a GuideView comes only from the Builder; setWillNotDraw(false) is needed because
     * a FrameLayout otherwise skips onDraw and no cover would appear.
     */
    private GuideView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /** Adds the guide over the activity's content. */
    public void show() {
        // Without an activity there is no content view to attach to, and without a target there is
        // nothing to point at, so the guide stays unshown.
        if (!(getContext() instanceof Activity) || targetView == null)
            return;
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        int[] target = new int[2];
        int[] origin = new int[2];
        // Both window positions are taken so that their difference gives the target relative to
        // the content view, which this view will fill. Example: a target at (100, 300) in the
        // window, content at (0, 80) and a size of 200 by 50 give the box (100, 220, 300, 270).
        targetView.getLocationInWindow(target);
        content.getLocationInWindow(origin);
        targetRect.set(target[0] - origin[0], target[1] - origin[1],
                target[0] - origin[0] + targetView.getWidth(), target[1] - origin[1] + targetView.getHeight());
        if (customGuideView != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            switch (direction) {
                case TOP:
                    // The guide view has not been laid out yet, so it is measured without limits
                    // to learn its height before it can be placed above the target.
                    int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    customGuideView.measure(unspecified, unspecified);
                    // Clamped at 0 so a tall guide never starts above the content: a target top of
                    // 220 and a guide 300 high give max(0, -80) = 0, and the guide then overlaps
                    // the target.
                    lp.topMargin = Math.max(0, targetRect.top - customGuideView.getMeasuredHeight());
                    lp.leftMargin = targetRect.left;
                    break;
                case LEFT:
                    // Only the top is set, so the guide keeps a left margin of 0: it starts at the
                    // content's left edge, level with the target's top.
                    lp.topMargin = targetRect.top;
                    break;
                case RIGHT:
                    lp.topMargin = targetRect.top;
                    lp.leftMargin = targetRect.right;
                    break;
                // BOTTOM, the default direction: the guide's top-left corner sits at the target's
                // bottom-left corner.
                default:
                    lp.topMargin = targetRect.bottom;
                    lp.leftMargin = targetRect.left;
                    break;
            }
            addView(customGuideView, lp);
        }
        // Added last among the content's children, so it lies on top of them, and sized to fill
        // the content so the cover and the touch handling span all of it.
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        // Does nothing when the guide is not attached, so calling it more than once is harmless.
        if (getParent() instanceof ViewGroup)
            ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dark cover is drawn around the target, which stays bright.
        paint.setColor(bgColor);
        // The bands above, below, left and right of the target meet at the box's edges without
        // overlapping; for the box (100, 220, 300, 270) the left band spans x 0 to 100 between y
        // 220 and 270.
        canvas.drawRect(0, 0, getWidth(), targetRect.top, paint);
        canvas.drawRect(0, targetRect.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, targetRect.top, targetRect.left, targetRect.bottom, paint);
        canvas.drawRect(targetRect.right, targetRect.top, getWidth(), targetRect.bottom, paint);
        if (shape != MyShape.RECT) {
            // Round shapes also darken the corners of the target's box.
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setColor(bgColor);
            ring.setStyle(Paint.Style.STROKE);
            // The stroke is a quarter of the box's longer side and is centred on the oval
            // inscribed in the box: a 200 by 50 box gives a 50-wide stroke reaching 25 inside the
            // oval and 25 outside it.
            ring.setStrokeWidth(Math.max(targetRect.width(), targetRect.height()) / 4f);
            canvas.drawOval(new RectF(targetRect), ring);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lifted finger counts, so a press that slides onto or off the target is judged
        // by where it ends. Touch coordinates are this view's own, which match targetRect's
        // because the guide fills the content view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (callback != null) {
                if (targetRect.contains((int) event.getX(), (int) event.getY()))
                    callback.onClickedTargetView();
                else
                    callback.onClickedGuideView();
            }
            if (onClickExit)
                hide();
        }
        // Returning true for every event keeps all touches from reaching the views underneath
        // while the guide is shown.
        return true;
    }

    /**
     * Each Builder owns exactly one GuideView and writes its fields immediately; build() returns
     * that same instance, so calling it twice gives the same view.
     */
    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setOnclickExit(boolean exit) {
            guideView.onClickExit = exit;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guideView.callback = callback;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
