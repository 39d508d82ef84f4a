// Stands in for com.google.firebase.database.MutableData (firebase-database, not served): the
// value a transaction reads and replaces.
package com.google.firebase.database;

public class MutableData {

    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.fromStored(value, valueType);
    }

    public void setValue(Object value) {
        this.value = FirebaseDatabase.toStored(value);
    }
}
