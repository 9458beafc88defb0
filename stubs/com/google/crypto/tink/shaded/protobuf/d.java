// Stand-in for datatransport's CctTransportBackend.HttpResponse (found under this obfuscated
// name), written from its caller app.dispatch.TaskSuccessListener.sendRequest.
package com.google.crypto.tink.shaded.protobuf;

import java.net.URL;

public final class d {
    public final int code;
    /** The Location of a 301/302/307 answer, else null. */
    public final URL redirect;
    public final long nextRequestMillis;

    public d(int code, URL redirect, long nextRequestMillis) {
        this.code = code;
        this.redirect = redirect;
        this.nextRequestMillis = nextRequestMillis;
    }
}
