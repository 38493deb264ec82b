/*
 * Resizes the target by the vertical distance the finger moves, measured in raw screen
 * coordinates, and never lets it get shorter than the handle.
 */
package com.mivebex.shizhihang.widget;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dragging the handle up or down makes the target view shorter or taller.
 */
public class StackViewTouchListener implements View.OnTouchListener {
    private final View handle;
    private final View target;
    private float lastY;

    public StackViewTouchListener(View handle, View target) {
        this.handle = handle;
        this.target = target;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // Example: a 400px target and a finger moving down 30px gives 430; moving up 500px
            // from 400 gives the handle's height, say 40, instead of -100.
            params.height = Math.max(handle.getHeight(), target.getHeight() + (int) (event.getRawY() - lastY));
            target.setLayoutParams(params);
            lastY = event.getRawY();
        }
        return true;
    }
}
