package app.fax.db;

import android.content.ContentValues;

import com.gartaza.faxlib.db.Message;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

/**
 * Container-based counterpart of MessageAdapter. Fields are read by column name ("id",
 * "createDate", "message"), not by Message field names such as messageId or body.
 */
public final class MessageModelAdapter extends j9.d_2<Message> {

  private final a9.c_2 dateConverter;

  public MessageModelAdapter(DatabaseHolder holder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
    // id is registered as a primitive long, so it has no null branch in c or fillContentValues.
    g.put("id", long.class);
    g.put("createDate", Date.class);
    g.put("subject", String.class);
    g.put("message", String.class);
    g.put("read", Boolean.class);

    dateConverter = (a9.c_2) holder.getTypeConverterForClass(Date.class);
  }

  /**
   * Unlike GroupMemberAdapter.j, there is no id > 0 guard, so an id of 0 is looked up too.
   */
  @Override
  public final boolean j(j9.c_2<Message, ?> model,
      k9.g_2 session) {
    e9.c_2[] selectArray = {d9.i_2.l()};
    return new d9.n_2(selectArray)
            .c(Message.class)
            .o(m(model))
            .d(session) > 0;
  }

  @Override
  public final d9.e_2 m(
      j9.c_2<Message, ?> model) {
    d9.e_2 group = d9.e_2.p();
    group.n( MessageColumns.messageIdColumn.d(model.i("id")));
    return group;
  }

  @Override
  public final Class<Message> l() {
    return Message.class;
  }

  @Override
  public final void e(ContentValues values,
      j9.c_2<Message, ?> model) {
    fillContentValues(values, model);
  }

  @Override
  public final void c(k9.f_2 statement,
      j9.c_2<Message, ?> model, int start) {
    // Positions match MessageAdapter.y: id, createDate, subject, message, read.
    statement.e(1 + start, model.i("id"));
    // Unlike MessageAdapter, the Date goes to the converter even when null. read likewise reaches
    // the Boolean converter unguarded.
    Long createDate = dateConverter.a((java.util.Date) model.getValue("createDate"));
    if (createDate != null) {
      statement.e(2 + start, createDate);
    } else {
      statement.g(2 + start);
    }
    String subject = model.b("subject");
    if (subject != null) {
      statement.b(3 + start, subject);
    } else {
      statement.g(3 + start);
    }
    String message = model.b("message");
    if (message != null) {
      statement.b(4 + start, message);
    } else {
      statement.g(4 + start);
    }
    Integer read = (Integer) FlowManager.l(Boolean.class).a(model.e("read"));
    if (read != null) {
      statement.e(5 + start, read);
    } else {
      statement.g(5 + start);
    }
  }

  public final void fillContentValues(ContentValues values,
      j9.c_2<Message, ?> model) {
    values.put(MessageColumns.messageIdColumn.c(), model.i("id"));
    Long createDate = dateConverter.a((java.util.Date) model.getValue("createDate"));
    if (createDate != null) {
      values.put(MessageColumns.dateColumn.c(), createDate);
    } else {
      values.putNull( MessageColumns.dateColumn.c());
    }
    String subject = model.b("subject");
    if (subject != null) {
      values.put(MessageColumns.subjectColumn.c(), subject);
    } else {
      values.putNull( MessageColumns.subjectColumn.c());
    }
    String message = model.b("message");
    if (message != null) {
      values.put(MessageColumns.bodyColumn.c(), message);
    } else {
      values.putNull( MessageColumns.bodyColumn.c());
    }
    Integer read = (Integer) FlowManager.l(Boolean.class).a(model.e("read"));
    if (read != null) {
      values.put(MessageColumns.readColumn.c(), read);
    } else {
      values.putNull( MessageColumns.readColumn.c());
    }
  }
}
