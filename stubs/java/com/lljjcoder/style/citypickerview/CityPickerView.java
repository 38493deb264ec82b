// Stand-in for the outside library com.lljjcoder (citypicker), written for this project.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A dialog at the bottom with three columns (province, city, district) of a few areas: a tap chooses in a
 * column, confirm hands the three to the listener.
 */
public class CityPickerView {
    /** province:city=district,district|city=...;province:... */
    private static final String AREAS = "北京市:北京市=东城区,西城区,海淀区;重庆市:重庆市=南岸区,渝中区,江北区;"
            + "四川省:成都市=武侯区,锦江区,青羊区|绵阳市=涪城区,游仙区;广东省:广州市=天河区,越秀区|深圳市=南山区,福田区";
    private final Map<String, Map<String, List<String>>> areas = new LinkedHashMap<>();
    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private String province, city, district;
    private final LinearLayout[] columns = new LinearLayout[3];

    /**
     * This stub loads only the few areas in the string above, not the library's full list of
     * provinces bundled with it.
     */
    public void init(Context context) {
        this.context = context;
        for (String p : AREAS.split(";")) {
            Map<String, List<String>> cities = new LinkedHashMap<>();
            for (String c : p.split(":")[1].split("\\|")) cities.put(c.split("=")[0], Arrays.asList(c.split("=")[1].split(",")));
            areas.put(p.split(":")[0], cities);
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout head = new LinearLayout(context);
        head.setBackgroundColor(color(config.titleBackgroundColor, Color.WHITE));
        TextView cancel = text(config.cancelText, config.cancelTextColor, config.cancelTextSize);
        TextView title = text(config.title, config.titleTextColor, config.titleTextSize);
        TextView confirm = text(config.confirmText, config.confirmTextColor, config.confirmTextSize);
        head.addView(cancel);
        head.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        head.addView(confirm);
        root.addView(head);
        LinearLayout body = new LinearLayout(context);
        // Columns scroll here rather than spin: visibleItems only sets each column's height at 44
        // dp a row, so 5 rows at density 2 give 440 px, while the library shows that many rows on
        // a wheel.
        int height = Math.round(config.visibleItems * 44 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < 3; i++) {
            ScrollView scroll = new ScrollView(context);
            scroll.addView(columns[i] = new LinearLayout(context));
            columns[i].setOrientation(LinearLayout.VERTICAL);
            body.addView(scroll, new LinearLayout.LayoutParams(0, height, 1));
        }
        root.addView(body);
        province = areas.containsKey(config.province) ? config.province : areas.keySet().iterator().next();
        city = config.city;
        district = config.district;
        fill();
        // Cancel only closes the dialog here; the library also calls the listener's onCancel,
        // which this stub's listener does not have.
        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onSelected(new ProvinceBean(province), new CityBean(city), new DistrictBean(district));
        });
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /** Lists the columns for the choice; a city or district not in the chosen province or city becomes its first. */
    private void fill() {
        Map<String, List<String>> cities = areas.get(province);
        if (!cities.containsKey(city)) city = cities.keySet().iterator().next();
        List<String> districts = cities.get(city);
        if (!districts.contains(district)) district = districts.get(0);
        column(0, areas.keySet(), province);
        column(1, cities.keySet(), city);
        column(2, districts, district);
    }

    private void column(int index, Collection<String> names, String chosen) {
        columns[index].removeAllViews();
        for (String name : names) {
            View item = config.itemLayout != 0 ? LayoutInflater.from(context).inflate(config.itemLayout, columns[index], false) : new TextView(context);
            TextView text = config.itemLayout != 0 ? (TextView) item.findViewById(config.itemTextViewId) : (TextView) item;
            text.setText(name);
            // the chosen one stands out: bold on a grey ground
            text.setTypeface(null, name.equals(chosen) ? Typeface.BOLD : Typeface.NORMAL);
            item.setBackgroundColor(name.equals(chosen) ? 0xFFE0E0E0 : Color.TRANSPARENT);
            item.setOnClickListener(v -> {
                if (index == 0) province = name;
                else if (index == 1) city = name;
                else district = name;
                fill();
            });
            columns[index].addView(item);
        }
    }

    private TextView text(String text, String color, int size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(40, 30, 40, 30);
        view.setTextColor(color(color, Color.BLACK));
        if (size > 0) view.setTextSize(size);
        return view;
    }

    private static int color(String color, int otherwise) {
        return TextUtils.isEmpty(color) ? otherwise : Color.parseColor(color);
    }
}
