// In-process replacement for the App42 SDK's StorageService: JSON documents live in the memory of
// the process, shared by every service object, and are found by comparing a JSON field's value.
// Calls are synchronous (the callback form too); nothing found gives App42NotFoundException.
package com.shephertz.app42.paas.sdk.android.storage;

import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.App42NotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StorageService {
    // "dbName/collectionName" -> JSON text of each document
    private static final Map<String, List<String>> DOCS = new HashMap<String, List<String>>();

    public Storage findDocumentByKeyValue(String dbName, String collectionName, String key, String value) {
        Storage storage = new Storage();
        synchronized (DOCS) {
            for (String doc : collection(dbName, collectionName)) {
                if (matches(doc, key, value)) {
                    storage.getJsonDocList().add(new Storage.JSONDocument(doc));
                }
            }
        }
        if (storage.getJsonDocList().isEmpty()) {
            throw new App42NotFoundException("No document with " + key + " = " + value, 0);
        }
        return storage;
    }

    public Storage saveOrUpdateDocumentByKeyValue(String dbName, String collectionName, String key, String value,
                                                  JSONObject json) {
        String text = json.toString();
        synchronized (DOCS) {
            List<String> docs = collection(dbName, collectionName);
            boolean updated = false;
            for (int i = 0; i < docs.size(); i++) {
                if (matches(docs.get(i), key, value)) {
                    docs.set(i, text);
                    updated = true;
                }
            }
            if (!updated) {
                docs.add(text);
            }
        }
        Storage storage = new Storage();
        // Only the JSON text is returned, with no document id or timestamps, unlike App42, whose
        // JSONDocument also gives getDocId, getCreatedAt and getUpdatedAt.
        storage.getJsonDocList().add(new Storage.JSONDocument(text));
        return storage;
    }

    public void deleteDocumentsByKeyValue(String dbName, String collectionName, String key, String value,
                                          App42CallBack callBack) {
        Storage deleted = new Storage();
        synchronized (DOCS) {
            for (Iterator<String> it = collection(dbName, collectionName).iterator(); it.hasNext(); ) {
                String doc = it.next();
                if (matches(doc, key, value)) {
                    deleted.getJsonDocList().add(new Storage.JSONDocument(doc));
                    it.remove();
                }
            }
        }
        if (deleted.getJsonDocList().isEmpty()) {
            callBack.onException(new App42NotFoundException("No document with " + key + " = " + value, 0));
        } else {
            callBack.onSuccess(deleted);
        }
    }

    private static List<String> collection(String dbName, String collectionName) {
        String name = dbName + "/" + collectionName;
        List<String> docs = DOCS.get(name);
        if (docs == null) {
            docs = new ArrayList<String>();
            DOCS.put(name, docs);
        }
        return docs;
    }

    private static boolean matches(String doc, String key, String value) {
        try {
            Object field = new JSONObject(doc).opt(key);
            return field != null && field.toString().equals(value);
        } catch (JSONException e) {
            return false;
        }
    }
}
