// Stands in for com.google.firebase.database.Transaction (firebase-database, not served).
package com.google.firebase.database;

/**
 * Unlike Firebase's Transaction, there is no abort(); success is the only result a handler can
 * return.
 */
public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }

    // Stores the MutableData's value
    public static Result success(MutableData resultData) {
        return new Result(resultData);
    }
}
