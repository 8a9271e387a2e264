/*
 * Keeps boot configuration in the default shared preferences through SPUtils. A map of flags, URIs
 * and release details is stored as one entry under SP_TAG, and the API host and privacy consent
 * flag have their own keys. saveInfo replaces the whole map, and getData reads one entry from it,
 * returning null before anything is saved. The scheme and domain checks read comma-separated lists
 * from that map and allow everything when a list is empty or absent.
 */
package com.github.evranex.tally.dto;

import com.github.evranex.tally.utils.StrUtil;
import com.xuexiang.xutil.data.SPUtils;

import java.util.Map;

public class BootDto {
    /**
     * Top-level preference keys: the boot map, the API host and the privacy flag are three
     * separate entries, so saveInfo never touches the other two.
     */
    public static final String SP_TAG = "boot";
    public static final String API_HOST_SP_TAG = "api_host";
    public static final String SP_TAG_PRIVACY_PROTOCOL = "privacy_protocol";

    /**
     * Keys inside the boot map, read through getData. Their value types are not fixed here, so
     * each caller casts the Object it gets back.
     */
    public static final String CREATE_LOTTERY_ENABLE = "create_lottery_enable";
    public static final String SHARE_QQ_ENABLE = "share_qq_enable";
    public static final String MODULE_EXPLORE_ENABLE = "module_explore_enable";
    public static final String SHARE_WECHAT_ENABLE = "share_wechat_enable";
    public static final String THIRD_AD_ENABLE = "third_ad_enable";
    public static final String RECHARGE_ENABLE = "recharge_enable";
    public static final String REGISTER_MOBILE_ENABLE = "register_mobile_enable";
    public static final String WITHDRAW_ENABLE = "withdraw_enable";
    public static final String SHARE_WEIBO_ENABLE = "share_weibo_enable";
    public static final String PAY_WECHAT_ENABLE = "pay_wechat_enable";
    public static final String EXTRA_SCHEMES = "extra_schemes";
    public static final String PAY_ALIPAY_ENABLE = "pay_alipay_enable";
    public static final String PAY_PAYPAL_ENABLE = "pay_paypal_enable";
    public static final String MODULE_RED_ENVELOPE_ENABLE = "module_red_envelope_enable";
    public static final String SHARE_WHATSAPP_ENABLE = "share_whatsapp_enable";
    public static final String SHARE_FACEBOOK_ENABLE = "share_facebook_enable";
    public static final String SHARE_FB_MESSAGER_ENABLE = "share_fb_messager_enable";
    public static final String SHARE_WEIXIN_ENABLE = "share_weixin_enable";
    public static final String OAUTH_WECHAT_ENABLE = "oauth_wechat_enable";

	/**
	 * URI keys in the boot map; CouponFragment loads the page stored under URI_COUPON_LIST.
	 */
	public static final String URI_JOINED_LOTTERY = "uri_joined_lottery";
	public static final String URI_WIN_LOTTERY = "uri_win_lottery";
	public static final String URI_CREATED_LOTTERY = "uri_created_lottery";
	public static final String URI_WITHDRAW = "uri_withdraw";
	public static final String URI_RECHARGE = "uri_recharge";
	public static final String URI_LOTTERY_DETAIL = "uri_lottery_detail";
	public static final String URI_LOTTERY_JOINER = "uri_lottery_joiner";
	public static final String URI_LOTTERY_WINNER = "uri_lottery_winner";
	public static final String URI_BUSINESS_COOPERATION = "uri_business_cooperation";
	public static final String URI_CREATE_LOTTERY = "uri_create_lottery";
	public static final String URI_EXPLORE = "uri_explore";
	public static final String URI_COUPON_LIST = "uri_coupon_list";
	public static final String URI_FAQ = "uri_faq";
	public static final String JS_INTERFACE_DOMAINS = "js_interface_domains";

    /**
     * Release-info keys in the boot map, read like the other map entries.
     */
    public static final String ANDROID_RELEASE_DATE = "android_release_date";
    public static final String ANDROID_DOWNLOAD_URL = "android_download_url";
    public static final String ANDROID_LEVEL = "android_level";
    public static final String ANDROID_FORCE_UPGRADE = "android_force_upgrade";
    public static final String ANDROID_RELEASE_DESC = "android_release_desc";
    public static final String ANDROID_VERSION = "android_version";

    public static String getApiHost() {
        return (String) SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), API_HOST_SP_TAG, String.class);
    }

    public static boolean saveApiHost(String host) {
        return SPUtils.putObject(SPUtils.getDefaultSharedPreferences(), API_HOST_SP_TAG, host);
    }

    /**
     * The unchecked cast assumes a Map was saved under SP_TAG by saveInfo.
     */
    public static Map<String, Object> getInfo() {
        return (Map<String, Object>) SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), SP_TAG, Map.class);
    }

    public static boolean saveInfo(Map<String, Object> map) {
        return SPUtils.putObject(SPUtils.getDefaultSharedPreferences(), SP_TAG, map);
    }

    /**
     * Reads the stored map again on each call, with no cache here. Returns null when no map is
     * saved or when the key is absent.
     */
    public static Object getData(String key) {
        Map<String, Object> data = getInfo();
        if (data != null) {
            return data.get(key);
        }
        return null;
    }

    /**
     * A stored null, or nothing stored yet, counts as not accepted.
     */
    public static boolean getPrivacyProtocol() {
        Boolean ret = (Boolean) SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), SP_TAG_PRIVACY_PROTOCOL, Boolean.class);
        return ret == null ? false : ret;
    }

    /**
     * Writes only true. Nothing in this class sets the flag back to false.
     */
    public static void readPrivacyProtocol() {
        SPUtils.putObject(SPUtils.getDefaultSharedPreferences(), SP_TAG_PRIVACY_PROTOCOL, true);
    }
    /**
     * scheme是否允许操作
     */
    public static boolean isExtraSchemeEnable(String scheme) {
        // The cast throws ClassCastException if the stored value is not a String. A null or empty
        // list allows every scheme.
        String extraSchemes = (String) getData(EXTRA_SCHEMES);
        if (StrUtil.isEmpty(extraSchemes)) {
            return true;
        }
        // Wrapping both sides in commas makes only whole entries match. With list "tel,mailto",
        // scheme "tel" looks for ",tel," in ",tel,mailto," and succeeds, but "te" looks for ",te,"
        // and fails. A null scheme throws NullPointerException in concat.
        extraSchemes = ",".concat(extraSchemes).concat(",");
        scheme = ",".concat(scheme).concat(",");
        return extraSchemes.indexOf(scheme) != -1;
    }

    /**
     * Uses the same whole-entry comma matching as isExtraSchemeEnable. An empty or absent list
     * enables every domain, and a null domain throws NullPointerException.
     */
    public static boolean isJsInterfaceDomainEnable(String domain) {
        String jsInterfaceDomains = (String) getData(JS_INTERFACE_DOMAINS);
        if (StrUtil.isEmpty(jsInterfaceDomains)) {
            return true;
        }

        jsInterfaceDomains = ",".concat(jsInterfaceDomains).concat(",");
        domain = ",".concat(domain).concat(",");
        return jsInterfaceDomains.indexOf(domain) != -1;
    }



}
