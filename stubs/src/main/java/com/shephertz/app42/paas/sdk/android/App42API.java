// In-process replacement for the App42 cloud SDK's App42API: the keys are taken and unused; the
// services it builds keep their data in the memory of the process.
package com.shephertz.app42.paas.sdk.android;

import android.content.Context;

import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;
import com.shephertz.app42.paas.sdk.android.storage.StorageService;

public class App42API {

    public static void initialize(Context context, String apiKey, String secretKey) {
    }

    public static ScoreBoardService buildScoreBoardService() {
        return new ScoreBoardService();
    }

    public static StorageService buildStorageService() {
        return new StorageService();
    }
}
