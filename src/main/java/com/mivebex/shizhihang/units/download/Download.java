/*
 * Defines the download unit. Its key is "download" and its main page is DownloadListActivity. It
 * adds no fields of its own, so parcelling is left entirely to BaseUnit.
 */
package com.mivebex.shizhihang.units.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.download.page.DownloadListActivity;

/**
 * 下载单元，主页面为下载列表（未完成的任务）
 */
public class Download extends BaseUnit implements Parcelable {

    {
        // This instance initializer runs before both constructors, so a unit rebuilt from a Parcel
        // also has the key.
        unitKey = "download";
    }

    public Download() {}

    protected Download(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Class<?> getMainPage() {
        // Opening this unit starts the list of downloads.
        return DownloadListActivity.class;
    }

    /**
     * Rebuilds the unit through the Parcel constructor when the unit is passed between components.
     */
    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };
}
