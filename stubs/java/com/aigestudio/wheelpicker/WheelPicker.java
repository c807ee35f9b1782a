package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wheel picker library (com.aigestudio.wheelpicker): a view that shows the selected
 * item of its data in large type. A tap on its upper half selects the item before, on its lower
 * half the item after.
 */
public class WheelPicker extends View {
    private List<?> data = new ArrayList<Object>();
    private int position = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(32 * getResources().getDisplayMetrics().density);
    }

    public void setData(List<?> data) {
        this.data = data;
        setSelectedItemPosition(0);
    }

    public void setTypeface(Typeface tf) {
        paint.setTypeface(tf);
        invalidate();
    }

    public int getCurrentItemPosition() {
        return position;
    }

    public void setSelectedItemPosition(int position) {
        this.position = position;
        invalidate();
    }

    /**
     * Only a released touch moves the selection here, one item toward the half that was hit, and
     * onDraw shows just that item. The library's picker scrolls and flings and draws several
     * visible items.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getY() < getHeight() / 2f && position > 0)
                setSelectedItemPosition(position - 1);
            else if (event.getY() >= getHeight() / 2f && position < data.size() - 1)
                setSelectedItemPosition(position + 1);
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (position < data.size())
            canvas.drawText(String.valueOf(data.get(position)), getWidth() / 2f,
                    (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
