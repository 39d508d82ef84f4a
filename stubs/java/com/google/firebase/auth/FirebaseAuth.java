// Stands in for Firebase Authentication (com.google.firebase:firebase-auth, not served): email and
// password accounts kept in the app's memory. Results are served play-services-tasks Tasks, whose
// listeners run on the main thread.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    // Creates the account and signs it in
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Errors are plain Exceptions here, not the real FirebaseAuthUserCollisionException or
        // FirebaseAuthWeakPasswordException, and malformed emails, which the real library rejects,
        // pass.
        if (users.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        if (password.length() < 6) {
            return Tasks.forException(new Exception("The password must be 6 characters long or more."));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email);
        users.put(email, user);
        passwords.put(email, password);
        currentUser = user;
        // The Task is returned already complete, where the real one completes after a server
        // reply.
        return Tasks.forResult(new AuthResult(user));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!users.containsKey(email) || !passwords.get(email).equals(password)) {
            return Tasks.forException(new Exception("The email address or the password is wrong."));
        }
        currentUser = users.get(email);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    synchronized boolean exists(String email) {
        return users.containsKey(email);
    }

    public void signOut() {
        currentUser = null;
    }
}
