/*
 * Checked exception with an optional message and no cause.
 */
package com.elbevio.fill.exceptions;

public class FillException extends Exception{
	private static final long serialVersionUID = 1L;
	
	public FillException() {
	}
	public FillException(String s) {
		super(s);
	}
}
