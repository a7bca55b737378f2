// Stand-in for Airship's com.urbanairship.AirshipConfigOptions (not served by Maven Central): the values the
// app sets at take-off, built through newBuilder().
package com.urbanairship;

public class AirshipConfigOptions {
    public final String appKey;
    public final String appSecret;
    public final boolean inProduction;
    public final int notificationIcon;
    public final int notificationAccentColor;
    public final boolean analyticsEnabled;
    public final String notificationChannel;

    private AirshipConfigOptions(Builder builder) {
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        inProduction = builder.inProduction;
        notificationIcon = builder.notificationIcon;
        notificationAccentColor = builder.notificationAccentColor;
        analyticsEnabled = builder.analyticsEnabled;
        notificationChannel = builder.notificationChannel;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String appKey;
        private String appSecret;
        private boolean inProduction;
        private int notificationIcon;
        private int notificationAccentColor;
        private boolean analyticsEnabled = true;
        private String notificationChannel;

        public Builder setAppKey(String appKey) { this.appKey = appKey; return this; }
        public Builder setAppSecret(String appSecret) { this.appSecret = appSecret; return this; }
        public Builder setInProduction(boolean inProduction) { this.inProduction = inProduction; return this; }
        public Builder setNotificationIcon(int notificationIcon) { this.notificationIcon = notificationIcon; return this; }
        public Builder setNotificationAccentColor(int color) { this.notificationAccentColor = color; return this; }
        public Builder setAnalyticsEnabled(boolean enabled) { this.analyticsEnabled = enabled; return this; }
        public Builder setNotificationChannel(String channel) { this.notificationChannel = channel; return this; }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
