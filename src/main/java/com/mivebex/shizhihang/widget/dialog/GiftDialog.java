/*
 * Shows a reward popup in the centre of the screen: a heading line, then one row per entry of
 * gift.list. The rows are built in code into the ll_list container of the shared bottom-list
 * layout, and any tap on the list closes the popup.
 */
package com.mivebex.shizhihang.widget.dialog;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.base.BaseActivity;
import com.mivebex.shizhihang.model.GiftDialogBean;
import com.mivebex.shizhihang.utils.DisplayUtil;

/**
 * 奖励弹框: the title (else the gift's own) and the name of each gift; a tap closes it.
 */
public class GiftDialog extends CenterPopupView {
    private final String title;
    private final GiftDialogBean gift;

    public GiftDialog(BaseActivity activity, String title, GiftDialogBean gift) {
        super(activity);
        this.title = title;
        this.gift = gift;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bottom_list;
    }

    @Override
    protected void onCreate() {
        LinearLayout list = findViewById(R.id.ll_list);
        int padding = DisplayUtil.dip2px(getContext(), 14);
        TextView head = new TextView(getContext());
        head.setPadding(padding, padding, padding, padding);
        // TextUtils.isEmpty treats null and empty text the same way, so either one falls back to
        // the gift's own title.
        head.setText(TextUtils.isEmpty(title) ? gift.title : title);
        list.addView(head);
        for (GiftDialogBean.Item item : gift.list) {
            TextView row = new TextView(getContext());
            // The rows have no top padding, so each one sits directly under the padded heading or
            // the row before it.
            row.setPadding(padding, 0, padding, padding);
            row.setText(item.name);
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The rows have no click listener of their own, so taps on them reach this container and
        // also dismiss the popup.
        list.setOnClickListener(v -> dismiss());
    }
}
