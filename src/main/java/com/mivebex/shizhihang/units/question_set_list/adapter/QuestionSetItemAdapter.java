/*
 * Shows a list of ProductBean question sets as rows built from item_course_line, each with a tag
 * badge, name, summary, prompt, price, learner count and a horizontal strip of teacher avatars.
 * Teacher ids on a product are resolved to TeacherBean objects through Pdu.dp at bind time.
 * SpaceItemDecoration spaces items as a two-column grid.
 */
package com.mivebex.shizhihang.units.question_set_list.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.mivebex.shizhihang.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionSetItemAdapter extends RecyclerArrayAdapter<ProductBean> {

    public QuestionSetItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout.
        return new LineViewHolder(parent);
    }

    /**
     * The holder's views are bound once in the constructor and refilled by setData each time the
     * row is reused.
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
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_modus)
        TextView tvModus;
        @BindView(R.id.tv_learn_number)
        TextView tvLearnNumber;

        /**
         * Replaced on every setData call, so a recycled row never keeps the previous product's
         * teachers.
         */
        Course.TeacherAvatarAdapter adapter;

        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_line);
            ButterKnife.bind(this, itemView);
            // Theme colors are applied once per holder because they do not depend on the bound
            // product.
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvModus.setTextColor(Theme.instance().color(R.color.primary));
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean data) {
            // An empty or null tag hides the badge entirely and frees its space.
            tvType.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(data.tag);
            tvLearnNumber.setText(data.view_number + "人学习");
            tvName.setText(data.name);

            // A new layout manager and avatar adapter are set on each bind, dropping any avatars
            // from the row's earlier product.
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerTeacher.setAdapter(adapter = new Course.TeacherAvatarAdapter(getContext()));

            tvDesc.setText(data.summary);
            tvModus.setText(data.prompt);
            // Price text is built with Course_list rules, so question sets show prices the same
            // way course lists do.
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), data));

            // A null teacher list hides the strip with INVISIBLE, so the row keeps its height; an
            // empty list shows an empty strip.
            if (data.teachers != null) {
                List<TeacherBean> teacherBeans = new ArrayList<>();
                for (int j = 0; j < data.teachers.size(); j++) {
                    // Each id is looked up under the key "p.teacher.<id>"; ids with no stored
                    // entry are skipped, not shown as blanks.
                    JSONObject teacher = Pdu.dp.getJsonObject("p.teacher." + data.teachers.get(j));
                    if (teacher != null)
                        teacherBeans.add(JSON.parseObject(teacher.toJSONString(), TeacherBean.class));
                }
                adapter.addAll(teacherBeans);
                recyclerTeacher.setVisibility(View.VISIBLE);
            } else {
                recyclerTeacher.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置item间距的decoration
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every side starts at the full space, then the inner edge between the two columns is
            // halved below.
            outRect.left = outRect.bottom = outRect.right = outRect.top = space;
            // Even positions are the left column and odd the right. With space 20, position 0 gets
            // left 20 and right 10, and position 1 gets left 10 and right 20, so the gap between
            // them is 20.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
            }

            // Only the last item keeps a bottom inset; for example with 5 items and space 20,
            // position 4 gets bottom 20 and positions 0 to 3 get 0.
            if (parent.getChildLayoutPosition(view) ==
                    parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }
        }
    }

}
