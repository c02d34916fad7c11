package app.fax.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.gartaza.faxlib.db.Message;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

/**
 * Binds Message fields directly, without a container. Field and column names differ: messageId is
 * id, date is createDate, body is message.
 */
public final class MessageAdapter extends i9.h_2<Message> {

  private final a9.c_2 dateConverter;

  public MessageAdapter(DatabaseHolder holder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (a9.c_2) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void e(ContentValues values, Message model) {
    fillContentValues(values, model);
  }

  /**
   * Positions follow the INSERT in y: id, createDate, subject, message, read at 1..5 plus start.
   * messageId is a primitive long and is always bound.
   */
  @Override
  public final void c(k9.f_2 statement, Message model,
      int start) {
    statement.e(1 + start, model.messageId);
    // The converter is skipped for a null date, so it only ever receives a non-null Date. read is
    // guarded the same way.
    Long createDate = model.date != null ? dateConverter.a(model.date) : null;
    if (createDate != null) {
      statement.e(2 + start, createDate);
    } else {
      statement.g(2 + start);
    }
    String subject = model.subject;
    if (subject != null) {
      statement.b(3 + start, subject);
    } else {
      statement.g(3 + start);
    }
    String body = model.body;
    if (body != null) {
      statement.b(4 + start, body);
    } else {
      statement.g(4 + start);
    }
    Integer read = model.read != null ? (Integer) FlowManager.l(Boolean.class).a(model.read) : null;
    if (read != null) {
      statement.e(5 + start, read);
    } else {
      statement.g(5 + start);
    }
  }

  public final void fillContentValues(ContentValues values, Message model) {
    values.put(MessageColumns.messageIdColumn.c(), model.messageId);
    Long createDate = model.date != null ? dateConverter.a(model.date) : null;
    if (createDate != null) {
      values.put(MessageColumns.dateColumn.c(), createDate);
    } else {
      values.putNull( MessageColumns.dateColumn.c());
    }
    if (model.subject != null) {
      values.put(MessageColumns.subjectColumn.c(), model.subject);
    } else {
      values.putNull( MessageColumns.subjectColumn.c());
    }
    if (model.body != null) {
      values.put(MessageColumns.bodyColumn.c(), model.body);
    } else {
      values.putNull( MessageColumns.bodyColumn.c());
    }
    Integer read = model.read != null ? (Integer) FlowManager.l(Boolean.class).a(model.read) : null;
    if (read != null) {
      values.put(MessageColumns.readColumn.c(), read);
    } else {
      values.putNull( MessageColumns.readColumn.c());
    }
  }

  @Override
  public final boolean j(Message model, k9.g_2 session) {
    e9.c_2[] selectArray = {d9.i_2.l()};
    return new d9.n_2(selectArray)
            .c(Message.class)
            .o(m(model))
            .d(session) > 0;
  }

  @Override
  public final d9.e_2 m(Message model) {
    d9.e_2 group = d9.e_2.p();
    group.n( MessageColumns.messageIdColumn.d(model.messageId));
    return group;
  }

  /**
   * A column that is missing from the cursor or holds SQL NULL resets the field: messageId to 0,
   * the rest to null. No value from an earlier load survives in a reused model.
   */
  @Override
  public final void p(Cursor cursor, Message model) {
    int idIndex = cursor.getColumnIndex("id");
    if (idIndex != -1 && !cursor.isNull(idIndex)) {
      model.messageId = cursor.getLong(idIndex);
    } else {
      model.messageId = 0;
    }
    int createDateIndex = cursor.getColumnIndex("createDate");
    if (createDateIndex != -1 && !cursor.isNull(createDateIndex)) {
      model.date = dateConverter.b(Long.valueOf(cursor.getLong(createDateIndex)));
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
      // read is stored as an int and turned back into a Boolean through the same converter used
      // when writing.
      model.read = (Boolean) FlowManager.l(Boolean.class).b(cursor.getInt(readIndex));
    } else {
      model.read = null;
    }
  }

  @Override
  public final Message s() {
    return new Message();
  }

  @Override
  public final String d() {
    return "`Message`";
  }

  @Override
  public final Class<Message> l() {
    return Message.class;
  }

  @Override
  public final String v() {
    // The table declares createDate, subject, message and read NOT NULL. A Message stored here
    // needs all four set, even though the binding code has null branches for them.
    return "CREATE TABLE IF NOT EXISTS `Message`(`id` INTEGER,`createDate` INTEGER NOT NULL,`subject` TEXT NOT NULL,`message` TEXT NOT NULL,`read` INTEGER NOT NULL, PRIMARY KEY(`id`));";
  }

  @Override
  public final String y() {
    return "INSERT INTO `Message`(`id`,`createDate`,`subject`,`message`,`read`) VALUES (?,?,?,?,?)";
  }
}
