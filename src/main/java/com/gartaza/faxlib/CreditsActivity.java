/*
 * Shows the account's credit balance in one text view, with an up button in the action bar that
 * closes the screen. The stored credit string is put into the credits summary text before it is
 * shown.
 */
package com.gartaza.faxlib;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.fax.AccountManager;

import app.fax2.IdRes;
import app.fax2.LayoutRes;
import app.fax2.StringIds;

public class CreditsActivity extends AppCompatActivity {

	TextView creditsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.activity_credits);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		
		creditsView = (TextView) findViewById(IdRes.credits_text);
		String savedCredit = AccountManager.getInstance().getStringOrEmpty(StringIds.credits);
	    
		// The saved credit is handed over as the argument for the summary text, so the summary is
		// built from that stored value rather than computed here.
		String creditSummary = AccountManager.getInstance().getFormattedStringOrRaw(StringIds.credits_summary, savedCredit);
		creditsView.setText(creditSummary);
		
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {

		int itemId = item.getItemId();
		// Up finishes the activity, but the item still goes to the superclass, and its return
		// value is what this method returns.
		if (itemId == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
}
