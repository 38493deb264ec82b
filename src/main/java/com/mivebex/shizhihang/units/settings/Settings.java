/*
 * Declares the settings unit with the key "settings" and SettingActivity as its page. The Parcel
 * constructor, writeToParcel and CREATOR carry it through a Parcel, leaving all field reading and
 * writing to BaseUnit.
 */
package com.mivebex.shizhihang.units.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.settings.page.SettingActivity;

/**
 * 设置单元: `openUnit://settings` opens the settings page.
 */
public class Settings extends BaseUnit implements Parcelable {

    /**
     * unitKey is set only in this constructor; the Parcel constructor does not set it.
     */
    public Settings() {
        unitKey = "settings";
    }

    @Override
    public Class<?> getMainPage() {
        return SettingActivity.class;
    }

    protected Settings(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel in) {
            return new Settings(in);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };
}
