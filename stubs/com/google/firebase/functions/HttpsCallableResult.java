// Stand-in for Firebase Functions' HttpsCallableResult: an event whose payload is the answer.
package com.google.firebase.functions;

import events.Event;

public final class HttpsCallableResult extends Event<Object> {
    HttpsCallableResult(Object data) {
        super(data);
    }

    public Object getData() {
        return payload;
    }
}
