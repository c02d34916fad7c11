package app.fax.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

/**
 * Maps FaxJob rows through a model container. Every field is read by its column name, not through
 * FaxJob's own fields.
 */
public final class FaxJobAdapter extends j9.d_2<FaxJob> {

  private final a9.c_2 dateConverter;

  public FaxJobAdapter(DatabaseHolder holder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
    // These keys and types are the names the binding code below looks up. pages is the only
    // primitive, registered as int, and so the only field written without a null check.
    g.put("id", String.class);
    g.put("createDate", Date.class);
    g.put("subject", String.class);
    g.put("message", String.class);
    g.put("status", String.class);
    g.put("faxAttachmentOnly", Boolean.class);
    g.put("job_id", String.class);
    g.put("completed", Boolean.class);
    g.put("not_exist", Boolean.class);
    g.put("ref_no", String.class);
    g.put("estimated_completed_on", Date.class);
    g.put("submitted", Boolean.class);
    g.put("end_on", Date.class);
    g.put("error_message", String.class);
    g.put("pages", int.class);
    g.put("from", String.class);
    g.put("cover_page_id", String.class);
    g.put("enable_schedule", Boolean.class);
    g.put("schedule_date", Date.class);
    g.put("cancel_date", Date.class);

    // Every Date column is written as the Long this converter returns, in both binding paths.
    // These are createDate, estimated_completed_on, end_on, schedule_date and cancel_date.
    dateConverter = (a9.c_2) holder.getTypeConverterForClass(Date.class);
  }

  /**
   * Reports true when the lookup built from m's condition, run on session, gives a positive
   * result. There is no guard on the id, so any id string is queried.
   */
  @Override
  public final boolean j(j9.c_2<FaxJob, ?> model,
      k9.g_2 session) {
    e9.c_2[] selectArray = {d9.i_2.l()};
    return new d9.n_2(selectArray)
            .c(FaxJob.class)
            .o(m(model))
            .d(session) > 0;
  }

  /**
   * Rows are identified by the String id alone. j's existence lookup relies on this same
   * condition.
   */
  @Override
  public final d9.e_2 m(
      j9.c_2<FaxJob, ?> model) {
    d9.e_2 group = d9.e_2.p();
    group.n(FaxJobColumns.idColumn.d(model.b("id")));
    return group;
  }

  @Override
  public final Class<FaxJob> l() {
    return FaxJob.class;
  }

  /**
   * Delegates as is. Unlike GroupMemberAdapter.e, nothing is added first, because
   * fillContentValues already writes id.
   */
  @Override
  public final void e(ContentValues values,
      j9.c_2<FaxJob, ?> model) {
    fillContentValues(values, model);
  }

  /**
   * Positions run 1..20 offset by start and follow the registration order in the constructor. With
   * start 0, id is bound at 1 and cancel_date at 20. Inserting or reordering a field means
   * renumbering every later position.
   */
  @Override
  public final void c(k9.f_2 statement,
      j9.c_2<FaxJob, ?> model, int start) {
    String id = model.b("id");
    if (id != null) {
      statement.b(1 + start, id);
    } else {
      statement.g(1 + start);
    }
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
    String status = model.b("status");
    if (status != null) {
      statement.b(5 + start, status);
    } else {
      statement.g(5 + start);
    }
    // Booleans pass through the shared Boolean converter and are written as the Integer it
    // returns. A null result takes the same branch as a missing String.
    Integer faxAttachmentOnly = (Integer) FlowManager.l(Boolean.class).a(model.e("faxAttachmentOnly"));
    if (faxAttachmentOnly != null) {
      statement.e(6 + start, faxAttachmentOnly);
    } else {
      statement.g(6 + start);
    }
    String jobId = model.b("job_id");
    if (jobId != null) {
      statement.b(7 + start, jobId);
    } else {
      statement.g(7 + start);
    }
    Integer completed = (Integer) FlowManager.l(Boolean.class).a(model.e("completed"));
    if (completed != null) {
      statement.e(8 + start, completed);
    } else {
      statement.g(8 + start);
    }
    Integer notExist = (Integer) FlowManager.l(Boolean.class).a(model.e("not_exist"));
    if (notExist != null) {
      statement.e(9 + start, notExist);
    } else {
      statement.g(9 + start);
    }
    String refNo = model.b("ref_no");
    if (refNo != null) {
      statement.b(10 + start, refNo);
    } else {
      statement.g(10 + start);
    }
    Long estimatedCompletedOn = dateConverter.a((java.util.Date) model.getValue("estimated_completed_on"));
    if (estimatedCompletedOn != null) {
      statement.e(11 + start, estimatedCompletedOn);
    } else {
      statement.g(11 + start);
    }
    Integer submitted = (Integer) FlowManager.l(Boolean.class).a(model.e("submitted"));
    if (submitted != null) {
      statement.e(12 + start, submitted);
    } else {
      statement.g(12 + start);
    }
    Long endOn = dateConverter.a((java.util.Date) model.getValue("end_on"));
    if (endOn != null) {
      statement.e(13 + start, endOn);
    } else {
      statement.g(13 + start);
    }
    String errorMessage = model.b("error_message");
    if (errorMessage != null) {
      statement.b(14 + start, errorMessage);
    } else {
      statement.g(14 + start);
    }
    // pages has no null branch because it is read as a primitive int, matching its int
    // registration.
    statement.e(15 + start, model.c("pages"));
    String from = model.b("from");
    if (from != null) {
      statement.b(16 + start, from);
    } else {
      statement.g(16 + start);
    }
    String coverPageId = model.b("cover_page_id");
    if (coverPageId != null) {
      statement.b(17 + start, coverPageId);
    } else {
      statement.g(17 + start);
    }
    Integer enableSchedule = (Integer) FlowManager.l(Boolean.class).a(model.e("enable_schedule"));
    if (enableSchedule != null) {
      statement.e(18 + start, enableSchedule);
    } else {
      // enable_schedule is the one field whose absence is written as 0 instead of taking the null
      // branch. fillContentValues does the same, and the two must stay in step.
      statement.e( 18 + start, 0);
    }
    Long scheduleDate = dateConverter.a((java.util.Date) model.getValue("schedule_date"));
    if (scheduleDate != null) {
      statement.e(19 + start, scheduleDate);
    } else {
      statement.g(19 + start);
    }
    Long cancelDate = dateConverter.a((java.util.Date) model.getValue("cancel_date"));
    if (cancelDate != null) {
      statement.e(20 + start, cancelDate);
    } else {
      statement.g(20 + start);
    }
  }

  /**
   * Builds the ContentValues form of the same twenty columns, keyed by the FaxJobColumns names. It
   * must cover exactly the fields c binds, with the same null and default rules.
   */
  public final void fillContentValues(ContentValues values,
      j9.c_2<FaxJob, ?> model) {
    String id = model.b("id");
    if (id != null) {
      values.put(FaxJobColumns.idColumn.c(), id);
    } else {
      values.putNull( FaxJobColumns.idColumn.c());
    }
    Long createDate = dateConverter.a((java.util.Date) model.getValue("createDate"));
    if (createDate != null) {
      values.put(FaxJobColumns.createDateColumn.c(), createDate);
    } else {
      values.putNull( FaxJobColumns.createDateColumn.c());
    }
    String subject = model.b("subject");
    if (subject != null) {
      values.put(FaxJobColumns.subjectColumn.c(), subject);
    } else {
      values.putNull( FaxJobColumns.subjectColumn.c());
    }
    String message = model.b("message");
    if (message != null) {
      values.put(FaxJobColumns.messageColumn.c(), message);
    } else {
      values.putNull( FaxJobColumns.messageColumn.c());
    }
    String status = model.b("status");
    if (status != null) {
      values.put(FaxJobColumns.statusColumn.c(), status);
    } else {
      values.putNull( FaxJobColumns.statusColumn.c());
    }
    Integer faxAttachmentOnly = (Integer) FlowManager.l(Boolean.class).a(model.e("faxAttachmentOnly"));
    if (faxAttachmentOnly != null) {
      values.put(FaxJobColumns.faxAttachmentOnlyColumn.c(), faxAttachmentOnly);
    } else {
      values.putNull( FaxJobColumns.faxAttachmentOnlyColumn.c());
    }
    String jobId = model.b("job_id");
    if (jobId != null) {
      values.put(FaxJobColumns.jobIdColumn.c(), jobId);
    } else {
      values.putNull( FaxJobColumns.jobIdColumn.c());
    }
    Integer completed = (Integer) FlowManager.l(Boolean.class).a(model.e("completed"));
    if (completed != null) {
      values.put(FaxJobColumns.completedColumn.c(), completed);
    } else {
      values.putNull( FaxJobColumns.completedColumn.c());
    }
    Integer notExist = (Integer) FlowManager.l(Boolean.class).a(model.e("not_exist"));
    if (notExist != null) {
      values.put(FaxJobColumns.notExistColumn.c(), notExist);
    } else {
      values.putNull( FaxJobColumns.notExistColumn.c());
    }
    String refNo = model.b("ref_no");
    if (refNo != null) {
      values.put(FaxJobColumns.refNoColumn.c(), refNo);
    } else {
      values.putNull( FaxJobColumns.refNoColumn.c());
    }
    Long estimatedCompletedOn = dateConverter.a((java.util.Date) model.getValue("estimated_completed_on"));
    if (estimatedCompletedOn != null) {
      values.put(FaxJobColumns.estimatedCompletedOnColumn.c(), estimatedCompletedOn);
    } else {
      values.putNull( FaxJobColumns.estimatedCompletedOnColumn.c());
    }
    Integer submitted = (Integer) FlowManager.l(Boolean.class).a(model.e("submitted"));
    if (submitted != null) {
      values.put(FaxJobColumns.submittedColumn.c(), submitted);
    } else {
      values.putNull( FaxJobColumns.submittedColumn.c());
    }
    Long endOn = dateConverter.a((java.util.Date) model.getValue("end_on"));
    if (endOn != null) {
      values.put(FaxJobColumns.endOnColumn.c(), endOn);
    } else {
      values.putNull( FaxJobColumns.endOnColumn.c());
    }
    String errorMessage = model.b("error_message");
    if (errorMessage != null) {
      values.put(FaxJobColumns.errorMessageColumn.c(), errorMessage);
    } else {
      values.putNull( FaxJobColumns.errorMessageColumn.c());
    }
    // pages is put unconditionally, as in c.
    values.put( FaxJobColumns.pagesColumn.c(), model.c("pages"));
    String from = model.b("from");
    if (from != null) {
      values.put(FaxJobColumns.fromColumn.c(), from);
    } else {
      values.putNull( FaxJobColumns.fromColumn.c());
    }
    String coverPageId = model.b("cover_page_id");
    if (coverPageId != null) {
      values.put(FaxJobColumns.coverPageIdColumn.c(), coverPageId);
    } else {
      values.putNull( FaxJobColumns.coverPageIdColumn.c());
    }
    Integer enableSchedule = (Integer) FlowManager.l(Boolean.class).a(model.e("enable_schedule"));
    if (enableSchedule != null) {
      values.put(FaxJobColumns.enableScheduleColumn.c(), enableSchedule);
    } else {
      // Matches c: an unset enable_schedule is stored as 0, not null.
      values.put(FaxJobColumns.enableScheduleColumn.c(), 0);
    }
    Long scheduleDate = dateConverter.a((java.util.Date) model.getValue("schedule_date"));
    if (scheduleDate != null) {
      values.put(FaxJobColumns.scheduleDateColumn.c(), scheduleDate);
    } else {
      values.putNull( FaxJobColumns.scheduleDateColumn.c());
    }
    Long cancelDate = dateConverter.a((java.util.Date) model.getValue("cancel_date"));
    if (cancelDate != null) {
      values.put(FaxJobColumns.cancelDateColumn.c(), cancelDate);
    } else {
      values.putNull( FaxJobColumns.cancelDateColumn.c());
    }
  }
}
