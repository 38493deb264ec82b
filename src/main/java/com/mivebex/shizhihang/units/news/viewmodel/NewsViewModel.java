/*
 * load() reads the news title and category list from the data pool. Each Item is Serializable, so
 * a category can be handed to NewsItemFragment through fragment arguments.
 */
package com.mivebex.shizhihang.units.news.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯: the title and the news categories (u.news.*).
 */
public class NewsViewModel extends ApiStructure {
    public String title;
    public List<Item> categories;

    @Override
    public void load() {
        title = Pdu.dp.get("u.news.topbar.title");
        categories = JsonUtil.toJSONArray(Pdu.dp.get("u.news.main.category"), Item.class);
    }

    public static class Item implements Serializable {
        public String key;
        public String name;
    }
}
