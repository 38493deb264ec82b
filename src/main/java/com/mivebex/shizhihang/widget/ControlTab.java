/*
 * Builds a 24dp icon over an 11sp label and swaps both between the plain and selected resources
 * held in a Build. Checking a tab reports to its parent ControlGroup, which unchecks the others
 * and moves the pager.
 */
package com.mivebex.shizhihang.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivebex.shizhihang.utils.DisplayUtil;
import com.mivebex.shizhihang.utils.theme.Theme;

/**
 * One bottom tab of a ControlGroup: an icon over a label, each with a normal and a checked look.
 */
public class ControlTab extends LinearLayout {
    private final ImageView icon;
    private final TextView text;
    private Build build = new Build();

    public ControlTab(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(DisplayUtil.dip2px(context, 24), DisplayUtil.dip2px(context, 24)));
        text = new TextView(context);
        text.setTextSize(11);
        addView(text);
    }

    public ControlTab build(Build build) {
        this.build = build;
        text.setText(build.text);
        // Shows the unchecked look with the new resources; an unchecked call never reaches the
        // group, so building doesn't change which tab the group has checked.
        setCheck(false);
        return this;
    }

    public void setCheck(boolean check) {
        setSelected(check);
        // Theme decodes a new bitmap from the resource on each call, so every check change decodes
        // one.
        icon.setImageBitmap(Theme.instance().icon(check ? build.iconSelect : build.icon));
        text.setTextColor(Theme.instance().color(check ? build.textColorSelect : build.textColor));
        // Only a check reaches the group; the unchecks that onChecked makes on the other tabs stop
        // here, which keeps onChecked from calling itself again.
        if (check && getParent() instanceof ControlGroup) ((ControlGroup) getParent()).onChecked(this);
    }

    /**
     * Holds resource ids, drawables for the icon and colour resources for the label, which Theme
     * resolves each time the check changes.
     */
    public static class Build {
        int icon, iconSelect, textColor, textColorSelect;
        String text;

        public Build setIcon(int icon, int iconSelect) {
            this.icon = icon;
            this.iconSelect = iconSelect;
            return this;
        }

        public Build setTextColor(int textColor, int textColorSelect) {
            this.textColor = textColor;
            this.textColorSelect = textColorSelect;
            return this;
        }

        public Build setText(String text) {
            this.text = text;
            return this;
        }
    }
}
