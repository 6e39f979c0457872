package com.alibaba.fastjson.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil extends JSON {
    /**
     * Returns fastjson's result as E; a null string or bad JSON is handled by parseObject.
     */
	public static <E extends Object> E getObject(String jsonString, Class<E> clazz) {
		return JSON.parseObject(jsonString, clazz);
	}
	
	public static String getJsonString(Object object) {
		return JSON.toJSONString(object);
	}
	
	
}
