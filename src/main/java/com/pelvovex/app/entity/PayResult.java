package com.pelvovex.app.entity;

/**
 * Alipay pay result, parsed from "resultStatus={9000};memo={...};result={...}". A key that is
 * missing stays null.
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			}
			if (item.startsWith("result=")) {
				result = getValue(item, "result");
			}
			if (item.startsWith("memo")) {
				memo = getValue(item, "memo");
			}
		}
	}

	// "key={value}" -> "value"
	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf("}"));
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
