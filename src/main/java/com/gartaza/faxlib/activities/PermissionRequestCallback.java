package com.gartaza.faxlib.activities;

import android.app.Activity;

import permissions.PermissionRequest;

import t9.j_2;

/**
 * Turns the permission request outcome into the stream value. A grant emits TRUE and a cancel
 * emits an error, so a denial never arrives as FALSE.
 */
class PermissionRequestCallback extends PermissionRequest {

    final SplashScreenActivity splashActivity;
    final j_2<Boolean> emitter;

    PermissionRequestCallback(SplashScreenActivity activity, Activity hostActivity,
                              String[] permissions, j_2<Boolean> emitter) {
        super(hostActivity, permissions);
        this.splashActivity = activity;
        this.emitter = emitter;
    }

    @Override
    public void onGranted() {
        emitter.onSuccess(Boolean.TRUE);
    }

    @Override
    public void cancel() {
        emitter.onError(new Exception("Permissions are not granted"));
    }
}
