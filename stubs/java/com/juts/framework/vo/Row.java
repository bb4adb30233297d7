// Stand-in for the juts framework's Row (a record of named values);
// written from the app's call sites.
package com.juts.framework.vo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Row implements Serializable {
	private static final long serialVersionUID = 1L;

	private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	/** value is a String, a Row, a DataSet or null. */
	public void put(String key, Object value) {
		values.put(key, value);
	}

	/** The value as stored, or null when the key is absent. */
	public Object get(String key) {
		return values.get(key);
	}

	/** The value as text, or null when the key is absent. */
	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public String toJson() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(JSONObject.quote(e.getKey())).append(':');
			appendJson(sb, e.getValue());
		}
		return sb.append('}').toString();
	}

	private static void appendJson(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Row) {
			sb.append(((Row) value).toJson());
		} else if (value instanceof DataSet) {
			DataSet data = (DataSet) value;
			sb.append('[');
			for (int i = 0; i < data.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(((Row) data.get(i)).toJson());
			}
			sb.append(']');
		} else {
			sb.append(JSONObject.quote(value.toString()));
		}
	}

	@Override
	public String toString() {
		return toJson();
	}
}
