package com.gartaza.faxlib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;

import d9.e_2;
import d9.n_2;

import app.fax.db.GroupMemberColumns;

import i9.h_2;

import java.util.Date;

import k9.f_2;
import k9.g_2;

/**
 * Maps GroupMember objects. Each member may point at one Favourite through favourite_id.
 */
public final class GroupMemberAdapter extends h_2<GroupMember> {
  private final a9.c_2 dateConverter;

  public GroupMemberAdapter(com.raizlabs.android.dbflow.config.c_2 provider,
      com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (a9.c_2) provider.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void e(ContentValues values,
      GroupMember model) {
    values.put(GroupMemberColumns.idColumn.c(), model.memberId);
    putColumnValues(values, model);
  }

  @Override
  public final void c(f_2 statement, GroupMember model,
      int start) {
    // Slot start+1 takes the favourite's id from the container. The full bind order is
    // favourite_id, createDate, name, fax, the same order as the INSERT in y().
    j9.b_2 favourite = model.favouriteContainer;
    if(favourite != null) {
      statement.e(1 + start, favourite.i("id"));
    } else {
      statement.g(1 + start);
    }

    Long createDate = model.addedDate != null ? dateConverter.a(model.addedDate) : null;
    if(createDate != null) {
      statement.e(2 + start, createDate);
    } else {
      statement.g(2 + start);
    }

    String name = model.name;
    if(name != null) {
      statement.b(3 + start, name);
    } else {
      statement.g(3 + start);
    }

    String fax = model.phoneNumber;
    if(fax != null) {
      statement.b(4 + start, fax);
    } else {
      statement.g(4 + start);
    }
  }

  public final void putColumnValues(ContentValues values,
      GroupMember model) {
    // Without a container, favourite_id is written as null. The schema allows this because
    // favourite_id has no NOT NULL.
    j9.b_2 favourite = model.favouriteContainer;
    if(favourite != null) {
      values.put(GroupMemberColumns.favouriteIdColumn.c(), favourite.i("id"));
    } else {
      values.putNull("`favourite_id`");
    }

    Long createDate = model.addedDate != null ? dateConverter.a(model.addedDate) : null;
    if(createDate != null) {
      values.put(GroupMemberColumns.createDateColumn.c(), createDate);
    } else {
      values.putNull(GroupMemberColumns.createDateColumn.c());
    }

    if(model.name != null) {
      values.put(GroupMemberColumns.nameColumn.c(), model.name);
    } else {
      values.putNull(GroupMemberColumns.nameColumn.c());
    }

    if(model.phoneNumber != null) {
      values.put(GroupMemberColumns.faxColumn.c(), model.phoneNumber);
    } else {
      values.putNull(GroupMemberColumns.faxColumn.c());
    }

  }

  @Override
  public final boolean j(GroupMember model, g_2 wrapper) {
    // An id of 0 or less is treated as not yet stored and is never queried.
    if(model.memberId > 0L) {
      long count = (new n_2(new e9.c_2[]{d9.i_2.l()})).c(GroupMember.class).o(m(model)).d(wrapper);
      if(count > 0L) {
        return true;
      }
    }

    return false;
  }

  @Override
  public final e_2 m(GroupMember model) {
    e_2 clause = e_2.p();
    clause.n(GroupMemberColumns.idColumn.d(model.memberId));
    return clause;
  }

  @Override
  public final void p(Cursor cursor,
      GroupMember model) {
    // A null or missing favourite_id leaves favouriteContainer as it was. The fields below are
    // reset to defaults instead.
    int column = cursor.getColumnIndex("favourite_id");
    if(column != -1 && !cursor.isNull(column)) {
      // Only the id is put into the container; no other Favourite columns are read here.
      j9.b_2 foreignKeyContainer = new j9.b_2<>(Favourite.class);
      foreignKeyContainer.g("id", cursor.getLong(column));
      model.favouriteContainer = foreignKeyContainer;
    }

    column = cursor.getColumnIndex("id");
    if(column != -1 && !cursor.isNull(column)) {
      model.memberId = cursor.getLong(column);
    } else {
      model.memberId = 0L;
    }

    column = cursor.getColumnIndex("createDate");
    if(column != -1 && !cursor.isNull(column)) {
      model.addedDate = dateConverter.b(Long.valueOf(cursor.getLong(column)));
    } else {
      model.addedDate = null;
    }

    column = cursor.getColumnIndex("name");
    if(column != -1 && !cursor.isNull(column)) {
      model.name = cursor.getString(column);
    } else {
      model.name = null;
    }

    column = cursor.getColumnIndex("fax");
    if(column != -1 && !cursor.isNull(column)) {
      model.phoneNumber = cursor.getString(column);
    } else {
      model.phoneNumber = null;
    }

  }

  @Override
  public final GroupMember s() {
    return new GroupMember();
  }

  @Override
  public final void b(GroupMember model, Number id) {
    model.memberId = id.longValue();
  }

  @Override
  public final String d() {
    return "`GroupMember`";
  }

  @Override
  public final Class<GroupMember> l() {
    return GroupMember.class;
  }

  @Override
  public final String v() {
    // The foreign key uses NO ACTION for both update and delete, so nothing cascades to member
    // rows.
    return "CREATE TABLE IF NOT EXISTS `GroupMember`(`favourite_id` INTEGER,`id` INTEGER PRIMARY KEY AUTOINCREMENT,`createDate` INTEGER NOT NULL,`name` TEXT NOT NULL,`fax` TEXT NOT NULL, FOREIGN KEY(`favourite_id`) REFERENCES "+FlowManager.k(Favourite.class)+"(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String y() {
    return "INSERT INTO `GroupMember`(`favourite_id`,`createDate`,`name`,`fax`) VALUES (?,?,?,?)";
  }
}
