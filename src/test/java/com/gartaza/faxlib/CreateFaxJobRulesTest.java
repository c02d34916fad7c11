/*
 * Drives the real compose screen under Robolectric and checks, through its views, its dialogs and
 * the stored job, how a fax job is priced, edited, filled with documents and handed to or from
 * other screens. Each test builds a job with the ComposeScreen and TestApp helpers, opens the
 * activity with an intent, acts on adapter rows found by their RowType, and then reads the job
 * back from the database with stored(). Work the screen does off the main thread is awaited with
 * waitFor or idle rather than assumed to be done. Result screens are started for real from the
 * captured intent and answered back, so both sides of each hand-over run. The service is switched
 * back on after every test.
 */
package com.gartaza.faxlib;

import static com.gartaza.faxlib.ComposeScreen.*;
import static com.gartaza.faxlib.TestApp.centreIn;
import static com.gartaza.faxlib.TestApp.find;
import static com.gartaza.faxlib.TestApp.idle;
import static com.gartaza.faxlib.TestApp.latestDialog;
import static com.gartaza.faxlib.TestApp.settle;
import static com.gartaza.faxlib.TestApp.touch;
import static com.gartaza.faxlib.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmeza.scannerlib.CameraActivity;
import com.belmeza.scannerlib.ImagesActivity;
import com.belmeza.scannerlib.PdfActivity;
import com.belmeza.scannerlib.ResourceIds;
import com.gartaza.extrafax.R;
import com.gartaza.faxlib.Api.UserGetQuotaResult;
import com.gartaza.faxlib.activities.ImportCSVActivity;
import com.gartaza.faxlib.activities.OrderableListActivity;
import com.gartaza.faxlib.activities.SimpleWebViewActivity;
import com.gartaza.faxlib.activities.SplashScreenActivity;
import com.gartaza.faxlib.adapters.KeyValue;
import com.gartaza.faxlib.db.Attachment;
import com.woxthebox.draglistview.DragListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.math.BigDecimal;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import app.adapter.FaxJobAdapter.RowType;
import app.fax.AccountManager;
import app.fax.AttachmentUtils;
import app.fax.FaxUserUtils;
import app.fax.FileUtils;
import app.fax.db.EFaxUser;
import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;
import app.pdf.PdfEngineProvider;
import app.pdf.TestPdfs;
import faxservice.FaxService;

/**
 * The rules the compose screen's jobs rest on: the total, editing and removing recipients, the
 * ways a document comes in (a locked PDF, the same PDF twice, the scanner, the viewer) and its
 * order, the CSV import's refusals and help, numbers and copies handed over by other screens, the
 * cover page's fields, and a screen that cannot load.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateFaxJobRulesTest {

    /**
     * The Robolectric application that every helper here uses for strings, files, permissions and
     * broadcasts.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The fake fax service that TestApp.init returns; only the last test switches it off.
     */
    FaxService service;

    @Before
    public void setUp() throws Exception {
        // ComposeScreen's setUp runs before TestApp.init, which hands back the service used in
        // this test.
        ComposeScreen.setUp();
        service = TestApp.init();
        // Granted up front so that the camera and the picker paths reach the scanner instead of
        // stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @After
    public void restoreService() {
        // Switches back on what withoutAUserOrAnAccountTheScreenGivesUp turns off, whether or not
        // that test passed.
        service.setAvailable(true);
    }

    /** Stored documents of a job, without files, with these page counts. */
    static List<Attachment> documents(FaxJob job, long... pages) {
        // Each document is saved in its own transaction, with a 1-based order and the name
        // docN.pdf. For example, documents(job, 3, 2) stores doc1.pdf with 3 pages and order 1,
        // and doc2.pdf with 2 pages and order 2. No file is written, so only the page counts and
        // the order matter to the screen.
        List<Attachment> documents = new ArrayList<>();
        for (int i = 0; i < pages.length; i++) {
            final Attachment document = new Attachment();
            document.name = "doc" + (i + 1) + ".pdf";
            document.pages = pages[i];
            document.order = i + 1;
            document.setFaxJob(job);
            AccountManager.database.executeTransaction(session -> document.save(session));
            documents.add(document);
        }
        return documents;
    }

    /**
     * Resolves a string resource, so that assertions follow the app's own text and not a copy of
     * it.
     */
    static String stringOf(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Each recipient costs (pages of all documents + 1 cover page) x the price of its number; a
     * number with no price costs nothing and is marked. Without the cover page the 1 goes.
     */
    @Test
    public void theTotalIsThePagesWithTheCoverPageTimesEachRecipientsPrice() throws Exception {
        // Arguments come in number and name pairs. The third number has no price, so it adds
        // nothing to the total and its row shows the invalid-number text instead of a price.
        FaxJob job = draft("+85221234567", "Hong Kong", "+61212345678", "Sydney", "+99912345", "Nowhere");
        // 3 + 2 = 5 document pages; with the cover page each recipient is charged for 6.
        documents(job, 3, 2);

        // Opening a stored draft shows no chooser dialog, unlike a new job, so nothing has to be
        // dismissed here.
        CreateFaxJobActivity activity = open(compose().putExtra("draft_faxjobid", job.id));

        // 6 pages x 1.00 + 6 pages x 1.50
        assertEquals("15", activity.totalCreditsText.getText().toString());
        // The stored page count includes the cover page: 3 + 2 + 1 = 6.
        assertEquals(6, stored(job.id).pages);
        assertEquals(Arrays.asList("Hong Kong +852 2123 4567 Price per page: 1", "Sydney +61 2 1234 5678 Price per page: 1.5",
                "Nowhere +99912345 " + stringOf(R.string.compose_invalid_number)), rowTexts(activity, RowType.RECIPIENT));

        // The switch sits in the first ATTACHMENT_ONLY row of the adapter.
        Switch attachmentOnly = row(activity, positions(activity, RowType.ATTACHMENT_ONLY).get(0)).findViewById(R.id.attachment_only_switch);
        attachmentOnly.setChecked(true);
        // Lets the switch's change reach the total, the database and the row list before they are
        // read.
        idle();
        // Without the cover page: 5 x 1.00 + 5 x 1.50 = 12.5; the unpriced number still adds
        // nothing.
        assertEquals("12.5", activity.totalCreditsText.getText().toString());
        assertEquals(5, stored(job.id).pages);
        assertTrue(stored(job.id).faxAttachmentOnly);
        // Sending the documents alone also takes the cover page row out of the list.
        assertTrue(positions(activity, RowType.COVER_PAGE).isEmpty());
    }

    /**
     * The header shows the account's credits and free credits (monthly here) and follows the
     * quota broadcasts; this flavour keeps the buy grid out of sight, and a tap on it opens the
     * purchase screen.
     */
    @Test
    public void theCreditDisplayFollowsTheAccount() throws Exception {
        // A new job opens with the document chooser, which is dismissed; the header then shows the
        // account as TestApp set it up.
        CreateFaxJobActivity activity = open(compose());
        latestDialog().dismiss();
        assertEquals("0", activity.freeCreditsText.getText().toString());
        assertEquals("5", activity.creditsText.getText().toString());
        assertEquals(stringOf(R.string.credit_label_monthly), activity.creditLabelText.getText().toString());
        // Invisible rather than gone, yet performClick below still reaches its listener.
        assertEquals(View.INVISIBLE, activity.inAppGrid.getVisibility());

        UserGetQuotaResult quota = new UserGetQuotaResult();
        quota.freeCreditsAvailable = new BigDecimal("3");
        quota.nonExpiredCredits = new BigDecimal("10.5");
        // The quota travels as a serializable extra under the key quota, through the app's local
        // broadcasts only.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.gartaza.extrafax.update_quota").putExtra("quota", quota));
        idle();
        // As asserted, the free credits field takes nonExpiredCredits (10.5) and the credits field
        // takes freeCreditsAvailable (3), and the label switches to the default one.
        assertEquals("10.5", activity.freeCreditsText.getText().toString());
        assertEquals("3", activity.creditsText.getText().toString());
        assertEquals(stringOf(R.string.credit_label_default), activity.creditLabelText.getText().toString());

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.gartaza.extrafax.refresh_quota"));
        // A refresh makes the screen fetch the quota again from the service, which answers
        // asynchronously, so the test waits until the account's own values of 5 and 0 return.
        waitFor(() -> "5".equals(activity.creditsText.getText().toString()));
        assertEquals("0", activity.freeCreditsText.getText().toString());

        activity.inAppGrid.performClick();
        // Checks that the next activity started for a result is the purchase screen and returns
        // it.
        ShadowActivity.IntentForResult buy = started(activity, InAppActivity.class);
        // The request code the compose screen starts the purchase screen with.
        assertEquals(1009, buy.requestCode);
    }

    /**
     * A tap on a recipient edits it in the number dialog (another recipient's number and name are
     * refused); in edit mode each recipient can be removed, and back first leaves edit mode.
     */
    @Test
    public void aRecipientIsEditedAndInEditModeRemoved() throws Exception {
        FaxJob job = draft("+85221234567", "Bob", "+85221234568", "Ann");
        CreateFaxJobActivity activity = open(compose().putExtra("draft_faxjobid", job.id));

        // A tap on the first recipient row opens the number dialog, filled with Bob's name.
        tapRow(activity, RowType.RECIPIENT);
        AlertDialog dialog = latestDialog();
        assertEquals("Bob", ((EditText) dialog.findViewById(R.id.nameInput)).getText().toString());
        // enterNumber types a number and a name into the open dialog and confirms it.
        enterNumber("+85221234569", "Bobby");
        // The edited recipient keeps its place at the top, and the stored number changes with it.
        assertEquals("[Bobby +852 2123 4569, Ann +852 2123 4568]", recipientRows(activity).toString());
        assertEquals("+85221234569", stored(job.id).getRecipients().get(0).number);

        tapRow(activity, RowType.RECIPIENT);
        // This number already belongs to Ann, so the dialog refuses it and the first recipient
        // stays Bobby.
        enterNumber("+85221234568", "Ann");
        assertEquals(stringOf(R.string.number_exists), shadowOf(latestDialog()).getMessage().toString());
        assertEquals("Bobby", stored(job.id).getRecipients().get(0).name);

        // The first Header row belongs to the recipients; its action button switches edit mode.
        View header = row(activity, positions(activity, RowType.Header).get(0));
        // Outside edit mode the remove button is hidden.
        assertEquals(View.GONE, row(activity, positions(activity, RowType.RECIPIENT).get(0)).findViewById(R.id.recipient_remove).getVisibility());
        header.findViewById(R.id.header_action).performClick();
        assertTrue(activity.adapter.isEditMode());
        // Once in edit mode, the second recipient (Ann) shows its remove button.
        Button remove = row(activity, positions(activity, RowType.RECIPIENT).get(1)).findViewById(R.id.recipient_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        idle();
        assertEquals("[Bobby +852 2123 4569]", recipientRows(activity).toString());
        assertEquals(1, stored(job.id).getRecipients().size());

        // While in edit mode, back only leaves edit mode and does not close the screen.
        activity.onBackPressed();
        assertFalse(activity.adapter.isEditMode());
        assertFalse(activity.isFinishing());
    }

    /** A locked PDF asks for its password until it is right, and is stored unlocked; cancelling adds nothing and shows no error. */
    @Test
    public void aLockedPdfIsAddedAfterTheRightPassword() throws Exception {
        // A new job, with its chooser dismissed, so that the next dialogs are the ones the import
        // opens.
        CreateFaxJobActivity activity = open(compose());
        latestDialog().dismiss();

        // pdf writes a test PDF with the given page count, locked with the password when one is
        // given.
        addPdfs(activity, pdf("locked.pdf", 2, "secret"));
        // null accepts any dialog with a text field, because no password dialog has been shown
        // yet.
        AlertDialog ask = waitForDialog(null);
        findEditText(ask).setText("wrong");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong password brings up a new dialog object, not the same one again, and nothing has
        // been added yet.
        AlertDialog again = waitForDialog(ask);
        assertTrue(activity.faxJob.getAttachments().isEmpty());
        findEditText(again).setText("secret");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The unlocked copy is stored asynchronously, so the test polls the database.
        waitFor(() -> stored(activity.faxJob.id).getAttachments().size() == 1);

        Attachment document = stored(activity.faxJob.id).getAttachments().get(0);
        assertEquals(2, document.pages);
        // The stored file no longer needs a password, checked by the same PDF engine the app uses.
        assertFalse(PdfEngineProvider.getInstance().getEngine().isPasswordProtected(AttachmentUtils.getAttachmentFile(activity, document).getAbsolutePath()));

        // a locked file after a plain one in the same batch
        addPdfs(activity, pdf("plain.pdf", 1, null), pdf("locked2.pdf", 1, "other"));
        // plain.pdf goes in without a question; the dialog comes for locked2.pdf.
        AlertDialog cancel = waitForDialog(again);
        cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idle runs what is queued on the main thread, the sleep gives work off that thread time
        // to post more, and the second idle runs what it posted.
        idle();
        Thread.sleep(500);
        idle();
        // locked.pdf and plain.pdf; the cancelled locked2.pdf is not stored.
        assertEquals(2, stored(activity.faxJob.id).getAttachments().size());
        // the cancelled file is passed over without an import error
        assertTrue(cancel == org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Getting the latest alert only tells which dialog was shown last, so a retry is told apart by
     * identity from the one passed in. The text-field check keeps unrelated alerts, such as error
     * messages, from matching. Returns the dialog found once the condition holds.
     */
    static AlertDialog waitForDialog(AlertDialog previous) throws InterruptedException {
        waitFor(() -> {
            AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != previous && d.isShowing() && findEditText(d) != null;
        });
        return latestDialog();
    }

    /**
     * The password field is searched for in the whole decor view, because it sits in a custom view
     * and not at a fixed id.
     */
    static EditText findEditText(AlertDialog dialog) {
        return find(dialog.getWindow().getDecorView(), EditText.class);
    }

    /** The same file again is refused (same MD5 and size); more than 30 MB of documents is warned about. */
    @Test
    public void theSamePdfTwiceIsRefusedAndALargeTotalWarned() throws Exception {
        // The chooser is dismissed so that the messages checked below are the import's own.
        CreateFaxJobActivity activity = open(compose());
        latestDialog().dismiss();
        File report = pdf("report.pdf", 1, null);
        addPdfs(activity, report);
        waitFor(() -> stored(activity.faxJob.id).getAttachments().size() == 1);

        // The very same File gives the same MD5 and size, so it is refused with the duplicate
        // message.
        addPdfs(activity, report);
        waitFor(() -> stringOf(R.string.duplicate_attachment).equals(message(latestDialog())));
        assertEquals(1, stored(activity.faxJob.id).getAttachments().size());

        // a stored document of 31 MB
        Attachment big = activity.faxJob.getAttachments().get(0);
        // Set only on the object the activity holds in memory: 31 x 1024 x 1024 = 32,505,856
        // bytes, above the 30 MB limit.
        big.size = 31L * 1024 * 1024;
        addPdfs(activity, pdf("other.pdf", 1, null));
        // The warning only warns: the new document is still stored, which makes two.
        waitFor(() -> message(latestDialog()) != null && message(latestDialog()).startsWith("The documents"));
        assertEquals(2, stored(activity.faxJob.id).getAttachments().size());
    }

    /**
     * Gives null when the latest dialog has no message, such as the chooser list, so that the
     * waitFor conditions can test it without failing.
     */
    static String message(AlertDialog dialog) {
        CharSequence message = shadowOf(dialog).getMessage();
        return message == null ? null : message.toString();
    }

    /**
     * The camera and picked images go to the scanner screens; what the scanner saves comes back
     * as one black-and-white document named by its number, with a thumbnail.
     */
    @Test
    public void scannedPagesComeBackAsADocument() throws Exception {
        CreateFaxJobActivity activity = open(compose());
        AlertDialog chooser = latestDialog();

        // Item 0 of the chooser is the camera.
        shadowOf(chooser).clickOnItem(0);
        ShadowActivity.IntentForResult camera = started(activity, CameraActivity.class);
        // The camera and the images screen (below) share this request code.
        assertEquals(1003, camera.requestCode);
        // The page size goes over as float extras and is compared within 0.1.
        assertEquals(210f, camera.intent.getFloatExtra("pageWidth", 0), 0.1);
        assertEquals(297f, camera.intent.getFloatExtra("pageHeight", 0), 0.1);

        // The add-document row opens the chooser again; item 1 picks images.
        tapRow(activity, RowType.Add_DOCUMENT);
        shadowOf(latestDialog()).clickOnItem(1);
        // pickFiles answers request 1001 of the screen with the two photos as the picked files.
        pickFiles(activity, 1001, photo("page1.jpg"), photo("page2.jpg"));
        // The scanner is not started inside the result callback, so the test waits until a started
        // activity is recorded.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult images = started(activity, ImagesActivity.class);
        assertEquals(1003, images.requestCode);
        assertEquals(2, images.intent.getStringArrayExtra("images").length);

        // The real scanner screen is built from the captured intent, so the document comes back
        // through its own save path.
        ImagesActivity scanner = Robolectric.buildActivity(ImagesActivity.class, images.intent).setup().get();
        // The counter reads 1/2 only once both pictures have loaded.
        waitFor(() -> "1/2".equals(((TextView) scanner.findViewById(ResourceIds.pageCounter)).getText().toString()));
        scanner.findViewById(ResourceIds.saveButton).performClick();
        waitFor(scanner::isFinishing);
        // The scanner names the PDF it wrote in its result intent.
        File scanned = new File(shadowOf(scanner).getResultIntent().getStringExtra("pdfFilename"));
        // Hands the scanner's result back to the compose screen as the answer to the images
        // request.
        answer(activity, images, scanner);

        Attachment document = stored(activity.faxJob.id).getAttachments().get(0);
        // The first scanned document takes the name format with the number 1.
        assertEquals(stringOf(R.string.attachment_name_format).replace("%d", "1"), document.name);
        assertEquals(2, document.pages);
        assertTrue(document.blackAndWhite);
        assertTrue(AttachmentUtils.getAttachmentPngFile(activity, document).exists());
        // The scanner's PDF is gone from where the scanner left it once the document is stored.
        assertFalse(scanned.exists());
        // the pictures the pages were made of are kept with the document
        assertEquals(2, AttachmentUtils.listAttachmentImages(activity, activity.faxJob.id, document.uuid).size());
    }

    /** Two images shared from another app resolve to the compose screen, which hands both to the scanner. */
    @Test
    public void imagesSharedFromAnotherAppGoToTheScanner() throws Exception {
        // Only the two read permissions are granted here; the camera is not needed for a share.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        ArrayList<android.net.Uri> uris = new ArrayList<>(Arrays.asList(
                android.net.Uri.fromFile(photo("shared1.jpg")), android.net.Uri.fromFile(photo("shared2.jpg"))));
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Resolved against the manifest's filters, so this checks that the screen accepts multiple
        // JPEGs sent from outside.
        String resolved = app.getPackageManager().resolveActivity(share, 0).activityInfo.name;
        assertEquals(CreateFaxJobActivity.class.getName(), resolved);

        // The same share intent, now aimed at the resolved class.
        CreateFaxJobActivity activity = open(share.setClassName(app, resolved));
        // As with picked images, the scanner is started later, so the test waits for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult images = started(activity, ImagesActivity.class);
        assertEquals(2, images.intent.getStringArrayExtra("images").length);
    }

    /** A JPEG picture of a white page on a dark table, where a picker leaves files. */
    File photo(String name) throws Exception {
        // A 400 x 600 dark frame with a white rectangle inset by 40 pixels on every side.
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(40, 40, 360, 560, paint);
        // Written to the app's external files directory, where the tests' other picked files also
        // go.
        File file = new File(app.getExternalFilesDir(null), name);
        FileOutputStream out = new FileOutputStream(file);
        // JPEG at quality 95, so the files carry the MIME type the share and picker paths expect.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    /** A document row opens the scanner's viewer on the stored PDF. */
    @Test
    public void aDocumentOpensInTheViewer() throws Exception {
        CreateFaxJobActivity activity = open(compose());
        latestDialog().dismiss();
        addPdfs(activity, pdf("report.pdf", 1, null));
        waitFor(() -> stored(activity.faxJob.id).getAttachments().size() == 1);

        // A tap on the stored document's row.
        tapRow(activity, RowType.Document);

        ShadowActivity.IntentForResult viewer = started(activity, PdfActivity.class);
        assertEquals(AttachmentUtils.getAttachmentFile(activity, activity.faxJob.getAttachments().get(0)).getAbsolutePath(),
                viewer.intent.getStringExtra("pdf"));
        // The viewer flags: view only, with no page detection.
        assertTrue(viewer.intent.getBooleanExtra("isUseAsViewer", false));
        assertFalse(viewer.intent.getBooleanExtra("isDetect", true));
    }

    /**
     * On the order screen a document dragged to another place keeps it, one swiped to the left is
     * deleted, one whose check box is tapped in the selection shows selected, and the compose
     * screen shows the new order when it comes back.
     */
    @Test
    public void documentsAreReorderedAndDeletedOnTheOrderScreen() throws Exception {
        // One recipient and three one-page documents, doc1 to doc3 in that order.
        FaxJob job = draft("+85221234567", "Bob");
        documents(job, 1, 1, 1);
        CreateFaxJobActivity activity = open(compose().putExtra("draft_faxjobid", job.id));

        // The second Header row belongs to the documents; its action opens the order screen.
        row(activity, positions(activity, RowType.Header).get(1)).findViewById(R.id.header_action).performClick();
        ShadowActivity.IntentForResult order = started(activity, OrderableListActivity.class);
        // The request code the order screen is started with.
        assertEquals(1010, order.requestCode);
        // The real order screen, from the captured intent; settle lays it out so that rows have
        // positions.
        OrderableListActivity screen = Robolectric.buildActivity(OrderableListActivity.class, order.intent).setup().get();
        settle();
        DragListView list = screen.findViewById(R.id.drag_list_view);

        // doc1's handle is held and moved down to doc3's place
        float[] from = centreIn(documentRow(list, "doc1.pdf").findViewById(R.id.attachmentIcon), list);
        // The target is the centre of doc3's row, in the list's coordinates.
        float[] to = centreIn(documentRow(list, "doc3.pdf"), list);
        // The drag is fed as a press, ten moves and a release, so the list's own touch handling
        // sees a gradual drag that it can follow.
        touch(list, MotionEvent.ACTION_DOWN, from[0], from[1]);
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, from[0], from[1] + (to[1] - from[1]) * step / 10f);
        }
        touch(list, MotionEvent.ACTION_UP, from[0], to[1]);
        settle();
        // The new order is already stored before the screen closes.
        assertEquals(Arrays.asList("doc2.pdf", "doc3.pdf", "doc1.pdf"), storedNames(job.id));

        // doc3 is swiped to the left
        View swiped = documentRow(list, "doc3.pdf");
        // The swipe starts at the row's centre and moves left by list width / 20 per step, ten
        // times, which makes half the width.
        float[] start = centreIn(swiped, list);
        touch(list, MotionEvent.ACTION_DOWN, start[0], start[1]);
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, start[0] - step * list.getWidth() / 20f, start[1]);
        }
        touch(list, MotionEvent.ACTION_UP, start[0] - list.getWidth() / 2f, start[1]);
        // On release the row slides out with an animator on the swipe item's package-private
        // setter, which Robolectric's reflection cannot reach: the row is put where it ends.
        swiped.findViewById(R.id.attachmentContainer).setTranslationX(-swiped.getWidth());
        settle();
        // The swiped document is deleted from the store, not only from the list.
        assertEquals(Arrays.asList("doc2.pdf", "doc1.pdf"), storedNames(job.id));

        // a long press starts the selection, in which a tap on a document's check box selects
        // the document: checked and greyed
        documentRow(list, "doc2.pdf").performLongClick();
        settle();
        // The check box is tapped with raw touches on the list, so that the list and not a direct
        // click decides what the tap does.
        float[] box = centreIn(documentRow(list, "doc1.pdf").findViewById(R.id.attachmentCheckBox), list);
        touch(list, MotionEvent.ACTION_DOWN, box[0], box[1]);
        touch(list, MotionEvent.ACTION_UP, box[0], box[1]);
        settle();
        CheckBox checked = documentRow(list, "doc1.pdf").findViewById(R.id.attachmentCheckBox);
        assertEquals(View.VISIBLE, checked.getVisibility());
        assertTrue(checked.isChecked());
        // A selected row's container is painted light grey.
        assertEquals(Color.LTGRAY, ((ColorDrawable) documentRow(list, "doc1.pdf").findViewById(R.id.attachmentContainer).getBackground()).getColor());
        // The row the long press started on is not checked by it.
        assertFalse(((CheckBox) documentRow(list, "doc2.pdf").findViewById(R.id.attachmentCheckBox)).isChecked());

        // Finishing the screen sets its result; answer then passes that result to the compose
        // screen.
        screen.finish();
        answer(activity, order, screen);
        // The compose screen rebuilds its document rows in the stored order.
        assertEquals("[doc2.pdf Pages: 1, doc1.pdf Pages: 1]", rowTexts(activity, RowType.Document).toString());
    }

    /**
     * Names in the order the stored job returns its attachments, which the order test relies on.
     */
    static List<String> storedNames(String jobId) {
        List<String> names = new ArrayList<>();
        for (Attachment a : stored(jobId).getAttachments()) {
            names.add(a.name);
        }
        return names;
    }

    /**
     * Only rows the RecyclerView has laid out as children are searched, so the named document must
     * be on screen. The AssertionError fails the test with the missing name.
     */
    static View documentRow(DragListView list, String name) {
        RecyclerView rows = list.getRecyclerView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.attachmentTitle)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no document " + name);
    }

    /**
     * The CSV import refuses a file that is not CSV, one over 500 KB and one it cannot parse, and
     * its help shows how a file looks.
     */
    @Test
    public void theCsvImportRefusesOtherAndLargeFilesAndHasHelp() throws Exception {
        CreateFaxJobActivity activity = open(compose());
        latestDialog().dismiss();
        // The CSV import row opens the import screen, which is then built for real.
        tapRow(activity, RowType.Import_CSV);
        ShadowActivity.IntentForResult started = started(activity, ImportCSVActivity.class);
        ImportCSVActivity importer = Robolectric.buildActivity(ImportCSVActivity.class, started.intent).setup().get();

        // The content is valid CSV; only the file type makes it be refused.
        File text = new File(app.getExternalFilesDir(null), "numbers.txt");
        Files.write(text.toPath(), "21234567,Alice\n".getBytes(StandardCharsets.UTF_8));
        importer.findViewById(R.id.choose_file_button).performClick();
        pickFiles(importer, 1001, text);
        waitFor(() -> "Invalid CSV File!".equals(message(latestDialog())));

        File large = new File(app.getExternalFilesDir(null), "large.csv");
        // 600 x 1024 = 614,400 bytes, above 500 KB (512,000 bytes).
        byte[] rows = new byte[600 * 1024];
        Arrays.fill(rows, (byte) '1');
        Files.write(large.toPath(), rows);
        importer.findViewById(R.id.choose_file_button).performClick();
        pickFiles(importer, 1001, large);
        // Only the limit is checked, so the wording around it may change.
        waitFor(() -> message(latestDialog()) != null && message(latestDialog()).contains("500"));
        File broken = new File(app.getExternalFilesDir(null), "broken.csv");
        // The second line has text after the closing quote, which the parser cannot read.
        Files.write(broken.toPath(), "21234567,Alice\n21234568,\"Bob\"x\n".getBytes(StandardCharsets.UTF_8));
        importer.findViewById(R.id.choose_file_button).performClick();
        pickFiles(importer, 1001, broken);
        waitFor(() -> "Cannot read the csv file!".equals(message(latestDialog())));
        // After each refusal the importer stays open for another try.
        assertFalse(importer.isFinishing());

        importer.findViewById(R.id.help_button).performClick();
        Intent help = shadowOf(importer).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), help.getComponent().getClassName());
        // The help page is HTML passed as an extra, and it contains the cover title string.
        assertTrue(help.getStringExtra("html").contains(stringOf(R.string.cover_title)));
    }

    /** Numbers another screen hands over are added once each. */
    @Test
    public void numbersHandedOverAreAddedOnce() throws Exception {
        // Bob's number appears twice.
        ArrayList<KeyValue> numbers = new ArrayList<>(Arrays.asList(new KeyValue("+85221234567", "Bob"),
                new KeyValue("+85221234568", "Ann"), new KeyValue("+85221234567", "Bob")));

        CreateFaxJobActivity activity = open(compose().putParcelableArrayListExtra("EXTRA_ARRAY_FAX_NUMBERS", numbers));

        // The second Bob is dropped and the first-seen order is kept.
        assertEquals("[Bob +852 2123 4567, Ann +852 2123 4568]", recipientRows(activity).toString());
        assertEquals(2, stored(activity.faxJob.id).getRecipients().size());
    }

    /**
     * A copy of a job for its failed recipients takes the documents, the cover page and those
     * recipients only; as a draft it keeps them.
     */
    @Test
    public void aCopyForTheFailedRecipientsKeepsTheRestOfTheJob() throws Exception {
        // Made as a draft, then marked sent, with a cover page and a subject.
        FaxJob sent = draft("+85221234567", "Sent", "+85221234569", "Failed");
        sent.status = "Sent";
        sent.faxAttachmentOnly = false;
        sent.coverPageId = "formal";
        sent.subject = "Invoice";
        // Only the second recipient failed.
        sent.getRecipients().get(0).status = "SENT";
        sent.getRecipients().get(1).status = "ERROR";
        // Saved again, so that the changed fields above are what the screen loads.
        AccountManager.database.executeTransaction(session -> sent.save(session));
        Attachment document = documents(sent, 2).get(0);
        // A real two-page PDF sits at the document's path, so the copy has a file to duplicate.
        TestPdfs.make(AttachmentUtils.getAttachmentFile(app, document), 2);

        // fax_job_id asks for a copy of the job rather than opening it as a draft; the flag limits
        // the recipients to the failed ones.
        CreateFaxJobActivity activity = open(compose().putExtra("fax_job_id", sent.id).putExtra("onlyFailedRecipients", true));

        assertEquals("[Failed +852 2123 4569]", recipientRows(activity).toString());
        assertEquals("[doc1.pdf Pages: 2]", rowTexts(activity, RowType.Document).toString());
        assertEquals("[Cover page Formal]", rowTexts(activity, RowType.COVER_PAGE).toString());
        Attachment copy = activity.faxJob.getAttachments().get(0);
        assertTrue(AttachmentUtils.getAttachmentFile(activity, copy).exists());
        // The copied document gets a new uuid and a file of its own.
        assertFalse(copy.uuid.equals(document.uuid));

        // Back asks whether to keep the job; the positive button keeps it as a draft.
        pressBack(activity, DialogInterface.BUTTON_POSITIVE);
        FaxJob draft = stored(activity.faxJob.id);
        assertEquals("Invoice", draft.subject);
        assertEquals(1, draft.getRecipients().size());
        assertEquals(1, draft.getAttachments().size());
    }

    /** A copy of a job that was deleted meanwhile opens as a new, empty job that back can drop. */
    @Test
    public void aCopyOfADeletedJobIsANewJob() throws Exception {
        FaxJob gone = draft("+85221234567", "Bob");
        // Deleted before the screen opens, so the id no longer finds a job.
        AccountManager.database.executeTransaction(session -> gone.delete(session));

        // The screen falls back to a new job with no recipients.
        CreateFaxJobActivity activity = open(compose().putExtra("fax_job_id", gone.id));

        assertTrue(recipientRows(activity).isEmpty());
        // The negative button drops the job, so nothing is stored under its id.
        pressBack(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(null, stored(activity.faxJob.id));
    }

    /** The cover page's fields are typed into a dialog and kept with the job. */
    @Test
    public void theCoverPageFieldsAreKept() throws Exception {
        FaxJob job = draft("+85221234567", "Bob");
        CreateFaxJobActivity activity = open(compose().putExtra("draft_faxjobid", job.id));

        // Positions of the cover field rows; the second one is the subject.
        List<Integer> fields = positions(activity, RowType.COVER_FIELD);
        row(activity, fields.get(1)).performClick();
        AlertDialog dialog = latestDialog();
        findEditText(dialog).setText("Invoice 42");
        // Confirming stores the typed text in the job at once.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Invoice 42", stored(job.id).subject);
        // The row shows the field's label followed by the value.
        assertEquals(stringOf(R.string.compose_cover_subject) + " Invoice 42", texts(row(activity, positions(activity, RowType.COVER_FIELD).get(1))));
    }

    /**
     * Without a local user the screen sends the user to the start; when the account cannot be
     * loaded it offers Retry, and Cancel removes the job it had made.
     */
    @Test
    public void withoutAUserOrAnAccountTheScreenGivesUp() throws Exception {
        // With the service off, loading the account fails.
        service.setAvailable(false);
        // Built directly so that the test can wait for the failure dialog itself.
        final CreateFaxJobActivity activity = Robolectric.buildActivity(CreateFaxJobActivity.class, compose()).setup().get();
        // Waits for the dialog whose negative button is visible, the one that offers Retry and
        // Cancel.
        waitFor(() -> latestDialogOrNull() != null && latestDialogOrNull().getButton(DialogInterface.BUTTON_NEGATIVE) != null
                && latestDialogOrNull().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        // The job was already made and stored before the account failed to load.
        String id = activity.faxJob.id;
        assertNotNull(stored(id));
        // Cancel removes that job and closes the screen.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals(null, stored(id));

        // Deleting the local user makes the next screen find none.
        final EFaxUser user = FaxUserUtils.loadUser();
        AccountManager.database.executeTransaction(session -> user.delete(session));
        CreateFaxJobActivity noUser = Robolectric.buildActivity(CreateFaxJobActivity.class, compose()).setup().get();
        // Confirming the no-user dialog sends the user to the splash screen and finishes the
        // compose screen.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(noUser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(noUser.isFinishing());
    }

    /**
     * Robolectric's last recorded alert, null until one has been shown, so that waitFor conditions
     * can test for it.
     */
    static AlertDialog latestDialogOrNull() {
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }
}
