/*
 * Draws up to five values centred on the selected one and turns vertical drags into selection
 * steps. onTouchEvent collects the drag in moveLen and trades it for selection changes one row at
 * a time, onDraw shifts the rows by what is left, and release snaps back to the selection.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: shows the chosen value in the middle with its neighbours above and below;
 * dragging up or down moves the choice one value per row height.
 */
public class PickerView extends View {

    private List<String> data = new ArrayList<String>();
    private int currentSelected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastDownY;
    /** 拖动时的偏移 */
    private float moveLen;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** 设置数据，默认选中中间一项 */
    public void setData(List<String> datas) {
        // Keeps the caller's list itself, so later changes to it show on the next draw; 5 items
        // start at index 2, and 4 items also start at 2.
        data = datas == null ? new ArrayList<String>() : datas;
        currentSelected = data.size() / 2;
        invalidate();
    }

    /** 选中与 str 相同的一项（没有则不变） */
    public void setSelected(String str) {
        int index = data.indexOf(str);
        if (index >= 0) {
            currentSelected = index;
            invalidate();
        }
    }

    /** 当前选中的值，无数据时为 null */
    public String getSelectData() {
        return data.isEmpty() ? null : data.get(currentSelected);
    }

    private float rowHeight() {
        // Rows are spaced at twice the 20sp text size.
        return paint.getTextSize() * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastDownY = event.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            moveLen += event.getY() - lastDownY;
            lastDownY = event.getY();
            // 下拉一行：选中上一项；上推一行：选中下一项
            while (moveLen > rowHeight() / 2 && currentSelected > 0) {
                currentSelected--;
                moveLen -= rowHeight();
            }
            while (moveLen < -rowHeight() / 2 && currentSelected < data.size() - 1) {
                currentSelected++;
                moveLen += rowHeight();
            }
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            moveLen = 0;
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float x = getWidth() / 2f;
        // Subtracting half of ascent plus descent moves the baseline so the text is centred
        // vertically rather than sitting on the middle line.
        float y = getHeight() / 2f + moveLen - (paint.descent() + paint.ascent()) / 2;
        for (int i = -2; i <= 2; i++) {
            int index = currentSelected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            paint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(data.get(index), x, y + i * rowHeight(), paint);
        }
    }
}
