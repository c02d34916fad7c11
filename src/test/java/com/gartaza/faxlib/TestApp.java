package com.gartaza.faxlib;

import android.app.Activity;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.BaseApiTask;
import com.gartaza.faxlib.Api.CreateUserRequest;
import com.gartaza.faxlib.Api.CreatedUser;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.Api.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.fax.db.EFaxUser;
import app.fax2.TestDatabase;
import faxservice.FaxService;

/**
 * What tests need besides the app: the local fax service replacement (started once per JVM) and
 * helpers that run the app's API tasks. The app itself is set up by its Application
 * (com.gartaza.extrafax.ExtraFaxApp, as TestExtraFaxApp), which Robolectric makes for each test,
 * so each test starts from an empty database in its own application's files.
 */
public final class TestApp {

    private TestApp() {
    }

    public static FaxService init() {
        return FaxService.start();
    }

    /**
     * Runs an API task as the app does (execute, result on the main looper) and returns what its
     * callback got, or null if it got nothing within five seconds.
     */
    @SafeVarargs
    public static <P, T> ApiResult<T> run(BaseApiTask<P, T> task, P... params) throws InterruptedException {
        final AtomicReference<ApiResult<T>> result = new AtomicReference<>();
        final AtomicBoolean done = new AtomicBoolean(false);
        task.setCallback(new ApiCallback<T>() {
            @Override
            public void onResult(ApiResult<T> apiResult) {
                result.set(apiResult);
                done.set(true);
            }
        });
        task.execute(params);
        TestDatabase.runMainLooperUntil(done);
        return result.get();
    }

    /**
     * A new user on the fax service, made with the app's CreateUserRequest.
     */
    public static CreatedUser newUser() throws InterruptedException {
        return run(new CreateUserRequest(RuntimeEnvironment.getApplication(), new ProgressDialogLogger("test user"))).getResult();
    }

    /**
     * The app's local user (row 1), made on the fax service by UserManager as at the first start.
     */
    public static EFaxUser newLocalUser() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<ApiResult<EFaxUser>> result = new AtomicReference<>();
        final AtomicBoolean done = new AtomicBoolean(false);
        UserManager.getOrCreateUser(activity, created -> {
            result.set(created);
            done.set(true);
        });
        TestDatabase.runMainLooperUntil(done);
        return result.get().getResult();
    }
}
