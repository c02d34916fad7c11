/*
 * Declares typed DBFlow column handles for the FaxJob table, used to build queries and conditions
 * and as ContentValues keys. Each handle pairs FaxJob.class with the SQL column name. Java names
 * are camelCase while many columns are snake_case, so jobIdColumn refers to job_id and refNoColumn
 * to ref_no. Date columns are typed Property<Date>, so their stored form depends on the Date type
 * converter applied when rows are written.
 */
package app.fax.db;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class FaxJobColumns {

  /**
   * An anonymous converter that declares no members of its own.
   */
  public static final BaseContentProvider.PropertyConverter defaultProvider = new BaseContentProvider.PropertyConverter() {
  };

  /**
   * The id here is a String, unlike Message's LongProperty id.
   */
  public static final Property<String> idColumn = new Property<String>(FaxJob.class, "id");

  public static final Property<Date> createDateColumn = new Property<Date>(FaxJob.class, "createDate");

  public static final Property<String> subjectColumn = new Property<String>(FaxJob.class, "subject");

  public static final Property<String> messageColumn = new Property<String>(FaxJob.class, "message");

  public static final Property<String> statusColumn = new Property<String>(FaxJob.class, "status");

  public static final Property<Boolean> faxAttachmentOnlyColumn = new Property<Boolean>(FaxJob.class, "faxAttachmentOnly");

  public static final Property<String> jobIdColumn = new Property<String>(FaxJob.class, "job_id");

  public static final Property<Boolean> completedColumn = new Property<Boolean>(FaxJob.class, "completed");

  public static final Property<Boolean> notExistColumn = new Property<Boolean>(FaxJob.class, "not_exist");

  public static final Property<String> refNoColumn = new Property<String>(FaxJob.class, "ref_no");

  public static final Property<Date> estimatedCompletedOnColumn = new Property<Date>(FaxJob.class, "estimated_completed_on");

  public static final Property<Boolean> submittedColumn = new Property<Boolean>(FaxJob.class, "submitted");

  public static final Property<Date> endOnColumn = new Property<Date>(FaxJob.class, "end_on");

  public static final Property<String> errorMessageColumn = new Property<String>(FaxJob.class, "error_message");

  /**
   * pages is declared through IntProperty rather than the generic Property, in line with the adapter
   * treating it as a primitive int.
   */
  public static final IntProperty pagesColumn = new IntProperty(FaxJob.class, "pages");

  /**
   * The column is named from, an SQL keyword, so any hand-written SQL must quote it with
   * backticks, as MessageAdapter's queries quote every name.
   */
  public static final Property<String> fromColumn = new Property<String>(FaxJob.class, "from");

  public static final Property<String> coverPageIdColumn = new Property<String>(FaxJob.class, "cover_page_id");

  public static final Property<Boolean> enableScheduleColumn = new Property<Boolean>(FaxJob.class, "enable_schedule");

  public static final Property<Date> scheduleDateColumn = new Property<Date>(FaxJob.class, "schedule_date");

  public static final Property<Date> cancelDateColumn = new Property<Date>(FaxJob.class, "cancel_date");
}
