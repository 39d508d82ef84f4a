// Stands in for com.google.firebase.database.DatabaseReference (firebase-database, not served):
// reads and writes one location of the in-memory tree.
package com.google.firebase.database;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null);
    }

    // pathString may hold several levels: "a/b/c"
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, FirebaseDatabase.join(path, pathString));
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.newKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    // null removes the location
    public void setValue(Object value) {
        db.write(Collections.singletonMap(path, FirebaseDatabase.toStored(value)));
    }

    // Keys are paths below this location ("/key" or "a/b"); only those locations are written
    public void updateChildren(Map<String, Object> update) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            values.put(FirebaseDatabase.join(path, e.getKey()), FirebaseDatabase.toStored(e.getValue()));
        }
        db.write(values);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(getKey(), db.read(path));
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot));
    }

    // Runs doTransaction on the current value and stores what it leaves in the MutableData
    public void runTransaction(final Transaction.Handler handler) {
        final DataSnapshot snapshot;
        synchronized (db) {
            Transaction.Result result = handler.doTransaction(new MutableData(db.read(path)));
            db.write(Collections.singletonMap(path, result.data.value));
            snapshot = new DataSnapshot(getKey(), db.read(path));
        }
        FirebaseDatabase.post(() -> handler.onComplete(null, true, snapshot));
    }
}
