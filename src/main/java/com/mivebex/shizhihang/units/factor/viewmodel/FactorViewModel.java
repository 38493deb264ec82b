/*
 * Reads the factor screens' texts, tabs, add-page tips and the user's factor record from the Pdu
 * store in load(). The pages then ask it two things: whether the add-user button shows, and what
 * the joined tip text is. load() must run before canShowAddUserBtn, which reads factor and would
 * otherwise meet a null factor.
 */
package com.mivebex.shizhihang.units.factor.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.List;

public class FactorViewModel extends ApiStructure {
    public List<Tab> tab;
    public Factor factor;

    public String addTipsTitle;
    public List<String> addTips;
    public String lowerBottomButton;
    public String addBottomButton;
    public String addPageTitle;

    public String pageTitle;
    public String shareBtn;
    public String shareUrl;
    public String numText1;
    public String numText2;
    public String numText3;
    public String bottomButton;

    @Override
    public void load() {
        this.pageTitle = Pdu.dp.get("u.factor.topbar.title");
        this.shareBtn = Pdu.dp.get("u.factor.content1.text");
        this.shareUrl = Pdu.dp.get("u.factor.content1.url");
        this.numText1 = Pdu.dp.get("u.factor.content2.text1");
        this.numText2 = Pdu.dp.get("u.factor.content2.text2");
        this.numText3 = Pdu.dp.get("u.factor.content2.text3");
        this.bottomButton = Pdu.dp.get("u.factor.btn");
        // The tabs and the add-page tips arrive as JSON array strings and are parsed into lists.
        this.tab = JsonUtil.toJSONArray(Pdu.dp.get("u.factor.tab"), Tab.class);
        // A user with no (or unreadable) p.user.factor gets an empty one.
        this.factor = JsonUtil.toJSONObject(Pdu.dp.get("p.user.factor"), Factor.class);
        if (this.factor == null) this.factor = new Factor();
        // The avatar comes from the profile key and overwrites any avatar the factor JSON carried.
        this.factor.avatar = Pdu.dp.get("p.user.profile.icon");

        lowerBottomButton = Pdu.dp.get("u.factor.page_lower.btn");
        addBottomButton = Pdu.dp.get("u.factor.page_add.btn");
        addPageTitle = Pdu.dp.get("u.factor.page_add.topbar.title");

        addTipsTitle = Pdu.dp.get("u.factor.page_add.description.label");
        addTips = JsonUtil.toJSONArray(Pdu.dp.get("u.factor.page_add.description.text"), String.class);
    }

    public boolean canShowAddUserBtn() {
        // Both conditions must hold, e.g. a non-empty button text with level 2 still hides the
        // button.
        return !TextUtils.isEmpty(bottomButton) && factor.level == 1;
    }

    public String getAddTips() {
        // Each tip ends with a newline, so ["a","b"] gives "a\nb\n", while a null or empty list
        // gives "".
        String tips = "";
        if (addTips != null && addTips.size() > 0) {
            for (String s : addTips) {
                tips += s + "\n";
            }
        }
        return tips;
    }

    public static class Tab {
        public String key;
        public String text;
    }

    public static class Factor {
        public String name;
        public int level;
        public String text;
        public String avatar;
    }
}
