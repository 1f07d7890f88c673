/*
 * JSON key names read from each warning-point row in MainListActivity.getWarningPoint. Every value
 * equals its field name, spelling included, so changing a string changes which key is looked up.
 */
package com.quararex.thunder.base;

/**   
 * @ClassName: MyHoney   
 * @Description: 聚簇数据的名字，Json解析用
 */
public class MyHoney {
 public static String id = "id";
 public static String warningGroup = "warningGroup";
 /**
  * The value is spelled "warningRedius", and getWarningPoint reads the radius under exactly this
  * key.
  */
 public static String warningRedius = "warningRedius";
 public static String workingState= "workingState";
 public static String ownerId = "ownerId";
 public static String name = "name";
 public static String installationTime = "installationTime";
 public static String displayOrder = "displayOrder";
 public static String longitude = "longitude";
 public static String latitude = "latitude";
 public static String connectionStatus = "connectionStatus";
 public static String workingStateValue = "workingStateValue";
 public static String warningPointId = "warningPointId";



}
