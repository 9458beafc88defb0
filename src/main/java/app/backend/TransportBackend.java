package app.backend;

import app.encoding.EncoderHolder;

/** The upload backend: how requests are encoded and how long to wait for an answer (ms). */
public class TransportBackend {
    public final EncoderHolder dataEncoder;
    /**
     * Read timeout of an upload request, in milliseconds.
     */
    public final int readTimeout;

    public TransportBackend(EncoderHolder dataEncoder, int readTimeout) {
        this.dataEncoder = dataEncoder;
        this.readTimeout = readTimeout;
    }
}
