/*
 * Holds one int result, which reads as 0 until set.
 */
package com.elrivia.sule.domain;

public class AvatatBean {
	int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
