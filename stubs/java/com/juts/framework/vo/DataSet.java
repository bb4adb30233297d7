// Stand-in for the juts framework's DataSet (a list of Row);
// written from the app's call sites.
package com.juts.framework.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class DataSet implements Serializable {
	private static final long serialVersionUID = 1L;

	private final ArrayList<Row> rows = new ArrayList<Row>();

	public void add(Row row) {
		rows.add(row);
	}

	public int size() {
		return rows.size();
	}

	public Object get(int i) {
		return rows.get(i);
	}

	@Override
	public String toString() {
		return rows.toString();
	}
}
