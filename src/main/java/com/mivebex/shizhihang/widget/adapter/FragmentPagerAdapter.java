/*
 * Serves a settable list of unit fragments to a ViewPager, with only the current page resumed and
 * the others held at STARTED.
 */
package com.mivebex.shizhihang.widget.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.mivebex.shizhihang.pdu.base.BaseUnitFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of unit fragments (the tabs of a container).
 */
public class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<BaseUnitFragment> fragments = new ArrayList<>();

    public FragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setFragments(List<BaseUnitFragment> fragments) {
        // The list is kept, not copied, so later changes the caller makes to it change the pages
        // too.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public List<BaseUnitFragment> getFragments() {
        return fragments;
    }

    @NonNull
    @Override
    public BaseUnitFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
