/*
 * Loads the 纠错 page's title and its list of error types from Pdu.dp under
 * u.do_exercises.correction. Each Option carries a check flag for the page to toggle, plus its
 * text and key.
 */
package com.mivebex.shizhihang.units.do_exercises.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 纠错: the page title and the error types (u.do_exercises.correction.{title, options}).
 */
public class ErrorCorrectionViewModel extends ApiStructure {
    public String title = "";
    public List<Option> options = new ArrayList<>();

    @Override
    public void load() {
        title = Pdu.dp.get("u.do_exercises.correction.title");
        // If the stored options can't be read as a list, the result is null. It is replaced with
        // an empty list, so options is never null after load.
        List<Option> list = JsonUtil.toJSONArray(Pdu.dp.get("u.do_exercises.correction.options"), Option.class);
        options = list == null ? new ArrayList<>() : list;
    }

    public static class Option {
        public boolean check;
        public String text;
        public String key;
    }
}
