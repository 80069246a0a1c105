// In-process replacement for the App42 SDK's Storage: the JSON documents a StorageService call answers.
package com.shephertz.app42.paas.sdk.android.storage;

import java.util.ArrayList;

public class Storage {
    private final ArrayList<JSONDocument> jsonDocList = new ArrayList<JSONDocument>();

    public ArrayList<JSONDocument> getJsonDocList() {
        return jsonDocList;
    }

    public static class JSONDocument {
        private final String jsonDoc;

        JSONDocument(String jsonDoc) {
            this.jsonDoc = jsonDoc;
        }

        public String getJsonDoc() {
            return jsonDoc;
        }
    }
}
