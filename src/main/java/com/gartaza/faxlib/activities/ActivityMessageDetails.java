/*
 * Shows one message passed in the launching intent under "message": its formatted date, its
 * subject and its HTML body. The options menu either returns RESULT_CANCELED on home, or returns
 * RESULT_OK with the message id under "delete_message_id", the key ActivityHistoryDetails reads
 * for request code 1001. The screen itself deletes nothing.
 */
package com.gartaza.faxlib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gartaza.faxlib.db.Message;

import app.fax.DateUtil;

import app.fax2.IdRes;
import app.fax2.LayoutRes;
import app.fax2.MenuRes;

public class ActivityMessageDetails extends AppCompatActivity {

    TextView dateView;
    TextView subjectView;
    WebView bodyView;

    Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_message_details);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dateView = (TextView) findViewById(IdRes.date_text);
        subjectView = (TextView) findViewById(IdRes.subject_text);
        bodyView = (WebView) findViewById(IdRes.message_web_view);

        // The intent must carry this extra, because the lines below read its fields without a null
        // check.
        message = getIntent().getParcelableExtra("message");

        String dateString = DateUtil.formatDateTime(this, message.date);

        dateView.setText(dateString);

        String bodyText = message.body;
        String subjectText = message.subject;

        subjectView.setText(subjectText);

        WebSettings settings = bodyView.getSettings();
        // The body is rendered as HTML with JavaScript turned off, decoded as UTF-8 and loaded
        // with an empty base URL.
        settings.setJavaScriptEnabled(false);
        bodyView.loadDataWithBaseURL("", bodyText, "text/html", "UTF-8", "");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.message_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The superclass result is ignored, and every item is reported as handled by returning
        // true.
        super.onOptionsItemSelected(item);

        Intent result = new Intent();

        int id = item.getItemId();

        if (id == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED, result);
            finish();
        } else if (id == IdRes.action_delete) {

            // Only the id goes back; the calling screen removes the entry and deletes it from the
            // database.
            result.putExtra("delete_message_id", message.messageId);
            setResult(Activity.RESULT_OK, result);
            finish();

        }
        return true;
    }
}
