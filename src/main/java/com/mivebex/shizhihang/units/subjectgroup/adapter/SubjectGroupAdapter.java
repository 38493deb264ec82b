/*
 * Recycler adapter that shows subject groups, one row per group with its name and one clickable
 * label per child. A label tap passes both the parent group and the tapped child to the listener
 * set through setOnSubjectGroupClickListener. The static SubjectGroupChildAdapter lists children
 * alone as buttons and reports taps through the base adapter's item click listener, using the data
 * position.
 */
package com.mivebex.shizhihang.units.subjectgroup.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.donkingliang.labels.LabelsView;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.SubjectGroupBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * 功能 课程分组
 */
public class SubjectGroupAdapter extends RecyclerArrayAdapter<SubjectGroupBean> {

    /**
     * Optional; while it is null, label taps are ignored.
     */
    private OnSubjectGroupClickListener onSubjectGroupClickListener;

    public SubjectGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public void setOnSubjectGroupClickListener(OnSubjectGroupClickListener onSubjectGroupClickListener) {
        this.onSubjectGroupClickListener = onSubjectGroupClickListener;
    }

    public interface OnSubjectGroupClickListener{
        void onSubjectGroupClick(SubjectGroupBean item,SubjectGroupBean.ChildBean childBean);
    }

    /**
     * Inner rather than static, so its click handler can read the outer adapter's listener field.
     */
    class ViewHolder extends BaseViewHolder<SubjectGroupBean> {
        @BindView(R.id.tv_profession)
        TextView     tvProfession;
        @BindView(R.id.labels_sg)
        LabelsView   labels_sg;
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_subject_group);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final SubjectGroupBean data) {
            tvProfession.setText(data.name);
            // Labels are built from data.child in list order, so a label's position equals its
            // index in that list, which the click handler relies on.
            labels_sg.setLabels(data.child, new LabelsView.LabelTextProvider<SubjectGroupBean.ChildBean>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, SubjectGroupBean.ChildBean data) {
                    return data.name;
                }
            });
            labels_sg.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(TextView label, Object labelData, int position) {
                    if(onSubjectGroupClickListener != null){
                        // The position from LabelsView indexes data.child directly; data is
                        // captured per bind, and each bind replaces the click listener, so a
                        // recycled row reports the group it now shows.
                        onSubjectGroupClickListener.onSubjectGroupClick(data,data.child.get(position));
                    }
                }
            });
        }
    }

    /**
     * Lists ChildBean items on their own, with no parent group, so its clicks carry only the item
     * position.
     */
    public static class SubjectGroupChildAdapter extends RecyclerArrayAdapter<SubjectGroupBean.ChildBean> {

        public SubjectGroupChildAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<SubjectGroupBean.ChildBean> {
            @BindView(R.id.btn_subject_group)
            SuperButton btnSubjectGroup;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_subject_group_child);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(SubjectGroupBean.ChildBean data) {
                btnSubjectGroup.setText(data.name);
                // mItemClickListener is read at click time, so a listener set after binding still
                // receives taps.
                btnSubjectGroup.setOnClickListener(v -> {
                    if(mItemClickListener != null)mItemClickListener.onItemClick(getDataPosition());
                });
            }
        }
    }


}
