/*
 * Declares the study unit, whose main page is chosen from the type in its param each time it is
 * asked for: live and voice get their own activities, and any other value falls back to the video
 * page. The Parcelable parts hand state to BaseUnit and give Android the CREATOR it needs to
 * rebuild the unit.
 */
package com.mivebex.shizhihang.units.study;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.study.page.LiveStudyActivity;
import com.mivebex.shizhihang.units.study.page.VideoStudyActivity;
import com.mivebex.shizhihang.units.study.page.VoiceStudyActivity;
import com.mivebex.shizhihang.utils.JsonUtil;

/**
 * 学习单元，主页面随参数 type：vod 视频、live 直播、voice 音频
 */
public class Study extends BaseUnit implements Parcelable {

    {
        unitKey = "study";
    }

    public Study() {}

    protected Study(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        switch (JsonUtil.getJsonData(param, "type")) {
            case "live":
                return LiveStudyActivity.class;
            case "voice":
                return VoiceStudyActivity.class;
            // Any type other than live or voice, vod included, opens the video page.
            default:
                return VideoStudyActivity.class;
        }
    }

    public static final Creator<Study> CREATOR = new Creator<Study>() {
        @Override
        public Study createFromParcel(Parcel in) {
            return new Study(in);
        }

        @Override
        public Study[] newArray(int size) {
            return new Study[size];
        }
    };
}
