package com.gartaza.faxlib;

import android.app.Application;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.BaseApiTask;
import com.gartaza.faxlib.Api.CreateUserRequest;
import com.gartaza.faxlib.Api.CreatedUser;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.fax2.TestDatabase;
import faxservice.FaxService;
import settings.ServerSettings;

/**
 * Sets the app up the way it starts: the local fax service replacement is running (once per JVM)
 * and FaxLibManager.getOrCreateInstance(new ServerSettings(context)).initialize() has run. That
 * set-up is once per process, so the first test's application holds it for the whole run, as one
 * Application does in the app; each test then gets its own empty database in its own
 * application's files, as TestDatabase describes.
 */
public final class TestApp {

    private TestApp() {
    }

    public static FaxService init() {
        FaxService service = FaxService.start();
        Application application = RuntimeEnvironment.getApplication();
        if (FaxLibManager.getInstance() == null) {
            FaxLibManager.getOrCreateInstance(new ServerSettings(application)).initialize();
        }
        FlowManager.init(new FlowConfig.Builder(application).build());
        return service;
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
}
