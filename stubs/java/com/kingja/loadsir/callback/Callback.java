// Stand-in for the outside library com.kingja.loadsir, written for this project.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** One state page (loading, empty, error ...) that a LoadService can show over its target. */
public abstract class Callback {

    /** Called when the user taps a state page and the callback did not handle the tap itself. */
    public interface OnReloadListener {
        void onReload(View v);
    }

    /** The layout of this state page. */
    protected abstract int onCreateView();

    /**
     * Called when the state page is tapped; return true to handle the tap here and keep it from
     * the OnReloadListener.
     */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /**
     * Used by LoadService (another package, so it cannot call the protected methods): inflates
     * this page for the parent, not attached, and sends taps first to onReloadEvent, then to the
     * listener.
     */
    public final View createPage(ViewGroup parent, final OnReloadListener listener) {
        View page = LayoutInflater.from(parent.getContext()).inflate(onCreateView(), parent, false);
        page.setOnClickListener(v -> {
            if (!onReloadEvent(v.getContext(), v) && listener != null) {
                listener.onReload(v);
            }
        });
        return page;
    }
}
