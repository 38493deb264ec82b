/*
 * Lists selectable options, each row a check box plus a label, and reports the selected ones. The
 * checked flag lives on each option, so taps change the data and rebinding reads it back;
 * checked() then walks all items and joins the keys of the checked ones.
 */
package com.mivebex.shizhihang.units.do_exercises.adapter.other;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.do_exercises.viewmodel.ErrorCorrectionViewModel;
import com.mivebex.shizhihang.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class ErrorCoeeectionAdapter extends RecyclerArrayAdapter<ErrorCorrectionViewModel.Option> {

    public ErrorCoeeectionAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ErrorCorrectionViewModel.Option> {
        @BindView(R.id.checkBox)
        CheckBox checkBox;

        @BindView(R.id.tv_name)
        TextView tvName;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_error_correction);
            // Fills checkBox and tvName, so it must run before either is used.
            ButterKnife.bind(this, itemView);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, getContext().getResources().getDrawable(R.drawable.ic_btn_select));
            // The empty state set matches every state, so it has to come after the checked entry,
            // or the normal image would always be shown.
            stateListDrawable.addState(new int[]{}, getContext().getResources().getDrawable(R.drawable.ic_btn_normal));
            checkBox.setBackground(stateListDrawable);

            tvName.setTextColor(Theme.instance().color(R.color.common666));
        }

        @Override
        public void setData(ErrorCorrectionViewModel.Option option) {
            checkBox.setChecked(option.check);
            tvName.setText(option.text);

            // Listeners are set again on every bind so they act on the option shown now, not on
            // one this recycled holder showed earlier.
            checkBox.setOnClickListener(v -> option.check = checkBox.isChecked());

            itemView.setOnClickListener((v) -> {
                option.check = !option.check;
                notifyDataSetChanged();
            });
        }
    }

    /** Returns the keys of all checked options, comma-separated. */
    public String checked() {
        String keys = "";
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).check) {
                keys += "," + getItem(i).key;
            }
        }
        // Strips the leading comma: checked keys a and c give ",a,c", then "a,c"; with none
        // checked the result stays empty.
        if (!TextUtils.isEmpty(keys)) {
            keys = keys.substring(1);
        }
        return keys;
    }
}
