// Stand-in for the exchange engine's Uoi (a request: service name and parameters);
// written from the app's call sites.
package com.exchange.android.engine;

import java.io.Serializable;
import java.util.LinkedHashMap;

import com.juts.framework.exp.JException;

public class Uoi implements Serializable {
	private static final long serialVersionUID = 1L;

	public String sService;
	/** Parameters in the order set; values are String, Integer or null. */
	final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

	public Uoi(String serviceName) {
		sService = serviceName;
	}

	public void set(String key, String value) throws JException {
		params.put(key, value);
	}

	public void set(String key, int value) throws JException {
		params.put(key, Integer.valueOf(value));
	}
}
