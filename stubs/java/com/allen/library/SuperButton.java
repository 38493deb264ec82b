// Stand-in for the outside library com.allen.library, written for this project.
package com.allen.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button whose background is built from solid colours: one for the normal state, one while
 * pressed, and one while disabled (else a greyed version of the normal colour).
 */
public class SuperButton extends AppCompatButton {
    private int normalColor = Color.LTGRAY;
    private int pressedColor;
    private boolean pressedColorSet;
    private int disableColor;
    private boolean disableColorSet;
    private int strokeColor;

    public SuperButton(Context context) {
        super(context);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperButton setShapeSelectorNormalColor(int color) {
        normalColor = color;
        return this;
    }

    public SuperButton setShapeSelectorPressedColor(int color) {
        pressedColor = color;
        pressedColorSet = true;
        return this;
    }

    public SuperButton setShapeSelectorDisableColor(int color) {
        disableColor = color;
        disableColorSet = true;
        return this;
    }

    /** The selector colours are what setUseShape applies in any case. */
    public SuperButton setShapeUseSelector(boolean use) {
        return this;
    }

    /** The fill colour; it is used as the normal colour of the shape. */
    public SuperButton setShapeSolidColor(int color) {
        normalColor = color;
        return this;
    }

    /** An outline in this colour around the shape. */
    public SuperButton setShapeStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    /** Applies the colours set so far as the background. */
    public SuperButton setUseShape() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, solid(disableColorSet ? disableColor : grey(normalColor)));
        states.addState(new int[]{android.R.attr.state_pressed},
                solid(pressedColorSet ? pressedColor : normalColor));
        states.addState(new int[0], solid(normalColor));
        setBackground(states);
        return this;
    }

    private GradientDrawable solid(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(color);
        if (strokeColor != 0) shape.setStroke(2, strokeColor);
        return shape;
    }

    /** The colour's brightness as a light grey, keeping its alpha. */
    private static int grey(int color) {
        int lum = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        int light = (lum + 2 * 0xCC) / 3;
        return Color.argb(Color.alpha(color), light, light, light);
    }
}
