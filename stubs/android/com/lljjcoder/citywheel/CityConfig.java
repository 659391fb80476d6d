// Stand-in for CityPickerView's (com.lljjcoder) CityConfig: how the city wheel looks and what it starts on.
// Colours are hex strings with or without '#'.
package com.lljjcoder.citywheel;

public class CityConfig {
    public enum WheelType {
        PRO, PRO_CITY, PRO_CITY_DIS
    }

    final String title;
    final int visibleItemsCount;
    final String province;
    final String city;
    final boolean provinceCyclic;
    final boolean cityCyclic;
    final WheelType wheelType;
    final int lineHeight;
    final String lineColor;
    final String cancelTextColor;
    final int cancelTextSize;
    final String confirmTextColor;
    final int confirmTextSize;
    final boolean drawShadows;
    final String titleBackgroundColor;
    final int customItemLayout;
    final int customItemTextViewId;
    final boolean showGAT;

    private CityConfig(Builder b) {
        title = b.title;
        visibleItemsCount = b.visibleItemsCount;
        province = b.province;
        city = b.city;
        provinceCyclic = b.provinceCyclic;
        cityCyclic = b.cityCyclic;
        wheelType = b.wheelType;
        lineHeight = b.lineHeight;
        lineColor = b.lineColor;
        cancelTextColor = b.cancelTextColor;
        cancelTextSize = b.cancelTextSize;
        confirmTextColor = b.confirmTextColor;
        confirmTextSize = b.confirmTextSize;
        drawShadows = b.drawShadows;
        titleBackgroundColor = b.titleBackgroundColor;
        customItemLayout = b.customItemLayout;
        customItemTextViewId = b.customItemTextViewId;
        showGAT = b.showGAT;
    }

    public String getTitle() { return title; }
    public String getDefaultProvinceName() { return province; }
    public String getDefaultCityName() { return city; }
    public boolean isProvinceCyclic() { return provinceCyclic; }
    public boolean isCityCyclic() { return cityCyclic; }
    public WheelType getWheelType() { return wheelType; }
    public String getCancelTextColor() { return cancelTextColor; }
    public int getCancelTextSize() { return cancelTextSize; }
    public String getConfirmTextColor() { return confirmTextColor; }
    public int getConfirmTextSize() { return confirmTextSize; }
    public String getTitleBackgroundColor() { return titleBackgroundColor; }
    public boolean isShowGAT() { return showGAT; }

    public static class Builder {
        private String title = "选择城市";
        private int visibleItemsCount = 5;
        private String province = "北京市";
        private String city = "北京市";
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private WheelType wheelType = WheelType.PRO_CITY_DIS;
        private int lineHeight = 3;
        private String lineColor = "#C7C7C7";
        private String cancelTextColor = "#000000";
        private int cancelTextSize = 16;
        private String confirmTextColor = "#0000FF";
        private int confirmTextSize = 16;
        private boolean drawShadows = true;
        private String titleBackgroundColor = "#E9E9E9";
        private int customItemLayout;
        private int customItemTextViewId;
        private boolean showGAT;

        public Builder title(String value) { title = value; return this; }
        public Builder visibleItemsCount(int value) { visibleItemsCount = value; return this; }
        public Builder province(String value) { province = value; return this; }
        public Builder city(String value) { city = value; return this; }
        public Builder provinceCyclic(boolean value) { provinceCyclic = value; return this; }
        public Builder cityCyclic(boolean value) { cityCyclic = value; return this; }
        public Builder setCityWheelType(WheelType value) { wheelType = value; return this; }
        public Builder setLineHeigh(int value) { lineHeight = value; return this; }
        public Builder setLineColor(String value) { lineColor = value; return this; }
        public Builder cancelTextColor(String value) { cancelTextColor = value; return this; }
        public Builder cancelTextSize(int value) { cancelTextSize = value; return this; }
        public Builder confirTextColor(String value) { confirmTextColor = value; return this; }
        public Builder confirmTextSize(int value) { confirmTextSize = value; return this; }
        public Builder drawShadows(boolean value) { drawShadows = value; return this; }
        public Builder titleBackgroundColor(String value) { titleBackgroundColor = value; return this; }
        public Builder setCustomItemLayout(int value) { customItemLayout = value; return this; }
        public Builder setCustomItemTextViewId(int value) { customItemTextViewId = value; return this; }
        public Builder setShowGAT(boolean value) { showGAT = value; return this; }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
