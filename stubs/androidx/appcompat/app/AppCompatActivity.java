// Stand-in for AndroidX AppCompat's AppCompatActivity, on top of android.app.Activity: activity
// results and permission requests handed back to registered callbacks, the back-press dispatcher
// and the per-app language of AppCompatDelegate.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.List;

public class AppCompatActivity extends Activity {
    private static final int FIRST_REQUEST_CODE = 0x10000;

    private final List<ActivityResultContract<?, ?>> contracts = new ArrayList<>();
    private final List<ActivityResultCallback<?>> callbacks = new ArrayList<>();
    private final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(AppCompatDelegate.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.LIVE_ACTIVITIES.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppCompatDelegate.LIVE_ACTIVITIES.remove(this);
    }

    public <I, O> ActivityResultLauncher<I> registerForActivityResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<? super O> callback) {
        // Request codes here are 0x10000 plus the registration index, handed out in order, and
        // results are routed back by that index. AndroidX draws its codes through an
        // ActivityResultRegistry instead. Registration here also works at any point in the
        // lifecycle, while AndroidX throws once the activity is STARTED.
        int requestCode = FIRST_REQUEST_CODE + contracts.size();
        contracts.add(contract);
        callbacks.add(callback);
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                contract.launch(AppCompatActivity.this, input, requestCode);
            }
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode - FIRST_REQUEST_CODE;
        if (index < 0 || index >= contracts.size()) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        ((ActivityResultCallback<Object>) callbacks.get(index)).onActivityResult(contracts.get(index).parseResult(resultCode, data));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int index = requestCode - FIRST_REQUEST_CODE;
        if (index < 0 || index >= contracts.size()) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        ((ActivityResultCallback<Object>) callbacks.get(index)).onActivityResult(contracts.get(index).parsePermissions(permissions, grantResults));
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    @Override
    public void onBackPressed() {
        if (!onBackPressedDispatcher.onBackPressed()) super.onBackPressed();
    }
}
