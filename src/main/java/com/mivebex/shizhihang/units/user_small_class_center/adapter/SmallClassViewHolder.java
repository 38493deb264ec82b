/*
 * Binds one ProductBean into a product card: title, summary, view count, a cover image sized to
 * the screen width with rounded corners loaded through Glide, and a price line. Tapping the
 * content area sends the bound item to the MyClick listener that the adapter handed over at
 * creation. setData binds again and registers a new listener each time the row is reused.
 */
package com.mivebex.shizhihang.units.user_small_class_center.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.units.user_one_to_one_center.adapter.GlideCornerTransform;
import com.mivebex.shizhihang.utils.DataStructureHelper;
import com.mivebex.shizhihang.utils.DisplayUtil;
import com.mivebex.shizhihang.utils.ScreenUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class SmallClassViewHolder extends BaseViewHolder<ProductBean> {

    private TextView tv_title;
    private TextView tv_desc;
    private TextView tv_price;
    private TextView tv_view;
    private TextView tv_price_desc;

    private ImageView img_head;
    private View ll_content;

    SmallClassAdapter.MyClick click;

    public void setClick(SmallClassAdapter.MyClick click) {
        this.click = click;
    }

    public SmallClassViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_one2one_center);
        tv_price_desc = $(R.id.tv_price_desc);
        tv_title = $(R.id.tv_title);
        tv_desc = $(R.id.tv_desc);
        tv_price = $(R.id.tv_price);
        tv_view = $(R.id.tv_view);
        img_head = $(R.id.img_head);
        ll_content = $(R.id.ll_content);
    }

    @Override
    public void setData(ProductBean data) {
        // The price description is hidden on every row of this list.
        tv_price_desc.setVisibility(View.GONE);
        tv_title = $(R.id.tv_title);
        tv_desc = $(R.id.tv_desc);
        tv_price = $(R.id.tv_price);
        tv_view = $(R.id.tv_view);
        img_head = $(R.id.img_head);
        tv_title.setText(data.name);
        tv_desc.setText(data.summary);
        tv_view.setText(data.view_number + "人已学习");
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img_head.getLayoutParams();
        lp.width = (ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(getContext(), 26));
        // Integer math keeps a 750:450 ratio: a width of 1000px gives 600px, and 1002px gives
        // 601px after truncation.
        lp.height = lp.width * 450 / 750;
        img_head.setLayoutParams(lp);

        float radius = DisplayUtil.dip2px(getContext(), 5);//图片圆角半径
        GlideCornerTransform transform = new GlideCornerTransform(getContext(), radius);
        transform.setExceptCorner(false, false, true, true);
//Glide加载图片简单用法
        RequestOptions options = new RequestOptions();
        options.transform(transform);

        Glide.with(getContext()).load(data.img)
                .apply(options)
                .thumbnail(0.8f)
                .into(img_head);

        // Putting the constant first means a null usability falls through to the price built by
        // DataStructureHelper, not to the free label.
        if ("free".equals(data.usability)) {
            tv_price.setText("免费");
        } else
            tv_price.setText(DataStructureHelper.getInstance(getContext()).buildCasePrice(data));
        // Each bind makes a new listener that captures this row's data, so a reused row reports
        // the item it currently shows.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click.onItemClick(data);
            }
        });
    }
}
