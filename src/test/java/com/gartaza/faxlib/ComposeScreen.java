/*
 * Drives the compose screen in tests the way a user would, through Robolectric. setUp must run
 * before open: it installs the contacts provider, starts the fax service, makes a local user and
 * sets HK as the default country. open builds the activity and waits until its account data is
 * loaded. The other helpers find rows by adapter view type, build them through the adapter, click
 * them, and answer dialogs and started screens through Robolectric shadows. They call idle after
 * each step so that queued main-thread work runs before the next check. draft and stored write and
 * read FaxJob rows directly in the app database.
 */
package com.gartaza.faxlib;

import static com.gartaza.faxlib.TestApp.idle;
import static com.gartaza.faxlib.TestApp.latestDialog;
import static com.gartaza.faxlib.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.raizlabs.android.dbflow.sql.language.Select;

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
 * What the compose screen's tests do on it: open it as the app does and wait for its account
 * load, find and tap its rows, answer the screens and pickers it opens, and make the stored jobs
 * and files they start from.
 */
final class ComposeScreen {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private ComposeScreen() {
    }

    /** A new user on the fax service, and Hong Kong (+852, 1 credit a page) as the country of numbers without a code. */
    static void setUp() throws Exception {
        ContactsDevice.install();
        TestApp.init();
        TestApp.newLocalUser();
        Application app = RuntimeEnvironment.getApplication();
        // The country is loaded from the default shared preferences, changed and saved back, so
        // the screen reads HK when it opens.
        FaxSettings settings = FaxSettings.load(PreferenceManager.getDefaultSharedPreferences(app));
        settings.setCountryCode("HK");
        settings.save(PreferenceManager.getDefaultSharedPreferences(app));
    }

    static Intent compose() {
        return new Intent(RuntimeEnvironment.getApplication(), CreateFaxJobActivity.class);
    }

    /** Opens the screen and waits until the account (prices, cover pages, credits) is loaded. */
    static CreateFaxJobActivity open(Intent intent) throws InterruptedException {
        final CreateFaxJobActivity activity = Robolectric.buildActivity(CreateFaxJobActivity.class, intent).setup().get();
        // The account load finishes asynchronously, and later helpers read prices and cover pages,
        // so they must wait until loadedData is set.
        waitFor(() -> activity.loadedData != null);
        return activity;
    }

    /** A new job, with the add-document chooser it opens with closed. */
    static CreateFaxJobActivity openNewJob() throws InterruptedException {
        CreateFaxJobActivity activity = open(compose());
        // A new job opens with the add-document chooser as the latest dialog; dismissing it leaves
        // the list free for taps.
        AlertDialog chooser = latestDialog();
        chooser.dismiss();
        return activity;
    }

    /** The list positions of the rows of this type, top down. */
    static List<Integer> positions(CreateFaxJobActivity activity, RowType type) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            // A row matches when the adapter's view type equals the RowType's ordinal.
            if (activity.adapter.getItemViewType(i) == type.ordinal()) {
                positions.add(i);
            }
        }
        return positions;
    }

    static View row(CreateFaxJobActivity activity, int position) {
        // Builds a fresh view for the position through the adapter rather than reading a laid-out
        // child, so the row does not have to be on screen; null means no view is recycled.
        return activity.adapter.getView(position, null, activity.faxJobListView);
    }

    /** A tap on the first row of this type, as the list delivers it. */
    static void tapRow(CreateFaxJobActivity activity, RowType type) {
        // get(0) throws if the list has no row of this type.
        int position = positions(activity, type).get(0);
        View view = row(activity, position);
        // Some rows handle clicks on their own view, and others rely on the list's item click
        // listener. performItemClick with the adapter's id covers the second kind.
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            activity.faxJobListView.performItemClick(view, position, activity.adapter.getItemId(position));
        }
        // Lets the main looper run whatever the click queued, such as a dialog or a started
        // screen, before the caller looks for it.
        idle();
    }

    /** The texts of the recipient rows: name (or number) and number. */
    static List<String> recipientRows(CreateFaxJobActivity activity) {
        List<String> texts = new ArrayList<>();
        for (int position : positions(activity, RowType.RECIPIENT)) {
            View view = row(activity, position);
            // A row without either TextView would throw here. Name and number are joined with one
            // space, for example a name followed by +852 2123 4567.
            texts.add(((TextView) view.findViewById(R.id.recipient_name)).getText() + " "
                    + ((TextView) view.findViewById(R.id.recipient_number)).getText());
        }
        return texts;
    }

    /** Types into the number dialog that is showing and presses OK. */
    static void enterNumber(String number, String name) {
        AlertDialog dialog = latestDialog();
        // The fields are found through the dialog window's decor view, which holds the dialog's
        // custom layout.
        View root = dialog.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.phoneField)).setText(number);
        ((EditText) root.findViewById(R.id.nameInput)).setText(name);
        // Any result of the add, such as a refusal dialog, becomes visible only after idle.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static FaxJob stored(String id) {
        // Reads the job straight from the database by id. querySingle gives null when no row
        // matches, which the delete test checks.
        return new Select().from(FaxJob.class).where(FaxJobColumns.idColumn.eq(id)).querySingle();
    }

    /** The rows of the list on screen, with text: each row's texts joined by a space. */
    static List<String> rowTexts(CreateFaxJobActivity activity, RowType type) {
        List<String> texts = new ArrayList<>();
        for (int position : positions(activity, type)) {
            texts.add(texts(row(activity, position)));
        }
        return texts;
    }

    static String texts(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        // trim drops the trailing space that collect leaves after the last text.
        return text.toString().trim();
    }

    static void collect(View view, StringBuilder text) {
        // A view that is not visible adds no text and neither do its children, so hidden labels
        // never appear in row texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too but are skipped, so their labels stay out of row texts; empty
        // texts add nothing.
        if (view instanceof TextView && !(view instanceof android.widget.Button)) {
            CharSequence t = ((TextView) view).getText();
            if (t.length() > 0) {
                text.append(t).append(' ');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The activity that the screen started for a result last, with its request code. */
    static ShadowActivity.IntentForResult started(Activity activity, Class<?> type) {
        // Each call takes the next started-for-result intent from the shadow's queue, so two calls
        // see two different starts; null means nothing was started.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        // A null type skips the class check, for pickers that are opened with an implicit intent.
        if (type != null) {
            assertEquals(type.getName(), started.intent.getComponent().getClassName());
        }
        return started;
    }

    /** Hands what a finished screen set as its result to the screen that started it. */
    static void answer(Activity activity, ShadowActivity.IntentForResult started, Activity finished) {
        // The finished screen must have called finish, so that its result code and data are the
        // ones it set last.
        assertTrue(finished.isFinishing());
        // Hands the result back with the original intent, which is how Robolectric matches it to
        // the request code the screen used.
        shadowOf(activity).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Answers a file picker that the screen opened with the given files. */
    static void pickFiles(Activity activity, int requestCode, File... files) {
        ShadowActivity.IntentForResult started = started(activity, null);
        assertEquals(requestCode, started.requestCode);
        Intent data = new Intent();
        // One file goes in the data Uri. Two or more go in a ClipData, with the first file as the
        // clip's first item, as a multi-select picker answers. Zero files would fail at files[0].
        if (files.length == 1) {
            data.setData(Uri.fromFile(files[0]));
        } else {
            ClipData clip = ClipData.newRawUri("files", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
            data.setClipData(clip);
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
    }

    static File pdf(String name, int pages, String password) throws Exception {
        // The files are made under a picked folder in the app's external files directory, and the
        // picked Uris point there.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "picked");
        dir.mkdirs();
        return TestPdfs.make(new File(dir, name), pages, password);
    }

    /** Adds PDF files through the add-document chooser's third choice. */
    static void addPdfs(CreateFaxJobActivity activity, File... files) {
        tapRow(activity, RowType.Add_DOCUMENT);
        // Item 2 is the chooser's third entry, and 1004 is the request code the screen uses for
        // that file picker.
        shadowOf(latestDialog()).clickOnItem(2);
        pickFiles(activity, 1004, files);
    }

    /** A stored draft with these (number, name) recipients. */
    static FaxJob draft(String... numbersAndNames) {
        final FaxJob job = new FaxJob();
        job.status = "Draft";
        // Arguments are read in pairs, number then name; an odd count throws at i + 1. Each
        // recipient points back at the job and joins its list before the single save in a
        // transaction.
        for (int i = 0; i < numbersAndNames.length; i += 2) {
            FaxRecipient recipient = new FaxRecipient();
            recipient.number = numbersAndNames[i];
            recipient.name = numbersAndNames[i + 1];
            recipient.setFaxJob(job);
            job.getRecipients().add(recipient);
        }
        AccountManager.database.executeTransaction(session -> job.save(session));
        return job;
    }

    static void pressBack(CreateFaxJobActivity activity, int button) throws InterruptedException {
        // Back shows the exit confirmation. Its message is checked so that the wrong dialog is
        // never clicked, and button chooses positive (keep the draft) or negative (delete it).
        activity.onBackPressed();
        idle();
        AlertDialog exit = latestDialog();
        assertEquals(activity.getString(R.string.exit_confirm_message), shadowOf(exit).getMessage().toString());
        exit.getButton(button).performClick();
        // The screen finishes after the answer's work runs, so waitFor polls until isFinishing is
        // true.
        waitFor(activity::isFinishing);
    }

}
