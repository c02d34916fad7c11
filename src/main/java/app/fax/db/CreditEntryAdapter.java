/*
 * DBFlow adapter that moves CreditEntry between model objects and SQLite. Writes go through either
 * ContentValues or a prepared INSERT, and both are built from the same four fields, with a null
 * field becoming SQL NULL. Reads go through loadFromCursor. The id column is the primary key, so
 * exists and every update or delete match on it alone. The lastCheck Date is turned into a long
 * and back by the shared date converter.
 */
package app.fax.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

/**
 * Maps CreditEntry to the `CreditEntry` table: row 1 holds the prices, row 2 the cover pages.
 */
public final class CreditEntryAdapter extends ModelAdapter<CreditEntry> {

  /**
   * Taken from the database holder once, so every Date column uses the same converter as the rest
   * of the database.
   */
  private final DateConverter dateConverter;

  public CreditEntryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void bindToContentValues(ContentValues values, CreditEntry model) {
    // Both ContentValues entry points give the same result, so changes belong in fillContentValues
    // only.
    fillContentValues(values, model);
  }

  /**
   * Positions follow the INSERT in getInsertStatementQuery: id, data, version, lastCheck at 1..4 plus start.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CreditEntry model,
      int start) {
    // id is a primitive long, so it is always bound and never NULL; an unset id binds 0.
    statement.bindLong(1 + start, model.id);
    String data = model.data;
    if (data != null) {
      statement.bindString(2 + start, data);
    } else {
      statement.bindNull(2 + start);
    }
    String version = model.version;
    if (version != null) {
      statement.bindString(3 + start, version);
    } else {
      statement.bindNull(3 + start);
    }
    // DBFlow's DateConverter gives the Date's milliseconds since the epoch, so a Date at 1500 ms
    // stores 1500.
    Long lastCheck = model.lastCheck != null ? dateConverter.getDBValue(model.lastCheck) : null;
    if (lastCheck != null) {
      statement.bindLong(4 + start, lastCheck);
    } else {
      statement.bindNull(4 + start);
    }
  }

  public final void fillContentValues(ContentValues values, CreditEntry model) {
    // Keys come from CreditEntryColumns, so they must stay equal to the names in getCreationQuery.
    values.put(CreditEntryColumns.id.getCursorKey(), model.id);
    if (model.data != null) {
      values.put(CreditEntryColumns.data.getCursorKey(), model.data);
    } else {
      values.putNull(CreditEntryColumns.data.getCursorKey());
    }
    if (model.version != null) {
      values.put(CreditEntryColumns.version.getCursorKey(), model.version);
    } else {
      values.putNull(CreditEntryColumns.version.getCursorKey());
    }
    Long lastCheck = model.lastCheck != null ? dateConverter.getDBValue(model.lastCheck) : null;
    if (lastCheck != null) {
      values.put(CreditEntryColumns.lastCheck.getCursorKey(), lastCheck);
    } else {
      values.putNull(CreditEntryColumns.lastCheck.getCursorKey());
    }
  }

  @Override
  public final boolean exists(CreditEntry model, DatabaseWrapper session) {
    // count() returns a number of rows; with id as the primary key this is 0 or 1.
    IProperty[] selectArray = {Method.count()};
    return new Select(selectArray)
            .from(CreditEntry.class)
            .where(getPrimaryConditionClause(model))
            .count(session) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(CreditEntry model) {
    ConditionGroup group = ConditionGroup.clause();
    // Matches on id only; two entries with the same id are treated as one row.
    group.and(CreditEntryColumns.id.eq(model.id));
    return group;
  }

  /**
   * A column that is missing or NULL resets the field to null or 0.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, CreditEntry model) {
    // getColumnIndex gives -1 when the cursor lacks the column, as in a projection that leaves it
    // out.
    int idIndex = cursor.getColumnIndex("id");
    if (idIndex != -1 && !cursor.isNull(idIndex)) {
      model.id = cursor.getLong(idIndex);
    } else {
      model.id = 0;
    }
    int dataIndex = cursor.getColumnIndex("data");
    if (dataIndex != -1 && !cursor.isNull(dataIndex)) {
      model.data = cursor.getString(dataIndex);
    } else {
      model.data = null;
    }
    int versionIndex = cursor.getColumnIndex("version");
    if (versionIndex != -1 && !cursor.isNull(versionIndex)) {
      model.version = cursor.getString(versionIndex);
    } else {
      model.version = null;
    }
    int lastCheckIndex = cursor.getColumnIndex("lastCheck");
    if (lastCheckIndex != -1 && !cursor.isNull(lastCheckIndex)) {
      // Inverse of the write path: a stored 1500 becomes a Date at 1500 ms.
      model.lastCheck = dateConverter.getModelValue(Long.valueOf(cursor.getLong(lastCheckIndex)));
    } else {
      model.lastCheck = null;
    }
  }

  @Override
  public final CreditEntry newInstance() {
    return new CreditEntry();
  }

  @Override
  public final String getTableName() {
    // Backticks quote the name in SQL built by DBFlow.
    return "`CreditEntry`";
  }

  @Override
  public final Class<CreditEntry> getModelClass() {
    return CreditEntry.class;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table as it is, so adding a column here alone does not
    // change tables already on a device.
    return "CREATE TABLE IF NOT EXISTS `CreditEntry`(`id` INTEGER,`data` TEXT,`version` TEXT,`lastCheck` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `CreditEntry`(`id`,`data`,`version`,`lastCheck`) VALUES (?,?,?,?)";
  }
}
