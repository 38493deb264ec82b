/*
 * Lists a product's cases as tappable rows in the bottom popup's ll_list, one row each in list
 * order; a tap closes the popup and hands that case to the listener.
 */
package com.mivebex.shizhihang.widget.dialog;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.base.BaseActivity;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.utils.DisplayUtil;

import java.util.List;

/**
 * 选择规格: the cases (price and period) of a product; the pick goes to the listener.
 */
public class BottomCaseDialog extends BottomPopupView {
    private final List<ProductBean.Case> cases;
    private final MyClick myClick;

    public BottomCaseDialog(BaseActivity activity, List<ProductBean.Case> cases, MyClick myClick) {
        super(activity);
        this.cases = cases;
        this.myClick = myClick;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bottom_list;
    }

    @Override
    protected void onCreate() {
        LinearLayout list = findViewById(R.id.ll_list);
        for (ProductBean.Case c : cases) {
            TextView row = new TextView(getContext());
            // Without a period the row is just the price, e.g. ¥99; a period of type "period"
            // reads 30天  ¥99, of type "number" 30学时  ¥99, and any other type shows the bare value
            // before the price.
            row.setText(c.period == null ? "¥" + c.amount : c.period.value + ("period".equals(c.period.type) ? "天" : "number".equals(c.period.type) ? "学时" : "") + "  ¥" + c.amount);
            row.setTextSize(15);
            int padding = DisplayUtil.dip2px(getContext(), 14);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> {
                // The popup is dismissed before onSelect, so the listener runs with the popup
                // already closing.
                dismiss();
                myClick.onSelect(c);
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public interface MyClick {
        void onSelect(ProductBean.Case c);
    }
}
