// Stand-in for the App42 SDK's App42CallBack: the result or the failure of a call.
package com.shephertz.app42.paas.sdk.android;

public interface App42CallBack {
    void onSuccess(Object response);

    void onException(Exception ex);
}
