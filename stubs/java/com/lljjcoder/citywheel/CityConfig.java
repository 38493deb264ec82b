// Stand-in for the outside library com.lljjcoder (citypicker), written for this project.
package com.lljjcoder.citywheel;

/**
 * The picker's texts, colours, first choice and item layout; the wheel's look (cyclic, shadows, lines) is not drawn here.
 */
public class CityConfig {
    /**
     * Only the three-column type exists in this stub; the library's enum also offers province-only
     * and province-and-city types.
     */
    public enum WheelType { PRO_CITY_DIS }

    public String title, titleTextColor, titleBackgroundColor, confirmText, confirmTextColor, cancelText, cancelTextColor;
    public int titleTextSize, confirmTextSize, cancelTextSize, visibleItems = 5, itemLayout, itemTextViewId;
    public String province, city, district;

    public static class Builder {
        private final CityConfig config = new CityConfig();

        public Builder title(String title) { config.title = title; return this; }
        public Builder titleTextSize(int size) { config.titleTextSize = size; return this; }
        public Builder titleTextColor(String color) { config.titleTextColor = color; return this; }
        public Builder titleBackgroundColor(String color) { config.titleBackgroundColor = color; return this; }
        public Builder confirTextColor(String color) { config.confirmTextColor = color; return this; }
        public Builder confirmText(String text) { config.confirmText = text; return this; }
        public Builder confirmTextSize(int size) { config.confirmTextSize = size; return this; }
        public Builder cancelTextColor(String color) { config.cancelTextColor = color; return this; }
        public Builder cancelText(String text) { config.cancelText = text; return this; }
        public Builder cancelTextSize(int size) { config.cancelTextSize = size; return this; }
        /**
         * The wheel type and the background flag are dropped here, so the picker always shows
         * three columns; the library keeps both settings in its config.
         */
        public Builder setCityWheelType(WheelType type) { return this; }
        public Builder showBackground(boolean show) { return this; }
        public Builder visibleItemsCount(int count) { config.visibleItems = count; return this; }
        public Builder province(String name) { config.province = name; return this; }
        public Builder city(String name) { config.city = name; return this; }
        public Builder district(String name) { config.district = name; return this; }
        public Builder provinceCyclic(boolean cyclic) { return this; }
        public Builder cityCyclic(boolean cyclic) { return this; }
        public Builder districtCyclic(boolean cyclic) { return this; }
        public Builder drawShadows(boolean draw) { return this; }
        public Builder setLineColor(String color) { return this; }
        public Builder setCustomItemLayout(int layout) { config.itemLayout = layout; return this; }
        public Builder setCustomItemTextViewId(int id) { config.itemTextViewId = id; return this; }
        public Builder setLineHeigh(int height) { return this; }

        public CityConfig build() {
            return config;
        }
    }
}
