/*
 * Writes Message values held in a ModelContainer to the message table. The constructor records
 * each key's Java type in columnMap and fetches the DateConverter once. bindToContentValues
 * delegates to fillContentValues, and bindToInsertStatement binds the same five values by
 * position. exists identifies a row by comparing messageIdColumn with the container's long "id".
 * createDate becomes a long through the DateConverter, and read becomes an Integer through
 * DBFlow's Boolean converter.
 */
package app.fax.db;

import android.content.ContentValues;

import com.gartaza.faxlib.db.Message;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

/**
 * Container-based counterpart of MessageAdapter. Fields are read by column name ("id",
 * "createDate", "message"), not by Message field names such as messageId or body.
 */
public final class MessageContainerAdapter extends ModelContainerAdapter<Message> {

  /**
   * Fetched once from the holder and shared by the insert path and the ContentValues path.
   */
  private final DateConverter dateConverter;

  public MessageContainerAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // id is registered as a primitive long, so it has no null branch in bindToInsertStatement or fillContentValues.
    columnMap.put("id", long.class);
    // createDate is registered as Date, which matches the cast both write paths make before
    // conversion.
    columnMap.put("createDate", Date.class);
    columnMap.put("subject", String.class);
    columnMap.put("message", String.class);
    // read is registered as the boxed Boolean, so the value from getBooleanValue is passed to the
    // Boolean converter.
    columnMap.put("read", Boolean.class);

    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  /**
   * Unlike GroupMemberContainerAdapter.exists, there is no id > 0 guard, so an id of 0 is looked up too.
   */
  @Override
  public final boolean exists(ModelContainer<Message, ?> model,
      DatabaseWrapper session) {
    IProperty[] selectArray = {Method.count()};
    return new Select(selectArray)
            .from(Message.class)
            .where(getPrimaryConditionClause(model))
            .count(session) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(
      ModelContainer<Message, ?> model) {
    ConditionGroup group = ConditionGroup.clause();
    // Compares messageIdColumn with the container's "id" long; no other field identifies the row.
    group.and( MessageColumns.messageIdColumn.eq(model.getLongValue("id")));
    return group;
  }

  @Override
  public final Class<Message> getModelClass() {
    return Message.class;
  }

  @Override
  public final void bindToContentValues(ContentValues values,
      ModelContainer<Message, ?> model) {
    // Delegates, so every ContentValues user shares one mapping. The id is included there, unlike
    // in GroupMemberContainerAdapter, where only bindToContentValues adds it.
    fillContentValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      ModelContainer<Message, ?> model, int start) {
    // Positions match MessageAdapter.getInsertStatementQuery: id, createDate, subject, message, read.
    statement.bindLong(1 + start, model.getLongValue("id"));
    // Unlike MessageAdapter, the Date goes to the converter even when null. read likewise reaches
    // the Boolean converter unguarded.
    Long createDate = dateConverter.getDBValue((java.util.Date) model.getValue("createDate"));
    if (createDate != null) {
      statement.bindLong(2 + start, createDate);
    } else {
      statement.bindNull(2 + start);
    }
    // With start 0, subject is bound at 3 and message at 4.
    String subject = model.getStringValue("subject");
    if (subject != null) {
      statement.bindString(3 + start, subject);
    } else {
      statement.bindNull(3 + start);
    }
    String message = model.getStringValue("message");
    if (message != null) {
      statement.bindString(4 + start, message);
    } else {
      statement.bindNull(4 + start);
    }
    // The converter's Integer is bound as a long at 5 + start; a null result binds NULL.
    Integer read = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("read"));
    if (read != null) {
      statement.bindLong(5 + start, read);
    } else {
      statement.bindNull(5 + start);
    }
  }

  public final void fillContentValues(ContentValues values,
      ModelContainer<Message, ?> model) {
    // id is put unconditionally as a primitive long, so every ContentValues built here carries the
    // primary key.
    values.put(MessageColumns.messageIdColumn.getCursorKey(), model.getLongValue("id"));
    Long createDate = dateConverter.getDBValue((java.util.Date) model.getValue("createDate"));
    if (createDate != null) {
      values.put(MessageColumns.dateColumn.getCursorKey(), createDate);
    } else {
      values.putNull( MessageColumns.dateColumn.getCursorKey());
    }
    String subject = model.getStringValue("subject");
    if (subject != null) {
      values.put(MessageColumns.subjectColumn.getCursorKey(), subject);
    } else {
      values.putNull( MessageColumns.subjectColumn.getCursorKey());
    }
    String message = model.getStringValue("message");
    if (message != null) {
      // The "message" key is written under bodyColumn's cursor key, so the key name and the column
      // name differ.
      values.put(MessageColumns.bodyColumn.getCursorKey(), message);
    } else {
      values.putNull( MessageColumns.bodyColumn.getCursorKey());
    }
    // Same conversion as the insert path, keyed by readColumn.
    Integer read = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("read"));
    if (read != null) {
      values.put(MessageColumns.readColumn.getCursorKey(), read);
    } else {
      values.putNull( MessageColumns.readColumn.getCursorKey());
    }
  }
}
