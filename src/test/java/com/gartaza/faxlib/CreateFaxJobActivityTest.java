/*
 * Tests the compose screen end to end through the helpers in ComposeScreen. Each test opens a new
 * job or a saved draft, taps rows, and answers the dialogs and child screens: contact picker, CSV
 * import, cover pages and schedule. It then checks both the row texts on screen and the FaxJob
 * stored in the database. Child screens are built with Robolectric from the intent the compose
 * screen started, and their results go back through answer. The pickerStarted field carries each
 * picker start from openPicker to the answer call that follows it.
 */
package com.gartaza.faxlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.gartaza.faxlib.ComposeScreen.*;
import static com.gartaza.faxlib.TestApp.idle;
import static com.gartaza.faxlib.TestApp.latestDialog;
import static com.gartaza.faxlib.TestApp.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.content.ClipData;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.activities.CoverPagePreviewFragment;
import com.gartaza.faxlib.activities.FaxNumberListFragment;
import com.gartaza.faxlib.activities.ImportCSVActivity;
import com.gartaza.faxlib.activities.PickContactActivity;
import com.gartaza.faxlib.activities.ScheduleActivity;
import com.gartaza.faxlib.activities.ScreenSlideActivity;
import com.gartaza.faxlib.db.Attachment;
import com.gartaza.faxlib.db.Favourite;
import com.gartaza.faxlib.db.GroupMember;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.woxthebox.draglistview.DragListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.adapter.FaxJobAdapter.RowType;
import app.fax.AccountManager;
import app.fax.AttachmentUtils;
import app.fax.DateUtil;
import app.fax.db.FaxJob;
import app.fax.db.FaxJobColumns;
import app.fax.db.FaxRecipient;
import app.fax2.FavoritesFragment;
import app.fax2.FaxSettings;
import app.pdf.TestPdfs;

/**
 * The compose screen (CreateFaxJobActivity) with the intents that open it, against the local fax
 * service: a new job and its recipients, documents, cover page, schedule and draft.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateFaxJobActivityTest {

    /**
     * The Robolectric application, used to grant permissions and to write files before a screen
     * opens.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ComposeScreen.setUp();
    }

    // ---------------------------------------------------------------- jobs

    /**
     * A new job is stored as a draft at once; recipients typed in are listed and stored, and a
     * number already in the job is refused.
     */
    @Test
    public void aNewJobTakesTypedRecipientsAndRefusesADuplicate() throws Exception {
        CreateFaxJobActivity activity = openNewJob();
        // The job is stored as a draft as soon as the screen opens, before anything is added.
        assertEquals("Draft", stored(activity.faxJob.id).status);

        tapRow(activity, RowType.ADD_RECIPIENT);
        enterNumber("+85221234567", "Bob");
        tapRow(activity, RowType.ADD_RECIPIENT);
        enterNumber("+61212345678", "Ann");

        assertEquals(2, stored(activity.faxJob.id).getRecipients().size());
        // Rows show numbers formatted by country: the +852 number as 2123 4567, the +61 number as
        // 2 1234 5678.
        assertEquals("[Bob +852 2123 4567, Ann +61 2 1234 5678]", recipientRows(activity).toString());

        // Adding the first number again shows the number_exists dialog, and the stored count stays
        // at 2.
        tapRow(activity, RowType.ADD_RECIPIENT);
        enterNumber("+85221234567", "Bob");
        assertEquals(activity.getString(R.string.number_exists), shadowOf(latestDialog()).getMessage().toString());
        assertEquals(2, stored(activity.faxJob.id).getRecipients().size());
    }

    /**
     * The number dialog's contacts button opens the picker: the numbers of an earlier fax go into
     * the job at once; a single number from a favourite group or from the device's contacts fills
     * the dialog, whose OK adds it.
     */
    @Test
    public void recipientsPickedFromEarlierFaxesFavouritesAndContactsComeBack() throws Exception {
        // An earlier job with two numbers, which the picker's earlier-faxes tab lists.
        draft("+85221110000", "Earlier one", "+85221110001", "Earlier two");
        Favourite group = new Favourite();
        group.title = "Clients";
        group.timestamp = 1000;
        // The group is inserted before its member so the member can point at a stored group.
        AccountManager.database.executeTransaction(session -> group.insert(session));
        GroupMember member = new GroupMember();
        member.setFavourite(group);
        member.phoneNumber = "+85222220000";
        member.name = "Favourite";
        AccountManager.database.executeTransaction(session -> member.insert(session));
        ContactsDevice.contact("+852 2333 0000", "Contact");
        // The device's contacts are read only with this permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        CreateFaxJobActivity activity = openNewJob();

        // an earlier fax's numbers
        PickContactActivity picker = openPicker(activity);
        ((ViewPager) picker.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        // The pager was moved to page 1, the earlier-faxes tab, before this list is looked up.
        RecyclerView earlier = numberList(picker);
        View earlierRow = rowWithText(earlier, "Earlier one");
        earlierRow.performClick();
        answer(activity, pickerStarted, picker);
        // Picking the earlier fax returns both of its numbers, and the screen adds them without
        // the number dialog; the wait ends at two recipients.
        waitFor(() -> activity.faxJob.getRecipients().size() == 2);
        // A summary dialog follows the bulk add and is closed before the next step.
        AlertDialog summary = latestDialog();
        summary.dismiss();

        // a favourite group with one member
        picker = openPicker(activity);
        // No page change is made here; the favourites list is found among the picker's fragments
        // as it opens.
        View groupRow = rowWithText(favouriteList(picker), "Clients");
        groupRow.performClick();
        answer(activity, pickerStarted, picker);
        // A group with a single member fills the number dialog instead of adding the number
        // directly, so OK must be pressed to add it.
        AlertDialog dialog = latestDialog();
        assertEquals("Favourite", ((EditText) dialog.findViewById(R.id.nameInput)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // a contact of the device
        picker = openPicker(activity);
        ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_pick_contact, 0);
        // The toolbar's pick-contact action starts an ACTION_PICK intent, which is answered with
        // the phone row at index 0 in ContactsDevice.
        ShadowActivity.IntentForResult contacts = started(picker, null);
        assertEquals(Intent.ACTION_PICK, contacts.intent.getAction());
        shadowOf(picker).receiveResult(contacts.intent, Activity.RESULT_OK, new Intent().setData(ContactsDevice.uri(0)));
        idle();
        // The picker then finishes, and its result goes back to the compose screen.
        answer(activity, pickerStarted, picker);
        dialog = latestDialog();
        assertEquals("Contact", ((EditText) dialog.findViewById(R.id.nameInput)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Four rows in the order they were added; the contact's number, stored with spaces, shows
        // in the same format as the others.
        assertEquals("[Earlier one +852 2111 0000, Earlier two +852 2111 0001, Favourite +852 2222 0000, Contact +852 2333 0000]",
                recipientRows(activity).toString());
        assertEquals(4, stored(activity.faxJob.id).getRecipients().size());
    }

    /**
     * Set by openPicker and read by the test's next answer call; each openPicker call overwrites
     * it.
     */
    ShadowActivity.IntentForResult pickerStarted;

    /** The number dialog, then its contacts button: the pick screen, opened as the app opens it. */
    PickContactActivity openPicker(CreateFaxJobActivity activity) {
        tapRow(activity, RowType.ADD_RECIPIENT);
        // The contacts button sits in the number dialog that the add-recipient tap opens.
        latestDialog().findViewById(R.id.contactButton).performClick();
        pickerStarted = started(activity, PickContactActivity.class);
        // The picker is built from the intent that was started, so it gets the same extras it
        // would get on a device.
        PickContactActivity picker = Robolectric.buildActivity(PickContactActivity.class, pickerStarted.intent).setup().get();
        idle();
        return picker;
    }

    static RecyclerView numberList(PickContactActivity picker) {
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof FaxNumberListFragment) {
                // The list is the fragment's R.id.list, reachable once the fragment has a view.
                return (RecyclerView) f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no earlier fax numbers");
    }

    static RecyclerView favouriteList(PickContactActivity picker) {
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoritesFragment) {
                // The favourites are shown in a DragListView, and its inner RecyclerView holds the
                // rows.
                return ((DragListView) f.getView().findViewById(R.id.drag_list)).getRecyclerView();
            }
        }
        throw new AssertionError("no favourites");
    }

    static View rowWithText(RecyclerView list, String text) {
        // Only laid-out children are searched, so the row must be on screen; the first row whose
        // texts contain the text wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /**
     * A PDF file from the file picker becomes a document of the job with its page count and a
     * thumbnail of its first page.
     */
    @Test
    public void aPdfFileIsAddedWithItsPageCountAndThumbnail() throws Exception {
        // Both the media and the storage read permissions are granted, so the picked file can be
        // read whichever of the two the running API level checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        CreateFaxJobActivity activity = openNewJob();

        // A 3-page PDF without a password, picked through the document chooser.
        addPdfs(activity, pdf("report.pdf", 3, null));
        // The PDF is processed asynchronously, so the test waits until the stored job has one
        // attachment.
        waitFor(() -> stored(activity.faxJob.id).getAttachments().size() == 1);

        Attachment document = stored(activity.faxJob.id).getAttachments().get(0);
        assertEquals("report.pdf", document.name);
        assertEquals(3, document.pages);
        // The first-page thumbnail is written as a PNG file, and the row's ImageView then shows
        // it.
        assertTrue(AttachmentUtils.getAttachmentPngFile(activity, document).exists());
        assertEquals("[report.pdf Pages: 3]", rowTexts(activity, RowType.Document).toString());
        ImageView thumbnail = row(activity, positions(activity, RowType.Document).get(0)).findViewById(R.id.document_thumbnail);
        assertNotNull(thumbnail.getDrawable());
    }

    /**
     * A PDF shared from another app resolves to the compose screen, which adds it as a document
     * with its page count; the help button, which nothing handles, does not show.
     */
    @Test
    public void aPdfSharedFromAnotherAppBecomesADocument() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf("shared.pdf", 2, null)));
        // Resolves the share through the package manager, so this checks that the manifest routes
        // PDF sends to the compose screen.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(share, 0);
        assertEquals(CreateFaxJobActivity.class.getName(), resolved.activityInfo.name);

        // Opens the resolved class with the share intent, stream extra included.
        CreateFaxJobActivity activity = open(share.setClassName(app, resolved.activityInfo.name));
        waitFor(() -> stored(activity.faxJob.id).getAttachments().size() == 1);

        assertEquals("[shared.pdf Pages: 2]", rowTexts(activity, RowType.Document).toString());
        assertEquals(View.GONE, activity.helpButton.getVisibility());
    }

    /**
     * Three rows of a CSV file, numbers with and without their country code, become three
     * recipients; its header row and a row with no number add none.
     */
    @Test
    public void aCsvFileAddsItsNumbers() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File csv = new File(app.getExternalFilesDir(null), "numbers.csv");
        // The rows are a header, a number without a country code, a +61 number, a row whose number
        // is empty, and a bracketed number with a space in it. The first and last numbers get the
        // +852 default.
        Files.write(csv.toPath(), "Number,Name\n21234567,Alice\n+61 2 1234 5678,Bob\n,Dave\n(2123) 4000,Carol\n".getBytes(StandardCharsets.UTF_8));
        CreateFaxJobActivity activity = openNewJob();

        tapRow(activity, RowType.Import_CSV);
        ShadowActivity.IntentForResult importStarted = started(activity, ImportCSVActivity.class);
        ImportCSVActivity importer = Robolectric.buildActivity(ImportCSVActivity.class, importStarted.intent).setup().get();
        idle();
        // The importer shows the default country that setUp saved.
        assertEquals("+852", ((TextView) importer.findViewById(R.id.country_code_text)).getText().toString());
        importer.findViewById(R.id.choose_file_button).performClick();
        // 1001 is the request code the importer uses for its file picker.
        pickFiles(importer, 1001, csv);
        // The importer finishes on its own once the file has been read.
        waitFor(importer::isFinishing);
        answer(activity, importStarted, importer);
        // Recipients are added after the result arrives, so the wait ends at three rows.
        waitFor(() -> recipientRows(activity).size() == 3);

        assertEquals("[Alice +852 2123 4567, Bob +61 2 1234 5678, Carol +852 2123 4000]", recipientRows(activity).toString());
        assertEquals(3, stored(activity.faxJob.id).getRecipients().size());
    }

    /**
     * With the cover page switched on, the account's first cover page is the job's; another one
     * chosen on the cover page screen replaces it, and the total counts the cover page.
     */
    @Test
    public void aCoverPageIsChosen() throws Exception {
        CreateFaxJobActivity activity = openNewJob();
        tapRow(activity, RowType.ADD_RECIPIENT);
        enterNumber("+85221234567", "Bob");
        // One recipient and no pages cost 0 credits.
        assertEquals("0", activity.totalCreditsText.getText().toString());

        Switch attachmentOnly = row(activity, positions(activity, RowType.ATTACHMENT_ONLY).get(0)).findViewById(R.id.attachment_only_switch);
        // The attachment-only switch starts on and there is no cover page. Turning it off adds the
        // cover page row and one page, so the total becomes 1 credit.
        assertTrue(attachmentOnly.isChecked());
        attachmentOnly.setChecked(false);
        idle();
        assertEquals("[Cover page Basic]", rowTexts(activity, RowType.COVER_PAGE).toString());
        assertEquals("1", activity.totalCreditsText.getText().toString());

        tapRow(activity, RowType.COVER_PAGE);
        ShadowActivity.IntentForResult coverStarted = started(activity, ScreenSlideActivity.class);
        ScreenSlideActivity covers = Robolectric.buildActivity(ScreenSlideActivity.class, coverStarted.intent).setup().get();
        idle();
        ViewPager pager = covers.findViewById(R.id.pager);
        // The account has two cover pages, and page 1 is the second one.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        idle();
        // Tapping the thumbnail chooses that page; back then closes the screen with the choice as
        // its result.
        coverPage(covers, 1).findViewById(R.id.thumbnail).performClick();
        idle();
        covers.onBackPressed();
        answer(activity, coverStarted, covers);

        // The second cover page's id is formal, and choosing it leaves the attachment-only switch
        // off.
        assertEquals("formal", stored(activity.faxJob.id).coverPageId);
        assertFalse(stored(activity.faxJob.id).faxAttachmentOnly);
        assertEquals("[Cover page Formal]", rowTexts(activity, RowType.COVER_PAGE).toString());
    }

    static View coverPage(ScreenSlideActivity covers, int page) {
        for (Fragment f : covers.getSupportFragmentManager().getFragments()) {
            // The pager keeps fragments for more than one page, so the match uses the page
            // argument and requires a created view.
            if (f instanceof CoverPagePreviewFragment && f.getArguments().getInt("page") == page && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no cover page " + page);
    }

    /** The schedule screen's choice becomes the job's sending time. */
    @Test
    public void aScheduleIsSet() throws Exception {
        CreateFaxJobActivity activity = openNewJob();
        assertEquals("[Scheduled for Now]", rowTexts(activity, RowType.SCHEDULE).toString());

        tapRow(activity, RowType.SCHEDULE);
        ShadowActivity.IntentForResult scheduleStarted = started(activity, ScheduleActivity.class);
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, scheduleStarted.intent).setup().get();
        ((Switch) schedule.findViewById(R.id.schedule_switch)).setChecked(true);
        SingleDateAndTimePicker picker = schedule.findViewById(R.id.date_time_picker);
        // The assertion uses the date the picker reports back (chosen) rather than inTwoHours, so
        // any adjustment the picker makes to the default does not break it.
        Date inTwoHours = new Date(System.currentTimeMillis() + 2 * 3600 * 1000L);
        picker.setDefaultDate(inTwoHours);
        Date chosen = picker.getDate();
        // Back closes the schedule screen with the choice as its result.
        schedule.onBackPressed();
        answer(activity, scheduleStarted, schedule);

        FaxJob job = stored(activity.faxJob.id);
        assertTrue(job.enableSchedule);
        assertEquals(chosen, job.scheduleDate);
        // The row text goes through DateUtil.formatDateTime, so the check follows the same
        // formatting the screen uses.
        assertEquals("[Scheduled for " + DateUtil.formatDateTime(activity, chosen) + "]", rowTexts(activity, RowType.SCHEDULE).toString());
    }

    /** YES on leaving keeps the job as a draft; opened again from its id it shows what was saved. */
    @Test
    public void aDraftIsSavedAndReopened() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        CreateFaxJobActivity activity = openNewJob();
        tapRow(activity, RowType.ADD_RECIPIENT);
        enterNumber("+85221234567", "Bob");
        addPdfs(activity, pdf("letter.pdf", 2, null));
        waitFor(() -> activity.faxJob.getAttachments().size() == 1);
        // Keeps the id so that the same job can be reopened after this screen finishes.
        String id = activity.faxJob.id;

        pressBack(activity, DialogInterface.BUTTON_POSITIVE);
        // Keeping the draft finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The draft_faxjobid extra makes the screen load the stored job instead of making a new
        // one.
        CreateFaxJobActivity reopened = open(compose().putExtra("draft_faxjobid", id));
        assertEquals(id, reopened.faxJob.id);
        assertEquals("Draft", reopened.faxJob.status);
        assertEquals("[Bob +852 2123 4567]", recipientRows(reopened).toString());
        assertEquals("[letter.pdf Pages: 2]", rowTexts(reopened, RowType.Document).toString());
        // One recipient and a 2-page document at 1 credit a page make a total of 2.
        assertEquals("2", reopened.totalCreditsText.getText().toString());
    }

    /** NO on leaving deletes the job and its documents. */
    @Test
    public void noOnLeavingDeletesTheJob() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        CreateFaxJobActivity activity = openNewJob();
        tapRow(activity, RowType.ADD_RECIPIENT);
        enterNumber("+85221234567", "Bob");
        addPdfs(activity, pdf("letter.pdf", 1, null));
        waitFor(() -> activity.faxJob.getAttachments().size() == 1);
        // The document file is located while the job still exists, so the test can check
        // afterwards that it is gone from disk.
        File document = AttachmentUtils.getAttachmentFile(activity, activity.faxJob.getAttachments().get(0));
        assertTrue(document.exists());
        String id = activity.faxJob.id;

        pressBack(activity, DialogInterface.BUTTON_NEGATIVE);

        // NO finishes with RESULT_CANCELED; stored then finds no row for the id, and the file no
        // longer exists.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(stored(id));
        assertFalse(document.exists());
    }
}
