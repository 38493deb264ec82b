/*
 * Declares the special_exam unit and picks its page from the unit's param: with a se_id it opens
 * SpecialCoverActivity, otherwise SpecialGroupActivity. The key is set in an instance initializer,
 * so both constructors, the Parcel one included, end with it.
 */
package com.mivebex.shizhihang.units.special_exam;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.special_exam.page.SpecialCoverActivity;
import com.mivebex.shizhihang.units.special_exam.page.SpecialGroupActivity;
import com.mivebex.shizhihang.utils.JsonUtil;

/**
 * 模考单元: `openUnit://special_exam?id=<group>` lists a group's exams, `openUnit://special_exam?se_id=<exam>` opens an exam's cover.
 */
public class Special_exam extends BaseUnit implements Parcelable {

    {
        unitKey = "special_exam";
    }

    public Special_exam() {}

    protected Special_exam(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        // The page is chosen each time it is asked for. For example, param {"se_id":"5"} gives the
        // cover page, while {"id":"2"} or an empty se_id gives the group list.
        return TextUtils.isEmpty(JsonUtil.getJsonData(param, "se_id")) ? SpecialGroupActivity.class : SpecialCoverActivity.class;
    }

    public static final Creator<Special_exam> CREATOR = new Creator<Special_exam>() {
        @Override
        public Special_exam createFromParcel(Parcel in) {
            return new Special_exam(in);
        }

        @Override
        public Special_exam[] newArray(int size) {
            return new Special_exam[size];
        }
    };
}
