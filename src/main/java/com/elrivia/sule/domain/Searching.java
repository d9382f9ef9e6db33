/*
 * One search suggestion holding only a job name, shown by JobSeachingAdapter.
 */
package com.elrivia.sule.domain;

public class Searching {
	private String jname;

	public String getJname() {
		return jname;
	}
}
