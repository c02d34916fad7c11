/*
 * Typed column handles for building DBFlow queries on the Attachment table, one per column, each
 * bound to the Attachment model class.
 */
package app.fax.db;

import com.gartaza.faxlib.db.Attachment;

import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column handles for Attachment. Each string is the column name AttachmentAdapter also reads; id
 * holds the uuid.
 */
public final class AttachmentColumns {

  public static final Property<String> idColumn = new Property<String>(Attachment.class, "id");

  public static final Property<String> nameColumn = new Property<String>(Attachment.class, "name");

  public static final Property<String> checkSumColumn = new Property<String>(Attachment.class, "checkSum");

  public static final LongProperty sizeColumn = new LongProperty(Attachment.class, "size");

  public static final LongProperty pagesColumn = new LongProperty(Attachment.class, "pages");

  /**
   * Naming is mixed: this and faxjob_id use underscores while the others match field-style names,
   * so the exact string must be kept when editing.
   */
  public static final Property<Boolean> blackAndWhiteColumn = new Property<Boolean>(Attachment.class, "black_and_white");

  /**
   * "order" is also an SQL keyword, so raw SQL naming this column has to quote it.
   */
  public static final LongProperty orderColumn = new LongProperty(Attachment.class, "order");

  public static final Property<String> faxjobIdColumn = new Property<String>(Attachment.class, "faxjob_id");
}
