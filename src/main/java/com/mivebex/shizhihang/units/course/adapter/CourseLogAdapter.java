/*
 * An adapter for a course's lesson list. Each row shows the lesson name, a kind label and a button
 * whose text depends on ownership, focus and type. Clicks on the row or the button reach the
 * listener only while own is true, so rows of an unowned course do nothing when tapped.
 * refresh(own) changes that flag and redraws every row, and canCache() scans for a vod item only
 * when the course is owned.
 */
package com.mivebex.shizhihang.units.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.ProductSourceBean;
import com.mivebex.shizhihang.utils.theme.Theme;

/**
 * The lessons of a course (videos, lives, audios, e-books, exams, practices); they open once the course is owned.
 * The focused lesson (the one being studied) is marked.
 */
public class CourseLogAdapter extends RecyclerArrayAdapter<ProductSourceBean> {
    /**
     * This is not final because refresh() changes it. Click handlers read the field when clicked,
     * so a change takes effect even before the redraw.
     */
    private boolean own;
    private final String focusId;
    private final String focusType;
    private OnItemOperateListener listener;

    public CourseLogAdapter(Context context, boolean own, String focusId, String focusType) {
        super(context);
        this.own = own;
        this.focusId = focusId;
        this.focusType = focusType;
    }

    public void refresh(boolean own) {
        this.own = own;
        notifyDataSetChanged();
    }

    /**
     * Videos can be cached for offline study: the course is owned and has a video.
     */
    public boolean canCache() {
        // own sits in the loop condition, so an unowned course returns false without looking at
        // any item.
        for (int i = 0; own && i < getCount(); i++) {
            if ("vod".equals(getItem(i).type)) return true;
        }
        return false;
    }

    public void setOnItemOperateListener(OnItemOperateListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ProductSourceBean>(parent, R.layout.item_line_operate) {
            @Override
            public void setData(ProductSourceBean data) {
                // Both no and type must match. For example, no "3" of type vod is not focused when
                // focusType is live.
                boolean focus = TextUtils.equals(data.no, focusId) && TextUtils.equals(data.type, focusType);
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(data.name);
                ((TextView) itemView.findViewById(R.id.tv_name)).setTextColor(Theme.instance().color(focus ? R.color.primary : R.color.common333));
                ((TextView) itemView.findViewById(R.id.tv_progress)).setText(kind(data));
                TextView button = itemView.findViewById(R.id.btn_operate);
                // The label is chosen in priority order: not owned, then focused, then the
                // per-type action.
                button.setText(!own ? "购买后学习" : focus ? "学习中" : action(data));
                button.setOnClickListener(v -> {
                    if (own && listener != null) listener.onItemButtonClick(data);
                });
                itemView.setOnClickListener(v -> {
                    if (own && listener != null) listener.onItemClick(data);
                });
            }
        };
    }

    private static String kind(ProductSourceBean data) {
        // String.valueOf turns a null type into "null", which falls to the default case instead of
        // failing in the switch.
        switch (String.valueOf(data.type)) {
            case "vod": return "视频";
            // A live lesson gets the live-now label only when live_status is "1".
            case "live": return "1".equals(data.live_status) ? "直播中" : "直播";
            case "voice": return "音频";
            case "ebook": return "电子书";
            case "exam": return "模拟考试";
            case "practice": return "章节练习";
            default: return "";
        }
    }

    private static String action(ProductSourceBean data) {
        switch (String.valueOf(data.type)) {
            case "live": return "进入直播";
            case "voice": return "收听";
            case "ebook": return "阅读";
            case "exam": return "开始考试";
            // Any done count above 0 picks the continue label.
            case "practice": return data.done > 0 ? "继续练习" : "开始练习";
            // vod and any unknown type share the same watch label.
            default: return "观看";
        }
    }

    public interface OnItemOperateListener {
        void onItemButtonClick(ProductSourceBean data);

        void onItemClick(ProductSourceBean data);
    }
}
