// Stands in for com.google.firebase.database.DatabaseError (firebase-database, not served). The
// in-memory database never fails, so none is ever made: the listeners' error argument is null.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
