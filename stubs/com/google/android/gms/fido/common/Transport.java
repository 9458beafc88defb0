// Stand-in for Play services com.google.android.gms.fido.common.Transport, written from its one caller
// (app.parcel.ParcelCreator, which reads a typed list of it): the constants and the CREATOR that reads one.
package com.google.android.gms.fido.common;

import android.os.Parcel;
import android.os.Parcelable;

public enum Transport implements Parcelable {
    BLUETOOTH_LOW_ENERGY("ble"),
    NFC("nfc"),
    USB("usb"),
    HYBRID("hybrid"),
    INTERNAL("internal");

    public static final Parcelable.Creator<Transport> CREATOR = new Parcelable.Creator<Transport>() {
        @Override
        public Transport createFromParcel(Parcel in) {
            String text = in.readString();
            for (Transport transport : values()) {
                if (transport.text.equals(text)) {
                    return transport;
                }
            }
            throw new IllegalArgumentException("Transport " + text + " not supported");
        }

        @Override
        public Transport[] newArray(int size) {
            return new Transport[size];
        }
    };

    private final String text;

    Transport(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }
}
