/*
 * Builds the home-screen knowledge-point block as a shared singleton that lists the points of the
 * user's current subject from the Pdu data store. init stores the context and fragment,
 * getViewHolder creates the adapter and inflates the holder, and bindUI must run after it to fill
 * the list, the header and the click handlers. Picking another subject, or unlocking a point by
 * sharing, calls bindUI again; locked points open a share dialog, and the others go to exercise
 * through ApiHelper.
 */
package com.mivebex.shizhihang.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.PointItemBean;
import com.mivebex.shizhihang.model.SubjectBean;
import com.mivebex.shizhihang.pdu.base.BaseUnitFragment;
import com.mivebex.shizhihang.units.home.adapter.BlockPointItemAdapter;
import com.mivebex.shizhihang.utils.ApiHelper;
import com.mivebex.shizhihang.utils.JsonUtil;
import com.mivebex.shizhihang.widget.dialog.BottomSubjectDialog;
import com.mivebex.shizhihang.widget.dialog.ShareDialog;
import com.lxj.xpopup.XPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Point {

    public ViewHolder viewHolder;
    private static Point instance;
    private Context context;
    /**
     * Used for dialogs, API calls and routing, and replaced on each init.
     */
    private BaseUnitFragment fragment;

    /**
     * Created in getViewHolder, so bindUI and refresh fail on this instance until that method has
     * run.
     */
    private BlockPointItemAdapter adapter;
    /**
     * The holder bound last, kept so that the share-unlock callback can bind it again.
     */
    private ViewHolder tragetViewHolder;

    public Point(Context context, BaseUnitFragment fragment){
        this.context = context;
        this.fragment = fragment;
    }


    public synchronized static Point init(Context context, BaseUnitFragment fragment) {
        if (instance == null) {
            instance = new Point(context, fragment);
        } else {
            // Reuses the instance and only replaces the context and the fragment.
            instance.refreshContext(context, fragment);
        }
        return instance;
    }


    public void refreshContext(Context context, BaseUnitFragment fragment){
        this.context = context;
        this.fragment = fragment;
    }


    public synchronized static Point getInstance(){
        if (null == instance) {
            // Before init, or after destory, this returns null.
            new Throwable("must be init.");
        }
        return instance;
    }



    /**
     * 获取BlockViewHolder
     */
    public ViewHolder getViewHolder(ViewGroup parent){
        // Each call replaces the shared adapter, which bindUI then attaches to whatever holder it
        // is given.
        adapter = new BlockPointItemAdapter(context);
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_point, parent, false));
        return viewHolder;
    }



    /**
     * 绑定UI
     */
    public boolean bindUI(ViewHolder viewHolder) {
        this.tragetViewHolder= viewHolder;

        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(adapter);

        viewHolder.tPointContinue.setText(Pdu.dp.get("u.home.main.blocks_point.right.text"));
        viewHolder.tPointContinue.setOnClickListener(v -> Pdu.cmd.run(context, Pdu.dp.get("u.home.main.blocks_point.right.cmd")));

        // The profile subject wins; if it is empty, the first subject of the user's group is used,
        // and if that list is empty as well, the block hides and returns false.
        String subjectNo = Pdu.dp.get("p.user.profile.subject");
        if (TextUtils.isEmpty(subjectNo)) {
            List<SubjectBean> userSubjectList = SubjectBean.getWithUserSubjectGroup();
            if (userSubjectList.size() > 0) {
                subjectNo = userSubjectList.get(0).key;
            }
        }

        if (TextUtils.isEmpty(subjectNo)) {
            viewHolder.itemView.setVisibility(View.GONE);
            return false;
        }

        // Expects a stored record for this subject; its name fills the subject label below.
        SubjectBean subjectBean = JsonUtil.toJSONObject(Pdu.dp.get("p.subject." + subjectNo), SubjectBean.class);

        // Clearing before adding replaces the whole list on each bind, so a rebind does not
        // duplicate rows.
        List<PointItemBean> pointItemList = JsonUtil.toJSONArray(Pdu.dp.get("p.point." + subjectNo), PointItemBean.class);
        adapter.clear();
        adapter.addAll(pointItemList);
        adapter.refresh();
        // The empty view shows only when no points were loaded for the subject.
        if (0 ==adapter.getCount()) {
            viewHolder.viewEmpty.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewEmpty.setVisibility(View.GONE);
        }

        viewHolder.tvPointSubject.setText(subjectBean.name);
        viewHolder.tvPointSubject.setOnClickListener(v -> {
            new XPopup.Builder(context).asCustom(new BottomSubjectDialog(fragment, subject -> {
                // The chosen subject is not used directly; the rebind reads the subject again from
                // the data store.
                bindUI(viewHolder);
            })).show();

        });

        // The listener is replaced on each bind, and both callbacks act the same way: a point that
        // needs sharing goes to the unlock flow, and any other point opens a "point" exercise with
        // its key as no and its name as title.
        adapter.setOnOperationListener(new BlockPointItemAdapter.OnOperationListener() {
            @Override
            public void onItemClick(PointItemBean pointItemBean) {
                if (pointItemBean.needShare()) {
                    callShare2lock(pointItemBean);
                } else {
                    Map<String, Object> params = new ArrayMap<>();
                    params.put("type", "point");
                    params.put("no", pointItemBean.key);
                    params.put("title", pointItemBean.name);
                    ApiHelper.Companion.getInstance(fragment).toExercise(fragment.routeHelper, params);
                }
            }

            @Override
            public void onExrciseClick(PointItemBean pointItemBean) {
                if (pointItemBean.needShare()) {
                    callShare2lock(pointItemBean);
                } else {
                    Map<String, Object> params = new ArrayMap<>();
                    params.put("type", "point");
                    params.put("no", pointItemBean.key);
                    params.put("title", pointItemBean.name);
                    ApiHelper.Companion.getInstance(fragment).toExercise(fragment.routeHelper, params);
                }
            }
        });
        return true;
    }



    /**
     * 释放
     */
    public static void destory(){
        instance = null;
    }



    /**
     * A holder bound by ButterKnife that throws if any of its four views is missing.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;
        @BindView(R.id.tv_point_subject)
        TextView tvPointSubject;
        @BindView(R.id.tv_point_continue)
        TextView tPointContinue;
        @BindView(R.id.view_empty)
        LinearLayout viewEmpty;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }



    /**
     * After a share reports success, posts the point's key to "share/point_unlock", and once that
     * call answers, binds the stored holder again to reload the list.
     */
    private void callShare2lock(PointItemBean pointItemBean) {



        //分享成功后解锁

        new XPopup.Builder(context).asCustom(new ShareDialog(fragment, "share", "", "")
                .setShareSuccessListener(() -> {
                    Map<String, Object> params = new HashMap<>();
                    params.put("no", pointItemBean.key);
                    fragment.doApi("share/point_unlock", JSON.toJSONString(params), (apiResult) -> {

                        //重新加载
                        bindUI(tragetViewHolder);
                    });
                })
        ).show();
    }


    public void refresh(){
        // Calls the adapter's refresh and reads no new data from the store, unlike bindUI.
        adapter.refresh();
    }
}
