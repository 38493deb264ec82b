/*
 * Declares the news unit: its "news" key, the "main" container, and MainPage as its host page. The
 * Parcel constructor and CREATOR let the unit travel in a Parcel, leaving the reading to
 * BaseUnit's Parcel constructor.
 */
package com.mivebex.shizhihang.units.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.pdu.base.BaseUnitActivity;
import com.mivebex.shizhihang.container.MainPage;

/**
 * News tab unit, shown inside the "main" container page.
 */
public class News extends BaseUnit implements Parcelable {

    /**
     * These fields are set only in the no-argument constructor; the Parcel constructor does not
     * set them itself.
     */
    public News() {
        containerKey = "main";
        rootStack = true;
        anim = true;
        construct = BaseUnitActivity.LOCAL;
        unitKey = "news";
    }

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }

    protected News(Parcel in) {
        super(in);
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
