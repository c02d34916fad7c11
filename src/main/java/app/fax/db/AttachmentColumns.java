package app.fax.db;

import com.gartaza.faxlib.db.Attachment;

/**
 * Column handles for Attachment. Each string is the column name AttachmentAdapter also reads; id
 * holds the uuid.
 */
public final class AttachmentColumns {

  public static final e9.f_2<String> idColumn = new e9.f_2<String>(Attachment.class, "id");

  public static final e9.f_2<String> nameColumn = new e9.f_2<String>(Attachment.class, "name");

  public static final e9.f_2<String> checkSumColumn = new e9.f_2<String>(Attachment.class, "checkSum");

  public static final e9.e_2 sizeColumn = new e9.e_2(Attachment.class, "size");

  public static final e9.e_2 pagesColumn = new e9.e_2(Attachment.class, "pages");

  public static final e9.f_2<Boolean> blackAndWhiteColumn = new e9.f_2<Boolean>(Attachment.class, "black_and_white");

  public static final e9.e_2 orderColumn = new e9.e_2(Attachment.class, "order");

  public static final e9.f_2<String> faxjobIdColumn = new e9.f_2<String>(Attachment.class, "faxjob_id");
}
