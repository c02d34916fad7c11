/*
 * Maps GroupMember objects to and from rows of the GroupMember table for DBFlow's ModelAdapter
 * machinery. Writes go two ways. bindToContentValues adds the id and then hands the other columns
 * to putColumnValues, while bindToInsertStatement fills the four placeholders of
 * getInsertStatementQuery. Reads go through loadFromCursor. The Date field is stored as an INTEGER
 * through a DateConverter fetched once in the constructor, and the favourite link is stored as the
 * id held in a ForeignKeyContainer. Identity rests on memberId, which the table assigns by
 * autoincrement and updateAutoIncrement copies back into the model.
 */
package com.gartaza.faxlib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import app.fax.db.GroupMemberColumns;

import java.util.Date;

public final class GroupMemberAdapter extends ModelAdapter<GroupMember> {
  private final DateConverter dateConverter;

  public GroupMemberAdapter(DatabaseHolder provider,
      DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The converter registered for Date.class is cast to DateConverter, so construction throws
    // ClassCastException if the holder maps Date to another converter type.
    dateConverter = (DateConverter) provider.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void bindToContentValues(ContentValues values,
      GroupMember model) {
    // Only this path writes the id; putColumnValues leaves it out, so a caller using
    // putColumnValues alone lets the table assign the id.
    values.put(GroupMemberColumns.idColumn.getCursorKey(), model.memberId);
    putColumnValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, GroupMember model,
      int start) {
    // Slot start+1 takes the favourite's id from the container. The full bind order is
    // favourite_id, createDate, name, fax, the same order as the INSERT in getInsertStatementQuery().
    ForeignKeyContainer favourite = model.favouriteContainer;
    if(favourite != null) {
      statement.bindLong(1 + start, favourite.getLongValue("id"));
    } else {
      statement.bindNull(1 + start);
    }

    // A null addedDate binds SQL NULL, which the NOT NULL createDate column rejects at insert
    // time; name and fax behave the same way, so all three must be set before inserting.
    Long createDate = model.addedDate != null ? dateConverter.getDBValue(model.addedDate) : null;
    if(createDate != null) {
      statement.bindLong(2 + start, createDate);
    } else {
      statement.bindNull(2 + start);
    }

    String name = model.name;
    if(name != null) {
      statement.bindString(3 + start, name);
    } else {
      statement.bindNull(3 + start);
    }

    String fax = model.phoneNumber;
    if(fax != null) {
      statement.bindString(4 + start, fax);
    } else {
      statement.bindNull(4 + start);
    }
  }

  public final void putColumnValues(ContentValues values,
      GroupMember model) {
    // Only the id inside the container is written, so the linked Favourite itself is not saved
    // here.
    ForeignKeyContainer favourite = model.favouriteContainer;
    if(favourite != null) {
      values.put(GroupMemberColumns.favouriteIdColumn.getCursorKey(), favourite.getLongValue("id"));
    } else {
      values.putNull("`favourite_id`");
    }

    Long createDate = model.addedDate != null ? dateConverter.getDBValue(model.addedDate) : null;
    if(createDate != null) {
      values.put(GroupMemberColumns.createDateColumn.getCursorKey(), createDate);
    } else {
      values.putNull(GroupMemberColumns.createDateColumn.getCursorKey());
    }

    if(model.name != null) {
      values.put(GroupMemberColumns.nameColumn.getCursorKey(), model.name);
    } else {
      values.putNull(GroupMemberColumns.nameColumn.getCursorKey());
    }

    if(model.phoneNumber != null) {
      values.put(GroupMemberColumns.faxColumn.getCursorKey(), model.phoneNumber);
    } else {
      values.putNull(GroupMemberColumns.faxColumn.getCursorKey());
    }

  }

  @Override
  public final boolean exists(GroupMember model, DatabaseWrapper wrapper) {
    // Ids of zero or below count as unsaved and skip the query; loadFromCursor sets 0 when the id
    // column is absent or NULL, so such a model always reports false.
    if(model.memberId > 0L) {
      // Counts rows matching getPrimaryConditionClause, which is id = memberId, so the result is 0
      // or 1 for a primary key.
      long count = (new Select(new IProperty[]{Method.count()})).from(GroupMember.class).where(getPrimaryConditionClause(model)).count(wrapper);
      if(count > 0L) {
        return true;
      }
    }

    return false;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(GroupMember model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(GroupMemberColumns.idColumn.eq(model.memberId));
    return clause;
  }

  @Override
  public final void loadFromCursor(Cursor cursor,
      GroupMember model) {
    // Only a present, non-NULL favourite_id sets the container; otherwise favouriteContainer keeps
    // whatever it held, unlike the fields below, which reset to 0 or null.
    int column = cursor.getColumnIndex("favourite_id");
    if(column != -1 && !cursor.isNull(column)) {
      ForeignKeyContainer foreignKeyContainer = new ForeignKeyContainer<>(Favourite.class);
      // The container holds just the Favourite id; the Favourite row is not read here.
      foreignKeyContainer.put("id", cursor.getLong(column));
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
      // The stored long is turned back into a Date by the same converter used on write, so values
      // round-trip.
      model.addedDate = dateConverter.getModelValue(Long.valueOf(cursor.getLong(column)));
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
  public final GroupMember newInstance() {
    return new GroupMember();
  }

  @Override
  public final void updateAutoIncrement(GroupMember model, Number id) {
    // Receives the row id the insert produced, so exists() and getPrimaryConditionClause() then
    // match the new row.
    model.memberId = id.longValue();
  }

  @Override
  public final String getTableName() {
    return "`GroupMember`";
  }

  @Override
  public final Class<GroupMember> getModelClass() {
    return GroupMember.class;
  }

  @Override
  public final String getCreationQuery() {
    // Favourite's table name is resolved through FlowManager when the query is built; updates or
    // deletes of a Favourite do nothing to linked members.
    return "CREATE TABLE IF NOT EXISTS `GroupMember`(`favourite_id` INTEGER,`id` INTEGER PRIMARY KEY AUTOINCREMENT,`createDate` INTEGER NOT NULL,`name` TEXT NOT NULL,`fax` TEXT NOT NULL, FOREIGN KEY(`favourite_id`) REFERENCES "+FlowManager.getTableName(Favourite.class)+"(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `GroupMember`(`favourite_id`,`createDate`,`name`,`fax`) VALUES (?,?,?,?)";
  }
}
