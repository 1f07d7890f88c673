/*
 * JSON key names month and count, each equal to its field name.
 */
package com.quararex.thunder.base;

/**   
 * @ClassName: MyTableWarning   
 * @Description: 雷电各月分布数据的名字，Json解析用
 */
public class MyTableWarning {
    public static String month = "month";
    public static String count = "count";
}
