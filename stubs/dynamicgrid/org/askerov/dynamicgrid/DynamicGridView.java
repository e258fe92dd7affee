// Stand-in for DynamicGrid's DynamicGridView (org.askerov.dynamicgrid.DynamicGridView): a GridView reordered by dragging in edit mode.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * In edit mode the grid takes every touch: the drag starts on the touched (or long-pressed) cell,
 * each new cell under the finger is reported as a move from the previous one, and lifting the
 * finger reports the drop.
 */
public class DynamicGridView extends GridView {
    private OnDragListener dragListener;
    private OnDropListener dropListener;
    private boolean editMode;
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Enters edit mode with a drag starting at position (the long-pressed cell). */
    public void startEditMode(int position) {
        editMode = true;
        startDrag(position);
    }

    /** Leaves edit mode. */
    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return editMode || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!editMode) {
            return super.onTouchEvent(ev);
        }
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(position);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition == INVALID_POSITION) {
                    startDrag(position);
                } else if (position != INVALID_POSITION && position != dragPosition) {
                    int from = dragPosition;
                    dragPosition = position;
                    if (dragListener != null) {
                        dragListener.onDragPositionsChanged(from, position);
                    }
                    invalidateViews();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                if (dropListener != null) {
                    dropListener.onActionDrop();
                }
                break;
        }
        return true;
    }

    private void startDrag(int position) {
        if (position != INVALID_POSITION && position != dragPosition) {
            dragPosition = position;
            if (dragListener != null) {
                dragListener.onDragStarted(position);
            }
        }
    }

    public interface OnDragListener {
        /** A drag started on the cell at position. */
        void onDragStarted(int position);

        /** The dragged item moved from oldPosition to newPosition. */
        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        /** The finger was lifted: the dragged item is dropped. */
        void onActionDrop();
    }
}
