/*
 * Builds fax HTML with FaxHtmlReport from FaxJob and FaxRecipient objects made in memory, never
 * saved. The report test checks per-recipient cells, the not-sent count, phone number formatting
 * and HTML escaping. The cover tests fill a template of placeholders and check that only the first
 * recipient is used, with its number standing in when it has no name.
 */
package app.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;
import app.fax2.StringIds;

/**
 * The pages a job's details turn into PDFs: the transmission report, and the job's cover page
 * filled in from its template.
 */
@RunWith(RobolectricTestRunner.class)
public class FaxHtmlReportTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Links the recipient both ways, to the job and into the job's list, since the report reads
     * recipients from the job; order of calls sets recipient order.
     */
    static FaxRecipient recipient(FaxJob job, String name, String number, String status, String reason) {
        FaxRecipient recipient = new FaxRecipient();
        recipient.name = name;
        recipient.number = number;
        recipient.status = status;
        recipient.reason = reason;
        // Every recipient is completed with an end time, so the report treats each as finished.
        recipient.completed = true;
        recipient.endOn = new Date();
        recipient.setFaxJob(job);
        job.getRecipients().add(recipient);
        return recipient;
    }

    @Test
    public void theReportListsEachRecipientWithItsStatusPagesAndReason() {
        FaxJob job = new FaxJob();
        job.completed = true;
        job.status = "Completed";
        job.from = "Alice";
        job.subject = "Q3 <draft>";
        job.body = "Line one\nLine two";
        // The sent page count is set on the returned recipient after it joins the job.
        recipient(job, "Bob", "+85221234567", "SENT", "").pagesSent = 2;
        // An empty name and a long error reason cover the unnamed row and the reason text.
        recipient(job, "", "+85221234569", "ERROR", "No answer from the remote fax machine after 3 attempts.");

        String html = FaxHtmlReport.buildFaxReportHtml(app, job);

        assertTrue(html, html.contains("<td>" + app.getString(StringIds.completedStatus) + "</br>"));
        // Only one of the two recipients is SENT, so the not-sent count is 1.
        assertTrue(html, html.contains(app.getString(StringIds.not_sent_count_format, 1)));
        // The number is grouped as +852 2123 4567, with the name after a line break.
        assertTrue(html, html.contains("<td class=\"recipient\">+852 2123 4567</br>Bob</td>"));
        assertTrue(html, html.contains("<td class=\"status\">SENT</td>"));
        assertTrue(html, html.contains("<td class=\"sent_pages\">2</td>"));
        // An empty name leaves only the formatted number in the cell.
        assertTrue(html, html.contains("<td class=\"recipient\">+852 2123 4569</td>"));
        // A recipient in ERROR has its status shown in red.
        assertTrue(html, html.contains("<font color='red'>ERROR</font>"));
        assertTrue(html, html.contains("No answer from the remote fax machine after 3 attempts."));
        // Angle brackets in the subject are escaped, so user text cannot form tags.
        assertTrue(html, html.contains("Q3 &lt;draft&gt;"));
        // A newline in the body becomes a </br> break.
        assertTrue(html, html.contains("Line one</br>Line two"));
    }

    @Test
    public void theCoverTemplateIsFilledFromTheFirstRecipient() {
        FaxJob job = new FaxJob();
        job.from = "Alice & Co";
        job.subject = "Invoice";
        job.body = "Hello\r\nWorld";
        // Two recipients with null reasons; only Bob, the first added, may appear in the filled
        // page.
        recipient(job, "Bob", "+85221234567", "", null);
        recipient(job, "Carol", "+61291234567", "", null);

        String page = FaxHtmlReport.fillCoverTemplate(app, null,
                "%SentTo%|%FaxNumber%|%SentFrom%|%Subject%|%Body%|%FaxPages%", job);

        // & is escaped, \r\n becomes a single </br>, and the pages placeholder is replaced by text
        // starting with "[".
        assertTrue(page, page.startsWith("Bob|+852 2123 4567|Alice &amp; Co|Invoice|Hello</br>World|["));
        assertFalse(page, page.contains("Carol"));
    }

    /** A first recipient without a name is shown by its number. */
    @Test
    public void theCoverTemplateShowsTheNumberOfAnUnnamedRecipient() {
        FaxJob job = new FaxJob();
        job.from = "Alice";
        job.subject = "";
        job.body = "";
        recipient(job, null, "+85221234567", "", null);

        // Both name placeholders fall back to the formatted number when the first recipient's name
        // is null.
        String page = FaxHtmlReport.fillCoverTemplate(app, null, "%SentTo%|%SentTo2%", job);

        assertEquals("+852 2123 4567|+852 2123 4567", page);
    }
}
