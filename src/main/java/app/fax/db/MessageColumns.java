package app.fax.db;

import com.gartaza.faxlib.db.Message;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;

import java.util.Date;

public final class MessageColumns {

  public static final BaseContentProvider.b_2 defaultProvider = new BaseContentProvider.b_2() {
  };

  /**
   * dateColumn names the createDate column and bodyColumn the message column. The adapters'
   * container keys use these column names.
   */
  public static final e9.e_2 messageIdColumn = new e9.e_2(Message.class, "id");

  public static final e9.f_2<Date> dateColumn = new e9.f_2<Date>(Message.class, "createDate");

  public static final e9.f_2<String> subjectColumn = new e9.f_2<String>(Message.class, "subject");

  public static final e9.f_2<String> bodyColumn = new e9.f_2<String>(Message.class, "message");

  public static final e9.f_2<Boolean> readColumn = new e9.f_2<Boolean>(Message.class, "read");

}
