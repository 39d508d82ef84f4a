// Stands in for com.google.firebase.auth.FirebaseUser (firebase-auth, not served): an account.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Succeeds while the account still exists. */
    public Task<Void> reload() {
        return FirebaseAuth.getInstance().exists(email) ? Tasks.forResult(null)
                : Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
    }
}
