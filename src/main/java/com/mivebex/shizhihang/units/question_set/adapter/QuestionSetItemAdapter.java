/*
 * Lists ProductBean rows in a RecyclerView, each row using the item_course_line layout. A
 * LineViewHolder binds its views with ButterKnife and applies theme colors once when it is
 * created. setData then fills the texts and price for each bound product. It also builds a
 * horizontal list of teacher avatars by looking up each teacher id under "p.teacher.<id>".
 * SpaceItemDecoration spaces items laid out in two columns.
 */
package com.mivebex.shizhihang.units.question_set.adapter;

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
        // Every position uses the same row holder; viewType is not consulted.
        return new LineViewHolder(parent);
    }

    class LineViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.recycler_teacher)
        RecyclerView recyclerTeacher;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.tv_modus)
        TextView tvModus;
        @BindView(R.id.tv_learn_number)
        TextView tvLearnNumber;
        Course.TeacherAvatarAdapter adapter;

        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_line);
            ButterKnife.bind(this, itemView);
            // Theme colors do not depend on the product, so they are set once per holder rather
            // than on every bind.
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvModus.setTextColor(Theme.instance().color(R.color.primary));
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean bean) {
            // An empty or null tag hides the badge, and GONE also frees its space in the row.
            tvType.setVisibility(TextUtils.isEmpty(bean.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(bean.tag);
            tvLearnNumber.setText(bean.view_number +"人学习");
            tvName.setText(bean.name);
            // A new layout manager and avatar adapter are created on each bind, so a recycled
            // holder starts with no teachers left over from its previous row.
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new Course.TeacherAvatarAdapter(getContext());
            recyclerTeacher.setAdapter(adapter);
            tvDesc.setText(bean.summary);
            tvModus.setText(bean.prompt);
            // The price text comes from DataStructureHelper, given a new Course_list unit and the
            // bean.
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), bean));

            if(bean.teachers!=null) {
                // 加载teacher list
                List<TeacherBean> list = new ArrayList<>();
                for(int i=0;i<bean.teachers.size();i++) { // teacher list
                    // Teacher ids with no stored object are skipped. Each object found is turned
                    // back into a JSON string and parsed as a TeacherBean.
                    JSONObject jsonObject = Pdu.dp.getJsonObject("p.teacher."+ bean.teachers.get(i));
                    if(jsonObject!=null) {
                        list.add(JSON.parseObject(jsonObject.toJSONString(), TeacherBean.class));
                    }
                }
                adapter.addAll(list);
                // The list stays visible even when none of the ids were found and it is empty.
                recyclerTeacher.setVisibility(View.VISIBLE);
            } else recyclerTeacher.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds space offsets around items in a two-column grid, in the pixel units RecyclerView uses
     * for item offsets.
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

            // Even positions, the left column, get half the space on the right, and odd positions
            // get half on the left. With space 20, the inner gap is 10 + 10 = 20, matching the 20
            // on the outer edges.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
            }

            // Only the last item keeps bottom space. Other items rely on the next row's top
            // offset, so rows are separated by exactly one space.
            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }

        }
    }
}
