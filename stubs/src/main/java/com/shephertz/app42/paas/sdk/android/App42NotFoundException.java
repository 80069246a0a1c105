// Stand-in for the App42 SDK's App42NotFoundException: nothing matched the request.
package com.shephertz.app42.paas.sdk.android;

public class App42NotFoundException extends App42Exception {
    public App42NotFoundException(String message, int appErrorCode) {
        super(message, appErrorCode);
    }
}
