// Stand-in for the Facebook SDK's LoginButton: no network. A click runs the app's own click
// listener, then logs out when a token exists, else logs in the account set by the system property
// "facebook.id" (default "100000000000001") and reports onSuccess to the registered callback.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    private OnClickListener appClickListener;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(v);
            }
        });
        updateLabel();
    }

    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        appClickListener = listener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The token may have been cleared elsewhere (LoginManager.logOut()).
        updateLabel();
    }

    private void onButtonClick(View v) {
        if (appClickListener != null) {
            appClickListener.onClick(v);
        }
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
            updateLabel();
        } else {
            AccessToken token = new AccessToken(System.getProperty("facebook.id", "100000000000001"));
            AccessToken.setCurrentAccessToken(token);
            updateLabel();
            if (callback != null) {
                callback.onSuccess(new LoginResult(token));
            }
        }
    }

    private void updateLabel() {
        setText(AccessToken.getCurrentAccessToken() != null ? "Log out" : "Log in with Facebook");
    }
}
