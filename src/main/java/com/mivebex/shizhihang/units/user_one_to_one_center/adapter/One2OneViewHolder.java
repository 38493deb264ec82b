/*
 * Binds one ProductBean into the item_one2one_center layout: title, summary, learner count, a
 * header image loaded by Glide with only its top corners rounded, and a price line. Taps on the
 * content area are passed to the MyClick listener that the adapter supplied. Views are looked up
 * in the constructor and again in setData.
 */
package com.mivebex.shizhihang.units.user_one_to_one_center.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.utils.DataStructureHelper;
import com.mivebex.shizhihang.utils.DisplayUtil;
import com.mivebex.shizhihang.utils.ScreenUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class One2OneViewHolder extends BaseViewHolder<ProductBean> {
    private TextView  tv_title;
    private TextView  tv_desc;
    private TextView  tv_price;
    private TextView  tv_price_desc;
    private TextView  tv_view;
    private ImageView img_head;
    private View ll_content;
    One2OneAdapter.MyClick click;

    public void setClick(One2OneAdapter.MyClick click) {
        this.click = click;
    }

    public One2OneViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_one2one_center);
        tv_title = $(R.id.tv_title);
        tv_desc = $(R.id.tv_desc);
        tv_price = $(R.id.tv_price);
        tv_price_desc = $(R.id.tv_price_desc);
        tv_view = $(R.id.tv_view);
        img_head = $(R.id.img_head);

        ll_content = $(R.id.ll_content);
    }

    @Override
    public void setData(ProductBean data) {
        tv_title = $(R.id.tv_title);
        tv_desc = $(R.id.tv_desc);
        tv_price = $(R.id.tv_price);
        tv_price_desc = $(R.id.tv_price_desc);
        tv_view = $(R.id.tv_view);
        img_head = $(R.id.img_head);

        tv_title.setText(data.name);
        tv_desc.setText(data.summary);
        tv_view.setText(data.view_number + "人已学习");

        LinearLayout.LayoutParams headLayoutParams = (LinearLayout.LayoutParams) img_head.getLayoutParams();
        // Width is the screen width minus 26dp, and height keeps a 750:450 ratio. On a 1080 px
        // screen at density 3 this gives 1002 wide and 1002 * 450 / 750 = 601 high.
        headLayoutParams.width = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(getContext(), 26);
        headLayoutParams.height = headLayoutParams.width * 450 / 750;
        img_head.setLayoutParams(headLayoutParams);

        int radius = DisplayUtil.dip2px(getContext(), 5);
        GlideCornerTransform transform = new GlideCornerTransform(getContext(), radius);
        // Flags are left-top, right-top, left-bottom, right-bottom, so the bottom corners stay
        // square.
        transform.setExceptCorner(false, false, true, true);

        RequestOptions options = new RequestOptions();
        options.transform(transform);

        // thumbnail(0.8f) first shows the image at 80% of the target size while the full load
        // completes.
        Glide.with(getContext()).load(data.img).apply(options).thumbnail(0.8f).into(img_head);

        // Only the exact string free shows the free label and clears the hours text; any other
        // value, null included, shows the price and hours.
        if ("free".equals(data.usability)) {
            tv_price.setText("免费");
            tv_price_desc.setText("");
        } else {
            tv_price.setText(DataStructureHelper.getInstance(getContext()).buildCasePrice(data));
            tv_price_desc.setText("/" + DataStructureHelper.getInstance(getContext()).buildCaseNumber(data) + "学时");
        }


        // A new listener is set on each bind, so a recycled holder reports the product it
        // currently shows.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.onItemClick(data);
            }
        });
    }
}
