package app.fax.db;

import com.gartaza.faxlib.db.GroupMember;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;

import java.util.Date;

public final class GroupMemberColumns {

  public static final BaseContentProvider.b_2 defaultProvider = new BaseContentProvider.b_2() {
  };

  /**
   * The two id columns use e9.e_2 rather than e9.f_2. addedDateColumn's Java name differs from its
   * column name, createDate.
   */
  public static final e9.e_2 favouriteIdColumn = new e9.e_2(GroupMember.class, "favourite_id");

  public static final e9.e_2 memberIdColumn = new e9.e_2(GroupMember.class, "id");

  public static final e9.f_2<Date> addedDateColumn = new e9.f_2<Date>(GroupMember.class, "createDate");

  public static final e9.f_2<String> nameColumn = new e9.f_2<String>(GroupMember.class, "name");

  public static final e9.f_2<String> faxColumn = new e9.f_2<String>(GroupMember.class, "fax");

  // The names com.gartaza.faxlib.db.GroupMemberAdapter, Favourite and ActivityFavoriteDetails use.
  public static final e9.e_2 idColumn = memberIdColumn;

  public static final e9.f_2<Date> createDateColumn = addedDateColumn;

}
