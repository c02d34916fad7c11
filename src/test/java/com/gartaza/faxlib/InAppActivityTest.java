/*
 * Drives the credit purchase screen under Robolectric: setup starts it with a plain intent and
 * waits until the product list has loaded, then each test works on that list or the options menu.
 * A purchase is checked through the dialog it shows and through a fresh quota request to the
 * service. The rates menu item is checked through the intent it starts, which is then used to
 * build the country list screen.
 */
package com.gartaza.faxlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.Api.UserGetQuotaResult;
import com.gartaza.faxlib.Api.UserQuotaTask;
import com.gartaza.faxlib.activities.CountryCodeListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

import app.fax.db.EFaxUser;

/**
 * Buying credits (InAppActivity, opened from the job list and the compose screen with no extras):
 * the products of the fax service's price table, a purchase through the billing controller, which
 * the store stand-in leaves unpaid, and the country rates from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppActivityTest {

    Application app;
    EFaxUser user;
    InAppActivity activity;
    ListView products;

    @Before
    public void setUp() throws InterruptedException {
        TestApp.init();
        app = RuntimeEnvironment.getApplication();
        user = TestApp.newLocalUser();
        // setup() takes the activity through create, start and resume, so its views exist and its
        // loading has begun.
        activity = Robolectric.buildActivity(InAppActivity.class, new Intent(app, InAppActivity.class)).setup().get();
        products = (ListView) activity.findViewById(R.id.product_list);
        // The product list fills only after the main looper runs. This polls for up to 10 seconds,
        // idling the looper and sleeping 10 ms per turn, and stops as soon as any row appears.
        long end = System.currentTimeMillis() + 10000;
        while (products.getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    String row(ListView list, int position, int textId) {
        // Builds the row view anew from the adapter, with no recycled view, and returns the text
        // of the given TextView inside it.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void theProductsOfThePriceTableAreListed() {
        assertEquals(3, products.getCount());
        assertEquals("10 credits", row(products, 0, R.id.productCredits));
        assertEquals("50 credits", row(products, 1, R.id.productCredits));
        assertEquals("200 credits", row(products, 2, R.id.productCredits));
    }

    @Test
    public void aPurchaseEndsUnpaidAndAddsNoCredits() throws InterruptedException {
        // Position 1 is the second row, the 50-credit product. Idling the looper afterwards lets
        // the purchase result dialog be shown.
        products.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.purchase_unpaid), shadowOf(message).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        UserGetQuotaResult quota = TestApp.run(new UserQuotaTask(app, new ProgressDialogLogger("test")), user.getUserId()).getResult();
        // compareTo is used because BigDecimal.equals also compares scale, so 0.00 would not equal
        // ZERO.
        assertEquals(0, BigDecimal.ZERO.compareTo(quota.paidCredits));
    }

    @Test
    public void theCountryRatesAreListedFromTheMenu() {
        shadowOf(activity).clickMenuItem(R.id.country_rates);

        Intent rates = shadowOf(activity).getNextStartedActivity();
        assertEquals(CountryCodeListActivity.class.getName(), rates.getComponent().getClassName());
        assertEquals("rates", rates.getStringExtra("mode"));
        // Building the list screen from the captured intent passes the rates mode extra on to it.
        CountryCodeListActivity list = Robolectric.buildActivity(CountryCodeListActivity.class, rates).setup().get();
        assertEquals(app.getString(R.string.service_rates), list.getTitle().toString());
        ListView countries = (ListView) list.findViewById(R.id.country_list);
        assertEquals(5, countries.getCount());
        assertEquals("+1", row(countries, 0, R.id.prefixView));
        assertEquals("+44", row(countries, 1, R.id.prefixView));
        assertEquals("United Kingdom", row(countries, 1, R.id.nameView));
        assertEquals("1.5", row(countries, 2, R.id.creditsView));

        // Rates are only shown: a tap picks nothing.
        countries.performItemClick(null, 1, 0);
        assertFalse(list.isFinishing());
    }
}
