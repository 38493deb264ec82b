/*
 * ListView adapter that draws a list of ClassDetailBean.RoomBean entries as rows. Each row shows a
 * title, time, hour count and a files link that appears only when the entry has files. It also has
 * a status button whose label, enabled state and outline color come from the entry. Taps on the
 * files link and on the status button go to the SmallClassDetailAdapter.MyClick set through
 * setClick. getStrokeRound builds the transparent rounded outline drawn behind the status button.
 */
package com.mivebex.shizhihang.units.user_small_class_details.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.user_small_class_details.model.ClassDetailBean;
import com.mivebex.shizhihang.utils.DisplayUtil;

import java.util.List;

public class ClassDetailContentAdapter extends BaseAdapter {

    List<ClassDetailBean.RoomBean> list;
    Context context;
    /**
     * getView reads this field each time it builds a row, so a listener set after setAdapter still
     * reaches rows drawn later.
     */
    SmallClassDetailAdapter.MyClick click;

    public void setClick(SmallClassDetailAdapter.MyClick click) {
        this.click = click;
    }

    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_files)
        TextView tvFiles;
        @BindView(R.id.tv_round_time)
        TextView tvRoundDate;
        @BindView(R.id.tv_count)
        TextView tvCount;
        @BindView(R.id.tv_detail)
        TextView tvDetail;
        @BindView(R.id.ll_line)
        View llLine;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setData(ClassDetailBean.RoomBean data, int position, Context context, SmallClassDetailAdapter.MyClick click) {
            // The separator line is hidden above the first row only.
            if (position == 0) {
                llLine.setVisibility(View.GONE);
            } else {
                llLine.setVisibility(View.VISIBLE);
            }
            tvTitle.setText(data.getTitle());
            tvRoundDate.setText(data.getTime());
            // Prefixing an empty string makes this the CharSequence form of setText, whatever type
            // getHour returns.
            tvCount.setText("" + data.getHour());
            if (data.getFile() != null && data.getFile().size() > 0) {
                tvFiles.setVisibility(View.VISIBLE);
            } else {
                tvFiles.setVisibility(View.GONE);
            }
            // Status 1 (in progress) and 3 (watch replay) are the only enabled states; 0, 2, 4, 5
            // and any unknown code disable the button, and 4 and 5 share the cancelled label.
            switch (data.getStatus()) {
                case 0:
                    tvDetail.setText("未开始");
                    tvDetail.setEnabled(false);
                    break;
                case 1:
                    tvDetail.setText("进行中");
                    tvDetail.setEnabled(true);
                    break;
                case 2:
                    tvDetail.setText("已结束");
                    tvDetail.setEnabled(false);
                    break;
                case 3:
                    tvDetail.setText("看回放");
                    tvDetail.setEnabled(true);
                    break;
                case 4:
                case 5:
                    tvDetail.setText("已取消");
                    tvDetail.setEnabled(false);
                    break;
                default:
                    tvDetail.setText("未开始");
                    tvDetail.setEnabled(false);
                    break;
            }
            // getColor must give six or eight hex digits without the hash, since Color.parseColor
            // takes #RRGGBB or #AARRGGBB; for example, ff6600 colors both the outline and the
            // label.
            int color = Color.parseColor("#" + data.getColor());
            tvDetail.setBackgroundDrawable(getStrokeRound(context, 50, 0.5f, color));
            tvDetail.setTextColor(color);

            tvFiles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners check click for null, so rows can be drawn before any
                    // listener is set.
                    if (click != null)
                        click.onFileClick(data.getFile());
                }
            });

            tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (click != null)
                        click.onItemClick(data);
                }
            });
        }
    }

    public ClassDetailContentAdapter(List<ClassDetailBean.RoomBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Every call inflates and binds a new row instead of using the passed-in view, so each row
        // gets new views and listeners.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_small_class_detail_content, null);
        ViewHolder holder = new ViewHolder(inflate);
        holder.setData(list.get(position), position, context, click);
        return inflate;
    }

    /**
     * Radius and stroke width are given in dp and converted to pixels. The same radius fills all
     * eight values, the x and y radius of each of the four corners.
     */
    public static Drawable getStrokeRound(Context ctx, int radius, float stroke, int strokeColor) {
        int r = DisplayUtil.dip2px(ctx, radius);//圆角半径
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(Color.TRANSPARENT);//内部填充色，透明
        gd.setStroke(DisplayUtil.dip2px(ctx, stroke), strokeColor);
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        return gd;
    }
}
