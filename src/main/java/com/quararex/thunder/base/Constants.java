/*
 * Builds every server endpoint by appending a path to URL, which comes from the system property
 * thunder.url or a local default. URL is computed at run time, so none of these strings is inlined
 * into callers. All of them are fixed when Constants is first loaded, so the property must be set
 * before that; changing it later has no effect. FORECAST and GET_PATH are relative paths that the
 * caller joins to URL. GET_PATH, GROUP_POINTS and SURROUUNDING end in a slash so the caller can
 * append an id.
 */
package com.quararex.thunder.base;

/**   
 * @ClassName: Constants   
 * @Description: 服务器地址，由系统属性 thunder.url 指定
 */
public class Constants {
    public static final String URL = System.getProperty("thunder.url", "http://127.0.0.1:8080");

    public static final String Login_user_passwore = URL + "/login";
    public static final String LOGOUT_URL = URL + "/logout";
    public static final String UPDATE = URL + "/update/version.txt";
    public static final String UPDATEURL = URL + "/update/Thunder.apk";
    public static final int NOTIFY_UPDATE = 1;

    public static final String INQURE_MORE_WARNING = URL + "/warningPoint/list";
    /** 追加在 URL 之后 */
    public static final String FORECAST = "/forecast/list";
    /** 追加在 URL 之后，再加预报 id */
    public static final String GET_PATH = "/forecast/path/";
    public static final String EARLY_WARNING_LEVEL_LINE = URL + "/warning/levelLine";
    public static final String WEEK_WARNING = URL + "/warning/week";
    public static final String QUERY_WARNING_GROUP = URL + "/warningGroup/list";
    /** 后加分组 id */
    public static final String GROUP_POINTS = URL + "/warningGroup/points/";
    public static final String CELLULAR_NETWORK_WARNING_POINT = URL + "/warningGroup/pointList";
    /** 后加预警点 id */
    public static final String SURROUUNDING = URL + "/environment/";
    public static final String INFORMATION_QUERY_STATISTICS = URL + "/statistics/year";
    public static final String ANNUAL_STATISTICS = URL + "/statistics/month";
    public static final String AREA_LIST = URL + "/area/list";
    public static final String CURVE = URL + "/warning/curve";
}
