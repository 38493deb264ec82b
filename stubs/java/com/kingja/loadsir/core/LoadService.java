// Stand-in for the outside library com.kingja.loadsir, written for this project.
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Switches one registered target between its content and the app's state pages. */
public class LoadService<T> {
    private final View target;
    private final FrameLayout loadLayout;
    private final List<Callback> callbacks;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, View> pages = new HashMap<>();
    private Class<? extends Callback> current = SuccessCallback.class;

    LoadService(View target, List<Callback> callbacks, Callback.OnReloadListener onReloadListener) {
        this.target = target;
        this.callbacks = callbacks;
        this.onReloadListener = onReloadListener;
        loadLayout = new FrameLayout(target.getContext());

        ViewGroup.LayoutParams params = target.getLayoutParams();
        // a size left to a weight (0) is the state layout's now: the target fills it
        int width = params != null && params.width != 0 ? params.width : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = params != null && params.height != 0 ? params.height : ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeViewAt(index);
            parent.addView(loadLayout, index, params);
        }
        loadLayout.addView(target, new FrameLayout.LayoutParams(width, height));
    }

    /** Hides any state page and shows the target again. */
    public void showSuccess() {
        for (View page : pages.values()) {
            page.setVisibility(View.GONE);
        }
        target.setVisibility(View.VISIBLE);
        current = SuccessCallback.class;
    }

    /** The callback class of the page shown now (SuccessCallback: the target). */
    public Class<? extends Callback> getCurrentCallback() {
        return current;
    }

    /** Shows the state page of the given callback class over the target, hiding the target. */
    public void showCallback(Class<? extends Callback> callbackClass) {
        if (callbackClass == SuccessCallback.class) {
            showSuccess();
            return;
        }
        View shown = pages.get(callbackClass);
        if (shown == null) {
            shown = createPage(callbackClass);
            pages.put(callbackClass, shown);
        }
        target.setVisibility(View.GONE);
        for (View page : pages.values()) {
            page.setVisibility(page == shown ? View.VISIBLE : View.GONE);
        }
        current = callbackClass;
    }

    /** Changes the state page of the given callback class (made now if not shown yet). */
    public LoadService setCallBack(Class<? extends Callback> callbackClass, Transport transport) {
        View page = pages.get(callbackClass);
        if (page == null) {
            page = createPage(callbackClass);
            page.setVisibility(View.GONE);
            pages.put(callbackClass, page);
        }
        transport.order(page.getContext(), page);
        return this;
    }

    private View createPage(Class<? extends Callback> callbackClass) {
        Callback callback = null;
        for (Callback c : callbacks) {
            if (c.getClass() == callbackClass) callback = c;
        }
        if (callback == null) {
            throw new IllegalArgumentException(callbackClass.getName() + " was not added to LoadSir");
        }
        View page = callback.createPage(loadLayout, onReloadListener);
        loadLayout.addView(page, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }
}
