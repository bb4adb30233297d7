// Stand-in for the exchange engine's Uoo (a reply: code, message and the values in oForm);
// written from the app's call sites.
package com.exchange.android.engine;

import com.juts.framework.exp.JException;
import com.juts.framework.vo.DataSet;
import com.juts.framework.vo.OVO;
import com.juts.framework.vo.Row;

public class Uoo extends OVO {
	private static final long serialVersionUID = 1L;

	/** The top-level values of the reply: text, Row or DataSet. */
	public Row oForm = new Row();

	/** The value as text, or null when absent. */
	public String getString(String key) throws JException {
		return oForm.getString(key);
	}

	public int getInt(String key) throws JException {
		String value = oForm.getString(key);
		if (value == null) {
			throw new JException("no value for " + key);
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new JException(key + " is not an int: " + value);
		}
	}

	/** The list, or null when absent. */
	public DataSet getDataSet(String key) throws JException {
		Object value = oForm.get(key);
		if (value != null && !(value instanceof DataSet)) {
			throw new JException(key + " is not a DataSet");
		}
		return (DataSet) value;
	}

	/** A DataSet, a Row, text, or null when absent. */
	public Object get(String key) {
		return oForm.get(key);
	}
}
