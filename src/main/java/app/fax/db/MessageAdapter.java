/*
 * Maps Message objects to and from the Message SQLite table for DBFlow. Writes go through
 * bindToInsertStatement (positional) or fillContentValues (keyed), reads go through
 * loadFromCursor, and getPrimaryConditionClause supplies the id match used by exists. Dates pass
 * through the DateConverter fetched in the constructor and booleans through the global Boolean
 * converter, in both directions, so stored values round-trip. Field names differ from column
 * names: messageId is id, date is createDate, body is message.
 */
package app.fax.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.gartaza.faxlib.db.Message;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

public final class MessageAdapter extends ModelAdapter<Message> {

  /**
   * Looked up once from the holder. The cast requires the holder to have a DateConverter
   * registered for Date, or construction throws ClassCastException.
   */
  private final DateConverter dateConverter;

  public MessageAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Message model) {
    // ContentValues and insert binding share one mapping, so both paths always include the id
    // column.
    fillContentValues(values, model);
  }

  /**
   * Positions follow the INSERT in getInsertStatementQuery: id, createDate, subject, message, read at 1..5 plus start.
   * messageId is a primitive long and is always bound.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Message model,
      int start) {
    statement.bindLong(1 + start, model.messageId);
    // A null date is bound as SQL NULL. The NOT NULL constraint in getCreationQuery then rejects
    // the insert.
    Long createDate = model.date != null ? dateConverter.getDBValue(model.date) : null;
    if (createDate != null) {
      statement.bindLong(2 + start, createDate);
    } else {
      statement.bindNull(2 + start);
    }
    String subject = model.subject;
    if (subject != null) {
      statement.bindString(3 + start, subject);
    } else {
      statement.bindNull(3 + start);
    }
    String body = model.body;
    if (body != null) {
      statement.bindString(4 + start, body);
    } else {
      statement.bindNull(4 + start);
    }
    // The global Boolean converter stores the flag as an integer, which is bound as a long. With
    // the default converter true becomes 1 and false becomes 0.
    Integer read = model.read != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.read) : null;
    if (read != null) {
      statement.bindLong(5 + start, read);
    } else {
      statement.bindNull(5 + start);
    }
  }

  public final void fillContentValues(ContentValues values, Message model) {
    // messageId is a primitive, so it is never null and is always written, 0 included.
    values.put(MessageColumns.messageIdColumn.getCursorKey(), model.messageId);
    Long createDate = model.date != null ? dateConverter.getDBValue(model.date) : null;
    if (createDate != null) {
      values.put(MessageColumns.dateColumn.getCursorKey(), createDate);
    } else {
      values.putNull( MessageColumns.dateColumn.getCursorKey());
    }
    if (model.subject != null) {
      values.put(MessageColumns.subjectColumn.getCursorKey(), model.subject);
    } else {
      values.putNull( MessageColumns.subjectColumn.getCursorKey());
    }
    if (model.body != null) {
      values.put(MessageColumns.bodyColumn.getCursorKey(), model.body);
    } else {
      values.putNull( MessageColumns.bodyColumn.getCursorKey());
    }
    Integer read = model.read != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.read) : null;
    if (read != null) {
      values.put(MessageColumns.readColumn.getCursorKey(), read);
    } else {
      values.putNull( MessageColumns.readColumn.getCursorKey());
    }
  }

  @Override
  public final boolean exists(Message model, DatabaseWrapper session) {
    // Counts rows matching the id rather than loading one. Any count above zero means a row with
    // that id is already stored.
    IProperty[] selectArray = {Method.count()};
    return new Select(selectArray)
            .from(Message.class)
            .where(getPrimaryConditionClause(model))
            .count(session) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Message model) {
    ConditionGroup group = ConditionGroup.clause();
    // Only the id identifies a row. A Message left at messageId 0 matches a stored row whose id is
    // 0.
    group.and( MessageColumns.messageIdColumn.eq(model.messageId));
    return group;
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Message model) {
    // getColumnIndex returns -1 when the cursor's projection lacks the column. A missing or NULL
    // column resets the field to 0 or null, so a reused model keeps no stale value.
    int idIndex = cursor.getColumnIndex("id");
    if (idIndex != -1 && !cursor.isNull(idIndex)) {
      model.messageId = cursor.getLong(idIndex);
    } else {
      model.messageId = 0;
    }
    int createDateIndex = cursor.getColumnIndex("createDate");
    if (createDateIndex != -1 && !cursor.isNull(createDateIndex)) {
      model.date = dateConverter.getModelValue(Long.valueOf(cursor.getLong(createDateIndex)));
    } else {
      model.date = null;
    }
    int subjectIndex = cursor.getColumnIndex("subject");
    if (subjectIndex != -1 && !cursor.isNull(subjectIndex)) {
      model.subject = cursor.getString(subjectIndex);
    } else {
      model.subject = null;
    }
    int messageIndex = cursor.getColumnIndex("message");
    if (messageIndex != -1 && !cursor.isNull(messageIndex)) {
      model.body = cursor.getString(messageIndex);
    } else {
      model.body = null;
    }
    int readIndex = cursor.getColumnIndex("read");
    if (readIndex != -1 && !cursor.isNull(readIndex)) {
      // Reverses the conversion on the write path. The stored integer goes back through the same
      // global Boolean converter.
      model.read = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(readIndex));
    } else {
      model.read = null;
    }
  }

  @Override
  public final Message newInstance() {
    return new Message();
  }

  @Override
  public final String getTableName() {
    // Backtick quoting matches the table name in the CREATE and INSERT strings.
    return "`Message`";
  }

  @Override
  public final Class<Message> getModelClass() {
    return Message.class;
  }

  @Override
  public final String getCreationQuery() {
    // In SQLite an INTEGER PRIMARY KEY column aliases the rowid. Every other column is NOT NULL,
    // so null fields in a model cause inserts to fail.
    return "CREATE TABLE IF NOT EXISTS `Message`(`id` INTEGER,`createDate` INTEGER NOT NULL,`subject` TEXT NOT NULL,`message` TEXT NOT NULL,`read` INTEGER NOT NULL, PRIMARY KEY(`id`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    // The placeholder order must match the 1..5 positions used in bindToInsertStatement.
    return "INSERT INTO `Message`(`id`,`createDate`,`subject`,`message`,`read`) VALUES (?,?,?,?,?)";
  }
}
