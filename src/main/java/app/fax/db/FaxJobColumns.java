package app.fax.db;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;

import java.util.Date;

/**
 * Column handles for FaxJob. Each string is the exact column name the adapter also uses as its
 * container key. The names mix camelCase and snake_case, so a rename must change both files.
 */
public final class FaxJobColumns {

  public static final BaseContentProvider.b_2 defaultProvider = new BaseContentProvider.b_2() {
  };

  public static final e9.f_2<String> idColumn = new e9.f_2<String>(FaxJob.class, "id");

  public static final e9.f_2<Date> createDateColumn = new e9.f_2<Date>(FaxJob.class, "createDate");

  public static final e9.f_2<String> subjectColumn = new e9.f_2<String>(FaxJob.class, "subject");

  public static final e9.f_2<String> messageColumn = new e9.f_2<String>(FaxJob.class, "message");

  public static final e9.f_2<String> statusColumn = new e9.f_2<String>(FaxJob.class, "status");

  public static final e9.f_2<Boolean> faxAttachmentOnlyColumn = new e9.f_2<Boolean>(FaxJob.class, "faxAttachmentOnly");

  public static final e9.f_2<String> jobIdColumn = new e9.f_2<String>(FaxJob.class, "job_id");

  public static final e9.f_2<Boolean> completedColumn = new e9.f_2<Boolean>(FaxJob.class, "completed");

  public static final e9.f_2<Boolean> notExistColumn = new e9.f_2<Boolean>(FaxJob.class, "not_exist");

  public static final e9.f_2<String> refNoColumn = new e9.f_2<String>(FaxJob.class, "ref_no");

  public static final e9.f_2<Date> estimatedCompletedOnColumn = new e9.f_2<Date>(FaxJob.class, "estimated_completed_on");

  public static final e9.f_2<Boolean> submittedColumn = new e9.f_2<Boolean>(FaxJob.class, "submitted");

  public static final e9.f_2<Date> endOnColumn = new e9.f_2<Date>(FaxJob.class, "end_on");

  public static final e9.f_2<String> errorMessageColumn = new e9.f_2<String>(FaxJob.class, "error_message");

  /**
   * pages is declared through e9.d_2 rather than the generic e9.f_2, in line with the adapter
   * treating it as a primitive int.
   */
  public static final e9.d_2 pagesColumn = new e9.d_2(FaxJob.class, "pages");

  public static final e9.f_2<String> fromColumn = new e9.f_2<String>(FaxJob.class, "from");

  public static final e9.f_2<String> coverPageIdColumn = new e9.f_2<String>(FaxJob.class, "cover_page_id");

  public static final e9.f_2<Boolean> enableScheduleColumn = new e9.f_2<Boolean>(FaxJob.class, "enable_schedule");

  public static final e9.f_2<Date> scheduleDateColumn = new e9.f_2<Date>(FaxJob.class, "schedule_date");

  public static final e9.f_2<Date> cancelDateColumn = new e9.f_2<Date>(FaxJob.class, "cancel_date");
}
