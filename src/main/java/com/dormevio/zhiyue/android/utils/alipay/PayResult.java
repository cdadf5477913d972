/*
 * Splits a raw result string on semicolons and keeps the values of the resultStatus and result
 * entries. Both default to an empty string.
 */
package com.dormevio.zhiyue.android.utils.alipay;

/**
 * 支付宝的支付结果 "resultStatus={9000};memo={...};result={...}"
 */
public class PayResult {

	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			int start = part.indexOf("={");
			// Only parts shaped key={value} count, and start > 0 requires a non-empty key. For
			// example, "resultStatus={9000}" yields key resultStatus and value 9000.
			if (start > 0 && part.endsWith("}")) {
				String value = part.substring(start + 2, part.length() - 1);
				String key = part.substring(0, start);
				if (key.equals("resultStatus")) {
					resultStatus = value;
				} else if (key.equals("result")) {
					result = value;
				}
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
