// Stands in for com.google.firebase.database.Query (firebase-database, not served): a location
// of the in-memory tree, optionally limited to its last children by key.
package com.google.firebase.database;

public class Query {

    final FirebaseDatabase db;
    final String path;
    final Integer limit;

    Query(FirebaseDatabase db, String path, Integer limit) {
        this.db = db;
        this.path = path;
        this.limit = limit;
    }

    public Query limitToLast(int limit) {
        return new Query(db, path, limit);
    }

    // onChildAdded for the children present, then added/changed/removed as the data changes
    public void addChildEventListener(ChildEventListener listener) {
        db.listen(path, limit, listener);
    }

    // Removes the listener from this location, whatever limit it was added with
    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(path, listener);
    }
}
