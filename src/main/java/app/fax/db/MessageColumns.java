/*
 * Typed column handles for the Message table, used by MessageAdapter as ContentValues keys and for
 * its id condition. Several Java names differ from the SQL names: dateColumn refers to createDate
 * and bodyColumn to message.
 */
package app.fax.db;

import com.gartaza.faxlib.db.Message;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class MessageColumns {

  public static final BaseContentProvider.PropertyConverter defaultProvider = new BaseContentProvider.PropertyConverter() {
  };

  /**
   * A LongProperty, so eq takes the primitive messageId directly.
   */
  public static final LongProperty messageIdColumn = new LongProperty(Message.class, "id");

  public static final Property<Date> dateColumn = new Property<Date>(Message.class, "createDate");

  public static final Property<String> subjectColumn = new Property<String>(Message.class, "subject");

  public static final Property<String> bodyColumn = new Property<String>(Message.class, "message");

  public static final Property<Boolean> readColumn = new Property<Boolean>(Message.class, "read");

}
