package com.zalrivan.watches.a8955.ui_view.u591au7ea7u8054u52a8;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * A scrolling wheel: shows the current item in the middle with two neighbours above and below, and
 * the label beside it. The items follow a vertical drag one item height (the view's height / 5) at a
 * time; a release faster than the fling threshold keeps the wheel turning. Cyclic wheels wrap around.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    /** Draws a box around the middle item (设置可以显示selector); shared by all wheels. */
    public static boolean displayBox = false;

    /** Item text size in px; callers set it from the screen height. */
    public int TEXT_SIZE;

    private WheelAdapter adapter;
    private String label;
    private boolean cyclic;
    private int currentItem;
    // How far the items are drawn below their rest place, kept within half an item.
    private float offset;
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private int lastFlingY;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TEXT_SIZE = (int) (20 * getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        if (adapter != null && adapter.getItemsCount() > 0) {
            int count = adapter.getItemsCount();
            index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        currentItem = index;
        offset = 0;
        invalidate();
    }

    private int itemHeight() {
        return getHeight() > 0 ? getHeight() / VISIBLE_ITEMS : TEXT_SIZE * 2;
    }

    // The adapter index shown at position, or -1 where a non-cyclic wheel has no item.
    private int indexAt(int position) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return -1;
        }
        if (cyclic) {
            return (position % count + count) % count;
        }
        return position >= 0 && position < count ? position : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // About 0.6 text sizes a digit: the longest item, a digit's margin each side, and room for the label.
        int length = adapter == null ? 2 : adapter.getMaximumLength();
        int width = TEXT_SIZE * (length + 2 + (label == null ? 0 : label.length() * 2)) * 3 / 5;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(TEXT_SIZE * 2 * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        paint.setTextSize(TEXT_SIZE);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = indexAt(currentItem + i);
            if (index < 0) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            paint.setFakeBoldText(i == 0);
            canvas.drawText(adapter.getItem(index), centerX, centerY + i * h + offset + baseline, paint);
        }
        paint.setFakeBoldText(false);
        if (label != null) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(TEXT_SIZE * 0.8f);
            paint.setTextAlign(Paint.Align.LEFT);
            float textWidth = adapter == null ? 0 : paint.measureText(adapter.getItem(0)) / 0.8f;
            canvas.drawText(label, centerX + textWidth / 2 + 4, centerY + baseline * 0.8f, paint);
            paint.setTextAlign(Paint.Align.CENTER);
        }
        if (displayBox) {
            paint.setColor(0x33000000);
            canvas.drawRect(0, centerY - h / 2f, getWidth(), centerY + h / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || !isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollBy(event.getY() - lastY);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
                    lastFlingY = 0;
                    scroller.fling(0, 0, 0, (int) velocity, 0, 0, -1000000, 1000000);
                    postOnAnimation(flingStep);
                } else {
                    offset = 0;
                    invalidate();
                }
                break;
        }
        return true;
    }

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollBy(scroller.getCurrY() - lastFlingY);
                lastFlingY = scroller.getCurrY();
                postOnAnimation(this);
            } else {
                offset = 0;
                invalidate();
            }
        }
    };

    // Moves the items by dy px (down is positive): each half item passed makes the previous or next
    // item the current one. A non-cyclic wheel stops at its first and last items.
    private void scrollBy(float dy) {
        int h = itemHeight();
        offset += dy;
        while (offset > h / 2f) {
            if (indexAt(currentItem - 1) < 0) {
                offset = 0;
                break;
            }
            currentItem = indexAt(currentItem - 1);
            offset -= h;
        }
        while (offset < -h / 2f) {
            if (indexAt(currentItem + 1) < 0) {
                offset = 0;
                break;
            }
            currentItem = indexAt(currentItem + 1);
            offset += h;
        }
        if (!cyclic && ((currentItem == 0 && offset > 0) || (currentItem == adapter.getItemsCount() - 1 && offset < 0))) {
            offset = 0;
        }
        invalidate();
    }
}
