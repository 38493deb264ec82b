/*
 * Reads the order detail page's top bar title and a labelled extra note from the Pdu data store.
 * load() must run before getExContent(), which joins the note's lines into one text.
 */
package com.mivebex.shizhihang.units.user_order.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.List;

public class OrderDetailsViewModel extends ApiStructure {

    public String topbar_title;
    public String ex_lable;
    public List<String> ex_content;

    @Override
    public void load() {
        topbar_title = Pdu.dp.get("u.user_order.detail.topbar.title");
        ex_lable = Pdu.dp.get("c.other.order.label");
        ex_content = JsonUtil.toJSONArray(Pdu.dp.get("c.other.order.content"),String.class);
    }

    /**
     * Appends a newline after each entry, so ["a","b"] gives "a\nb\n". ex_content is null until
     * load() runs, and looping over null throws.
     */
    public String getExContent(){
        String content = "";
        for (String s : ex_content) {
            content += s+"\n";
        }
        return content;
    }
}
