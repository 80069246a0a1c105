// Stand-in for the Facebook SDK's AccessToken: no network; the current token is set by the
// stand-in LoginButton and cleared by LoginManager.logOut().
package com.facebook;

public class AccessToken {
    private static volatile AccessToken currentAccessToken;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
