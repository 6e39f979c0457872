package com.alibaba.fastjson.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil extends JSON {
    /**
     * Casts fastjson's result to E; a null string or bad JSON is handled by parseObject.
     */
    @SuppressWarnings("unchecked")
	public static <E extends Object> E getObject(String jsonString, Class<E> clazz) {
		return (E) JSON.parseObject(jsonString, clazz);
	}
	
	public static String getJsonString(Object object) {
		return JSON.toJSONString(object);
	}
	
	
}
