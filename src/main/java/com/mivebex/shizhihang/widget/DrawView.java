/*
 * Records each touch gesture as a Path from the down point through every move point and redraws
 * all kept paths with one shared paint. Undo moves the last stroke to a redo stack, redo moves it
 * back, and a new stroke empties the redo stack. Since one paint draws everything, setPaintColor
 * recolours past strokes too.
 */
package com.mivebex.shizhihang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawing pad: each touch stroke is a line; strokes can be undone, redone and cleared.
 */
public class DrawView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> strokes = new ArrayList<>();
    /**
     * Last undone stroke at the end; redo takes from the end, so strokes come back in the reverse
     * order of undoing.
     */
    private final List<Path> undone = new ArrayList<>();

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void undo() {
        if (strokes.isEmpty()) return;
        undone.add(strokes.remove(strokes.size() - 1));
        invalidate();
    }

    public void redo() {
        if (undone.isEmpty()) return;
        strokes.add(undone.remove(undone.size() - 1));
        invalidate();
    }

    public void clear() {
        strokes.clear();
        undone.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Path path = new Path();
            path.moveTo(event.getX(), event.getY());
            strokes.add(path);
            // After a new stroke, redo can only bring back strokes undone later than it.
            undone.clear();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !strokes.isEmpty()) {
            strokes.get(strokes.size() - 1).lineTo(event.getX(), event.getY());
        }
        invalidate();
        // Returning true claims the gesture, so this view gets the move events that extend the
        // stroke.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path path : strokes) canvas.drawPath(path, paint);
    }
}
