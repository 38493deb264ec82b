/*
 * Recycler adapter for course products on the identity screen. Every item is created as a
 * LineViewHolder, which shows the type, name, summary, prompt and a horizontal row of teacher
 * avatars resolved from Pdu.dp. GridViewHolder renders a cover, tag, learner count and price
 * instead. SpaceItemDecoration adds spacing for a two-column grid. Holders bind their views with
 * ButterKnife and take their colors from Theme.
 */
package com.mivebex.shizhihang.units.identity.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperButton;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.model.TeacherBean;
import com.mivebex.shizhihang.units.course_list.Course_list;
import com.mivebex.shizhihang.units.home.blocks.Course;
import com.mivebex.shizhihang.utils.DataStructureHelper;
import com.mivebex.shizhihang.utils.ImageLoad;
import com.mivebex.shizhihang.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class IdentityCourseAdapter extends RecyclerArrayAdapter<ProductBean> {

    public IdentityCourseAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(parent);
    }

    /**
     * 行 item
     */
    class LineViewHolder extends BaseViewHolder<ProductBean> {
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.recycler_teacher)
        RecyclerView recyclerTeacher;
        @BindView(R.id.tv_modus)
        TextView tvModus;

        @BindView(R.id.tv_free_tips)
        TextView tvFreeTips;

        Course.TeacherAvatarAdapter adapter;

        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_identity);
            ButterKnife.bind(this,itemView);

            // Theme colors are applied once per holder at creation, not on every bind.
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvModus.setTextColor(Theme.instance().color(R.color.common999));
            tvFreeTips.setTextColor(Theme.instance().color(R.color.primary));
        }

        @Override
        public void setData(ProductBean bean) {
            // The type label is always shown here, unlike the grid holder, which hides an empty
            // tag.
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(bean.getTypeName());
            tvName.setText(bean.name);

            // A fresh layout manager and avatar adapter are set on every bind, so a recycled
            // holder never keeps the previous product's teachers.
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            adapter=new Course.TeacherAvatarAdapter(getContext());
            recyclerTeacher.setAdapter(adapter);
            tvDesc.setText(bean.summary);
            tvModus.setText(bean.prompt);
            if(bean.teachers!=null){
                List<TeacherBean> teachers=new ArrayList<>();
                for(int i=0;i<bean.teachers.size();i++){
                    // Each teacher ID is looked up under its own config key; IDs with no entry are
                    // skipped rather than failing.
                    JSONObject teacher=Pdu.dp.getJsonObject("p.teacher."+bean.teachers.get(i));

                    if(teacher!=null){
                        // The config object is serialized and reparsed to turn it into a
                        // TeacherBean.
                        teachers.add(JSON.parseObject(teacher.toJSONString(),TeacherBean.class));
                    }
                }
                adapter.addAll(teachers);
                recyclerTeacher.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the row's space reserved when a product has no
                // teachers.
                recyclerTeacher.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 网格 item
     */
    class GridViewHolder extends BaseViewHolder<ProductBean> {
        @BindView(R.id.parent)
        LinearLayout parent;
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_learn_number)
        TextView tvLearnNumber;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_price)
        TextView tvPrice;

        public GridViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_grid);
            ButterKnife.bind(this,itemView);

            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean bean) {
            ImageLoad.loadRound(getContext(), ivCover, bean.img);

            // An empty tag removes the badge from the layout entirely.
            tvType.setVisibility(TextUtils.isEmpty(bean.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(bean.tag);
            // Shows the view count followed by a Chinese "people studying" suffix.
            tvLearnNumber.setText(bean.view_number+"人学习");
            tvName.setText(bean.name);

            // Price text is built by the shared helper, which is passed a new Course_list instance
            // along with the product.
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), bean));
        }
    }


    /**
     * Pads items for a two-column grid: every side gets the full space, then the inner side is
     * halved so two neighbours together leave one full gap.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;

            // With space 20, position 0 gets left 20 and right 10, and position 1 gets left 10 and
            // right 20, so the middle gap is 20.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
            }

            // 最后一项需要 bottom
            if(parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() -1) {
                outRect.bottom = space;
            }else {
                // Other items get no bottom padding; the next row's top padding provides the
                // vertical gap.
                outRect.bottom = 0;
            }
        }
    }
}
