/*
 * A centre popup that offers to start a practice or, when there is progress, to reset it first;
 * the choice goes to an OnOperateListener. bindData must run before the popup is built, because
 * onCreate reads name and hasProgress only once. The listener, by contrast, is read at the time of
 * each tap.
 */
package com.mivebex.shizhihang.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.mivebex.shizhihang.R;

/**
 * 练习: start the practice, or first reset the progress made in it.
 */
public class ResetProgressDialog extends CenterPopupView {
    private String name;
    private boolean hasProgress;
    private OnOperateListener listener;

    public ResetProgressDialog(Context context) {
        super(context);
    }

    public ResetProgressDialog bindData(String name, boolean hasProgress) {
        this.name = name;
        this.hasProgress = hasProgress;
        return this;
    }

    public ResetProgressDialog setOnOperateListener(OnOperateListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_reset_progress;
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        // Without progress there is nothing to reset, so only the start button shows.
        findViewById(R.id.btn_reset).setVisibility(hasProgress ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_reset).setOnClickListener(v -> {
            // Each button closes the popup before notifying the listener; without a listener, a
            // tap only closes the popup.
            dismiss();
            if (listener != null) listener.onReset();
        });
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onStart();
        });
    }

    public interface OnOperateListener {
        void onReset();

        void onStart();
    }
}
