/*
 * Starts activities from whichever of a fragment or a context it was built with, checking the
 * fragment first. Each navigation goes through a Builder that fills one Intent; setCls must run
 * before forward because it names the target against the resolved activity. Starting through the
 * fragment, when there is one, lets that fragment receive the result of forward(requestCode).
 */
package com.mivebex.shizhihang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.units.course.page.CoursePackageActivity;

import java.io.Serializable;

/**
 * Moves between pages from an activity, a fragment or a view's context.
 */
public class RouteHelper {
    private Context context;
    /**
     * Only one of context and fragment is set, depending on the constructor used.
     */
    private Fragment fragment;

    public RouteHelper(Context context) {
        this.context = context;
    }

    public RouteHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public Activity getActivity() {
        // Unwraps wrapper contexts, such as a view's themed context, until it finds an Activity.
        // It returns null when the chain ends without one or when the fragment is not attached.
        Context c = fragment != null ? fragment.getActivity() : context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /**
     * Closes the current page.
     */
    public void backward() {
        Activity activity = getActivity();
        // When no activity is found, nothing is closed.
        if (activity != null) activity.finish();
    }

    public void forward(Class<?> cls) {
        builder().setCls(cls).build().forward();
    }

    public void forward(Class<?> cls, int requestCode) {
        builder().setCls(cls).build().forward(requestCode);
    }

    /**
     * Opens a product of the courses: a course package lists its courses (its product JSON as "packageJson"),
     * a course opens its page.
     */
    public void forwardCourse(ProductBean product) {
        // A course package opens CoursePackageActivity with its product entry; any other type runs
        // the course unit command with the product's no.
        if ("course_package".equals(product.type)) {
            builder().setCls(CoursePackageActivity.class).addParams("packageJson", Pdu.dp.get("p.product." + product.no)).build().forward();
        } else {
            Pdu.cmd.run(getActivity(), "openUnit://course?no=" + product.no);
        }
    }

    public Builder builder() {
        return new Builder();
    }

    public class Builder {
        private final Intent intent = new Intent();

        public Builder setCls(Class<?> cls) {
            intent.setClass(getActivity(), cls);
            return this;
        }

        /**
         * Puts an extra by the value's type.
         */
        public Builder addParams(String key, Object value) {
            // The order matters: String and the boxed numbers are also Serializable, so testing
            // them first stores typed extras. A null or unsupported value adds nothing.
            if (value instanceof String) intent.putExtra(key, (String) value);
            else if (value instanceof Integer) intent.putExtra(key, (Integer) value);
            else if (value instanceof Long) intent.putExtra(key, (Long) value);
            else if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
            else if (value instanceof Double) intent.putExtra(key, (Double) value);
            else if (value instanceof Parcelable) intent.putExtra(key, (Parcelable) value);
            else if (value instanceof Serializable) intent.putExtra(key, (Serializable) value);
            return this;
        }

        public Builder build() {
            // Returns the same builder, since the intent is already complete.
            return this;
        }

        public void forward() {
            if (fragment != null) fragment.startActivity(intent);
            else getActivity().startActivity(intent);
        }

        public void forward(int requestCode) {
            if (fragment != null) fragment.startActivityForResult(intent, requestCode);
            else getActivity().startActivityForResult(intent, requestCode);
        }
    }
}
