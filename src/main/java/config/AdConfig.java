package config;

/** Ad unit ids: Google's published test units. */
public class AdConfig {

    public static final String pinBannerId = "ca-app-pub-3940256099942544/6300978111";
    public static final String settingsBannerId = "ca-app-pub-3940256099942544/6300978111";
    public static final String interstitialId = "ca-app-pub-3940256099942544/1033173712";
}
