// Stand-in for the outside library com.wuhenzhizao.titlebar, written for this project.
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wuhenzhizao.titlebar.R;

/**
 * A title bar with a bold centred title and optional custom views at the left and right edges,
 * all set from XML attributes.
 */
public class CommonTitleBar extends RelativeLayout {
    /** Told of taps on the bar's parts; action 3 is the right text, 4 the right image button. */
    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    public static final int ACTION_RIGHT_TEXT = 3;
    /** a tap on the right image button (attribute rightImageResource) */
    public static final int ACTION_RIGHT_BUTTON = 4;

    private final TextView centerTextView;
    private TextView rightTextView;
    private ImageButton rightImageButton;
    private OnTitleBarListener listener;
    private View leftCustomView;
    private View rightCustomView;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        CharSequence title = a.getText(R.styleable.CommonTitleBar_centerText);
        int leftLayout = a.getResourceId(R.styleable.CommonTitleBar_leftCustomView, 0);
        int rightLayout = a.getResourceId(R.styleable.CommonTitleBar_rightCustomView, 0);
        CharSequence rightText = a.getText(R.styleable.CommonTitleBar_rightText);
        int rightImage = a.getResourceId(R.styleable.CommonTitleBar_rightImageResource, 0);
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        if (leftLayout != 0) {
            leftCustomView = inflater.inflate(leftLayout, this, false);
            addAtEdge(leftCustomView, RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if (rightLayout != 0) {
            rightCustomView = inflater.inflate(rightLayout, this, false);
            addAtEdge(rightCustomView, RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // Here the right text, image button and custom view are each added when their attribute is
        // set, all at the right edge, so they overlap; the library shows only the one that
        // rightType names.
        if (rightText != null) {
            rightTextView = new TextView(context);
            rightTextView.setText(rightText);
            rightTextView.setPadding(24, 0, 24, 0);
            rightTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            rightTextView.setOnClickListener(v -> {
                if (listener != null) listener.onClicked(v, ACTION_RIGHT_TEXT, null);
            });
            addAtEdge(rightTextView, RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        if (rightImage != 0) {
            rightImageButton = new ImageButton(context);
            rightImageButton.setImageResource(rightImage);
            rightImageButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            rightImageButton.setOnClickListener(v -> {
                if (listener != null) listener.onClicked(v, ACTION_RIGHT_BUTTON, null);
            });
            addAtEdge(rightImageButton, RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        centerTextView = new TextView(context);
        centerTextView.setText(title);
        centerTextView.setTypeface(Typeface.DEFAULT_BOLD);
        centerTextView.setSingleLine(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(centerTextView, params);
    }

    /** Adds a view inflated against this bar, keeping its own size, at one edge. */
    private void addAtEdge(View view, int edge) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.addRule(edge);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(view, params);
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    /** The text at the right edge (attribute rightText), or null when that attribute is not set. */
    public TextView getRightTextView() {
        return rightTextView;
    }

    /** The image button at the right edge (attribute rightImageResource), or null when that attribute is not set. */
    public ImageButton getRightImageButton() {
        return rightImageButton;
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    /** The view inflated from leftCustomView, or null when that attribute is not set. */
    public View getLeftCustomView() {
        return leftCustomView;
    }

    /** The view inflated from rightCustomView, or null when that attribute is not set. */
    public View getRightCustomView() {
        return rightCustomView;
    }
}
