/*
 * Screen for buying credits. It loads current prices from the server and hands the products to a
 * shared billing controller, which supplies the list adapter and handles row clicks. A menu entry
 * opens a country rate table built from the same price result. The controller is registered in
 * onCreate and released in onDestroy. Activity results go first to the controller; any it does not
 * handle are routed to the ActivityResultHandler that startForResult stored under that request
 * code.
 */
package com.gartaza.faxlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gartaza.faxlib.Api.MyCountryCode;
import com.gartaza.faxlib.Api.PriceQueryResult;
import com.gartaza.faxlib.Api.HudProgressHandler;
import com.gartaza.faxlib.activities.CountryCodeListActivity;

import java.util.ArrayList;
import java.util.List;

import app.fax.AccountManager;
import app.fax.CreditEntryUtil;
import app.fax.Dialogs;
import app.fax.PriceQueryCallback;

import app.fax2.ActivityHost;
import app.fax2.ActivityResultHandler;
import app.fax2.IdRes;
import app.fax2.LayoutRes;
import app.fax2.MenuRes;
import app.fax2.ProductConverter;
import app.fax2.StringIds;

import billing.ControllerProvider;
import billing.InAppController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import phone.CountryCodeStore;

public class InAppActivity extends AppCompatActivity implements ActivityHost {

    static final Logger LOG = LoggerFactory.getLogger("InAppActivity");

    boolean loaded = false;
    /**
     * Null until a price query succeeds; the country rates menu entry reads it later.
     */
    PriceQueryResult priceQueryResult;
    
    ListView productList;
    InAppController billingHelper;
    HudProgressHandler queryClient;
    /**
     * Initialized when the instance is constructed, before onCreate runs, so AccountManager must
     * already be usable at that point.
     */
    String headerText = AccountManager.getInstance().getStringOrEmpty(StringIds.in_app_header);

    @Override
    public synchronized int startForResult(ActivityResultHandler handler) {
        // Request codes come from the current number of stored handlers, so the first call gets 0
        // and the next gets 1. Nothing in this class removes handlers, so a code is never handed
        // out twice, and synchronized keeps two concurrent callers from getting the same one.
        int requestCode = activityResults.size();

        Intent intent = handler.getIntent();

        // The handler is stored before the activity starts, so onActivityResult can find it under
        // the same code.
        activityResults.append(requestCode, handler);
        startActivityForResult(intent, requestCode);
        return requestCode;
    }

    void loadPriceQueryResult() {
    	String message = AccountManager.getInstance().getStringOrEmpty(StringIds.loading_prices);
        HudProgressHandler progressHandler = new HudProgressHandler(this, message);

        LOG.debug("loadPriceQueryResultFromServer");
        // On failure, a retry/cancel dialog either queries again through this same method or
        // closes the screen. On success, the result is kept for the rates menu and converted to
        // simple products for the billing controller, which fills the list.
        CreditEntryUtil.queryPrice(this, new PriceQueryCallback() {
			@Override
			public void onPriceQueryResult(Boolean result,
					PriceQueryResult priceQueryResult) {
                LOG.debug("loadPriceQueryResultFromServer with result: " + result.toString());
                if (!result) {
                    Dialogs.showChoiceDialog(InAppActivity.this, "", AccountManager.getInstance().getStringOrEmpty(StringIds.price_query_failed), Dialogs.DialogButtons.RETRY_CANCEL,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadPriceQueryResult();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                }
                else {
                    InAppActivity.this.priceQueryResult = priceQueryResult;
                    billingHelper.setProducts(ProductConverter.toSimpleProducts(priceQueryResult.products));
                }
			}
        }, progressHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.debug("onActivityResult: requestCode: {} resultCode : {}", requestCode, resultCode);
        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
            // A screen started through startForResult hands its result to the handler stored there.
            ActivityResultHandler handler = activityResults.get(requestCode);
            // A code that startForResult never handed out finds no handler and is ignored here.
            if (handler != null) {
                handler.onActivityResult(resultCode, data);
            }
        }
        else {
            // A result the billing controller accepts goes neither to the superclass nor to a
            // stored handler.
            LOG.info("onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_in_app);

        LOG.debug("In app activity on create");

        // The controller comes from a shared component, which is why it is registered with this
        // activity here and released in onDestroy.
        billingHelper = ControllerProvider.getInstance().getComponent().getController();
        queryClient = new HudProgressHandler(this, headerText);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        billingHelper.register(this);

    		// Must exist before startForResult hands out request codes.
    		activityResults = new SparseArray<ActivityResultHandler>();

    		productList = (ListView)findViewById(IdRes.product_list);
    		// Row clicks are forwarded to the controller together with the position and item id.
    		productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                    billingHelper.onItemClick(adapterView, view, i, id);
                }
    		});

        // The list shows whatever products the controller holds; it fills once the price query
        // passes converted products to setProducts.
        productList.setAdapter(billingHelper.getAdapter());

        loadPriceQueryResult();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
    }

    SparseArray<ActivityResultHandler> activityResults;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.in_app, menu);

        // When the library config is disabled, the rates entry is hidden, so users only see it
        // when the config is enabled.
        if (!FaxLibManager.getInstance().getConfig().isEnabled()) {
        	MenuItem countryCodeItem = menu.findItem(IdRes.country_rates);
        	countryCodeItem.setVisible(false);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        billingHelper.release();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
    		switch (item.getItemId()) {
		    case android.R.id.home:
		    		finish();
		        return true;		                
	        default:{
		        int itemId = item.getItemId();
				if (itemId == IdRes.country_rates) {
					try {
						// Builds the rate list from the saved price result and sorts it. Any
						// exception thrown while building it or starting the screen ends in a
						// simple message instead.
						List<MyCountryCode> countryCodeList = CountryCodeStore.getInstance().getCountryCodes(priceQueryResult);
						ArrayList<MyCountryCode> parcelableCountryCodeList = CountryCodeStore.getInstance().getSortedList(countryCodeList);
						String serviceRatesMessage = AccountManager.getInstance().getStringOrEmpty(StringIds.service_rates);
						Intent intent = new Intent(InAppActivity.this, CountryCodeListActivity.class);
						intent.putParcelableArrayListExtra("my_country_list", parcelableCountryCodeList);
						intent.putExtra("mode", "rates");
						intent.putExtra("title", serviceRatesMessage);
						startActivity(intent);
					}
					catch(Exception ex) {
						String message = "Cannot load the price table!";
						LOG.debug(ex.getMessage());
						Dialogs.showSimpleMessage(this, message);			
					}
					// The rates item is reported as handled whether or not the list screen opened.
					return true;
					
				}
	    		}
	    }
    		return super.onOptionsItemSelected(item);    		
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Lets code that holds this activity as an ActivityHost reach it as a plain Activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
