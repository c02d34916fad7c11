/*
 * Drives PhoneNumberDialog the way a host screen does: HostActivity opens it with a resolver built
 * from the price table fetched in setUp, and records what the listener hands back, either one
 * (number, name) pair or a list. Tests open it with open(), fill it with type() and confirm with
 * pressOk(), idling the main looper so posted work has run before asserting. Pickers the dialog
 * starts go through HostActivity.startForResult, and their results are played back with
 * receiveResult, which reaches the dialog through HostActivity.onActivityResult. The chosen
 * country is kept in the default shared preferences under pref_country_code.
 */
package app.fax2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.SparseArray;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.Api.MyCountryCode;
import com.gartaza.faxlib.Api.PriceQueryResult;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.TestApp;
import com.gartaza.faxlib.activities.CountryCodeListActivity;
import com.gartaza.faxlib.adapters.KeyValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.fax.CountryCodeResolver;
import app.fax.CreditEntryUtil;

/**
 * Adding a recipient through PhoneNumberDialog, opened as its hosts (the compose screen, a group's
 * details) open it: with a CountryCodeResolver made from the fax service's price table, and a
 * listener that takes the (number, name) pair that OK hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberDialogTest {

    /** A host screen like the compose screen: it starts what the dialog asks for and keeps what OK hands back. */
    public static class HostActivity extends AppCompatActivity implements ActivityHost {
        /**
         * Request code to handler; codes are issued from 0 upward and no entry is ever removed, so
         * each code maps to one handler.
         */
        final SparseArray<ActivityResultHandler> handlers = new SparseArray<>();
        final List<KeyValue> pairs = new ArrayList<>();
        /**
         * Every KeyValue of every list onKeyValues delivered, flattened, so one list of two
         * contacts gives a size of 2.
         */
        final List<KeyValue> lists = new ArrayList<>();

        @Override
        public Activity getActivity() {
            return this;
        }

        /**
         * The handler count at the time of the call is the request code, so the first request gets
         * 0 and the next 1; the handler is stored before the activity starts.
         */
        @Override
        public int startForResult(ActivityResultHandler handler) {
            int requestCode = handlers.size();
            handlers.append(requestCode, handler);
            startActivityForResult(handler.getIntent(), requestCode);
            return requestCode;
        }

        /**
         * Routes each result to the handler that startForResult stored under its request code.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            handlers.get(requestCode).onActivityResult(resultCode, data);
        }

        void showAddRecipientDialog(CountryCodeResolver resolver) {
            PhoneNumberDialog dialog = new PhoneNumberDialog(this, resolver);
            dialog.setListener(new KeyValueCallback() {
                @Override
                public void onKeyValues(ArrayList<KeyValue> results) {
                    lists.addAll(results);
                }

                @Override
                public void onPair(String key, String value) {
                    pairs.add(new KeyValue(key, value));
                }
            });
            dialog.show();
        }
    }

    Context context;
    PriceQueryResult prices;
    HostActivity host;
    AlertDialog dialog;

    /**
     * The price query answers through a callback, so the main looper is run until that callback
     * has set done. The holders are atomic so the lambda can write them while staying effectively
     * final. The host is built and resumed only after prices exist.
     */
    @Before
    public void setUp() throws InterruptedException {
        TestApp.init();
        context = RuntimeEnvironment.getApplication();
        TestApp.newLocalUser();
        final AtomicReference<PriceQueryResult> result = new AtomicReference<>();
        final AtomicBoolean done = new AtomicBoolean(false);
        CreditEntryUtil.queryPrice(context, (success, priceQueryResult) -> {
            result.set(priceQueryResult);
            done.set(true);
        }, new ProgressDialogLogger("test"));
        TestDatabase.runMainLooperUntil(done);
        prices = result.get();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Each call builds a fresh resolver and dialog; the newest AlertDialog then replaces dialog,
     * so later helpers act on the last one opened.
     */
    void open() {
        host.showAddRecipientDialog(new CountryCodeResolver(prices));
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
    }

    TextView view(int id) {
        return (TextView) dialog.findViewById(id);
    }

    /**
     * The number is appended to what the field already holds, so any text the dialog put there
     * stays in front; the name is replaced.
     */
    void type(String name, String number) {
        view(R.id.nameInput).setText(name);
        TextView field = view(R.id.phoneField);
        field.setText(field.getText() + number);
    }

    void pressOk() {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the empty string when no country has been saved.
     */
    String savedCountry() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_country_code", "");
    }

    /**
     * The +44 prefix is recognised as it is typed, enabling OK; OK hands back the number as key
     * and the name as value, saves gb and closes the dialog.
     */
    @Test
    public void aValidNumberIsHandedBackWithTheName() {
        open();

        type("Ann", "+447700900123");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertEquals("+44", view(R.id.codeView).getText().toString());
        assertEquals("United Kingdom", view(R.id.countryName).getText().toString());
        pressOk();

        assertEquals(1, host.pairs.size());
        assertEquals("+447700900123", host.pairs.get(0).key);
        assertEquals("Ann", host.pairs.get(0).value);
        assertEquals("gb", savedCountry());
        assertFalse(dialog.isShowing());
    }

    /**
     * +49 has no entry in the price table the resolver was built from, so OK stays disabled and a
     * click hands nothing back.
     */
    @Test
    public void aNumberWithoutAKnownPrefixIsRefused() {
        open();

        type("Bob", "+49301234567");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        pressOk();

        assertTrue(host.pairs.isEmpty());
    }

    /**
     * The flag opens the country list in select_country mode with the current country, us,
     * preselected. The loop finds Hong Kong by code rather than by row order. Its result, fed back
     * through receiveResult, makes the dialog show +852 and save hk, and the typed national number
     * gets that prefix: 21234567 becomes +85221234567.
     */
    @Test
    public void theCountryPickersChoiceIsUsed() {
        open();

        dialog.findViewById(R.id.flagView).performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CountryCodeListActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("select_country", request.intent.getStringExtra("mode"));
        assertEquals("us", ((MyCountryCode) request.intent.getParcelableExtra("selectedValue")).countryCode);

        CountryCodeListActivity list = Robolectric.buildActivity(CountryCodeListActivity.class, request.intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.country_list);
        assertEquals(5, rows.getCount());
        int hongKong = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if ("hk".equals(((MyCountryCode) rows.getItemAtPosition(i)).countryCode)) {
                hongKong = i;
            }
        }
        rows.performItemClick(null, hongKong, 0);
        assertTrue(list.isFinishing());
        shadowOf(host).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        assertEquals("+852", view(R.id.codeView).getText().toString());
        assertEquals("hk", savedCountry());
        type("Cy", "21234567");
        pressOk();
        assertEquals("+85221234567", host.pairs.get(0).key);
    }

    /** Without a saved country the dialog takes the SIM card's, else the locale's (en-US here); it saves the one it takes. */
    @Test
    public void theCountryComesFromTheSettingsThenTheDeviceThenTheLocale() {
        // Nothing saved and no SIM country, so the en-US locale gives us (+1), which is then
        // saved.
        open();
        assertEquals("+1", view(R.id.codeView).getText().toString());
        assertEquals("us", savedCountry());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_country_code", "au").commit();
        open();
        assertEquals("+61", view(R.id.codeView).getText().toString());

        // With the saved value removed and a SIM country of tw, the SIM is used: +886, and tw is
        // saved.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("pref_country_code").commit();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("tw");
        open();
        assertEquals("+886", view(R.id.codeView).getText().toString());
        assertEquals("tw", savedCountry());
    }

    /** One picked contact fills the fields (its national number gets the country's prefix); several go back as a list. */
    @Test
    public void contactsFromThePickerFillTheFieldsOrGoBackAsAList() {
        // The picked contacts come back in a numbers extra of KeyValue, number as key and name as
        // value.
        open();

        dialog.findViewById(R.id.contactButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.gartaza.faxlib.activities.PickContactActivity", request.intent.getComponent().getClassName());
        ArrayList<KeyValue> one = new ArrayList<>();
        one.add(new KeyValue("(212) 555-0123", "Dee"));
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("numbers", one));

        // On OK the formatted national number (212) 555-0123 gets the current country's +1:
        // +12125550123.
        assertEquals("Dee", view(R.id.nameInput).getText().toString());
        pressOk();
        assertEquals("+12125550123", host.pairs.get(0).key);

        open();
        dialog.findViewById(R.id.contactButton).performClick();
        request = shadowOf(host).getNextStartedActivityForResult();
        ArrayList<KeyValue> two = new ArrayList<>(one);
        two.add(new KeyValue("+85221234567", "Eve"));
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("numbers", two));

        // Two contacts go through onKeyValues, not onPair, and the dialog closes without OK.
        assertEquals(2, host.lists.size());
        assertFalse(dialog.isShowing());
    }
}
