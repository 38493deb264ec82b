package com.mivebex.shizhihang.units.course.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.MixedUserBean;

/**
 * 拼团: the open groups of a group buy; a row joins that group (not while the user is in one).
 */
public class ProductMixedAdapter extends RecyclerArrayAdapter<MixedUserBean> {
    /** people a group needs */
    public int allNumber;
    /** the user is in a group already */
    public boolean mixed;

    public ProductMixedAdapter(Context context) {
        super(context);
    }

    public boolean isMixed() {
        return mixed;
    }

    public void setMixed(boolean mixed) {
        this.mixed = mixed;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row reads allNumber and mixed when it is bound, so set them before the rows bind.
        // With allNumber 5 and data.number 3 the row shows 还差2人成团. While mixed is true the join
        // button text is empty.
        return new BaseViewHolder<MixedUserBean>(parent, R.layout.item_line_operate) {
            @Override
            public void setData(MixedUserBean data) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(data.nickname);
                ((TextView) itemView.findViewById(R.id.tv_progress)).setText("还差" + (allNumber - data.number) + "人成团");
                ((TextView) itemView.findViewById(R.id.btn_operate)).setText(mixed ? "" : "去参团");
            }
        };
    }
}
