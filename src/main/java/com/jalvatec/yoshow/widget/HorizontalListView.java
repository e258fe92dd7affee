/*
 * Lays out one child view per adapter item from left to right and scrolls them horizontally. Data
 * changes reach the view through the registered observer, which asks for a new layout. onMeasure
 * then rebinds the children through fillChildren and sums their widths, and onLayout places them
 * and records maxScrollX, the scroll limit that setSelection and drags are clamped to. Touch
 * handling is split in two: onInterceptTouchEvent takes the gesture from the children once the
 * finger moves past the touch slop, and onTouchEvent scrolls during drags and turns a tap into
 * performItemClick for the child under the finger.
 */
package com.jalvatec.yoshow.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows every item of its adapter side by side in one row. A touch drag scrolls the row; a tap
 * reports the item under the finger to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private int selectedPosition = INVALID_POSITION;
    private int maxScrollX;
    private float downX;
    private float lastX;
    private boolean dragging;
    private final int touchSlop;

    /**
     * Any adapter change, including invalidation, is handled the same way: a fresh measure and
     * layout rebuild the children.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // The old adapter is unregistered first so it can no longer trigger layouts of this view.
        // Children are then dropped and the scroll reset, so nothing of the old data stays
        // visible.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        removeAllViewsInLayout();
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        // The child index equals the adapter position, because fillChildren keeps one child per
        // item, in order. Out-of-range positions, including INVALID_POSITION, give null.
        return selectedPosition >= 0 && selectedPosition < getChildCount() ? getChildAt(selectedPosition) : null;
    }

    /**
     * Scrolls the row so that the item starts at the left edge, as far as the row allows.
     */
    @Override
    public void setSelection(int position) {
        // Before the first measure there are no children, so only the position is stored and no
        // scroll happens. Afterwards the scroll is capped at maxScrollX, so the last items never
        // leave blank space on the right.
        selectedPosition = position;
        View child = getSelectedView();
        if (child != null) {
            scrollTo(Math.min(child.getLeft(), maxScrollX), 0);
        }
    }

    /**
     * Binds one child per adapter item, reusing the current child at that index as convertView.
     */
    private void fillChildren() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            // The child already at index i is handed back as convertView; if the adapter returns
            // that same view, nothing is re-added.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = adapter.getView(i, old, this);
            if (child != old) {
                if (old != null) {
                    removeViewInLayout(old);
                }
                // Views without layout params get wrap-content width and match-parent height.
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, i, lp, true);
            }
        }
        // Trims children left over when the adapter shrank; for example, 5 children and a count of
        // 3 removes indices 3 and 4.
        if (getChildCount() > count) {
            removeViewsInLayout(count, getChildCount() - count);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillChildren();
        // Children are measured with an unspecified width so each takes its natural width, while
        // their height follows the parent's spec minus the vertical padding.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(unspecified, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Example: three 100 px children with 8 px padding on each side ask for 316 px, which
        // resolveSize then fits to the parent's limit.
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Example: children ending at x 308, with 8 px right padding, in a 200 px wide view give
        // maxScrollX 116; content narrower than the view gives 0. The current scroll is re-clamped
        // so that shrinking content cannot leave the row scrolled past its end.
        maxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        scrollTo(Math.min(getScrollX(), maxScrollX), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children keep their taps; a sideways drag beyond the slop belongs to the row.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the gesture is intercepted, the children get a cancel and the rest of it
                // goes to onTouchEvent. lastX is set here so scrolling starts from the point of
                // takeover instead of jumping by the slop.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                // Returning true on down keeps the remaining events of a gesture that began over
                // empty space or over a child that did not consume it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger left gives a positive delta and scrolls the content left;
                    // the result is held within 0..maxScrollX.
                    int target = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(target, maxScrollX)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Adding the scroll turns the tap's x into content coordinates that match the
                    // children's layout positions; only x is checked.
                    clickAt((int) ev.getX() + getScrollX());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void clickAt(int x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hit ranges are half-open, so a tap exactly on a boundary goes to the right-hand
            // child, and a tap on padding finds no child and reports nothing.
            if (x >= child.getLeft() && x < child.getRight()) {
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }
}
