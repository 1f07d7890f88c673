package com.quararex.thunder.base;

/**   
 * @ClassName: MyWarningGroupId   
 * @Description: 聚簇ID的名字
 */
public class MyWarningGroupId {
    /**
     * JSON key for a group id; the value equals the field name.
     */
    public static String groupId = "groupId";
}
