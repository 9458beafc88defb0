/*
 * Turns the result code of a sent-SMS broadcast into a short status label and hands it, along with
 * the "to" extra, to SmsResultLogger.
 */
package com.cytanor.findmyphonesms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import app.sms.SmsResultLogger;

/**
 * Receives the result of an outgoing SMS and records it together with the recipient.
 */
public final class SmsResultReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Null when the sending intent carried no "to" extra; it is passed on unchanged.
        String recipient = intent.getStringExtra("to");
        String status;
        // getResultCode() is the code the SMS system set for this broadcast, with RESULT_OK
        // meaning the message was sent.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                status = "RESULT_OK";
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                status = "ERR_GENERIC";
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                status = "ERR_RADIO_OFF";
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                status = "ERR_NULL_PDU";
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                status = "ERR_NO_SERVICE";
                break;
            case SmsManager.RESULT_ERROR_LIMIT_EXCEEDED:
                status = "ERR_LIMIT_EXCEEDED";
                break;
            case SmsManager.RESULT_ERROR_FDN_CHECK_FAILURE:
                status = "ERR_FDN_BLOCKED";
                break;
            case SmsManager.RESULT_ERROR_SHORT_CODE_NOT_ALLOWED:
                status = "ERR_SHORT_CODE";
                break;
            case SmsManager.RESULT_ERROR_SHORT_CODE_NEVER_ALLOWED:
                status = "ERR_SHORT_CODE_NEVER";
                break;
            case SmsManager.RESULT_NO_DEFAULT_SMS_APP:
                status = "ERR_NO_DEFAULT_SMS_APP";
                break;
            default:
                // Codes without a label keep their number, so a result code of 42 is logged as
                // "ERR_42".
                status = "ERR_" + getResultCode();
        }
        SmsResultLogger.log(context, status, recipient);
    }
}
