// Stand-in for the Alipay SDK (com.alipay.sdk.app.AuthTask), a sign-in service. No Alipay app is
// asked: authV2 answers at once as a signed-in test identity, "ali-" + system property
// stub.signin.id (default "test-openid"), in the SDK's result map (resultStatus 9000 = success).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /** Blocking in the real SDK, so callers run it off the main thread. */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        String id = "ali-" + System.getProperty("stub.signin.id", "test-openid");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&alipay_open_id=" + id + "&user_id=" + id
                + "&auth_code=" + UUID.randomUUID().toString().replace("-", ""));
        result.put("memo", "");
        return result;
    }
}
