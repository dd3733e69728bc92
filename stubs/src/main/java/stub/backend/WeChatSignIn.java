// Plain stand-in of WeChat's sign-in server (sns/oauth2/access_token), a sign-in service that can't
// be had here: it swaps any authorization code for a token of the test identity taken from the
// setting stub.signin.id (default "test-openid"), so the app's own code after WeChat sign-in runs.
package stub.backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

final class WeChatSignIn {
    private WeChatSignIn() {
    }

    static String accessToken(Map<String, String> query) {
        JsonObject reply = new JsonObject();
        String code = query.get("code");
        if (code == null || code.isEmpty() || !"authorization_code".equals(query.get("grant_type"))) {
            reply.addProperty("errcode", 40029);
            reply.addProperty("errmsg", "invalid code");
            return reply.toString();
        }
        String id = "wx-" + System.getProperty("stub.signin.id", "test-openid");
        reply.addProperty("access_token", UUID.randomUUID().toString());
        reply.addProperty("expires_in", 7200);
        reply.addProperty("refresh_token", UUID.randomUUID().toString());
        reply.addProperty("openid", id);
        reply.addProperty("scope", "snsapi_userinfo");
        reply.addProperty("unionid", id);
        return reply.toString();
    }
}
