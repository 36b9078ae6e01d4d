// Stand-in for the Firebase Realtime Database SDK (not served here): a read-once query over the
// local JSON tree; orders children by one child's value, filters by equalTo, answers on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Builds immutable queries whose single-value listener, posted to the main looper, rereads the
 * whole local JSON file, walks the path, then filters and orders the children; unlike the real
 * SDK, there is no network, cache or live listening.
 */
public class Query {
    final String mPath;
    private final String mOrderBy;
    private final String mEqualTo;

    Query(String path, String orderBy, String equalTo) {
        mPath = path;
        mOrderBy = orderBy;
        mEqualTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(mPath, child, mEqualTo);
    }

    public Query equalTo(String value) {
        return new Query(mPath, mOrderBy, value);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonElement node;
                try (Reader in = new FileReader(FirebaseDatabase.file())) {
                    node = JsonParser.parseReader(in);
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                String key = null;
                for (String part : mPath.split("/")) {
                    if (part.isEmpty()) continue;
                    key = part;
                    node = node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
                    if (node == null) node = JsonNull.INSTANCE;
                }
                listener.onDataChange(new DataSnapshot(key, select(node)));
            }
        });
    }

    private JsonElement select(JsonElement node) {
        if (!node.isJsonObject()) return node;
        List<Map.Entry<String, JsonElement>> children = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : node.getAsJsonObject().entrySet()) {
            if (mEqualTo == null || new JsonPrimitive(mEqualTo).equals(value(e))) children.add(e);
        }
        Collections.sort(children, new Comparator<Map.Entry<String, JsonElement>>() {
            @Override
            public int compare(Map.Entry<String, JsonElement> a, Map.Entry<String, JsonElement> b) {
                int c = compareValues(value(a), value(b));
                // Ties fall back to plain string order of keys, whereas Firebase puts keys that
                // parse as integers first, in numeric order.
                return c != 0 ? c : a.getKey().compareTo(b.getKey());
            }
        });
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> e : children) result.add(e.getKey(), e.getValue());
        return result;
    }

    private JsonElement value(Map.Entry<String, JsonElement> child) {
        JsonElement v = mOrderBy != null && child.getValue().isJsonObject()
                ? child.getValue().getAsJsonObject().get(mOrderBy) : null;
        return v == null ? JsonNull.INSTANCE : v;
    }

    // Missing values first, then booleans, numbers, strings, then objects.
    private static int compareValues(JsonElement a, JsonElement b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0 || rank(a) == 0 || rank(a) == 4) return c;
        JsonPrimitive pa = a.getAsJsonPrimitive(), pb = b.getAsJsonPrimitive();
        if (pa.isBoolean()) return Boolean.compare(pa.getAsBoolean(), pb.getAsBoolean());
        if (pa.isNumber()) return Double.compare(pa.getAsDouble(), pb.getAsDouble());
        return pa.getAsString().compareTo(pb.getAsString());
    }

    private static int rank(JsonElement v) {
        if (v.isJsonNull()) return 0;
        if (!v.isJsonPrimitive()) return 4;
        JsonPrimitive p = v.getAsJsonPrimitive();
        return p.isBoolean() ? 1 : p.isNumber() ? 2 : 3;
    }
}
