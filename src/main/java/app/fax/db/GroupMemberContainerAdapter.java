/*
 * Maps GroupMember values held in a ModelContainer to the group-member table, reading each field
 * by key instead of through a model object. The constructor registers each key's Java type in
 * columnMap and takes the DateConverter from the holder. exists and getPrimaryConditionClause
 * identify a row by its long id. The write paths store the favourite only as its id, through a
 * container fetched with getInstance; createDate is stored as a converted long, and name and fax
 * as text.
 */
package app.fax.db;

import android.content.ContentValues;

import com.gartaza.faxlib.db.Favourite;
import com.gartaza.faxlib.db.GroupMember;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

public final class GroupMemberContainerAdapter extends ModelContainerAdapter<GroupMember> {

  /**
   * Shared by both write paths to turn createDate into a long.
   */
  private final DateConverter dateConverter;

  public GroupMemberContainerAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The favourite is registered as a ForeignKeyContainer, so the write paths read it back
    // through getInstance as a container rather than as a Favourite object.
    columnMap.put("favouriteForeignKeyContainer", ForeignKeyContainer.class);
    // id is a primitive long key; getLongValue reads it for both the lookup and
    // bindToContentValues.
    columnMap.put("id", long.class);
    columnMap.put("createDate", Date.class);
    columnMap.put("name", String.class);
    columnMap.put("fax", String.class);

    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  /**
   * An id of 0 or below answers false without querying, so a member that was never given an id is
   * never looked up.
   */
  @Override
  public final boolean exists(ModelContainer<GroupMember, ?> model,
      DatabaseWrapper session) {
    if (model.getLongValue("id") > 0) {
      IProperty[] selectArray = {Method.count()};
      return new Select(selectArray)
              .from(GroupMember.class)
              .where(getPrimaryConditionClause(model))
              .count(session) > 0;
    }

    return false;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(
      ModelContainer<GroupMember, ?> model) {
    ConditionGroup group = ConditionGroup.clause();
    // Matches on memberIdColumn only, using the long read from the "id" key.
    group.and( GroupMemberColumns.memberIdColumn.eq(model.getLongValue("id")));
    return group;
  }

  @Override
  public final Class<GroupMember> getModelClass() {
    return GroupMember.class;
  }

  /**
   * id is put here and not in fillContentValues, so only this path carries the primary key. bindToInsertStatement also
   * binds no id.
   */
  @Override
  public final void bindToContentValues(ContentValues values,
      ModelContainer<GroupMember, ?> model) {
    values.put(GroupMemberColumns.memberIdColumn.getCursorKey(), model.getLongValue("id"));
    fillContentValues(values, model);
  }

  /**
   * Binds four positions from 1 + start: favourite_id, createDate, name, fax. With start 0, fax
   * lands at 4.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      ModelContainer<GroupMember, ?> model, int start) {
    // The favourite is stored through its container; only its id is written.
    ModelContainer favourite = model.getInstance(model.getValue("favouriteForeignKeyContainer"), Favourite.class);
    if (favourite != null) {
      // Writes only the favourite's "id" value; with start 0 it lands at position 1.
      statement.bindLong(1 + start, favourite.getLongValue("id"));
    } else {
      statement.bindNull(1 + start);
    }
    // The raw value is cast to Date and converted to a long; a null result is bound as NULL.
    Long createDate = dateConverter.getDBValue((java.util.Date) model.getValue("createDate"));
    if (createDate != null) {
      statement.bindLong(2 + start, createDate);
    } else {
      statement.bindNull(2 + start);
    }
    String name = model.getStringValue("name");
    if (name != null) {
      statement.bindString(3 + start, name);
    } else {
      statement.bindNull(3 + start);
    }
    String fax = model.getStringValue("fax");
    if (fax != null) {
      statement.bindString(4 + start, fax);
    } else {
      statement.bindNull(4 + start);
    }
  }

  public final void fillContentValues(ContentValues values,
      ModelContainer<GroupMember, ?> model) {
    // Same favourite lookup as the insert path; the put branch uses favouriteIdColumn's cursor
    // key.
    ModelContainer favourite = model.getInstance(model.getValue("favouriteForeignKeyContainer"), Favourite.class);
    if (favourite != null) {
      values.put(GroupMemberColumns.favouriteIdColumn.getCursorKey(), favourite.getLongValue("id"));
    } else {
      // The null branch names the column by a backquoted literal instead of favouriteIdColumn, so
      // renaming that column means changing this string too.
      values.putNull("`favourite_id`");
    }
    // createDate is stored under addedDateColumn, so the key name and the column name differ.
    Long createDate = dateConverter.getDBValue((java.util.Date) model.getValue("createDate"));
    if (createDate != null) {
      values.put(GroupMemberColumns.addedDateColumn.getCursorKey(), createDate);
    } else {
      values.putNull( GroupMemberColumns.addedDateColumn.getCursorKey());
    }
    String name = model.getStringValue("name");
    if (name != null) {
      values.put(GroupMemberColumns.nameColumn.getCursorKey(), name);
    } else {
      values.putNull( GroupMemberColumns.nameColumn.getCursorKey());
    }
    // fax is written under faxColumn's key. A null fax becomes an explicit NULL rather than being
    // left out, so an update that uses these values clears the column.
    String fax = model.getStringValue("fax");
    if (fax != null) {
      values.put(GroupMemberColumns.faxColumn.getCursorKey(), fax);
    } else {
      values.putNull( GroupMemberColumns.faxColumn.getCursorKey());
    }
  }
}
