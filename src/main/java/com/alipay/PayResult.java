/*
 * Parses the raw payment result string into its resultStatus, memo and result values; a null
 * string leaves all three as empty strings.
 */
package com.alipay;

/**
 * 支付宝支付结果，格式：resultStatus={..};memo={..};result={..}
 */
public class PayResult {

	/**
	 * getValue ends a value wherever any of these keys begins, so all three must be listed here.
	 */
	private static final String[] KEYS = { "resultStatus", "memo", "result" };

	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String raw) {
		if (raw == null) {
			return;
		}
		resultStatus = getValue(raw, "resultStatus");
		memo = getValue(raw, "memo");
		result = getValue(raw, "result");
	}

	/**
	 * 取 key={ 与下一个 ;其他key={（或结尾）之前最后一个 } 之间的内容
	 */
	private static String getValue(String raw, String key) {
		String prefix = key + "={";
		int start;
		if (raw.startsWith(prefix)) {
			start = 0;
		} else {
			start = raw.indexOf(";" + prefix);
			if (start < 0) {
				return "";
			}
			start++;
		}
		start += prefix.length();

		int end = raw.length();
		for (String other : KEYS) {
			int i = raw.indexOf(";" + other + "={", start);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		// The last } before the next key closes the value, so braces inside it are kept. For
		// "resultStatus={9000};memo={}", the status is 9000 and memo is empty.
		int close = raw.lastIndexOf('}', end - 1);
		if (close < start) {
			return "";
		}
		return raw.substring(start, close);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
