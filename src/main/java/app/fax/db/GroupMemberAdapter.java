package app.fax.db;

import android.content.ContentValues;

import com.gartaza.faxlib.db.Favourite;
import com.gartaza.faxlib.db.GroupMember;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

import java.util.Date;

public final class GroupMemberAdapter extends j9.d_2<GroupMember> {

  private final a9.c_2 dateConverter;

  public GroupMemberAdapter(DatabaseHolder holder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
    g.put("favouriteForeignKeyContainer", j9.b_2.class);
    g.put("id", long.class);
    g.put("createDate", Date.class);
    g.put("name", String.class);
    g.put("fax", String.class);

    dateConverter = (a9.c_2) holder.getTypeConverterForClass(Date.class);
  }

  /**
   * An id of 0 or below answers false without querying, so a member that was never given an id is
   * never looked up.
   */
  @Override
  public final boolean j(j9.c_2<GroupMember, ?> model,
      k9.g_2 session) {
    if (model.i("id") > 0) {
      e9.c_2[] selectArray = {d9.i_2.l()};
      return new d9.n_2(selectArray)
              .c(GroupMember.class)
              .o(m(model))
              .d(session) > 0;
    }

    return false;
  }

  @Override
  public final d9.e_2 m(
      j9.c_2<GroupMember, ?> model) {
    d9.e_2 group = d9.e_2.p();
    group.n( GroupMemberColumns.memberIdColumn.d(model.i("id")));
    return group;
  }

  @Override
  public final Class<GroupMember> l() {
    return GroupMember.class;
  }

  /**
   * id is put here and not in fillContentValues, so only this path carries the primary key. c also
   * binds no id.
   */
  @Override
  public final void e(ContentValues values,
      j9.c_2<GroupMember, ?> model) {
    values.put(GroupMemberColumns.memberIdColumn.c(), model.i("id"));
    fillContentValues(values, model);
  }

  /**
   * Binds four positions from 1 + start: favourite_id, createDate, name, fax. With start 0, fax
   * lands at 4.
   */
  @Override
  public final void c(k9.f_2 statement,
      j9.c_2<GroupMember, ?> model, int start) {
    // The favourite is stored through its container; only its id is written.
    j9.c_2 favourite = model.j(model.getValue("favouriteForeignKeyContainer"), Favourite.class);
    if (favourite != null) {
      statement.e(1 + start, favourite.i("id"));
    } else {
      statement.g(1 + start);
    }
    Long createDate = dateConverter.a((java.util.Date) model.getValue("createDate"));
    if (createDate != null) {
      statement.e(2 + start, createDate);
    } else {
      statement.g(2 + start);
    }
    String name = model.b("name");
    if (name != null) {
      statement.b(3 + start, name);
    } else {
      statement.g(3 + start);
    }
    String fax = model.b("fax");
    if (fax != null) {
      statement.b(4 + start, fax);
    } else {
      statement.g(4 + start);
    }
  }

  public final void fillContentValues(ContentValues values,
      j9.c_2<GroupMember, ?> model) {
    j9.c_2 favourite = model.j(model.getValue("favouriteForeignKeyContainer"), Favourite.class);
    if (favourite != null) {
      values.put(GroupMemberColumns.favouriteIdColumn.c(), favourite.i("id"));
    } else {
      // The null branch names the column by a backquoted literal instead of favouriteIdColumn, so
      // renaming that column means changing this string too.
      values.putNull("`favourite_id`");
    }
    Long createDate = dateConverter.a((java.util.Date) model.getValue("createDate"));
    if (createDate != null) {
      values.put(GroupMemberColumns.addedDateColumn.c(), createDate);
    } else {
      values.putNull( GroupMemberColumns.addedDateColumn.c());
    }
    String name = model.b("name");
    if (name != null) {
      values.put(GroupMemberColumns.nameColumn.c(), name);
    } else {
      values.putNull( GroupMemberColumns.nameColumn.c());
    }
    String fax = model.b("fax");
    if (fax != null) {
      values.put(GroupMemberColumns.faxColumn.c(), fax);
    } else {
      values.putNull( GroupMemberColumns.faxColumn.c());
    }
  }
}
