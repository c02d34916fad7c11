/*
 * Looks up the FaxJob by the faxJobId extra and finds cover pages. It hands both, with a shared
 * CompositeDisposable, to FaxJobDetailAdapter, which builds the rows and performs the job's
 * actions. RESULT_OK is set in two places: onActivityResult after a successful resend, and finish
 * when the adapter reports a cancel. Once set, nothing here clears it. onDestroy disposes whatever
 * the adapter subscribed through the shared container.
 */
package com.gartaza.faxlib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.Api.CoverPagesResponse;

import app.adapter.FaxJobDetailAdapter;
import app.fax.AccountManager;
import app.fax.CreditEntryUtil;
import app.fax.db.FaxJob;
import app.fax.db.FaxJobColumns;
import app.fax2.AccountInfo;
import io.reactivex.disposables.CompositeDisposable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.raizlabs.android.dbflow.sql.language.Select;

/**
 * One fax job's details (FaxJobDetailAdapter). The job list opens it with the job's local id in
 * "faxJobId" (and its settings-error flag in "settingErrors", which nothing here reads) for request
 * 1001, and reloads its jobs when this screen returns RESULT_OK: after the job was deleted (the
 * adapter finishes the screen), cancelled, or resent to its failed recipients (CreateFaxJobActivity,
 * request 1010). The cover pages are those of the account the list loaded, else the stored ones.
 */
public class FaxJobDetailActivity extends AppCompatActivity {
    static final Logger log = LoggerFactory.getLogger(FaxJobDetailActivity.class);

    /**
     * Passed to the adapter, which adds its subscriptions to it.
     */
    final CompositeDisposable disposables = new CompositeDisposable();
    FaxJobDetailAdapter adapter;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fax_job_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String faxJobId = getIntent().getStringExtra("faxJobId");
        // The extra is compared with the id column as a string; querySingle gives null when no row
        // matches.
        FaxJob job = new Select().from(FaxJob.class).where(FaxJobColumns.idColumn.eq(faxJobId)).querySingle();
        // A job that is no longer stored ends the screen at once, without setting a result.
        if (job == null) {
            log.error(String.format("fax job not found: %s", faxJobId));
            finish();
            return;
        }

        AccountInfo cachedUser = AccountManager.getInstance().getCachedUser();
        // The cached account's cover pages are used when present; CreditEntryUtil is asked only
        // when there is no cached account or it holds none.
        CoverPagesResponse coverPages = cachedUser != null ? cachedUser.getCoverPages() : null;
        if (coverPages == null) {
            coverPages = CreditEntryUtil.fetchCoverPages();
        }

        listView = (ListView) findViewById(R.id.fax_job_detail_list);
        adapter = new FaxJobDetailAdapter(this, job, coverPages, disposables);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resend made a new job, which the list shows once this screen returns.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // A job cancelled here shows as cancelled in the list too.
        if (adapter != null && adapter.isCancelled()) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, so no subscription outlives the screen.
        disposables.dispose();
        super.onDestroy();
    }
}
