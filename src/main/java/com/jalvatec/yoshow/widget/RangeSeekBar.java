/*
 * Draws a two-thumb range selector and keeps the selection as fractions from 0 to 1, with
 * normalizedMin never above normalizedMax. Values from callers pass through toNormalized, and
 * values sent to the listener pass back through toValue, so the bar works with any Number bounds.
 * toX maps a fraction to a pixel position inset by the thumb radius. A touch picks a thumb on
 * down, moves it on every down and move event, redraws, and reports both ends.
 */
package com.jalvatec.yoshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.jalvatec.yoshow.videoeditor.AudioUtils;

/**
 * A bar with two thumbs that select a range inside [absoluteMin, absoluteMax]. A touch takes the
 * nearer thumb to the finger; every move is reported to the listener. When a duration is set,
 * each thumb is labelled with its time in it.
 */
public class RangeSeekBar<T extends Number> extends View {
    private static final int ACTIVE_COLOR = 0xFF33B5E5;

    private final T absoluteMin;
    private final T absoluteMax;
    // selected range as fractions 0..1 of the whole bar
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    private boolean draggingMin;
    private int duration;
    private RangeChangeListener<T> listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;

    public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by density, so the 10 dp thumb radius is 30 px on a density-3
        // screen.
        thumbRadius = 10 * density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRangeSeekBarChangeListener(RangeChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Length in ms of the whole bar, used for the thumbs' time labels.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        invalidate();
    }

    /**
     * Does not tell the listener; the value is kept within the bar and below the max thumb.
     */
    public void setSelectedMinValue(T value) {
        // The min is clamped to the current max, so calling setSelectedMaxValue first and then
        // passing a larger min makes min equal to max; the order of the two setters matters.
        normalizedMin = Math.min(toNormalized(value.doubleValue()), normalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.max(toNormalized(value.doubleValue()), normalizedMin);
        invalidate();
    }

    private double toNormalized(double value) {
        double min = absoluteMin.doubleValue();
        // Example: bounds 0..90000 and value 27000 give 0.3; values outside the bounds clamp to 0
        // or 1.
        double fraction = (value - min) / (absoluteMax.doubleValue() - min);
        return Math.max(0d, Math.min(1d, fraction));
    }

    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        double min = absoluteMin.doubleValue();
        double value = min + normalized * (absoluteMax.doubleValue() - min);
        // Integer and Long bounds give rounded values of that type; for example, bounds 0..100 at
        // 0.456 give 46. Other bound types get the unrounded value boxed as a Double.
        if (absoluteMin instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(value));
        } else if (absoluteMin instanceof Long) {
            return (T) Long.valueOf(Math.round(value));
        }
        return (T) Double.valueOf(value);
    }

    private float toX(double normalized) {
        // Example: a 220 px width and a 10 px radius put fraction 0 at 10, 0.5 at 110 and 1 at
        // 210, so thumbs at either end stay wholly inside the view.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a width limit the bar asks for 200 dp. Its height fits one thumb diameter, a
        // line of label text and a 6 dp gap.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (200 * density) : MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (2 * thumbRadius + paint.getTextSize() + 6 * density);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() - thumbRadius;
        float minX = toX(normalizedMin);
        float maxX = toX(normalizedMax);
        paint.setStrokeWidth(4 * density);
        paint.setColor(Color.GRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(ACTIVE_COLOR);
        canvas.drawLine(minX, y, maxX, y, paint);
        canvas.drawCircle(minX, y, thumbRadius, paint);
        canvas.drawCircle(maxX, y, thumbRadius, paint);
        float textY = y - thumbRadius - 4 * density;
        // Labels show times within duration; for example, duration 90000 with min at 0.3 labels
        // 27000 ms. With duration 0, as before setDuration is called, both labels read
        // formatTime(0).
        canvas.drawText(AudioUtils.formatTime((int) (normalizedMin * duration)), minX, textY, paint);
        canvas.drawText(AudioUtils.formatTime((int) (normalizedMax * duration)), maxX, textY, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double width = getWidth() - 2 * thumbRadius;
        // The touch x goes through the inverse of toX and is clamped, so dragging past either end
        // pins the thumb at 0 or 1. A view too narrow for the thumbs maps every touch to 0.
        double touched = width <= 0 ? 0d
                : Math.max(0d, Math.min(1d, (event.getX() - thumbRadius) / width));
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            double toMin = Math.abs(touched - normalizedMin);
            double toMax = Math.abs(touched - normalizedMax);
            // The nearer thumb is taken. When both are equally near, as when they overlap, a touch
            // to their left takes min and any other touch takes max, so overlapping thumbs can be
            // pulled apart in either direction.
            draggingMin = toMin < toMax || (toMin == toMax && touched < normalizedMin);
            // falls through: the taken thumb jumps to the finger
        case MotionEvent.ACTION_MOVE:
            if (draggingMin) {
                // Each thumb stops at the other, so the two never cross.
                normalizedMin = Math.min(touched, normalizedMax);
            } else {
                normalizedMax = Math.max(touched, normalizedMin);
            }
            invalidate();
            if (listener != null) {
                // The listener hears every down and move event, even when the thumb did not move.
                listener.onRangeChanged(this, toValue(normalizedMin), toValue(normalizedMax));
            }
            return true;
        // Up and cancel change nothing but still count as handled.
        default:
            return true;
        }
    }
}
