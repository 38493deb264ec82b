/*
 * Fills one room row of the small-class calendar list. It shows course and room titles, time and
 * hours, a files link only when the room has files, and the teacher's round portrait from the Pdu
 * store. The room's status code sets the detail button's label and enabled state. The button's
 * outline and text take the room's hex color. Taps on the files link, the detail button and the
 * row body go to the UserSmallClassAdapter.MyClick listener that was copied when the holder was
 * created.
 */
package com.mivebex.shizhihang.units.user_small_class.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.user_small_class.model.SmallClassCalenderBean;
import com.mivebex.shizhihang.utils.DisplayUtil;
import com.mivebex.shizhihang.utils.ImageLoad;
import com.mivebex.shizhihang.utils.JsonUtil;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class SmallClassCalenderViewHolder extends BaseViewHolder<SmallClassCalenderBean.RoomBean> {

    TextView tvTitle;
    TextView tvFiles;
    TextView tvRoundDate;
    TextView tvCount;
    TextView tvDetail;
    ImageView imgHead;
    TextView tvCourse;
    View llContent;

    /**
     * The adapter copies this in at creation. Every tap handler below checks it for null first.
     */
    UserSmallClassAdapter.MyClick click;

    public void setClick(UserSmallClassAdapter.MyClick click) {
        this.click = click;
    }

    public SmallClassCalenderViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_calss_calender_content);
        tvTitle = $(R.id.tv_title);
        tvFiles = $(R.id.tv_files);
        tvRoundDate = $(R.id.tv_round_time);
        tvCount = $(R.id.tv_count);
        tvDetail = $(R.id.tv_detail);
        imgHead = $(R.id.img_head);
        tvCourse = $(R.id.tv_course);
        llContent = $(R.id.ll_content);

    }

    @Override
    public void setData(final SmallClassCalenderBean.RoomBean data) {
        // getClasses() must not return null, or binding throws.
        tvCourse.setText(data.getClasses().getTitle());
        tvTitle.setText(data.getTitle());
        tvRoundDate.setText(data.getTime());
        tvCount.setText("" + data.getHour());
        // A null or empty file list hides the link entirely, so GONE frees its space.
        if (data.getFile() != null && data.getFile().size() > 0) {
            tvFiles.setVisibility(View.VISIBLE);
        } else {
            tvFiles.setVisibility(View.GONE);
        }
        final String teacher = data.getTeacher();

        // For a teacher value of 7, this reads the key "p.teacher.7".
        String teacherinfo = Pdu.dp.get("p.teacher." + teacher);

        // The portrait loads only when teacher info exists. Otherwise a recycled row's image is cleared.
        if (!TextUtils.isEmpty(teacherinfo)) {
            JSONObject jsonObject = JsonUtil.toJSONObject(teacherinfo);
            ImageLoad.loadCircle(getContext(), imgHead, jsonObject.getString("portrait"));
        } else {
            Glide.with(getContext()).clear(imgHead);
        }


        // Only codes 1 and 3 enable the button. Codes 4 and 5 share the cancelled label, and any
        // unknown code falls back to the not-started state.
        switch (data.getStatus()) {
            case 0://直播未开始
                tvDetail.setText("未开始");
                tvDetail.setEnabled(false);
                break;
            case 1://直播进行中
                tvDetail.setText("进行中");
                tvDetail.setEnabled(true);
                break;
            case 2://直播结束
                tvDetail.setText("已结束");
                tvDetail.setEnabled(false);
                break;
            case 3://回放开启
                tvDetail.setText("看回放");
                tvDetail.setEnabled(true);
                break;
            case 4://已被停止
            case 5://已取消
                tvDetail.setText("已取消");
                tvDetail.setEnabled(false);
                break;

            default:
                tvDetail.setText("未开始");
                tvDetail.setEnabled(false);
                break;
        }
        // getColor must hold hex digits without '#', for example "FF6600" becomes "#FF6600".
        // Color.parseColor throws IllegalArgumentException on a null or malformed value.
        int colorInt = Color.parseColor("#" + data.getColor());
        // Outlines the button with 50dp corners and a 0.5dp stroke in the room color, matching its
        // text color.
        tvDetail.setBackgroundDrawable(getStrokeRound(getContext(), 50, 0.5f, colorInt));
        tvDetail.setTextColor(colorInt);

        tvFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.onFileClick(data.getFile());
                }
            }
        });

        // A disabled view does not perform clicks, so onStartClick fires only for status codes 1
        // and 3.
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.onStartClick(data);
                }
            }
        });

        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.onItemClick(data);
                }
            }
        });

    }

    public static Drawable getStrokeRound(Context c, int cornerDp, float strokeWidthDp, int color) {
        // Converts dp to pixels for the current screen density.
        int roundRadius = DisplayUtil.dip2px(c, cornerDp);// 圆角半径
        GradientDrawable gd = new GradientDrawable();
        // The transparent fill leaves only the colored outline visible.
        gd.setColor(Color.TRANSPARENT);
        gd.setStroke(DisplayUtil.dip2px(c, strokeWidthDp), color);
        gd.setShape(GradientDrawable.RECTANGLE);
        // Takes eight values, an x and a y radius for each of the four corners, so all corners get
        // the same rounding.
        gd.setCornerRadii(new float[]{roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius});
        return gd;
    }

}
