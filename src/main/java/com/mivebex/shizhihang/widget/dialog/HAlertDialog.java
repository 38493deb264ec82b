/*
 * Wraps a platform AlertDialog that is built once from the settings a Builder collects; show and
 * dismiss only forward to it. The cancel text decides two things: whether a negative button
 * exists, and whether the back key or a tap outside can close the dialog. The submit listener
 * receives this wrapper, so it can dismiss the dialog itself.
 */
package com.mivebex.shizhihang.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A confirm dialog: title, message, a cancel button (unless turned off) and a submit button.
 */
public class HAlertDialog {
    private final AlertDialog dialog;

    private HAlertDialog(Builder builder) {
        AlertDialog.Builder b = new AlertDialog.Builder(builder.context).setTitle(builder.title).setMessage(builder.message)
                .setCancelable(builder.cancelText != null);
        // A null click listener still lets the platform close the dialog when the button is
        // pressed.
        if (builder.cancelText != null) b.setNegativeButton(builder.cancelText, null);
        // The platform dismisses the dialog after this handler returns, so with no listener set,
        // submitting just closes it.
        b.setPositiveButton(builder.submitText, (d, which) -> {
            if (builder.listener != null) builder.listener.onClick(this);
        });
        dialog = b.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnButtonClickListener {
        void onClick(HAlertDialog dialog);
    }

    public static class Builder {
        private final Context context;
        private String title, message;
        /**
         * By default the dialog has two buttons. setCancelButton(String) with null removes the
         * cancel button the same way setCancelButton(false) does.
         */
        private String cancelText = "取消";
        private String submitText = "确定";
        private OnButtonClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** false: no cancel button, and the dialog can't be dismissed without submitting. */
        public Builder setCancelButton(boolean show) {
            cancelText = show ? "取消" : null;
            return this;
        }

        public Builder setCancelButton(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSubmitButton(OnButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSubmitButton(String text, OnButtonClickListener listener) {
            submitText = text;
            this.listener = listener;
            return this;
        }

        public HAlertDialog build() {
            return new HAlertDialog(this);
        }
    }
}
