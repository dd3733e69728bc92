/*
 * Reads an authorisation result map. The status comes straight from one key, and the code and open
 * id are taken from an ampersand-separated key=value string.
 */
package cn.dordanor.publicside.myretrofit.bean;

import java.util.Map;

/**
 * 支付宝授权结果: resultStatus 来自结果 Map, 其余取自其中 "result" 串 (k=v&k=v)
 */
public class AuthResult {

    public String resultStatus;
    public String resultCode;
    public String alipayOpenId;

    public AuthResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Example: result_code="200"&alipay_open_id="x1"&other=y gives resultCode 200 and
        // alipayOpenId x1. Other keys, and pairs without '=', are skipped.
        for (String pair : result.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) {
                continue;
            }
            String key = pair.substring(0, i);
            // Quotes are stripped, and the value runs from the first '=' to the end, so any later
            // '=' stays in it.
            String value = pair.substring(i + 1).replace("\"", "");
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("alipay_open_id")) {
                alipayOpenId = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
