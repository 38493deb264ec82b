/*
 * Turns a list of SmallClassBean.ClassBean entries into rows for an AdapterView. getView inflates
 * a new row and binds it through a ButterKnife ViewHolder. The holder sets title, summary, time
 * and hours. It then looks up the teacher's JSON record in the Pdu data store under "p.teacher."
 * plus the teacher value, and uses it to show the teacher's name and round portrait.
 */
package com.mivebex.shizhihang.units.user_small_class.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.user_small_class.model.SmallClassBean;
import com.mivebex.shizhihang.utils.ImageLoad;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.List;

public class ClassContentAdapter extends BaseAdapter {

    Context context;
    /**
     * The constructor stores the caller's list reference, so the rows follow that list's contents
     * at each redraw.
     */
    List<SmallClassBean.ClassBean> list;

    public ClassContentAdapter(List<SmallClassBean.ClassBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates and binds a new row. convertView is never reused, so no stale values
        // carry over between rows.
        View view = LayoutInflater.from(context).inflate(R.layout.item_small_class_content, null);
        // ButterKnife.bind fills the @BindView fields through the generated
        // ClassContentAdapter$ViewHolder_ViewBinding.
        ViewHolder holder = new ViewHolder(view);
        holder.setData(list.get(position), context);
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.img_head)
        ImageView imgHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_round_date)
        TextView tvRoundDate;
        @BindView(R.id.tv_count)
        TextView tvCount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setData(SmallClassBean.ClassBean bean, Context context) {
            tvTitle.setText(bean.getTitle());
            tvDesc.setText(bean.getSummary());
            tvRoundDate.setText(bean.getTime());
            tvCount.setText(bean.getHour());
            // For a teacher value of 7, this reads the key "p.teacher.7".
            String info = Pdu.dp.get("p.teacher." + bean.getTeacher());
            // A missing or empty record shows the placeholder name and leaves the portrait view as
            // inflated.
            if (!TextUtils.isEmpty(info)){
                JSONObject jsonObject = JsonUtil.toJSONObject(info);
                // The record is expected to hold "name" and "portrait" keys. The portrait is
                // loaded cropped to a circle.
                tvName.setText(jsonObject.getString("name"));
                ImageLoad.loadCircle(context,imgHead,jsonObject.getString("portrait"));
            }else {
                tvName.setText("暂无教师信息");
            }

        }

    }

}
