/*
 * Passes UserManager's callback result into the SingleEmitter created by createUserObservable. A
 * successful result is emitted as the user, and any failure is emitted as a generic error.
 */
package com.gartaza.faxlib.activities;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;

import app.fax.db.EFaxUser;

import io.reactivex.SingleEmitter;

class UserInitCallback implements ApiCallback<EFaxUser> {

    final SplashScreenActivity activity;
    final SingleEmitter<EFaxUser> emitter;

    UserInitCallback(SplashScreenActivity activity, SingleEmitter<EFaxUser> emitter) {
        this.activity = activity;
        this.emitter = emitter;
    }

    @Override
    public void onResult(ApiResult<EFaxUser> apiResult) {
        if (apiResult.isSuccess()) {
            EFaxUser user = apiResult.getResult();
            SplashScreenActivity.log.debug("init user success : " + user.getUserName());
            emitter.onSuccess(user);
        } else {
            // Skips onError once the subscriber has disposed, because RxJava would otherwise send
            // the undeliverable error to its global error handler.
            if (!emitter.isDisposed()) {
                emitter.onError(new Exception("init user failed"));
            }
        }
    }
}
