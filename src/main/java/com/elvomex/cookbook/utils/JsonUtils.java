/*
 * Turns maps and beans into JSON text by recursion. arrayListtoJson dispatches each element,
 * beanToJson reflects over declared fields, and toValue converts each value, recursing into nested
 * maps and collections.
 */
package com.elvomex.cookbook.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 把 Map 和实体类列表转成 JSON 字符串，供本地缓存用。实体类按字段名作键（JsonParsUtil 按同名键读回），
 * 值为 null 的字段也写出（JSON null），否则读回时 getString 找不到键。
 */
public class JsonUtils {

	/** Map 转 JSON 对象字符串 */
	public static String toJson(HashMap<String, String> map) {
		return mapToJson(map).toString();
	}

	/** 列表转 JSON 数组字符串，每个元素一个对象（Map 按键，实体类按字段名） */
	public static <T> String arrayListtoJson(ArrayList<T> list) {
		JSONArray array = new JSONArray();
		for (T item : list) {
			if (item instanceof Map) {
				// Any element that is not a Map goes through reflection, so lists should hold maps
				// or beans.
				array.put(mapToJson((Map<?, ?>) item));
			} else {
				array.put(beanToJson(item));
			}
		}
		return array.toString();
	}

	private static JSONObject mapToJson(Map<?, ?> map) {
		JSONObject object = new JSONObject();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			try {
				// Keys are converted to strings, so an Integer key 1 becomes "1"; a failing put
				// skips only that entry.
				object.put(String.valueOf(entry.getKey()), toValue(entry.getValue()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	private static JSONObject beanToJson(Object bean) {
		JSONObject object = new JSONObject();
		// 只取本类声明的实例字段，跳过 static（如 serialVersionUID）
		for (Field field : bean.getClass().getDeclaredFields()) {
			// getDeclaredFields leaves out inherited fields, so a superclass's fields are never
			// written. Synthetic fields, such as an inner class's reference to its outer instance,
			// are skipped too.
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			try {
				field.setAccessible(true);
				object.put(field.getName(), toValue(field.get(bean)));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	private static Object toValue(Object value) {
		if (value == null) {
			return JSONObject.NULL;
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (value instanceof Map) {
			return mapToJson((Map<?, ?>) value);
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object o : (Collection<?>) value) {
				array.put(toValue(o));
			}
			return array;
		}
		// Other types, such as arrays or nested beans, are written as their toString text rather
		// than as JSON objects.
		return value.toString();
	}
}
