/*
 * Adapts a PermissionRequest to an Rx SingleEmitter so that
 * SplashScreenActivity.requestPermissions can expose a permission request as a Single. onGranted
 * emits true, and cancel emits an error.
 */
package com.gartaza.faxlib.activities;

import android.app.Activity;

import permissions.PermissionRequest;

import io.reactivex.SingleEmitter;

class PermissionRequestCallback extends PermissionRequest {

    final SplashScreenActivity splashActivity;
    final SingleEmitter<Boolean> emitter;

    PermissionRequestCallback(SplashScreenActivity activity, Activity hostActivity,
                              String[] permissions, SingleEmitter<Boolean> emitter) {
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
        // This callback never emits false, so a refusal reaches the subscriber only as this error.
        emitter.onError(new Exception("Permissions are not granted"));
    }
}
