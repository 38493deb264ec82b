// Stand-in for the outside library com.kingja.loadsir, written for this project.
package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/** Holds the app's state pages and wraps target views in LoadServices that switch between them. */
public class LoadSir {
    private static LoadSir defaultLoadSir;

    private final List<Callback> callbacks;
    private final Class<? extends Callback> defaultCallback;

    private LoadSir(Builder builder) {
        callbacks = new ArrayList<>(builder.callbacks);
        defaultCallback = builder.defaultCallback;
    }

    /** The configuration last committed with beginBuilder() ... commit(), or an empty one. */
    public static synchronized LoadSir getDefault() {
        if (defaultLoadSir == null) {
            defaultLoadSir = new LoadSir(new Builder());
        }
        return defaultLoadSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /**
     * Puts a frame in the target's place in its parent, with the target inside, so state pages
     * can be shown over it. The default callback, if any, is shown straight away.
     */
    public LoadService register(View target, Callback.OnReloadListener onReloadListener) {
        LoadService service = new LoadService(target, callbacks, onReloadListener);
        if (defaultCallback != null) {
            service.showCallback(defaultCallback);
        }
        return service;
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> callbackClass) {
            defaultCallback = callbackClass;
            return this;
        }

        /** Makes this configuration the one getDefault() returns. */
        public void commit() {
            synchronized (LoadSir.class) {
                // A fresh instance each time: a LoadSir taken from getDefault() earlier keeps its
                // old callbacks, unlike the library, whose commit updates the default instance.
                defaultLoadSir = new LoadSir(this);
            }
        }
    }
}
