/*
 * Runs the promo code and web portal tasks for new users on the local fax service and checks what
 * they return. setUp calls TestApp.init first and then takes the Robolectric application as the
 * context every task is built with. Each test makes its own users through TestApp.newUser. It then
 * hands a task and its input to TestApp.run and reads the ApiResult that comes back.
 */
package com.gartaza.faxlib.Api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gartaza.faxlib.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/**
 * The promo code and web portal calls (PromoCode, PromoCode/Redeem, WebPortal/LoginUrl) through
 * the app's tasks, against the local fax service.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoTasksTest {

    Application context;

    @Before
    public void setUp() {
        TestApp.init();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns a new logger on every call, so no two tasks share one.
     */
    ProgressDialogLogger logger() {
        return new ProgressDialogLogger("test");
    }

    @Test
    public void createPromoCodeRequestGivesTheUsersOwnCode() throws InterruptedException {
        String userUid = TestApp.newUser().userUid;

        // The same user asks twice, and the second answer must carry the same code, so a user's
        // code stays fixed and is not issued anew each time.
        PromoInfo first = TestApp.run(new CreatePromoCodeRequest(context, logger()), userUid).getResult();
        PromoInfo again = TestApp.run(new CreatePromoCodeRequest(context, logger()), userUid).getResult();

        assertFalse(first.promoCode.isEmpty());
        assertEquals(first.promoCode, again.promoCode);
        assertTrue(first.promoUI.toggle.enableInput);
        // The link is also the failure message, so a failing run shows the full link that did not
        // end in /promo/ followed by the code.
        assertTrue(first.promoUI.page.link, first.promoUI.page.link.endsWith("/promo/" + first.promoCode));
    }

    /** Redeeming a friend's code adds credits once and closes the input. */
    @Test
    public void promoCodeRedeemTaskAddsTheCredits() throws InterruptedException {
        // One new user owns the code and a second new user redeems it, so this is a friend's code
        // and not the redeemer's own.
        String friendCode = TestApp.run(new CreatePromoCodeRequest(context, logger()),
                TestApp.newUser().userUid).getResult().promoCode;
        PromoRedeemRequest request = new PromoRedeemRequest();
        request.userId = TestApp.newUser().userUid;
        request.promoCode = friendCode;

        ApiResult<QuotaPromoResult> result = TestApp.run(new PromoCodeRedeemTask(context, logger()), request);

        // compareTo is used rather than equals because BigDecimal.equals also compares scale, and
        // would call 10 and 10.00 different.
        assertEquals(0, new BigDecimal("10").compareTo(result.getResult().quota.giftCredits));
        assertFalse(result.getResult().promoUI.toggle.enableInput);
    }

    @Test
    public void loginUrlTaskGivesAPortalLinkForTheView() throws InterruptedException {
        String userUid = TestApp.newUser().userUid;

        ApiResult<LoginUrlResult> result = TestApp.run(new LoginUrlTask(context, logger()),
                new UserViewRequest(userUid, "UserFaxLogs"));

        String url = result.getResult().loginUrl;
        // The prefix is built from the ApiClient's base URL, so the check holds whatever address
        // the local service runs on; the token value is not checked.
        assertTrue(url, url.startsWith(ApiClient.getInstance().getBaseUrl() + "/portal/login?token="));
        assertTrue(url, url.endsWith("&view=UserFaxLogs"));
    }
}
