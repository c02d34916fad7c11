package app.fax.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.gartaza.faxlib.db.Attachment;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

/**
 * The ModelAdapter of FaxJob: binds its fields to the columns FaxJobColumns names, in the order
 * FaxJobAdapter (the container adapter) uses. Field and column names differ where FaxJob says so.
 */
public final class FaxJobModelAdapter extends i9.h_2<FaxJob> {

  private final a9.c_2 dateConverter;

  public FaxJobModelAdapter(DatabaseHolder holder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (a9.c_2) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void e(ContentValues values, FaxJob model) {
    fillContentValues(values, model);
  }

  /**
   * Positions follow the INSERT in y: the twenty columns in FaxJobColumns order at 1..20 plus
   * start. pages is a primitive int and is always bound.
   */
  @Override
  public final void c(k9.f_2 statement, FaxJob model,
      int start) {
    String id = model.id;
    if (id != null) {
      statement.b(1 + start, id);
    } else {
      statement.g(1 + start);
    }
    Long createdAt = model.createdAt != null ? dateConverter.a(model.createdAt) : null;
    if (createdAt != null) {
      statement.e(2 + start, createdAt);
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
    String status = model.status;
    if (status != null) {
      statement.b(5 + start, status);
    } else {
      statement.g(5 + start);
    }
    Integer faxAttachmentOnly = model.faxAttachmentOnly != null ? (Integer) FlowManager.l(Boolean.class).a(model.faxAttachmentOnly) : null;
    if (faxAttachmentOnly != null) {
      statement.e(6 + start, faxAttachmentOnly);
    } else {
      statement.g(6 + start);
    }
    String jobUid = model.jobUid;
    if (jobUid != null) {
      statement.b(7 + start, jobUid);
    } else {
      statement.g(7 + start);
    }
    Integer completed = model.completed != null ? (Integer) FlowManager.l(Boolean.class).a(model.completed) : null;
    if (completed != null) {
      statement.e(8 + start, completed);
    } else {
      statement.g(8 + start);
    }
    Integer notExist = model.notExist != null ? (Integer) FlowManager.l(Boolean.class).a(model.notExist) : null;
    if (notExist != null) {
      statement.e(9 + start, notExist);
    } else {
      statement.g(9 + start);
    }
    String reference = model.reference;
    if (reference != null) {
      statement.b(10 + start, reference);
    } else {
      statement.g(10 + start);
    }
    Long estimatedCompletedOn = model.estimatedCompletedOn != null ? dateConverter.a(model.estimatedCompletedOn) : null;
    if (estimatedCompletedOn != null) {
      statement.e(11 + start, estimatedCompletedOn);
    } else {
      statement.g(11 + start);
    }
    Integer submitted = model.submitted != null ? (Integer) FlowManager.l(Boolean.class).a(model.submitted) : null;
    if (submitted != null) {
      statement.e(12 + start, submitted);
    } else {
      statement.g(12 + start);
    }
    Long completedOn = model.completedOn != null ? dateConverter.a(model.completedOn) : null;
    if (completedOn != null) {
      statement.e(13 + start, completedOn);
    } else {
      statement.g(13 + start);
    }
    String errorMessage = model.errorMessage;
    if (errorMessage != null) {
      statement.b(14 + start, errorMessage);
    } else {
      statement.g(14 + start);
    }
    statement.e(15 + start, model.pages);
    String from = model.from;
    if (from != null) {
      statement.b(16 + start, from);
    } else {
      statement.g(16 + start);
    }
    String coverPageId = model.coverPageId;
    if (coverPageId != null) {
      statement.b(17 + start, coverPageId);
    } else {
      statement.g(17 + start);
    }
    Integer enableSchedule = model.enableSchedule != null ? (Integer) FlowManager.l(Boolean.class).a(model.enableSchedule) : null;
    if (enableSchedule != null) {
      statement.e(18 + start, enableSchedule);
    } else {
      // enable_schedule is the one field whose absence is written as 0, as in FaxJobAdapter.
      statement.e(18 + start, 0);
    }
    Long scheduleDate = model.scheduleDate != null ? dateConverter.a(model.scheduleDate) : null;
    if (scheduleDate != null) {
      statement.e(19 + start, scheduleDate);
    } else {
      statement.g(19 + start);
    }
    Long cancelledAt = model.cancelledAt != null ? dateConverter.a(model.cancelledAt) : null;
    if (cancelledAt != null) {
      statement.e(20 + start, cancelledAt);
    } else {
      statement.g(20 + start);
    }
  }

  public final void fillContentValues(ContentValues values, FaxJob model) {
    if (model.id != null) {
      values.put(FaxJobColumns.idColumn.c(), model.id);
    } else {
      values.putNull(FaxJobColumns.idColumn.c());
    }
    Long createdAt = model.createdAt != null ? dateConverter.a(model.createdAt) : null;
    if (createdAt != null) {
      values.put(FaxJobColumns.createDateColumn.c(), createdAt);
    } else {
      values.putNull(FaxJobColumns.createDateColumn.c());
    }
    if (model.subject != null) {
      values.put(FaxJobColumns.subjectColumn.c(), model.subject);
    } else {
      values.putNull(FaxJobColumns.subjectColumn.c());
    }
    if (model.body != null) {
      values.put(FaxJobColumns.messageColumn.c(), model.body);
    } else {
      values.putNull(FaxJobColumns.messageColumn.c());
    }
    if (model.status != null) {
      values.put(FaxJobColumns.statusColumn.c(), model.status);
    } else {
      values.putNull(FaxJobColumns.statusColumn.c());
    }
    Integer faxAttachmentOnly = model.faxAttachmentOnly != null ? (Integer) FlowManager.l(Boolean.class).a(model.faxAttachmentOnly) : null;
    if (faxAttachmentOnly != null) {
      values.put(FaxJobColumns.faxAttachmentOnlyColumn.c(), faxAttachmentOnly);
    } else {
      values.putNull(FaxJobColumns.faxAttachmentOnlyColumn.c());
    }
    if (model.jobUid != null) {
      values.put(FaxJobColumns.jobIdColumn.c(), model.jobUid);
    } else {
      values.putNull(FaxJobColumns.jobIdColumn.c());
    }
    Integer completed = model.completed != null ? (Integer) FlowManager.l(Boolean.class).a(model.completed) : null;
    if (completed != null) {
      values.put(FaxJobColumns.completedColumn.c(), completed);
    } else {
      values.putNull(FaxJobColumns.completedColumn.c());
    }
    Integer notExist = model.notExist != null ? (Integer) FlowManager.l(Boolean.class).a(model.notExist) : null;
    if (notExist != null) {
      values.put(FaxJobColumns.notExistColumn.c(), notExist);
    } else {
      values.putNull(FaxJobColumns.notExistColumn.c());
    }
    if (model.reference != null) {
      values.put(FaxJobColumns.refNoColumn.c(), model.reference);
    } else {
      values.putNull(FaxJobColumns.refNoColumn.c());
    }
    Long estimatedCompletedOn = model.estimatedCompletedOn != null ? dateConverter.a(model.estimatedCompletedOn) : null;
    if (estimatedCompletedOn != null) {
      values.put(FaxJobColumns.estimatedCompletedOnColumn.c(), estimatedCompletedOn);
    } else {
      values.putNull(FaxJobColumns.estimatedCompletedOnColumn.c());
    }
    Integer submitted = model.submitted != null ? (Integer) FlowManager.l(Boolean.class).a(model.submitted) : null;
    if (submitted != null) {
      values.put(FaxJobColumns.submittedColumn.c(), submitted);
    } else {
      values.putNull(FaxJobColumns.submittedColumn.c());
    }
    Long completedOn = model.completedOn != null ? dateConverter.a(model.completedOn) : null;
    if (completedOn != null) {
      values.put(FaxJobColumns.endOnColumn.c(), completedOn);
    } else {
      values.putNull(FaxJobColumns.endOnColumn.c());
    }
    if (model.errorMessage != null) {
      values.put(FaxJobColumns.errorMessageColumn.c(), model.errorMessage);
    } else {
      values.putNull(FaxJobColumns.errorMessageColumn.c());
    }
    values.put(FaxJobColumns.pagesColumn.c(), model.pages);
    if (model.from != null) {
      values.put(FaxJobColumns.fromColumn.c(), model.from);
    } else {
      values.putNull(FaxJobColumns.fromColumn.c());
    }
    if (model.coverPageId != null) {
      values.put(FaxJobColumns.coverPageIdColumn.c(), model.coverPageId);
    } else {
      values.putNull(FaxJobColumns.coverPageIdColumn.c());
    }
    Integer enableSchedule = model.enableSchedule != null ? (Integer) FlowManager.l(Boolean.class).a(model.enableSchedule) : null;
    if (enableSchedule != null) {
      values.put(FaxJobColumns.enableScheduleColumn.c(), enableSchedule);
    } else {
      values.put(FaxJobColumns.enableScheduleColumn.c(), 0);
    }
    Long scheduleDate = model.scheduleDate != null ? dateConverter.a(model.scheduleDate) : null;
    if (scheduleDate != null) {
      values.put(FaxJobColumns.scheduleDateColumn.c(), scheduleDate);
    } else {
      values.putNull(FaxJobColumns.scheduleDateColumn.c());
    }
    Long cancelledAt = model.cancelledAt != null ? dateConverter.a(model.cancelledAt) : null;
    if (cancelledAt != null) {
      values.put(FaxJobColumns.cancelDateColumn.c(), cancelledAt);
    } else {
      values.putNull(FaxJobColumns.cancelDateColumn.c());
    }
  }

  @Override
  public final boolean j(FaxJob model, k9.g_2 session) {
    e9.c_2[] selectArray = {d9.i_2.l()};
    return new d9.n_2(selectArray)
            .c(FaxJob.class)
            .o(m(model))
            .d(session) > 0;
  }

  @Override
  public final d9.e_2 m(FaxJob model) {
    d9.e_2 group = d9.e_2.p();
    group.n(FaxJobColumns.idColumn.d(model.id));
    return group;
  }

  /**
   * A column that is missing from the cursor or holds SQL NULL resets the field: pages to 0, the
   * rest to null.
   */
  @Override
  public final void p(Cursor cursor, FaxJob model) {
    int idIndex = cursor.getColumnIndex("id");
    if (idIndex != -1 && !cursor.isNull(idIndex)) {
      model.id = cursor.getString(idIndex);
    } else {
      model.id = null;
    }
    int createdAtIndex = cursor.getColumnIndex("createDate");
    if (createdAtIndex != -1 && !cursor.isNull(createdAtIndex)) {
      model.createdAt = dateConverter.b(Long.valueOf(cursor.getLong(createdAtIndex)));
    } else {
      model.createdAt = null;
    }
    int subjectIndex = cursor.getColumnIndex("subject");
    if (subjectIndex != -1 && !cursor.isNull(subjectIndex)) {
      model.subject = cursor.getString(subjectIndex);
    } else {
      model.subject = null;
    }
    int bodyIndex = cursor.getColumnIndex("message");
    if (bodyIndex != -1 && !cursor.isNull(bodyIndex)) {
      model.body = cursor.getString(bodyIndex);
    } else {
      model.body = null;
    }
    int statusIndex = cursor.getColumnIndex("status");
    if (statusIndex != -1 && !cursor.isNull(statusIndex)) {
      model.status = cursor.getString(statusIndex);
    } else {
      model.status = null;
    }
    int faxAttachmentOnlyIndex = cursor.getColumnIndex("faxAttachmentOnly");
    if (faxAttachmentOnlyIndex != -1 && !cursor.isNull(faxAttachmentOnlyIndex)) {
      model.faxAttachmentOnly = (Boolean) FlowManager.l(Boolean.class).b(cursor.getInt(faxAttachmentOnlyIndex));
    } else {
      model.faxAttachmentOnly = null;
    }
    int jobUidIndex = cursor.getColumnIndex("job_id");
    if (jobUidIndex != -1 && !cursor.isNull(jobUidIndex)) {
      model.jobUid = cursor.getString(jobUidIndex);
    } else {
      model.jobUid = null;
    }
    int completedIndex = cursor.getColumnIndex("completed");
    if (completedIndex != -1 && !cursor.isNull(completedIndex)) {
      model.completed = (Boolean) FlowManager.l(Boolean.class).b(cursor.getInt(completedIndex));
    } else {
      model.completed = null;
    }
    int notExistIndex = cursor.getColumnIndex("not_exist");
    if (notExistIndex != -1 && !cursor.isNull(notExistIndex)) {
      model.notExist = (Boolean) FlowManager.l(Boolean.class).b(cursor.getInt(notExistIndex));
    } else {
      model.notExist = null;
    }
    int referenceIndex = cursor.getColumnIndex("ref_no");
    if (referenceIndex != -1 && !cursor.isNull(referenceIndex)) {
      model.reference = cursor.getString(referenceIndex);
    } else {
      model.reference = null;
    }
    int estimatedCompletedOnIndex = cursor.getColumnIndex("estimated_completed_on");
    if (estimatedCompletedOnIndex != -1 && !cursor.isNull(estimatedCompletedOnIndex)) {
      model.estimatedCompletedOn = dateConverter.b(Long.valueOf(cursor.getLong(estimatedCompletedOnIndex)));
    } else {
      model.estimatedCompletedOn = null;
    }
    int submittedIndex = cursor.getColumnIndex("submitted");
    if (submittedIndex != -1 && !cursor.isNull(submittedIndex)) {
      model.submitted = (Boolean) FlowManager.l(Boolean.class).b(cursor.getInt(submittedIndex));
    } else {
      model.submitted = null;
    }
    int completedOnIndex = cursor.getColumnIndex("end_on");
    if (completedOnIndex != -1 && !cursor.isNull(completedOnIndex)) {
      model.completedOn = dateConverter.b(Long.valueOf(cursor.getLong(completedOnIndex)));
    } else {
      model.completedOn = null;
    }
    int errorMessageIndex = cursor.getColumnIndex("error_message");
    if (errorMessageIndex != -1 && !cursor.isNull(errorMessageIndex)) {
      model.errorMessage = cursor.getString(errorMessageIndex);
    } else {
      model.errorMessage = null;
    }
    int pagesIndex = cursor.getColumnIndex("pages");
    if (pagesIndex != -1 && !cursor.isNull(pagesIndex)) {
      model.pages = cursor.getInt(pagesIndex);
    } else {
      model.pages = 0;
    }
    int fromIndex = cursor.getColumnIndex("from");
    if (fromIndex != -1 && !cursor.isNull(fromIndex)) {
      model.from = cursor.getString(fromIndex);
    } else {
      model.from = null;
    }
    int coverPageIdIndex = cursor.getColumnIndex("cover_page_id");
    if (coverPageIdIndex != -1 && !cursor.isNull(coverPageIdIndex)) {
      model.coverPageId = cursor.getString(coverPageIdIndex);
    } else {
      model.coverPageId = null;
    }
    int enableScheduleIndex = cursor.getColumnIndex("enable_schedule");
    if (enableScheduleIndex != -1 && !cursor.isNull(enableScheduleIndex)) {
      model.enableSchedule = (Boolean) FlowManager.l(Boolean.class).b(cursor.getInt(enableScheduleIndex));
    } else {
      model.enableSchedule = null;
    }
    int scheduleDateIndex = cursor.getColumnIndex("schedule_date");
    if (scheduleDateIndex != -1 && !cursor.isNull(scheduleDateIndex)) {
      model.scheduleDate = dateConverter.b(Long.valueOf(cursor.getLong(scheduleDateIndex)));
    } else {
      model.scheduleDate = null;
    }
    int cancelledAtIndex = cursor.getColumnIndex("cancel_date");
    if (cancelledAtIndex != -1 && !cursor.isNull(cancelledAtIndex)) {
      model.cancelledAt = dateConverter.b(Long.valueOf(cursor.getLong(cancelledAtIndex)));
    } else {
      model.cancelledAt = null;
    }
  }

  @Override
  public final FaxJob s() {
    return new FaxJob();
  }

  @Override
  public final String d() {
    return "`FaxJob`";
  }

  @Override
  public final Class<FaxJob> l() {
    return FaxJob.class;
  }

  @Override
  public final String v() {
    // No column is NOT NULL; a job is stored from its first draft on, with most fields unset.
    return "CREATE TABLE IF NOT EXISTS `FaxJob`(`id` TEXT,`createDate` INTEGER,`subject` TEXT,`message` TEXT,`status` TEXT,`faxAttachmentOnly` INTEGER,`job_id` TEXT,`completed` INTEGER,`not_exist` INTEGER,`ref_no` TEXT,`estimated_completed_on` INTEGER,`submitted` INTEGER,`end_on` INTEGER,`error_message` TEXT,`pages` INTEGER,`from` TEXT,`cover_page_id` TEXT,`enable_schedule` INTEGER,`schedule_date` INTEGER,`cancel_date` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final String y() {
    return "INSERT INTO `FaxJob`(`id`,`createDate`,`subject`,`message`,`status`,`faxAttachmentOnly`,`job_id`,`completed`,`not_exist`,`ref_no`,`estimated_completed_on`,`submitted`,`end_on`,`error_message`,`pages`,`from`,`cover_page_id`,`enable_schedule`,`schedule_date`,`cancel_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * A job is saved and updated together with its recipients, since a status update changes the
   * recipients in memory and then saves only the job. Deleting a job deletes its recipients.
   * Its attachments go with it the same way: a copied job is saved once with the attachments
   * copied into it.
   */
  @Override
  public final void D(FaxJob model, k9.g_2 session) {
    for (FaxRecipient recipient : model.getRecipients()) {
      recipient.n(session);
    }
    for (Attachment attachment : model.getAttachments()) {
      attachment.n(session);
    }
    super.D(model, session);
  }

  @Override
  public final void F(FaxJob model, k9.g_2 session) {
    for (FaxRecipient recipient : model.getRecipients()) {
      recipient.n(session);
    }
    for (Attachment attachment : model.getAttachments()) {
      attachment.n(session);
    }
    super.F(model, session);
  }

  @Override
  public final void u(FaxJob model, k9.g_2 session) {
    for (FaxRecipient recipient : model.getRecipients()) {
      recipient.k(session);
    }
    model.recipients = null;
    for (Attachment attachment : model.getAttachments()) {
      attachment.k(session);
    }
    model.attachments = null;
    super.u(model, session);
  }
}
