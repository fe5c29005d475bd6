package com.velmenix.sounddetection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * Base of every screen: a result callback per started activity, an onResumeCall hook, plain
 * permission helpers (SdBaseActivity adds its prompts and callbacks) and the last known location.
 */
public class EasyBaseFragmentActivity extends Activity {
    public Activity activity;
    public Location mLocation;
    private final SparseArray<OnActivityResultCall> resultCalls = new SparseArray<>();
    private int nextRequestCode = 1;
    private boolean resumedBefore;

    public interface OnActivityResultCall {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumedBefore) onResumeCall();
        resumedBefore = true;
    }

    /**
     * Runs on every return to the screen, not on its first resume (onCreate sets the screen up).
     */
    protected void onResumeCall() {
    }

    /**
     * Starts the activity; its result goes to the given callback.
     */
    public void startActivityForResult(Intent intent, OnActivityResultCall onActivityResultCall) {
        int requestCode = nextRequestCode++;
        resultCalls.put(requestCode, onActivityResultCall);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnActivityResultCall onActivityResultCall = resultCalls.get(requestCode);
        resultCalls.remove(requestCode);
        if (onActivityResultCall != null) onActivityResultCall.onActivityResult(requestCode, resultCode, data);
    }

    public boolean checkPermission(String... permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public void checkAndRequestPermission(String permission, int requestCode, Runnable onRequestCallback) {
        checkAndRequestPermission(new String[]{permission}, requestCode, onRequestCallback);
    }

    public void checkAndRequestPermission(String[] permissions, int requestCode, Runnable onRequestCallback) {
        requestPermission(permissions, requestCode, onRequestCallback);
    }

    /**
     * Runs the callback at once when everything is granted; otherwise asks the system.
     */
    public void requestPermission(String[] permissions, int requestCode, Runnable onRequestCallback) {
        if (checkPermission(permissions)) {
            if (onRequestCallback != null) onRequestCallback.run();
        } else {
            requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Takes the newest last known fix of the enabled providers into mLocation; with none, mLocation
     * stays as it was.
     */
    @SuppressLint("MissingPermission")
    public void updateLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
        }
        if (newest != null) mLocation = newest;
    }
}
