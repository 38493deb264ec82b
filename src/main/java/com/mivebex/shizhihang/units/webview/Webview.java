/*
 * Declares the webview unit, whose main page is WebActivity. The key is set only in the
 * no-argument constructor; the Parcel constructor does not set it itself. writeToParcel only
 * delegates to BaseUnit.
 */
package com.mivebex.shizhihang.units.webview;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.webview.page.WebActivity;

/**
 * 网页单元: `openUnit://webview?url=...` shows the page.
 */
public class Webview extends BaseUnit implements Parcelable {

    public Webview() {
        unitKey = "webview";
    }

    @Override
    public Class<?> getMainPage() {
        return WebActivity.class;
    }

    protected Webview(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This class adds no fields of its own, so the parcel holds only what BaseUnit writes.
        super.writeToParcel(dest, flags);
    }

    public static final Creator<Webview> CREATOR = new Creator<Webview>() {
        @Override
        public Webview createFromParcel(Parcel in) {
            return new Webview(in);
        }

        @Override
        public Webview[] newArray(int size) {
            return new Webview[size];
        }
    };
}
