/*
 * Custom-draws a line chart inside a FrameLayout. setData swaps the entry list and asks for a
 * redraw. onDraw finds the value range, maps each entry to a point, strokes one path through the
 * points and writes each entry's data text at its point.
 */
package zalterix.bzqn.com.zalterix.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.FrameLayout;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

/**
 * The host view of the linechart component: draws the entries as a line across its size, x by
 * index and y scaled between the smallest and largest value, with each entry's text at its point.
 */
public class LineChartView extends FrameLayout {

    private ArrayList<Entry> entries = new ArrayList<>();
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, so without this the chart is never painted.
        setWillNotDraw(false);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.BLUE);
        textPaint.setTextSize(24);
    }

    public void setData(ArrayList<Entry> data) {
        // The list is kept by reference, so later changes to it show on the next redraw.
        entries = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (entries.isEmpty()) {
            return;
        }
        float min = entries.get(0).getY();
        float max = min;
        for (Entry entry : entries) {
            min = Math.min(min, entry.getY());
            max = Math.max(max, entry.getY());
        }
        // x is the entry's own X times this step, so X values 0 to n-1 span the full width; with
        // one entry the divisor is clamped to 1.
        float stepX = getWidth() / (float) Math.max(1, entries.size() - 1);
        // When every y is equal the scale is 0 and all points sit on the bottom edge. Example:
        // values 2, 4, 6 in a 100-pixel-high view give scale 25, so 4 maps to 100 - 2*25 = 50.
        float scaleY = max > min ? getHeight() / (max - min) : 0;
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float x = entry.getX() * stepX;
            float y = getHeight() - (entry.getY() - min) * scaleY;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            if (entry.getData() != null) {
                canvas.drawText(entry.getData().toString(), x, y, textPaint);
            }
        }
        canvas.drawPath(path, linePaint);
    }
}
