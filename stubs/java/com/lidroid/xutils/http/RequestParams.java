// Stand-in for xUtils 2 (not served here): form body parameters for a POST request.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** The parameters in the order they were added, each as {name, value}. */
	public List<String[]> getBodyParams() {
		return bodyParams;
	}
}
