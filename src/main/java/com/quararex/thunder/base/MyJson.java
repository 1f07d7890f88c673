package com.quararex.thunder.base;

import org.json.JSONObject;

/**   
 * @ClassName: MyJson   
 * @Description: Json的辅助类
 */
public class MyJson {
public  static  JSONObject group;
/**
 * Set from the warning point response in MainListActivity; null until that arrives.
 */
public  static  JSONObject point;

	}
