package com.mivebex.shizhihang.pdu.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.App;
import com.mivebex.shizhihang.pdu.utils.AtyManager;

/**
 * A unit: one feature, opened by `openUnit://<unitKey>` on its main page, which gets it as the extra "unit".
 */
public abstract class BaseUnit implements Parcelable {
    public String unitKey;
    /**
     * The command's query as a JSON object text.
     */
    public String param = "";
    /**
     * Key of the container that hosts the main page (null: a page of its own).
     */
    public String containerKey;
    /**
     * Opens as the root of a new back stack.
     */
    public boolean rootStack;
    public boolean anim = true;
    /**
     * How the page gets its data: BaseUnitActivity.SERVER, LOCAL, or null for none.
     */
    public String construct = BaseUnitActivity.LOCAL;

    public BaseUnit() {
    }

    /**
     * The read order must match writeToParcel(). Fields of subclasses are not carried here.
     */
    protected BaseUnit(Parcel in) {
        unitKey = in.readString();
        param = in.readString();
        containerKey = in.readString();
        rootStack = in.readByte() != 0;
        anim = in.readByte() != 0;
        construct = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unitKey);
        dest.writeString(param);
        dest.writeString(containerKey);
        dest.writeByte((byte) (rootStack ? 1 : 0));
        dest.writeByte((byte) (anim ? 1 : 0));
        dest.writeString(construct);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The page started by open(); it gets this unit as the extra "unit".
     */
    public abstract Class<?> getMainPage();

    /**
     * Starts the main page from the given activity (or from the application when there is none).
     */
    public void open(String route, Activity context) {
        // Without an activity, the application context needs FLAG_ACTIVITY_NEW_TASK to start a
        // page.
        Context from = context != null ? context : App.Companion.getContext();
        Intent intent = new Intent(from, getMainPage());
        intent.putExtra("unit", this);
        if (context == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // a unit of a running container goes to it (onNewIntent); else a root unit starts a new back stack
        boolean containerRuns = containerKey != null && AtyManager.getInstance().isExistActivity(getMainPage());
        // A root unit whose container is running takes the container path below instead of
        // clearing the task.
        if (rootStack && !containerRuns) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (containerKey != null) {
            // Brings the running container to the top and delivers the unit through onNewIntent
            // instead of making a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        from.startActivity(intent);
        // Turning off the transition only works when the page is started from an activity.
        if (context != null && !anim) context.overridePendingTransition(0, 0);
    }
}
