// Stand-in for the Facebook SDK's GraphRequest: no network. The "me" request answers the signed-in
// account's id (from the token) and first_name / last_name from the system properties
// "facebook.first_name" / "facebook.last_name"; an empty id is left out. Without a token the answer
// is empty. The callback comes on the main thread, as from the real SDK.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    // The answer has the same fields whatever is asked for.
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        final JSONObject me = accessToken == null ? null : me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    private JSONObject me() {
        try {
            JSONObject me = new JSONObject();
            if (!accessToken.getUserId().isEmpty()) {
                me.put("id", accessToken.getUserId());
            }
            me.put("first_name", System.getProperty("facebook.first_name", "Test"));
            me.put("last_name", System.getProperty("facebook.last_name", "User"));
            return me;
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
    }
}
