/*
 * Lists the subjects from SubjectBean.getWithUserSubjectGroup as rows of the bottom popup, in the
 * order returned. A tap stores the subject's key at p.user.profile.subject in Pdu.dp, closes the
 * popup and passes the subject to the listener, so the listener finds the new subject already
 * stored.
 */
package com.mivebex.shizhihang.widget.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.liantigou.pdu.Pdu;

import com.lxj.xpopup.core.BottomPopupView;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.base.BaseActivity;
import com.mivebex.shizhihang.model.SubjectBean;
import com.mivebex.shizhihang.pdu.base.BaseUnitFragment;
import com.mivebex.shizhihang.utils.DisplayUtil;

/**
 * 选择科目: the subjects of the user's group; the pick becomes p.user.profile.subject.
 */
public class BottomSubjectDialog extends BottomPopupView {
    private final MyClick myClick;

    public BottomSubjectDialog(BaseUnitFragment fragment, MyClick myClick) {
        // Both public constructors only supply a context: the fragment's, which requireContext
        // throws for when the fragment isn't attached, or the activity itself.
        this(fragment.requireContext(), myClick);
    }

    public BottomSubjectDialog(BaseActivity activity, MyClick myClick) {
        this((Context) activity, myClick);
    }

    private BottomSubjectDialog(Context context, MyClick myClick) {
        super(context);
        this.myClick = myClick;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bottom_list;
    }

    @Override
    protected void onCreate() {
        LinearLayout list = findViewById(R.id.ll_list);
        // The list is read when the popup is created, so it follows the user's group as it is at
        // that moment.
        for (SubjectBean subject : SubjectBean.getWithUserSubjectGroup()) {
            TextView row = new TextView(getContext());
            row.setText(subject.name);
            row.setTextSize(15);
            int padding = DisplayUtil.dip2px(getContext(), 14);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> {
                Pdu.dp.set("p.user.profile.subject", subject.key);
                dismiss();
                myClick.onSelect(subject);
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public interface MyClick {
        void onSelect(SubjectBean subject);
    }
}
