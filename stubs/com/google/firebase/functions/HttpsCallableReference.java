// Stand-in for Firebase Functions' HttpsCallableReference: the call is answered by
// CallableBackend, asynchronously through a Task.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;

public final class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        return CallableBackend.call(name, data);
    }
}
