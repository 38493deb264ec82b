package com.mivebex.shizhihang.widget.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mivebex.shizhihang.units.course.page.CourseLogFragment;
import com.mivebex.shizhihang.units.question_set.page.QuestionLogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages with titles (for a TabLayout). Pages may be cleared and added again: each added page gets its
 * own item id, so the pager makes the new fragments instead of reusing the old ones.
 */
public class FragmentTitlePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * The three lists are parallel: the same index is one page.
     */
    private final List<Long> ids = new ArrayList<>();
    private long nextId;

    public FragmentTitlePagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Does not notify; call notifyDataSetChanged after adding.
     */
    public void add(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        ids.add(nextId++);
    }

    /**
     * nextId is not reset, so pages added after a clear get ids never used before.
     */
    public void clear() {
        fragments.clear();
        titles.clear();
        ids.clear();
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * The chapter page of a question set, when the pages hold one.
     */
    public Fragment getQuestionLogFragment() {
        // The first match, or null when there is none.
        for (Fragment f : fragments) if (f instanceof QuestionLogFragment) return f;
        return null;
    }

    /**
     * The course log page of a course, when the pages hold one.
     */
    public Fragment getCourseLogFragment() {
        for (Fragment f : fragments) if (f instanceof CourseLogFragment) return f;
        return null;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter finds an existing fragment by this id, so a new id means a new
        // fragment.
        return ids.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Fragments no longer listed give POSITION_NONE, so the pager drops them on
        // notifyDataSetChanged.
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
