package com.gartaza.faxlib.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.binding.ViewHolderFactory;

import com.raizlabs.android.dbflow.sql.language.Select;

import app.fax.DateUtil;
import app.fax.PhoneNumbers;

import app.fax.db.FaxRecipient;
import app.fax.db.FaxRecipientColumns;

import app.fax2.IdRes;
import app.fax2.LayoutRes;

import java.util.Date;

import reasons.DefaultReasonTranslator;
import reasons.ReasonTranslator;

import holders.RecipientViews;

/**
 * Shows one recipient's details. The record is loaded by the "recipient_id" extra, while the
 * status text comes straight from the "recipient_status" extra rather than from the record.
 */
public class RecipientDetailsActivity extends AppCompatActivity {
    RecipientViews views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReasonTranslator translator = new DefaultReasonTranslator();

        setContentView(LayoutRes.activity_recipient_details);
        View root = findViewById(android.R.id.content).getRootView();
        // Using the view tag creates the view holder if it doesn't exist, or reuses it if it does
        if (root.getTag() == null) {
            views = ViewHolderFactory.create(RecipientViews.class, root);
            root.setTag(views);
        } else {
            views = (RecipientViews) root.getTag();
        }
        // The launching intent must carry extras. The loaded recipient is used without a null
        // check, so the id must match a stored recipient.
        Bundle bundle = getIntent().getExtras();
        String recipientId = bundle.getString("recipient_id");
        FaxRecipient recipient = new Select()
                .from(FaxRecipient.class)
                .where(FaxRecipientColumns.id.eq(recipientId)).querySingle();


        String status = bundle.getString("recipient_status");
        // A disabled recipient hides the details, status and reason groups. For an enabled one,
        // the reason shows only when the translator can translate its code.
        if (recipient.included) {
            views.detailsGroup.setVisibility(View.VISIBLE);
            views.statusGroup.setVisibility(View.VISIBLE);
            if (translator.canTranslate(recipient.reason)) {
                String reason = translator.translate(recipient.reason);
                views.reasonText.setText(reason);
                views.reasonGroup.setVisibility(View.VISIBLE);
            } else {
                views.reasonGroup.setVisibility(View.GONE);
            }
        } else {
            views.detailsGroup.setVisibility(View.GONE);
            views.statusGroup.setVisibility(View.GONE);
            views.reasonGroup.setVisibility(View.GONE);
        }
        // displayName must not be null, since isEmpty is called on it directly. An empty name
        // hides the name group.
        if (recipient.name.isEmpty()) {
            views.nameGroup.setVisibility(View.GONE);
        } else {
            views.nameGroup.setVisibility(View.VISIBLE);
        }
        if (recipient.included) {
            Date d = recipient.endOn;
            // A null last-sent date leaves the date text as laid out.
            if (d != null) views.dateText.setText(DateUtil.formatDateTime(this, d));
        }
        if (!recipient.name.isEmpty()) {
            views.nameText.setText(recipient.name);
        }
        String formattedNumber = PhoneNumbers.formatInternational(recipient.number);
        views.numberText.setText(formattedNumber);
        views.statusText.setText(status);

        views.attemptsText.setText(String.valueOf(recipient.retryCount));
        String csid = "";
        Log.d("abc", String.format("b4 csid: %s", csid));
        // The CSID group shows only for a non-null, non-empty value. Otherwise it is hidden and
        // its text is left untouched.
        if (recipient.csid != null && !recipient.csid.isEmpty()) {
            csid = recipient.csid;
            Log.d("abc", String.format("b4 csid: %s", csid));

            views.csidText.setText(csid);
            views.csidGroup.setVisibility(View.VISIBLE);
        } else {
            Log.d("abc", String.format("b4 csid: %s", "Empty hide"));
            views.csidGroup.setVisibility(View.GONE);
        }
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up finishes this activity, returning to whichever screen launched it.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
