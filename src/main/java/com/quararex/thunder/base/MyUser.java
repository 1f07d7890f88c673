/*
 * JSON key names for warning-point fields, each equal to its field name. All ten also exist in
 * MyHoney with the same string values, so either class yields the same key.
 */
package com.quararex.thunder.base;

/**   
 * @ClassName: MyUser   
 * @Description: 预警点数据的名字，Json解析用
 */
public class MyUser {

    public static String name = "name";
    public static String warningPointId = "warningPointId";
    public static String installationTime = "installationTime";
    public static String longitude = "longitude";
    public static String latitude = "latitude";
    public static String workingState= "workingState";
    public static String connectionStatus = "connectionStatus";
    public static String warningGroup = "warningGroup";
    public static String workingStateValue = "workingStateValue";
    public static String ownerId = "ownerId";
}
