/*
 * Checked exception with the four standard Exception constructors, each passing its message and
 * cause straight to the superclass.
 */
package com.braronia.huicar.core;

/**
 * 封装所有异常为HCException
 * 
 */
public class HCException extends Exception {

	private static final long serialVersionUID = 2760365646645476772L;

	public HCException() {
		super();
	}

	public HCException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HCException(String detailMessage) {
		super(detailMessage);
	}

	public HCException(Throwable throwable) {
		super(throwable);
	}

}
