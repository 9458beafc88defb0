package com.cytanor.findmyphonesms;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Telephony;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** What a test starts from: the store as a past server answer left it, and an incoming SMS. */
final class Given {
    private Given() {
    }

    /** Presets the shared store with key/value pairs (String, Integer or Boolean values). */
    static SharedPreferences store(Object... keyValues) {
        SharedPreferences prefs = MainActivity.Companion.securePrefs(RuntimeEnvironment.getApplication());
        SharedPreferences.Editor edit = prefs.edit();
        // Keys and values alternate. An odd count throws on keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object value = keyValues[i + 1];
            if (value instanceof Integer) edit.putInt(key, (Integer) value);
            else if (value instanceof Boolean) edit.putBoolean(key, (Boolean) value);
            else edit.putString(key, (String) value);
        }
        // commit() writes synchronously, so the code under test sees the values at once.
        edit.commit();
        return prefs;
    }

    /** The SMS_RECEIVED broadcast of one GSM SMS-DELIVER (UCS-2 text) from an international number. */
    static Intent sms(String from, String text) {
        String digits = from.replace("+", "");
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes.
        pdu.write(digits.length());
        // Type of address: international number.
        pdu.write(0x91);
        // Digits go in pairs; an odd count is padded with F.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            // Each pair is stored low digit first: "12345" becomes 0x21, 0x43, 0xF5.
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0x00); // PID
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[]{0x42, 0x10, 0x10, 0x21, 0x43, 0x00, 0x00});
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The UCS-2 length counts octets, two for each UTF-16 unit, so "Hi" gives 4.
        pdu.write(body.length);
        pdu.writeBytes(body);
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()})
                .putExtra("format", "3gpp");
    }
}
