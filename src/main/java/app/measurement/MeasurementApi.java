package app.measurement;

import android.adservices.measurement.MeasurementManager;

/** The platform's ad-measurement service, as the app reaches it. */
public class MeasurementApi {
    /**
     * Final, and fixed at construction.
     */
    public final MeasurementManager manager;

    public MeasurementApi(MeasurementManager manager) {
        this.manager = manager;
    }
}
