// Stand-in for Firebase Auth's FirebaseAuth, written from its caller app.dispatch.TaskSuccessListener.
// The sign-in service can't be had here, so no user is ever signed in: the access-token task
// completes with null.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.auth.AuthTokenProvider;

public class FirebaseAuth implements AuthTokenProvider {
    /** Completes with the signed-in user's access token, or null when no user is signed in. */
    public Task<Object> getAccessToken(boolean forceRefresh) {
        // Completes with null here; Firebase Auth fails the task when no user is signed in.
        return Tasks.forResult(null);
    }
}
