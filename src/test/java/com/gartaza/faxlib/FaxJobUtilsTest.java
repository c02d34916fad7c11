/*
 * Checks the job store under Robolectric: two jobs are saved, then read back through the list of
 * all jobs, the list of drafts and the lookup by server uid. The database is initialised before
 * each test. The recipient and attachment are linked to a job before that job is saved, and the
 * uid lookup must return them with it.
 */
package com.gartaza.faxlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gartaza.faxlib.db.Attachment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import app.fax.AccountManager;
import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;
import app.fax2.TestDatabase;

/**
 * The job list's database calls: jobs stored with saveJob, listed newest first (all of them, or
 * the drafts), and found by their server uid with their recipients and attachments.
 */
@RunWith(RobolectricTestRunner.class)
public class FaxJobUtilsTest {

    @Before
    public void setUp() {
        TestDatabase.init();
    }

    static FaxJob job(String status, String jobUid, long createdAt) {
        FaxJob job = new FaxJob();
        job.status = status;
        job.jobUid = jobUid;
        job.createdAt = new Date(createdAt);
        return job;
    }

    @Test
    public void savedJobsAreListedNewestFirstAndFoundByTheirUid() {
        // The draft has no uid, and its createdAt is 100000 ms smaller than the sent job's.
        // Listing newest first therefore puts the sent job at index 0 and the draft at index 1.
        final FaxJob draft = job("Draft", null, 1700000000000L);
        final FaxJob sent = job("Pending", "server-uid-2", 1700000100000L);
        // The compose screen stores a job's recipients and attachments as they are added.
        final FaxRecipient bob = new FaxRecipient();
        bob.name = "Bob";
        bob.number = "+85221234567";
        bob.setFaxJob(sent);
        final Attachment scan = new Attachment();
        scan.name = "scan.pdf";
        scan.pages = 2;
        scan.setFaxJob(sent);
        // Both children are saved in one transaction while their job is still unsaved, yet the uid
        // lookup below still returns them with the job.
        AccountManager.database.executeTransaction(w -> {
            bob.save(w);
            scan.save(w);
        });

        FaxJobUtils.saveJob(draft);
        FaxJobUtils.saveJob(sent);

        List<FaxJob> all = FaxJobUtils.listAllJobs();
        assertEquals(2, all.size());
        assertEquals(sent.id, all.get(0).id);
        assertEquals(draft.id, all.get(1).id);
        List<FaxJob> drafts = FaxJobUtils.listDraftJobs();
        assertEquals(1, drafts.size());
        assertEquals(draft.id, drafts.get(0).id);
        FaxJob found = FaxJobUtils.findJobByUid("server-uid-2");
        assertEquals(sent.id, found.id);
        assertEquals("Pending", found.status);
        assertEquals("+85221234567", found.getRecipients().get(0).number);
        assertEquals("Bob", found.getRecipients().get(0).name);
        assertEquals("scan.pdf", found.getAttachments().get(0).name);
        assertEquals(2, found.getAttachments().get(0).pages);
        // An unknown uid yields null rather than an exception.
        assertNull(FaxJobUtils.findJobByUid("unknown"));
    }
}
