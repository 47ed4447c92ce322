/*
 * Holds string keys as compile-time constants, loosely grouped by topic, and no code here reads or
 * writes them. No two constants share a value, so no two name the same key, and a new key should
 * keep it that way. Each is a static final String set from a literal, so the Java compiler copies
 * its value into every class that refers to it, and changing a value means recompiling those
 * classes too.
 */
package com.quadevia.tabridge;

public class TaConstants {

    /**
     * These keys through TA_IS_HUAWEI have no access modifier, so only classes in
     * com.quadevia.tabridge can refer to them. The keys below are public.
     */
    static final String TA_STARTED_FROM_ANOTHER_APP  = "isStartedFromAnotherApp";
    static final String TA_URL  = "url";
    static final String TA_PATH = "path";
    static final String TA_WEB_PACKAGE = "webviewPackageName";
    /**
     * The value "densityDPI" is not built from the constant name, so match keys by their value,
     * not by the name.
     */
    static final String TA_DPI = "densityDPI";
    static final String TA_IS_KINDLE = "isKindle";
    static final String TA_IS_HUAWEI = "isHuawei";

    // push notification push channel
    public static final String TA_PUSH_CHANNEL = "pushChannel";
    public static final String TA_PUSH_CHANNEL_SILENT = "pushChannelSilent";

    // token
    public static final String TA_TOKEN = "token";

    // api key
    public static final String TA_API_KEY = "apiKey";

    public static final String TA_IS_ADDON = "isAddon";


    public static final String TA_PSETUP = "pSetup";


    public static final String TA_ANDROID_APP_ID   = "androidAppId";
    public static final String TA_MAS_APP_ID   = "masAppId";
    public static final String TA_HCM_APP_ID  = "hcmAppId";

    // ---- universal links ----
    public static final String TA_UNIVERSAL_LINKS = "universalLinks";

    public static final String TA_PUSH_SERVICE = "pushService";

    // ----- onesignal
    public static final String TA_ONE_SIGNAL_APP_ID  = "oneSignalAppId";
    public static final String TA_MACHINE  = "machine";

    public static final String TA_APP_VERSION_CODE = "appVersionCode";
    public static final String TA_APP_VERSION_NAME = "appVersionName";
    public static final String TA_ANDROID_VERSION_NAME = "androidVersionName";

    public static final String TA_APP_NAME = "appName";

    /**
     * The key string here is "isQuadeviaHelperApp", which differs from the constant name.
     */
    public static final String TA_IS_HELPER_APP = "isQuadeviaHelperApp";

    public static final String TA_FACEBOOK_APP_ID = "facebookAppId";

    // iap
    public static final String TA_IOS_IAP_SHARED_SECRET  = "iosIapSharedSecret";
    public static final String TA_ADDON_NEEDS_CLOSE_BUTTON = "addonNeedsCloseButton";
    public static final String TA_ADDON_NEEDS_SAFE_AREA = "addonNeedsSafeArea";

    // splash loading color
    public static final String TA_LOADING_COLOR = "loadingColor";
    /**
     * The value is "splashBgColor", not "splashColor".
     */
    public static final String TA_SPLASH_COLOR = "splashBgColor";

    public static final String TA_DEBUG_MODE = "debugMode";
    /**
     * The value has an "android" prefix that the constant name lacks.
     */
    public static final String TA_URL_SCHEMA = "androidUrlSchema";

    /**
     * The key is "language" even though the constant says locale, and renaming the constant leaves
     * the key unchanged.
     */
    public static final String TA_LOCALE = "language";
}
