// Stands in for the Firebase Realtime Database (com.google.firebase:firebase-database, not served):
// one JSON-like tree in the app's memory. Nodes are TreeMaps (children sorted by key), leaves
// Long/Double/String/Boolean; a write replaces the maps along its path, so snapshots never change.
// Listeners are called on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * All reads, writes and listeners go through the one shared instance. Each write is applied at
 * once under its lock, and every registration is compared against it. Firebase, by contrast,
 * applies writes locally and then syncs them with a server.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    // POJOs <-> stored values: Dates as longs, @Exclude fields left out
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
                @Override
                public void write(JsonWriter out, Date value) throws IOException {
                    if (value == null) out.nullValue(); else out.value(value.getTime());
                }

                @Override
                public Date read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    return new Date(in.nextLong());
                }
            })
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Gson stores every non-static, non-transient field, private ones included,
                    // and only @Exclude fields are skipped. Firebase maps public fields and
                    // getter/setter pairs instead.
                    return f.getAnnotation(Exclude.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    // A child listener of a location (a query when limit is set) and the children it was last shown
    static class Registration {
        String path;
        Integer limit;
        ChildEventListener listener;
        TreeMap<String, Object> shown = new TreeMap<>();
        volatile boolean active = true;
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String seg : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(seg);
        }
        return node;
    }

    // Writes each stored value (null removes) at its full path, then tells the listeners
    synchronized void write(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            root = put(root, segments(e.getKey()), 0, e.getValue());
        }
        for (Registration r : registrations) {
            dispatch(r);
        }
    }

    synchronized void listen(String path, Integer limit, ChildEventListener listener) {
        Registration r = new Registration();
        r.path = path;
        r.limit = limit;
        r.listener = listener;
        registrations.add(r);
        dispatch(r);
    }

    synchronized void unlisten(String path, ChildEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if (r.path.equals(path) && r.listener == listener) {
                r.active = false;
                registrations.remove(i);
            }
        }
    }

    // Compares the children a listener sees now with those it was shown, and posts the differences
    private void dispatch(final Registration r) {
        TreeMap<String, Object> now = new TreeMap<>();
        Object node = read(r.path);
        if (node instanceof Map) {
            now.putAll((Map<String, Object>) node);
        }
        while (r.limit != null && now.size() > r.limit) {
            now.pollFirstEntry();
        }
        for (final Map.Entry<String, Object> e : r.shown.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                final DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                post(() -> { if (r.active) r.listener.onChildRemoved(s); });
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            final Object old = r.shown.get(e.getKey());
            final DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
            final String prev = previous;
            if (old == null) {
                post(() -> { if (r.active) r.listener.onChildAdded(s, prev); });
            } else if (!old.equals(e.getValue())) {
                post(() -> { if (r.active) r.listener.onChildChanged(s, prev); });
            }
            previous = e.getKey();
        }
        r.shown = now;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Object put(Object node, List<String> segs, int i, Object value) {
        if (i == segs.size()) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(copy.get(segs.get(i)), segs, i + 1, value);
        if (child == null) {
            copy.remove(segs.get(i));
        } else {
            copy.put(segs.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    static List<String> segments(String path) {
        List<String> segs = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segs.add(s);
        }
        return segs;
    }

    static String join(String path, String child) {
        return String.join("/", segments(path + "/" + child));
    }

    // New key: 8 characters of time then 12 random ones, so keys sort in creation order
    static synchronized String newKey() {
        // For keys made in the same millisecond, Firebase keeps the time and bumps the random
        // part. This stub moves the time one millisecond on instead, so a burst of keys can run
        // ahead of the clock.
        long time = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        lastPushTime = time;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        for (int i = 8; i < 20; i++) {
            key[i] = PUSH_CHARS.charAt(RANDOM.nextInt(64));
        }
        return new String(key);
    }

    // Any value (POJO, Map, Date, number...) to a stored value
    static Object toStored(Object value) {
        return value == null ? null : stored(GSON.toJsonTree(value));
    }

    private static Object stored(JsonElement e) {
        if (e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                Object v = stored(c.getValue());
                if (v != null) map.put(c.getKey(), v);
            }
            return map.isEmpty() ? null : map;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        Number n = p.getAsNumber();
        // A whole double such as 3.0 stays a Double here, whereas Firebase reads whole numbers
        // back as Long.
        return n instanceof Double || n instanceof Float ? (Object) n.doubleValue() : (Object) n.longValue();
    }

    static <T> T fromStored(Object value, Class<T> valueType) {
        return value == null ? null : GSON.fromJson(GSON.toJsonTree(value), valueType);
    }

    // A stored value as plain, caller-owned maps
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            map.put(e.getKey(), copy(e.getValue()));
        }
        return map;
    }
}
