/*
 * Defines the app's single SQLite database to DBFlow, including its name, its schema version and
 * the table adapters. The constructor registers every adapter, and DBFlow looks up each model's
 * table through them. A model class whose adapter is not added here has no table in this database.
 */
package app.fax2;

import com.gartaza.faxlib.db.AttachmentAdapter;
import com.gartaza.faxlib.db.FavouriteAdapter;
import com.gartaza.faxlib.db.GroupMemberAdapter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

import app.fax.db.CreditEntryAdapter;
import app.fax.db.EFaxUserAdapter;
import app.fax.db.FaxJobModelAdapter;
import app.fax.db.FaxRecipientAdapter;
import app.fax.db.MessageAdapter;

/**
 * The app's database. It is its own DBFlow definition: FlowManager creates it once and finds its
 * tables through the model adapters registered here. Of the two adapters that map GroupMember,
 * and of MessageAdapter and MessageContainerAdapter, the model adapter is the one registered.
 */
public class FaxDatabase extends DatabaseDefinition {

    /**
     * Used as the SQLite file name, so changing it opens a new, empty database.
     */
    public static final String NAME = "FaxDatabase";

    /**
     * Raising this makes the helper see the stored database as older and run its upgrade path on
     * the next open.
     */
    public static final int VERSION = 1;

    public FaxDatabase() {
        // A fresh holder is shared by all adapters of this definition, and each adapter also
        // receives this definition.
        DatabaseHolder holder = new DatabaseHolder();
        addModelAdapter(new FaxJobModelAdapter(holder, this));
        addModelAdapter(new FaxRecipientAdapter(holder, this));
        addModelAdapter(new AttachmentAdapter(holder, this));
        addModelAdapter(new FavouriteAdapter(holder, this));
        addModelAdapter(new GroupMemberAdapter(holder, this));
        addModelAdapter(new MessageAdapter(holder, this));
        addModelAdapter(new EFaxUserAdapter(holder, this));
        addModelAdapter(new CreditEntryAdapter(holder, this));
    }

    @Override
    public String getDatabaseName() {
        return NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return VERSION;
    }
}
