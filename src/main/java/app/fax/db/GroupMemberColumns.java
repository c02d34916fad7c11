package app.fax.db;

import com.gartaza.faxlib.db.GroupMember;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class GroupMemberColumns {

  public static final BaseContentProvider.PropertyConverter defaultProvider = new BaseContentProvider.PropertyConverter() {
  };

  /**
   * The two id columns use LongProperty rather than Property. addedDateColumn's Java name differs from its
   * column name, createDate.
   */
  public static final LongProperty favouriteIdColumn = new LongProperty(GroupMember.class, "favourite_id");

  public static final LongProperty memberIdColumn = new LongProperty(GroupMember.class, "id");

  public static final Property<Date> addedDateColumn = new Property<Date>(GroupMember.class, "createDate");

  public static final Property<String> nameColumn = new Property<String>(GroupMember.class, "name");

  public static final Property<String> faxColumn = new Property<String>(GroupMember.class, "fax");

  // The names com.gartaza.faxlib.db.GroupMemberAdapter, Favourite and ActivityFavoriteDetails use.
  public static final LongProperty idColumn = memberIdColumn;

  public static final Property<Date> createDateColumn = addedDateColumn;

}
