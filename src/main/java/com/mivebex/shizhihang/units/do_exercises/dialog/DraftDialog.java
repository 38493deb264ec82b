/*
 * Shows a sketch pad that slides up from the bottom, with close, undo, clear and redo buttons.
 * onCreate binds the views from the layout, sizes the status bar placeholder, paints the
 * background and pen in the exercise theme colors and wires the buttons to the drawing view; the
 * sketch is wiped when the pad is dismissed.
 */
package com.mivebex.shizhihang.units.do_exercises.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.utils.StatusBarHelper;
import com.mivebex.shizhihang.utils.theme.ThemeModel;
import com.mivebex.shizhihang.widget.DrawView;
import com.lxj.xpopup.core.BottomPopupView;

public class DraftDialog extends BottomPopupView {

    @BindView(R.id.drawView)
    DrawView drawView;

    @BindView(R.id.btn_close)
    ImageView btnClose;

    @BindView(R.id.btn_undo)
    ImageView btnUndo;

    @BindView(R.id.btn_clear)
    ImageView btnClear;

    @BindView(R.id.btn_redo)
    ImageView btnRedo;

    @BindView(R.id.view_status_bar)
    View viewStatusBar;

    @BindView(R.id.linear_parent)
    LinearLayout linearParent;

    public DraftDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Each of the seven bound ids must exist in the layout from getImplLayoutId, or binding
        // fails.
        ButterKnife.bind(this);
        StatusBarHelper.setStatusBarViewHeight(viewStatusBar);
        linearParent.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getPrimary());
        viewStatusBar.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getPrimary());
        drawView.setPaintColor(ThemeModel.Companion.instance().getExerciseColors().getDraftPen());
        btnClose.setOnClickListener(v -> dismiss());
        btnUndo.setOnClickListener(v -> drawView.undo());
        btnClear.setOnClickListener(v -> drawView.clear());
        btnRedo.setOnClickListener(v -> drawView.redo());
    }

    @Override
    protected void onDismiss() {
        // Clearing before the popup closes means the next showing of this dialog starts from a
        // blank pad.
        drawView.clear();
        super.onDismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exercise_menu_draft;
    }

}
