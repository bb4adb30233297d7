// Stand-in for the juts framework's JException (the original library is not available);
// written from the app's call sites.
package com.juts.framework.exp;

public class JException extends Exception {
	private static final long serialVersionUID = 1L;

	public JException(String message) {
		super(message);
	}
}
