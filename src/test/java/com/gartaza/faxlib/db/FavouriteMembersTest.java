/*
 * Robolectric tests of how favourites and their group members are stored through DBFlow in
 * FaxDatabase. storeFavourite inserts a favourite on its own, then saves its members in one batch,
 * each with an addedDate one millisecond after the last. loadFavourites is the listing query,
 * ordered by FavouriteColumns.orderColumn descending. One test checks the order of favourites and
 * of members; the other checks that deleting a favourite also removes its members.
 */
package com.gartaza.faxlib.db;

import static org.junit.Assert.assertEquals;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.fax.db.FavouriteColumns;
import app.fax2.FaxDatabase;
import app.fax2.TestDatabase;

@RunWith(RobolectricTestRunner.class)
public class FavouriteMembersTest {

    /**
     * The database every transaction in these tests runs on.
     */
    final DatabaseDefinition database = FlowManager.getDatabase(FaxDatabase.class);

    @Before
    public void setUp() {
        // Runs before each test, ahead of any stored row.
        TestDatabase.init();
    }

    /** Stores a favourite as FavoritesFragment does, then its members in one batch as ActivityFavoriteDetails does. */
    Favourite storeFavourite(String title, long timestamp, String... names) {
        final Favourite favourite = new Favourite();
        favourite.title = title;
        favourite.timestamp = timestamp;
        // The favourite is inserted in its own transaction before any member is linked to it
        // through setFavourite.
        database.executeTransaction(w -> favourite.insert(w));
        List<GroupMember> members = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            GroupMember member = new GroupMember();
            member.setFavourite(favourite);
            member.name = names[i];
            // Numbers differ only by index: "+85210000000", "+85210000001" and so on.
            member.phoneNumber = "+8521000000" + i;
            // Each member is 1 ms after the one before, as in ActivityFavoriteDetails.
            member.addedDate = new Date(1700000000000L + i);
            members.add(member);
        }
        // All the members are saved in a single transaction through the GroupMember model adapter.
        database.executeTransaction(FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(GroupMember.class)).addAll(members).build());
        return favourite;
    }

    /** The query FavoritesFragment lists favourites with. */
    static List<Favourite> loadFavourites() {
        return new Select()
                .from(Favourite.class)
                .orderBy(OrderBy.fromProperty(FavouriteColumns.orderColumn).descending())
                .queryList();
    }

    @Test
    public void favouritesListNewestFirstWithTheirMembersInTheOrderTheyWereAdded() {
        // Office gets timestamp 100 and Home 200, so the descending query lists Home first.
        storeFavourite("Office", 100L, "Carol", "Alice", "Bob");
        storeFavourite("Home", 200L, "Dave");

        List<Favourite> favourites = loadFavourites();
        assertEquals("Home", favourites.get(0).title);
        assertEquals("Office", favourites.get(1).title);
        // getMembers is expected in added order. Carol (…000), Alice (…001) and Bob (…002) follow
        // addedDate, not name, which would put Alice first.
        List<GroupMember> members = favourites.get(1).getMembers();
        assertEquals(3, members.size());
        assertEquals("Carol", members.get(0).name);
        assertEquals("Alice", members.get(1).name);
        assertEquals("Bob", members.get(2).name);
        assertEquals(1, favourites.get(0).getMembers().size());
    }

    @Test
    public void deletingAFavouriteDeletesItsMembers() {
        final Favourite office = storeFavourite("Office", 100L, "Alice", "Bob");
        storeFavourite("Home", 200L, "Dave");

        // Only Office is deleted. The single member left (Dave) shows that Alice and Bob went with
        // it.
        database.executeTransaction(w -> office.delete(w));

        assertEquals(1, loadFavourites().size());
        assertEquals(1, new Select(Method.count()).from(GroupMember.class).count());
    }
}
