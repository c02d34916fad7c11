/*
 * Drives the favourites list on screen and checks both what it shows and what is stored. The
 * helpers insert groups and their members straight into the database, open the list in
 * SimpleFragmentActivity or PickContactActivity, and then find the resumed FavoritesFragment. Its
 * rows are read from the DragListView's RecyclerView. Each test acts through clicks, dialogs, menu
 * items or synthetic touches, idles or settles the looper, and compares the visible titles with
 * storedTitles. A group's timestamp sets its place, newest first, and members travel with their
 * group into intents, deletions and pick results.
 */
package app.fax2;

import static com.gartaza.faxlib.TestApp.centreIn;
import static com.gartaza.faxlib.TestApp.find;
import static com.gartaza.faxlib.TestApp.idle;
import static com.gartaza.faxlib.TestApp.latestDialog;
import static com.gartaza.faxlib.TestApp.settle;
import static com.gartaza.faxlib.TestApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.CreateFaxJobActivity;
import com.gartaza.faxlib.SimpleFragmentActivity;
import com.gartaza.faxlib.activities.ActivityFavoriteDetails;
import com.gartaza.faxlib.activities.PickContactActivity;
import com.gartaza.faxlib.adapters.KeyValue;
import com.gartaza.faxlib.db.Favourite;
import com.gartaza.faxlib.db.GroupMember;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fax.AccountManager;
import com.raizlabs.android.dbflow.sql.language.Select;

/**
 * The favourites list (FavoritesFragment) as the app opens it: in SimpleFragmentActivity with
 * fragment "favorites", and in pick mode on the favourites tab of PickContactActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {

    /**
     * The Robolectric application, used here to look up string resources.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** A stored group with the given timestamp (newest first in the list) and (number, name) members. */
    static Favourite group(String title, long timestamp, String... numbersAndNames) {
        // The group is inserted before its members, so it exists in the database before any member
        // row points to it.
        final Favourite favourite = new Favourite();
        favourite.title = title;
        favourite.timestamp = timestamp;
        AccountManager.database.executeTransaction(session -> favourite.insert(session));
        // Arguments are taken in pairs of number then name. group("X", 1, "+1", "A") makes one
        // member; an odd count throws at numbersAndNames[i + 1].
        for (int i = 0; i < numbersAndNames.length; i += 2) {
            final GroupMember member = new GroupMember();
            member.setFavourite(favourite);
            member.phoneNumber = numbersAndNames[i];
            member.name = numbersAndNames[i + 1];
            // Each member is inserted in its own transaction, so a failure leaves the rows
            // inserted before it in place.
            AccountManager.database.executeTransaction(session -> member.insert(session));
        }
        return favourite;
    }

    static SimpleFragmentActivity open() {
        // The "fragment" extra picks the favourites list and "title" sets the screen title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra("fragment", "favorites")
                .putExtra("title", "Favourites");
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        // Lets posted work, such as the first list load, run before the activity is used.
        idle();
        return activity;
    }

    static FavoritesFragment fragment(FragmentActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a resumed FavoritesFragment counts; the first one found is returned.
            if (f instanceof FavoritesFragment && f.isResumed()) {
                return (FavoritesFragment) f;
            }
        }
        throw new AssertionError("no favourites list showing");
    }

    static RecyclerView list(FragmentActivity activity) {
        // The rows live in the DragListView's inner RecyclerView, so child views are read from
        // there.
        return ((DragListView) fragment(activity).getView().findViewById(R.id.drag_list)).getRecyclerView();
    }

    /** The titles of the rows on screen, top down. */
    static List<String> titles(FragmentActivity activity) {
        RecyclerView list = list(activity);
        List<String> titles = new ArrayList<>();
        // Only rows that are laid out as children are seen; a row scrolled off screen would be
        // missing from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    static View row(FragmentActivity activity, String title) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        // The failure lists the titles on screen, so a wrong or missing row shows what was there
        // instead.
        throw new AssertionError("no row " + title + " in " + titles(activity));
    }

    static List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        // Reads the stored order through the fragment's own loader, so on-screen and stored order
        // can be compared.
        for (Favourite f : FavoritesFragment.loadFavourites()) {
            titles.add(f.title);
        }
        return titles;
    }

    @Test
    public void addingAGroupStoresItAtTheTopAndOpensItsDetails() {
        // An older group, so the new one must go above it.
        group("Older", 1000);
        SimpleFragmentActivity activity = open();

        fragment(activity).getView().findViewById(R.id.add_button).performClick();
        AlertDialog dialog = latestDialog();
        // The name is padded with spaces to check that the stored title is trimmed.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("  Clients  ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // "Clients" comes before "Older" in both the database and the list, so the new group is
        // placed at the top.
        assertEquals(Arrays.asList("Clients", "Older"), storedTitles());
        assertEquals(Arrays.asList("Clients", "Older"), titles(activity));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityFavoriteDetails.class.getName(), started.intent.getComponent().getClassName());
        Favourite passed = started.intent.getParcelableExtra("favourite");
        assertEquals("Clients", passed.title);
        // The group passed to the details screen is the stored one, with its id, not an unsaved
        // copy.
        assertEquals(FavoritesFragment.loadFavourites().get(0).getFavouriteId(), passed.getFavouriteId());
        // The default is true, so reading false shows the extra was set explicitly to false.
        assertFalse(started.intent.getBooleanExtra("is_pick_mode", true));
    }

    /** The new group's name must stay under 255 characters once trimmed. */
    @Test
    public void aGroupNameIsRefusedAt255Characters() {
        SimpleFragmentActivity activity = open();
        fragment(activity).getView().findViewById(R.id.add_button).performClick();
        AlertDialog dialog = latestDialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // 254 characters is the longest accepted name, so OK stays enabled.
        input.setText(new String(new char[254]).replace('\0', 'a'));
        assertTrue(ok.isEnabled());
        // 255 characters disables OK.
        input.setText(new String(new char[255]).replace('\0', 'a'));
        assertFalse(ok.isEnabled());
        // 260 raw characters, but 254 after trimming, so OK is enabled again: the limit applies to
        // the trimmed name.
        input.setText("   " + new String(new char[254]).replace('\0', 'a') + "   ");
        assertTrue(ok.isEnabled());
    }

    @Test
    public void openingAGroupShowsItsDetailsAndTheListFollowsWhatChangedThere() {
        Favourite clients = group("Clients", 2000, "+12125550123", "Alice");
        SimpleFragmentActivity activity = open();

        row(activity, "Clients").findViewById(R.id.action_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityFavoriteDetails.class.getName(), started.intent.getComponent().getClassName());
        // The intent carries the favourite that was tapped, identified by its id.
        assertEquals(clients.getFavouriteId(), ((Favourite) started.intent.getParcelableExtra("favourite")).getFavouriteId());

        // the details screen renames the group; back on the list, it is read again
        clients.title = "Key clients";
        // The stored row is changed behind the list, as the details screen would change it. The OK
        // result then makes the list read again.
        AccountManager.database.executeTransaction(session -> clients.update(session));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();

        assertEquals(Arrays.asList("Key clients"), titles(activity));
        // The details line shows the member's name.
        assertEquals("Alice", ((TextView) row(activity, "Key clients").findViewById(R.id.details)).getText().toString());
    }

    @Test
    public void sendFaxOpensTheComposeScreenWithTheMembers() {
        group("Clients", 2000, "+12125550123", "Alice", "+442071234567", "Bob");
        SimpleFragmentActivity activity = open();

        row(activity, "Clients").performClick();
        // A plain tap opens a three-item menu, with sending a fax at index 1.
        AlertDialog menu = latestDialog();
        assertEquals(3, menu.getListView().getAdapter().getCount());
        assertEquals(app.getString(R.string.send_fax), menu.getListView().getAdapter().getItem(1).toString());
        shadowOf(menu).clickOnItem(1);

        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateFaxJobActivity.class.getName(), compose.getComponent().getClassName());
        // Each member becomes one entry, with the number as key and the name as value, in member
        // order.
        ArrayList<KeyValue> numbers = compose.getParcelableArrayListExtra("EXTRA_ARRAY_FAX_NUMBERS");
        assertEquals(2, numbers.size());
        assertEquals("+12125550123", numbers.get(0).key);
        assertEquals("Alice", numbers.get(0).value);
        assertEquals("+442071234567", numbers.get(1).key);
        assertEquals("Bob", numbers.get(1).value);
    }

    @Test
    public void selectedGroupsAreDeletedInTheActionMode() {
        group("Clients", 3000, "+12125550123", "Alice");
        group("Family", 2000);
        group("Suppliers", 1000);
        SimpleFragmentActivity activity = open();

        // Selection mode hides the add button until it ends.
        shadowOf(activity).clickMenuItem(R.id.action_select);
        idle();
        assertEquals(View.GONE, fragment(activity).getView().findViewById(R.id.add_button).getVisibility());
        // In selection mode a tap toggles a row's check instead of opening the menu.
        row(activity, "Clients").performClick();
        row(activity, "Suppliers").performClick();
        idle();
        assertTrue(((android.widget.CheckBox) row(activity, "Clients").findViewById(R.id.checkbox)).isChecked());
        // The delete action sits in the action mode bar, so it is found from the window's decor
        // view rather than the fragment.
        activity.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        idle();

        assertEquals(Arrays.asList("Family"), titles(activity));
        assertEquals(Arrays.asList("Family"), storedTitles());
        // a deleted group's members go with it
        assertEquals(0, new Select().from(GroupMember.class).queryList().size());
        // After deleting, selection mode has ended and the add button shows again.
        assertEquals(View.VISIBLE, fragment(activity).getView().findViewById(R.id.add_button).getVisibility());
    }

    @Test
    public void searchShowsTheGroupsWhoseNameOrMembersMatch() throws InterruptedException {
        group("Clients", 3000, "+12125550123", "Alice");
        group("Family", 2000, "+61291234567", "Mum");
        group("Suppliers", 1000);
        SimpleFragmentActivity activity = open();

        activity.getWindow().getDecorView().findViewById(R.id.action_search).performClick();
        idle();
        SearchView search = find(activity.getWindow().getDecorView(), SearchView.class);
        // "mum" matches the member name "Mum" in "Family". So the search looks at member names as
        // well as titles, ignoring case.
        search.setQuery("mum", false);
        settle();
        assertEquals(Arrays.asList("Family"), titles(activity));

        // An empty query brings back every group in timestamp order, newest first.
        search.setQuery("", false);
        settle();
        assertEquals(Arrays.asList("Clients", "Family", "Suppliers"), titles(activity));
    }

    @Test
    public void aGroupDraggedToAnotherPlaceKeepsItAfterAReload() throws InterruptedException {
        group("A", 3000);
        group("B", 2000);
        group("C", 1000);
        SimpleFragmentActivity activity = open();
        // The test turns on both drag mode and selection before dragging from the handle.
        shadowOf(activity).clickMenuItem(R.id.action_drag_mode);
        shadowOf(activity).clickMenuItem(R.id.action_select);
        settle();

        // C's handle is held and moved up to A's place
        DragListView dragList = fragment(activity).getView().findViewById(R.id.drag_list);
        // Coordinates are the centre of C's handle and of A's row, relative to the DragListView
        // that receives the touches.
        float[] from = centreIn(row(activity, "C").findViewById(R.id.drag_handle), dragList);
        float[] to = centreIn(row(activity, "A"), dragList);
        touch(dragList, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // Ten moves step evenly from the start toward the target height: step 5 is halfway, step
        // 10 is at A's row.
        for (int step = 1; step <= 10; step++) {
            touch(dragList, MotionEvent.ACTION_MOVE, from[0], from[1] + (to[1] - from[1]) * step / 10f);
        }
        // Release at the target height, so C drops into A's place.
        touch(dragList, MotionEvent.ACTION_UP, from[0], to[1]);
        settle();

        assertEquals(Arrays.asList("C", "A", "B"), titles(activity));
        assertEquals(Arrays.asList("C", "A", "B"), storedTitles());
        // A newly opened screen reads the same order, so the new order was stored and not only
        // shown.
        assertEquals(Arrays.asList("C", "A", "B"), titles(open()));
    }

    @Test
    public void inSwipeModeAGroupSwipedLeftIsDeleted() throws InterruptedException {
        group("Clients", 2000);
        group("Family", 1000);
        SimpleFragmentActivity activity = open();
        // Swipe mode is turned on through the options menu before the row is swiped.
        shadowOf(activity).clickMenuItem(R.id.action_swipe_mode);
        settle();

        DragListView dragList = fragment(activity).getView().findViewById(R.id.drag_list);
        View row = row(activity, "Clients");
        float[] start = centreIn(row, dragList);
        touch(dragList, MotionEvent.ACTION_DOWN, start[0], start[1]);
        for (int step = 1; step <= 10; step++) {
            // Each step moves a twentieth of the list's width to the left, so after ten steps the
            // finger is half the width left of where it started.
            touch(dragList, MotionEvent.ACTION_MOVE, start[0] - step * dragList.getWidth() / 20f, start[1]);
        }
        // Released half a width to the left, which the test expects to count as a full swipe.
        touch(dragList, MotionEvent.ACTION_UP, start[0] - dragList.getWidth() / 2f, start[1]);
        // On release the row slides out with an ObjectAnimator on the swipe item's package-private
        // setter, which a device reaches through JNI but Robolectric's reflection cannot: the test
        // puts the row where that animation ends.
        row.findViewById(R.id.row_layout).setTranslationX(-row.getWidth());
        settle();

        assertEquals(Arrays.asList("Family"), titles(activity));
        assertEquals(Arrays.asList("Family"), storedTitles());
    }

    @Test
    public void inPickModeAGroupHandsItsNumbersBack() {
        group("Clients", 2000, "+12125550123", "Alice", "+442071234567", "Bob");
        PickContactActivity picker = Robolectric.buildActivity(PickContactActivity.class).setup().get();
        idle();

        // In pick mode the list has no add button.
        assertEquals(View.GONE, fragment(picker).getView().findViewById(R.id.add_button).getVisibility());
        row(picker, "Clients").performClick();

        // A tap hands the group's members back as the picker's OK result and finishes the picker.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<KeyValue> numbers = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("numbers");
        // The numbers and names come back in member order, as key and value pairs.
        assertEquals(Arrays.asList("+12125550123", "+442071234567"), Arrays.asList(numbers.get(0).key, numbers.get(1).key));
        assertEquals(Arrays.asList("Alice", "Bob"), Arrays.asList(numbers.get(0).value, numbers.get(1).value));
    }

    /** A group without members has nothing to hand back: the picker stays open. */
    @Test
    public void inPickModeAnEmptyGroupHandsNothingBack() {
        group("Empty", 2000);
        PickContactActivity picker = Robolectric.buildActivity(PickContactActivity.class).setup().get();
        idle();

        row(picker, "Empty").performClick();

        // The picker stays open, and no dialog appears either.
        assertFalse(picker.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
