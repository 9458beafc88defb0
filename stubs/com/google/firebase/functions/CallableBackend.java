// Stand-in for the app's backend (a server that can't be had), answering the callables in-process.
// "checkStatus" and "activateLicense" are the licence server: they always refuse. "markFound"
// closes a tracking session; "reportLocation" is accepted while the token's session is open and
// answered {success: false, status: "found"} once it was marked found. Any other name fails.
package com.google.firebase.functions;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class CallableBackend {
    private static final String TAG = "CallableBackend";
    private static final Set<String> foundTokens = new HashSet<>();

    private CallableBackend() {
    }

    static Task<HttpsCallableResult> call(String name, Object data) {
        TaskCompletionSource<HttpsCallableResult> answer = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i(TAG, name + " " + data);
            try {
                // Data that is not a Map fails the task here; Firebase Functions sends any
                // encodable value.
                answer.setResult(new HttpsCallableResult(answer(name, (Map<?, ?>) data)));
            } catch (Exception e) {
                answer.setException(e);
            }
        });
        return answer.getTask();
    }

    private static Map<String, Object> answer(String name, Map<?, ?> data) throws Exception {
        Map<String, Object> result = new HashMap<>();
        switch (name) {
            case "checkStatus":
            case "activateLicense":
                throw new Exception("The licence server refused the request");
            case "markFound":
                synchronized (foundTokens) {
                    foundTokens.add(String.valueOf(data.get("token")));
                }
                result.put("success", true);
                return result;
            case "reportLocation":
                boolean found;
                synchronized (foundTokens) {
                    found = foundTokens.contains(String.valueOf(data.get("token")));
                }
                result.put("success", !found);
                if (found) result.put("status", "found");
                return result;
            default:
                throw new Exception("No callable named " + name);
        }
    }
}
