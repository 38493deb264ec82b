package com.mivebex.shizhihang.units.settings.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.mivebex.shizhihang.pdu.base.ApiStructure;

import java.util.List;

/**
 * The settings page: its title and rows (u.settings).
 */
public class SettingViewModel extends ApiStructure {
    public String title;
    public List<LineButton> buttons;

    @Override
    public void load() {
        title = Pdu.dp.get("u.settings.title");
        // The rows keep the order of u.settings.list; buttons is null when that key is absent.
        buttons = JSON.parseArray(Pdu.dp.get("u.settings.list"), LineButton.class);
    }

    /**
     * A row: type picks what a click does (feedback, upgrade, password, client_type, webview: runs cmd).
     */
    public static class LineButton {
        public String name;
        public String type;
        public String cmd;
    }
}
