// Stand-in for the outside library com.kingja.loadsir, written for this project.
package com.kingja.loadsir.callback;

/** The "content" state: showing it shows the registered target itself, so it has no layout. */
public class SuccessCallback extends Callback {

    @Override
    protected int onCreateView() {
        return 0;
    }
}
