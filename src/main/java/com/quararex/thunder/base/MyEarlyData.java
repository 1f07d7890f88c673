/*
 * JSON key names for warning records; each static field holds a string equal to its own name.
 */
package com.quararex.thunder.base;

/**   
 * @ClassName: MyEarlyData   
 * @Description: 预警时数据的名字，Json解析用
 */
public class MyEarlyData {
    public static String warningPointId = "warningPointId";
    public static String warningPointName = "warningPointName";
    public static String levelName = "levelName";
    public static String startTime  = "startTime";
    public static String endTime = "endTime";
    public static String direction = "direction";

}
