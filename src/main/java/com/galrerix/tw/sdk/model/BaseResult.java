/*
 * Generic serializable result: status flag, error number and text, and typed data payload.
 */
package com.galrerix.tw.sdk.model;

import java.io.Serializable;

public class BaseResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;
	public String firstNum;
	public int errorno;
	public String errortext;
	public boolean status;
	public T data;

}
