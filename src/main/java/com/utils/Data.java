/*
 * Holds a cart-empty flag, false until setIfCarNull changes it.
 */
package com.utils;

/**
 * 全局状态
 */
public class Data {

	private boolean ifCarNull = false;// 购物车是否为空

	public void setIfCarNull(boolean ifCarNull) {
		this.ifCarNull = ifCarNull;
	}
}
