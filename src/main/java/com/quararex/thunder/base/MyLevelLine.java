/*
 * JSON key names for a level period: its start minute, end minute and level.
 */
package com.quararex.thunder.base;

/**   
 * @ClassName: MyLevelLine   
 * @Description: 每种天气情况数据的名字，Json解析用
 */
public class MyLevelLine {
    public static String startMinute = "startMinute";
    public static String endMinute = "endMinute";
    public static String level = "level";
}
