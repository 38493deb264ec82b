/*
 * Registers the question-set list as a unit of the PDU framework, which opens it through the
 * activity class returned by getMainPage. It is also Parcelable, delegating all reading and
 * writing of its state to BaseUnit.
 */
package com.mivebex.shizhihang.units.question_set_list;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.question_set_list.page.QuestionSetListActivity;

public class Question_set_list extends BaseUnit implements Parcelable {

    public Question_set_list() {
        super();

        /**
         * 单元名，需要与单元文件夹名称相同
         */
        this.unitKey = "question_set_list";
    }

    protected Question_set_list(Parcel in) {
        // The parcel constructor reads only what BaseUnit wrote, so it must stay in step with
        // writeToParcel below.
        super(in);
    }

    public static final Creator<Question_set_list> CREATOR = new Creator<Question_set_list>() {
        @Override
        public Question_set_list createFromParcel(Parcel in) {
            return new Question_set_list(in);
        }

        @Override
        public Question_set_list[] newArray(int size) {
            return new Question_set_list[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing beyond the base state is written, so any field added here must be written here
        // and read back in the Parcel constructor in the same order.
        super.writeToParcel(dest, flags);
    }

    /**
     * 返回该单元的主页面，将会作为单元的入口页面被调用<br>
     * 注意单元是被PDU框架调用的，所以入口页面不应当有参数
     *
     * @return 主页面的class
     */
    @Override
    public Class<?> getMainPage() {
        // The framework starts this activity with no arguments, so it must be able to build its
        // page on its own.
        return QuestionSetListActivity.class;
    }

}
