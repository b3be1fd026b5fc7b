package com.drarivik.cyrero.sdk.backup;

public class CodedMessage {
	/** 存放返回的错误信息 */
	private String message;
	/** 存放返回的错误代码 */
	private int code;

	/**
	 * 取得返回错误信息
	 * 
	 * @return 对于调用来说的错误信息
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 设置调用返回的错误信息
	 * 
	 * @param message
	 *            需要设置给调用的错误信息
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 获得返回的错误代码
	 * 
	 * @return 调用产生的错误代码
	 */
	public int getCode() {
		return code;
	}

	/**
	 * 设置调用返回的错误代码
	 * 
	 * @param code
	 *            调用产生的错误代码
	 */
	public void setCode(int code) {
		this.code = code;
	}

}
