/*
 * Sends one in-app purchase receipt for a new user through UploadFilesTask and checks that the
 * local service refuses it with RECEIPT_INVALID. receipt builds the submission, and errorCode
 * takes the first error code from the failed result.
 */
package com.gartaza.faxlib.Api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.gartaza.faxlib.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The receipt call (HuaweiReceiptsV2 through UploadFilesTask) against the local fax service, which
 * takes no payment: it answers that a receipt is not valid.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTasksTest {

    Application context;

    @Before
    public void setUp() {
        TestApp.init();
        context = RuntimeEnvironment.getApplication();
    }

    ReceiptSubmission receipt() throws InterruptedException {
        // Each call makes a new user, so every submission belongs to a fresh account; the single
        // receipt names its product in its JSON body.
        return new ReceiptSubmission(TestApp.newUser().userUid, "",
                Collections.singletonList(new PurchaseReceipt("inapp", "{\"productId\":\"credits_10\"}", "signature")));
    }

    /**
     * Casts the error to ApiErrorException and reads the first entry's code. An error of another
     * type throws ClassCastException here, and an empty list throws IndexOutOfBoundsException.
     */
    static String errorCode(ApiResult<?> result) {
        return ((ApiErrorException) result.getError()).getErrorInfos().get(0).code;
    }

    @Test
    public void uploadFilesTaskIsRefused() throws InterruptedException {
        ApiResult<PurchaseStatus> result = TestApp.run(new UploadFilesTask(context, new ProgressDialogLogger("test")), receipt());

        assertFalse(result.isSuccess());
        assertEquals("RECEIPT_INVALID", errorCode(result));
    }
}
