/*
 * Loads the current subject and its tree of points, then prunes the tree down to the points that
 * matter for wrong questions. load chooses the subject key from the profile, or else the first
 * subject of the user's group. It reads the subject and point JSON under that key, then walks the
 * points depth-first with buildPointData.
 */
package com.mivebex.shizhihang.units.wrongs.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.model.PointItemBean;
import com.mivebex.shizhihang.model.SubjectBean;
import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.Iterator;
import java.util.List;

public class PointViewModel extends ApiStructure{
    public SubjectBean subject;
    public List<PointItemBean> points;
    public String subjectKey;

    @Override
    public void load()
    {
        subjectKey=Pdu.dp.get("p.user.profile.subject");
        // When the profile has no subject, the first grouped subject is used. With an empty list,
        // subjectKey keeps the value read from the profile.
        if (TextUtils.isEmpty(subjectKey)){
            List<SubjectBean> subjects = SubjectBean.getWithUserSubjectGroup();
            if (subjects.size()>0) {
                subjectKey = subjects.get(0).key;
            }
        }
        subject = JsonUtil.toJSONObject(Pdu.dp.get("p.subject."+subjectKey), SubjectBean.class);
        points = JsonUtil.toJSONArray(Pdu.dp.get("p.point."+subjectKey), PointItemBean.class);
        buildPointData(points);   
    }

    /**
     * Recurses into children before deciding on the parent. A parent with wrong 0 whose children
     * were all removed becomes childless and is removed too. For example, a parent with wrong 0
     * and one leaf child with wrong 0 loses the child first and then itself.
     */
    private void buildPointData (List<PointItemBean> points)
    {
        if (points !=null && points.size() >0) {
            // An explicit Iterator lets nodes be removed during the walk without a
            // ConcurrentModificationException.
            Iterator<PointItemBean> iter = points.iterator();

            while (iter.hasNext()) {
                PointItemBean p = iter.next();
                p.buildRecord(p);

                if (p.child != null && p.child.size()>0) {
                    buildPointData(p.child);
                }
                // A node survives if it has wrong answers or still has children after pruning.
                if (p.wrong == 0 && (p.child == null || p.child.isEmpty())) {
                    iter.remove();
                }
            }
        }
    }
}
