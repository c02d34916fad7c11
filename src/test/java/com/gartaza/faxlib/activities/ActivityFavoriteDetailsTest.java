/*
 * Exercises the group details screen. It covers listing members with invalid numbers marked,
 * adding and editing through the phone number dialog, deleting selected or all members, renaming,
 * searching, importing from a file, pick mode, the back result and a failed price query. group
 * writes a Favourite and its members straight to the database, and open then creates the local
 * user and starts the screen with the extras the favourites list passes. open waits until
 * priceQueryHolder is set, because numbers can only be judged once the price table is there.
 * storedMembers reads the database back in sorted order, while names and rows read what the list
 * currently shows, so each test can check the stored state and the screen separately.
 */
package com.gartaza.faxlib.activities;

import static com.gartaza.faxlib.TestApp.find;
import static com.gartaza.faxlib.TestApp.latestDialog;
import static com.gartaza.faxlib.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.TestApp;
import com.gartaza.faxlib.adapters.KeyValue;
import com.gartaza.faxlib.db.Favourite;
import com.gartaza.faxlib.db.GroupMember;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fax.AccountManager;
import app.fax.db.GroupMemberColumns;
import com.raizlabs.android.dbflow.sql.language.Select;

/**
 * A group's details (ActivityFavoriteDetails), opened with the extras the favourites list passes
 * (favourite, is_pick_mode), against the local fax service for the price table that tells valid
 * numbers from invalid ones.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFavoriteDetailsTest {

    /**
     * Context for intents, string resources and the cache dir used by the import test.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resets the test app for every test; the service it returns is not needed here.
        TestApp.init();
    }

    /**
     * numbersAndNames alternates number, name, number, name. An odd count would read one past the
     * end at i + 1.
     */
    static Favourite group(String title, String... numbersAndNames) {
        final Favourite favourite = new Favourite();
        favourite.title = title;
        // The group is inserted first, so members linked to it with setFavourite refer to a stored
        // row.
        AccountManager.database.executeTransaction(session -> favourite.insert(session));
        for (int i = 0; i < numbersAndNames.length; i += 2) {
            final GroupMember member = new GroupMember();
            member.setFavourite(favourite);
            member.phoneNumber = numbersAndNames[i];
            member.name = numbersAndNames[i + 1];
            // i steps 0, 2, 4, so the members get addedDate values of 1, 3 and 5 seconds after the
            // epoch. This gives a fixed order that the edit test relies on.
            member.addedDate = new java.util.Date(1000L * (i + 1));
            // Each member is inserted in its own transaction.
            AccountManager.database.executeTransaction(session -> member.insert(session));
        }
        return favourite;
    }

    /** Opens the details as the favourites list does, for the app's user, and waits for the price table. */
    ActivityFavoriteDetails open(Favourite favourite, boolean pickMode) throws InterruptedException {
        // The price query is made for the local user, so the user must exist before the screen
        // opens. The failed-query test opens without one.
        TestApp.newLocalUser();
        Intent intent = new Intent(app, ActivityFavoriteDetails.class)
                .putExtra("favourite", favourite)
                .putExtra("is_pick_mode", pickMode);
        final ActivityFavoriteDetails details = Robolectric.buildActivity(ActivityFavoriteDetails.class, intent).setup().get();
        // priceQueryHolder is non-null once the price table has arrived; before that the rows
        // cannot be coloured valid or invalid.
        waitFor(() -> details.priceQueryHolder != null);
        return details;
    }

    static ListView list(Activity details) {
        return (ListView) details.findViewById(R.id.list_members);
    }

    /**
     * getChildAt walks the child views currently laid out, not adapter positions. For these short
     * lists that covers every member.
     */
    static List<View> rows(Activity details) {
        ListView list = list(details);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> names(Activity details) {
        List<String> names = new ArrayList<>();
        for (View row : rows(details)) {
            names.add(text(row, R.id.member_name));
        }
        return names;
    }

    /**
     * Each entry is "number name", sorted so comparisons do not depend on database order; for
     * example "+12125550123 Alice" sorts before "+447700900123 Carol".
     */
    static List<String> storedMembers(Favourite favourite) {
        List<String> members = new ArrayList<>();
        for (GroupMember m : new Select().from(GroupMember.class)
                .where(GroupMemberColumns.favouriteIdColumn.eq(favourite.getFavouriteId()))
                .queryList()) {
            members.add(m.phoneNumber + " " + m.name);
        }
        java.util.Collections.sort(members);
        return members;
    }

    /** Types a name and a number into the open PhoneNumberDialog and presses OK. */
    static void enterNumber(String name, String number) throws InterruptedException {
        // Idles first, so the dialog opened by the preceding click exists before latestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = latestDialog();
        ((TextView) dialog.findViewById(R.id.nameInput)).setText(name);
        ((TextView) dialog.findViewById(R.id.phoneField)).setText(number);
        // After OK, idling lets the save and the list refresh posted to the main looper run before
        // the caller checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMembersAreListedAndInvalidNumbersMarked() throws InterruptedException {
        // One number the price table accepts and one it does not, so both colourings appear.
        Favourite clients = group("Clients", "+12125550123", "Alice", "+49301234567", "Bob");

        ActivityFavoriteDetails details = open(clients, false);

        assertEquals("Clients", ((TextView) details.findViewById(R.id.text_favourite_name)).getText().toString());
        assertEquals("Members: 2", ((TextView) details.findViewById(R.id.text_member_count)).getText().toString());
        List<View> rows = rows(details);
        assertEquals("Alice", text(rows.get(0), R.id.member_name));
        // The stored number is shown formatted, and a valid one stays black.
        assertEquals("+1 212-555-0123", text(rows.get(0), R.id.member_phone));
        assertEquals(Color.BLACK, ((TextView) rows.get(0).findViewById(R.id.member_phone)).getCurrentTextColor());
        assertEquals("Bob", text(rows.get(1), R.id.member_name));
        // An invalid number turns both the number and the name of its row red.
        assertEquals(Color.RED, ((TextView) rows.get(1).findViewById(R.id.member_phone)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) rows.get(1).findViewById(R.id.member_name)).getCurrentTextColor());
    }

    @Test
    public void aMemberIsAddedThroughThePhoneNumberDialog() throws InterruptedException {
        Favourite clients = group("Clients", "+12125550123", "Alice");
        final ActivityFavoriteDetails details = open(clients, false);

        details.findViewById(R.id.fab_add_member).performClick();
        enterNumber("Carol", "+447700900123");
        // The list refreshes asynchronously after the dialog, so the test waits for the second
        // row.
        waitFor(() -> list(details).getCount() == 2);

        assertEquals(Arrays.asList("Alice", "Carol"), names(details));
        assertEquals(Arrays.asList("+12125550123 Alice", "+447700900123 Carol"), storedMembers(clients));
        // The summary dialog counts the single number added.
        assertEquals("Numbers added: 1", shadowOf(latestDialog()).getMessage().toString());
    }

    @Test
    public void aMemberIsEditedInPlace() throws InterruptedException {
        Favourite clients = group("Clients", "+12125550123", "Alice", "+447700900123", "Carol");
        final ActivityFavoriteDetails details = open(clients, false);

        // Clicking the first row opens the phone number dialog prefilled with that member, as the
        // name check below shows.
        list(details).performItemClick(rows(details).get(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = latestDialog();
        assertEquals("Alice", ((TextView) dialog.findViewById(R.id.nameInput)).getText().toString());
        enterNumber("Alice Smith", "+12125550199");
        // The database and the list update separately, so both are waited for before the exact
        // checks.
        waitFor(() -> storedMembers(clients).contains("+12125550199 Alice Smith")
                && names(details).contains("Alice Smith"));

        // The edited member replaces the old row in the database; it is not stored as an extra
        // one.
        assertEquals(Arrays.asList("+12125550199 Alice Smith", "+447700900123 Carol"), storedMembers(clients));
        // the edited member keeps its place (its date)
        assertEquals(Arrays.asList("Alice Smith", "Carol"), names(details));
    }

    @Test
    public void selectedMembersAreDeleted() throws InterruptedException {
        Favourite clients = group("Clients", "+12125550123", "Alice", "+447700900123", "Carol", "+61291234567", "Dave");
        ActivityFavoriteDetails details = open(clients, false);

        // Checking positions 0 and 2 (Alice and Dave) starts the selection mode. While it is
        // active the rename pencil is hidden.
        list(details).setItemChecked(0, true);
        list(details).setItemChecked(2, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, details.findViewById(R.id.image_edit_name).getVisibility());
        // The delete action sits in the selection mode's bar, so it is found through the decor
        // view, not the content view.
        details.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Carol"), names(details));
        assertEquals(Arrays.asList("+447700900123 Carol"), storedMembers(clients));
        // Deleting the selected members reports through a toast, not a dialog.
        assertEquals(app.getString(R.string.members_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals("Members: 1", ((TextView) details.findViewById(R.id.text_member_count)).getText().toString());
    }

    @Test
    public void allMembersAreDeletedAfterConfirming() throws InterruptedException {
        Favourite clients = group("Clients", "+12125550123", "Alice", "+447700900123", "Carol");
        ActivityFavoriteDetails details = open(clients, false);

        // Delete-all asks for confirmation first; nothing is removed until the positive button is
        // pressed.
        shadowOf(details).clickMenuItem(R.id.action_delete_all);
        AlertDialog confirm = latestDialog();
        assertEquals(app.getString(R.string.confirm_delete_all), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list(details).getCount());
        assertTrue(storedMembers(clients).isEmpty());
        // Once no member is left, the empty-state text is shown.
        assertEquals(View.VISIBLE, details.findViewById(R.id.text_empty).getVisibility());
    }

    @Test
    public void theGroupIsRenamed() throws InterruptedException {
        Favourite clients = group("Clients", "+12125550123", "Alice");
        ActivityFavoriteDetails details = open(clients, false);

        details.findViewById(R.id.layout_name_container).performClick();
        AlertDialog dialog = latestDialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals("Clients", input.getText().toString());
        // The new name has spaces on both ends, and the checks below show it is trimmed both on
        // screen and in the database.
        input.setText(" Key clients ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Key clients", ((TextView) details.findViewById(R.id.text_favourite_name)).getText().toString());
        // Only one favourite exists, so the first row read back is this group.
        assertEquals("Key clients", new Select().from(Favourite.class).queryList().get(0).title);
    }

    @Test
    public void searchFiltersTheMembersByNameOrNumber() throws InterruptedException {
        Favourite clients = group("Clients", "+12125550123", "Alice", "+447700900123", "Carol");
        final ActivityFavoriteDetails details = open(clients, false);

        // Expanding the search action adds a SearchView to the window, which find then locates.
        details.getWindow().getDecorView().findViewById(R.id.action_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = find(details.getWindow().getDecorView(), SearchView.class);
        // "4477" matches only Carol's number. Filtering is applied asynchronously, hence the wait
        // for a single row.
        search.setQuery("4477", false);
        waitFor(() -> list(details).getCount() == 1);

        assertEquals(Arrays.asList("Carol"), names(details));
        // While a filter is active the member count is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.text_member_count).getVisibility());
    }

    /** The import screen hands back a file of (number, name) pairs; a pair already there, or twice in the file, is kept once. */
    @Test
    public void importedMembersAreAddedOnceEach() throws Exception {
        Favourite clients = group("Clients", "+12125550123", "Alice");
        final ActivityFavoriteDetails details = open(clients, false);

        // The import action starts the import screen for a result with request code 1002, passing
        // the price table so it can check numbers.
        shadowOf(details).clickMenuItem(R.id.action_import_csv);
        ShadowActivity.IntentForResult request = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(ImportCSVActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1002, request.requestCode);
        assertNotNull(request.intent.getParcelableExtra("PriceQueryResult"));

        // what ImportCSVActivity returns: the pairs as JSON in a file of the cache dir
        File file = File.createTempFile("test_import", ".csv", app.getCacheDir());
        // The file has a .csv suffix but holds the pairs as JSON, written in UTF-8.
        try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            out.write(new Gson().toJson(Arrays.asList(
                    new KeyValue("+12125550123", "Alice"),
                    new KeyValue("+447700900123", "Carol"),
                    new KeyValue("+447700900123", "Carol"),
                    new KeyValue("+49301234567", "Erik"))));
        }
        // Hands back the result as the import screen does, with the file's path in
        // numbers_csv_path.
        shadowOf(details).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("numbers_csv_path", file.getPath()));
        // Of the four pairs, Alice is already stored and Carol appears twice, so only Carol and
        // Erik are new. That gives three members in total.
        waitFor(() -> list(details).getCount() == 3);

        assertEquals(Arrays.asList("+12125550123 Alice", "+447700900123 Carol", "+49301234567 Erik"), storedMembers(clients));
        // Traced: Carol counts as added, Alice and the second Carol as skipped duplicates, and
        // Erik as possibly invalid. Erik's +49 number is the one shown red in the listing test.
        // Erik is still stored, as the check above shows.
        assertEquals("Numbers added: 1\nDuplicates skipped: 2\nNumbers that may not be valid: 1",
                shadowOf(latestDialog()).getMessage().toString());
        // The screen deletes the handed-back file once it has read it.
        assertFalse(file.exists());
    }

    @Test
    public void inPickModeNothingCanBeEdited() throws InterruptedException {
        Favourite clients = group("Clients", "+12125550123", "Alice");
        ActivityFavoriteDetails details = open(clients, true);

        // Pick mode hides the add and rename controls and turns off item selection.
        assertEquals(View.GONE, details.findViewById(R.id.fab_add_member).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.image_edit_name).getVisibility());
        assertEquals(ListView.CHOICE_MODE_NONE, list(details).getChoiceMode());
        // Remembers the latest dialog. If either click below opened a dialog, the latest one would
        // be a different object.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        list(details).performItemClick(rows(details).get(0), 0, 0);
        details.findViewById(R.id.layout_name_container).performClick();
        assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backReportsOkToTheList() throws InterruptedException {
        // A group with no members is enough, since no pairs are passed.
        ActivityFavoriteDetails details = open(group("Clients"), false);

        // Pressing back sets RESULT_OK and finishes the screen.
        details.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertTrue(details.isFinishing());
    }

    /** Without the price table numbers cannot be checked: the screen offers to retry, or closes. */
    @Test
    public void aFailedPriceQueryOffersRetryOrClosesTheScreen() throws InterruptedException {
        // no local user yet, so the price query fails
        Intent intent = new Intent(app, ActivityFavoriteDetails.class)
                .putExtra("favourite", group("Clients", "+12125550123", "Alice"))
                .putExtra("is_pick_mode", false);
        // There is no wait on priceQueryHolder here, because it is never set. Idling runs the
        // failed query's callback, which opens the dialog.
        ActivityFavoriteDetails details = Robolectric.buildActivity(ActivityFavoriteDetails.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog failed = latestDialog();
        assertEquals(app.getString(R.string.price_query_failed), shadowOf(failed).getMessage().toString());
        assertEquals(app.getString(R.string.retry), failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Retry runs the query again. It fails again because there is still no user, and a new
        // dialog replaces the first.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = latestDialog();
        assertNotSame(failed, again);
        assertFalse(details.isFinishing());

        // The negative button on the failure dialog closes the screen.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(details.isFinishing());
    }
}
