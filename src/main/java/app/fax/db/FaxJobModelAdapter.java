/*
 * Maps FaxJob objects to and from the FaxJob SQLite table for DBFlow. It supplies the CREATE and
 * INSERT queries, binds fields into the insert statement or into ContentValues, reads rows back
 * from a cursor, and checks existence by id. The bind positions, the ContentValues keys and the
 * cursor column names all follow one twenty-column list, which must stay in step with
 * getCreationQuery and getInsertStatementQuery. save, update and delete are overridden so that a
 * job's recipients and attachments are written or removed on the same session before the job's own
 * row.
 */
package app.fax.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.gartaza.faxlib.db.Attachment;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

/**
 * The ModelAdapter of FaxJob: binds its fields to the columns FaxJobColumns names, in the order
 * FaxJobContainerAdapter (the container adapter) uses. Field and column names differ where FaxJob says so.
 */
public final class FaxJobModelAdapter extends ModelAdapter<FaxJob> {

  /**
   * Fetched once from the holder. It turns each Date into the Long stored in the five date
   * columns, and loadFromCursor uses it to turn that Long back into a Date.
   */
  private final DateConverter dateConverter;

  public FaxJobModelAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  /**
   * Delegates so that both ContentValues routes share one body.
   */
  @Override
  public final void bindToContentValues(ContentValues values, FaxJob model) {
    fillContentValues(values, model);
  }

  /**
   * Positions follow the INSERT in getInsertStatementQuery: the twenty columns in FaxJobColumns order at 1..20 plus
   * start. pages is a primitive int and is always bound.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, FaxJob model,
      int start) {
    // Each value is read straight from a FaxJob field, not by column key. The null branch keeps
    // every placeholder bound.
    String id = model.id;
    if (id != null) {
      statement.bindString(1 + start, id);
    } else {
      statement.bindNull(1 + start);
    }
    // The null check comes before the converter, so a null Date binds NULL without ever reaching
    // getDBValue.
    Long createdAt = model.createdAt != null ? dateConverter.getDBValue(model.createdAt) : null;
    if (createdAt != null) {
      statement.bindLong(2 + start, createdAt);
    } else {
      statement.bindNull(2 + start);
    }
    String subject = model.subject;
    if (subject != null) {
      statement.bindString(3 + start, subject);
    } else {
      statement.bindNull(3 + start);
    }
    // body binds at position 4, the message column, and loadFromCursor reads it back from message.
    String body = model.body;
    if (body != null) {
      statement.bindString(4 + start, body);
    } else {
      statement.bindNull(4 + start);
    }
    String status = model.status;
    if (status != null) {
      statement.bindString(5 + start, status);
    } else {
      statement.bindNull(5 + start);
    }
    // The Boolean is converted only when it is non-null, and the shared converter's Integer is
    // bound with bindLong.
    Integer faxAttachmentOnly = model.faxAttachmentOnly != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.faxAttachmentOnly) : null;
    if (faxAttachmentOnly != null) {
      statement.bindLong(6 + start, faxAttachmentOnly);
    } else {
      statement.bindNull(6 + start);
    }
    // jobUid binds at 7 under job_id, separate from the primary key id at position 1.
    String jobUid = model.jobUid;
    if (jobUid != null) {
      statement.bindString(7 + start, jobUid);
    } else {
      statement.bindNull(7 + start);
    }
    Integer completed = model.completed != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.completed) : null;
    if (completed != null) {
      statement.bindLong(8 + start, completed);
    } else {
      statement.bindNull(8 + start);
    }
    Integer notExist = model.notExist != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.notExist) : null;
    if (notExist != null) {
      statement.bindLong(9 + start, notExist);
    } else {
      statement.bindNull(9 + start);
    }
    // reference binds at 10 under ref_no.
    String reference = model.reference;
    if (reference != null) {
      statement.bindString(10 + start, reference);
    } else {
      statement.bindNull(10 + start);
    }
    Long estimatedCompletedOn = model.estimatedCompletedOn != null ? dateConverter.getDBValue(model.estimatedCompletedOn) : null;
    if (estimatedCompletedOn != null) {
      statement.bindLong(11 + start, estimatedCompletedOn);
    } else {
      statement.bindNull(11 + start);
    }
    Integer submitted = model.submitted != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.submitted) : null;
    if (submitted != null) {
      statement.bindLong(12 + start, submitted);
    } else {
      statement.bindNull(12 + start);
    }
    // completedOn binds at 13 under end_on. As with every date, null binds NULL.
    Long completedOn = model.completedOn != null ? dateConverter.getDBValue(model.completedOn) : null;
    if (completedOn != null) {
      statement.bindLong(13 + start, completedOn);
    } else {
      statement.bindNull(13 + start);
    }
    // A null errorMessage stays NULL in the table, and loadFromCursor reads it back as null.
    String errorMessage = model.errorMessage;
    if (errorMessage != null) {
      statement.bindString(14 + start, errorMessage);
    } else {
      statement.bindNull(14 + start);
    }
    // pages is an int field, so it has no null case. A job that never set it binds 0.
    statement.bindLong(15 + start, model.pages);
    String from = model.from;
    if (from != null) {
      statement.bindString(16 + start, from);
    } else {
      statement.bindNull(16 + start);
    }
    String coverPageId = model.coverPageId;
    if (coverPageId != null) {
      statement.bindString(17 + start, coverPageId);
    } else {
      statement.bindNull(17 + start);
    }
    // An unset enableSchedule is written as 0. loadFromCursor then finds a non-null column and
    // sets the field through the converter, so a null flag does not come back as null.
    Integer enableSchedule = model.enableSchedule != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.enableSchedule) : null;
    if (enableSchedule != null) {
      statement.bindLong(18 + start, enableSchedule);
    } else {
      // enable_schedule is the one field whose absence is written as 0, as in FaxJobContainerAdapter.
      statement.bindLong(18 + start, 0);
    }
    Long scheduleDate = model.scheduleDate != null ? dateConverter.getDBValue(model.scheduleDate) : null;
    if (scheduleDate != null) {
      statement.bindLong(19 + start, scheduleDate);
    } else {
      statement.bindNull(19 + start);
    }
    // cancelledAt binds last, at 20 + start, under cancel_date. With start 3, the twenty values
    // fill positions 4 to 23.
    Long cancelledAt = model.cancelledAt != null ? dateConverter.getDBValue(model.cancelledAt) : null;
    if (cancelledAt != null) {
      statement.bindLong(20 + start, cancelledAt);
    } else {
      statement.bindNull(20 + start);
    }
  }

  /**
   * Writes the same twenty columns as bindToInsertStatement, under FaxJobColumns keys and with
   * identical null rules, so both insert routes store the same row. Null fields are put as
   * explicit nulls, so an update made from these values clears those columns.
   */
  public final void fillContentValues(ContentValues values, FaxJob model) {
    if (model.id != null) {
      values.put(FaxJobColumns.idColumn.getCursorKey(), model.id);
    } else {
      values.putNull(FaxJobColumns.idColumn.getCursorKey());
    }
    Long createdAt = model.createdAt != null ? dateConverter.getDBValue(model.createdAt) : null;
    if (createdAt != null) {
      values.put(FaxJobColumns.createDateColumn.getCursorKey(), createdAt);
    } else {
      values.putNull(FaxJobColumns.createDateColumn.getCursorKey());
    }
    if (model.subject != null) {
      values.put(FaxJobColumns.subjectColumn.getCursorKey(), model.subject);
    } else {
      values.putNull(FaxJobColumns.subjectColumn.getCursorKey());
    }
    // body is stored under messageColumn's key.
    if (model.body != null) {
      values.put(FaxJobColumns.messageColumn.getCursorKey(), model.body);
    } else {
      values.putNull(FaxJobColumns.messageColumn.getCursorKey());
    }
    if (model.status != null) {
      values.put(FaxJobColumns.statusColumn.getCursorKey(), model.status);
    } else {
      values.putNull(FaxJobColumns.statusColumn.getCursorKey());
    }
    Integer faxAttachmentOnly = model.faxAttachmentOnly != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.faxAttachmentOnly) : null;
    if (faxAttachmentOnly != null) {
      values.put(FaxJobColumns.faxAttachmentOnlyColumn.getCursorKey(), faxAttachmentOnly);
    } else {
      values.putNull(FaxJobColumns.faxAttachmentOnlyColumn.getCursorKey());
    }
    // jobUid is stored under jobIdColumn's key.
    if (model.jobUid != null) {
      values.put(FaxJobColumns.jobIdColumn.getCursorKey(), model.jobUid);
    } else {
      values.putNull(FaxJobColumns.jobIdColumn.getCursorKey());
    }
    Integer completed = model.completed != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.completed) : null;
    if (completed != null) {
      values.put(FaxJobColumns.completedColumn.getCursorKey(), completed);
    } else {
      values.putNull(FaxJobColumns.completedColumn.getCursorKey());
    }
    Integer notExist = model.notExist != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.notExist) : null;
    if (notExist != null) {
      values.put(FaxJobColumns.notExistColumn.getCursorKey(), notExist);
    } else {
      values.putNull(FaxJobColumns.notExistColumn.getCursorKey());
    }
    if (model.reference != null) {
      values.put(FaxJobColumns.refNoColumn.getCursorKey(), model.reference);
    } else {
      values.putNull(FaxJobColumns.refNoColumn.getCursorKey());
    }
    Long estimatedCompletedOn = model.estimatedCompletedOn != null ? dateConverter.getDBValue(model.estimatedCompletedOn) : null;
    if (estimatedCompletedOn != null) {
      values.put(FaxJobColumns.estimatedCompletedOnColumn.getCursorKey(), estimatedCompletedOn);
    } else {
      values.putNull(FaxJobColumns.estimatedCompletedOnColumn.getCursorKey());
    }
    Integer submitted = model.submitted != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.submitted) : null;
    if (submitted != null) {
      values.put(FaxJobColumns.submittedColumn.getCursorKey(), submitted);
    } else {
      values.putNull(FaxJobColumns.submittedColumn.getCursorKey());
    }
    // completedOn is stored under endOnColumn's key.
    Long completedOn = model.completedOn != null ? dateConverter.getDBValue(model.completedOn) : null;
    if (completedOn != null) {
      values.put(FaxJobColumns.endOnColumn.getCursorKey(), completedOn);
    } else {
      values.putNull(FaxJobColumns.endOnColumn.getCursorKey());
    }
    if (model.errorMessage != null) {
      values.put(FaxJobColumns.errorMessageColumn.getCursorKey(), model.errorMessage);
    } else {
      values.putNull(FaxJobColumns.errorMessageColumn.getCursorKey());
    }
    // pages is always put, as 0 for a job that never set it.
    values.put(FaxJobColumns.pagesColumn.getCursorKey(), model.pages);
    if (model.from != null) {
      values.put(FaxJobColumns.fromColumn.getCursorKey(), model.from);
    } else {
      values.putNull(FaxJobColumns.fromColumn.getCursorKey());
    }
    if (model.coverPageId != null) {
      values.put(FaxJobColumns.coverPageIdColumn.getCursorKey(), model.coverPageId);
    } else {
      values.putNull(FaxJobColumns.coverPageIdColumn.getCursorKey());
    }
    // Same rule as position 18 in bindToInsertStatement: a null flag is put as 0, never as null.
    Integer enableSchedule = model.enableSchedule != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.enableSchedule) : null;
    if (enableSchedule != null) {
      values.put(FaxJobColumns.enableScheduleColumn.getCursorKey(), enableSchedule);
    } else {
      values.put(FaxJobColumns.enableScheduleColumn.getCursorKey(), 0);
    }
    Long scheduleDate = model.scheduleDate != null ? dateConverter.getDBValue(model.scheduleDate) : null;
    if (scheduleDate != null) {
      values.put(FaxJobColumns.scheduleDateColumn.getCursorKey(), scheduleDate);
    } else {
      values.putNull(FaxJobColumns.scheduleDateColumn.getCursorKey());
    }
    Long cancelledAt = model.cancelledAt != null ? dateConverter.getDBValue(model.cancelledAt) : null;
    if (cancelledAt != null) {
      values.put(FaxJobColumns.cancelDateColumn.getCursorKey(), cancelledAt);
    } else {
      values.putNull(FaxJobColumns.cancelDateColumn.getCursorKey());
    }
  }

  /**
   * A positive count means a row with this job's id is already stored.
   */
  @Override
  public final boolean exists(FaxJob model, DatabaseWrapper session) {
    IProperty[] selectArray = {Method.count()};
    return new Select(selectArray)
            .from(FaxJob.class)
            .where(getPrimaryConditionClause(model))
            .count(session) > 0;
  }

  /**
   * Rows are identified by id alone and jobUid plays no part, so two jobs with the same jobUid are
   * separate rows.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(FaxJob model) {
    ConditionGroup group = ConditionGroup.clause();
    group.and(FaxJobColumns.idColumn.eq(model.id));
    return group;
  }

  /**
   * A column that is missing from the cursor or holds SQL NULL resets the field: pages to 0, the
   * rest to null.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, FaxJob model) {
    // A query that selects only some columns leaves the unselected fields null, not at their
    // constructor defaults. For example, selecting id and subject gives a job whose body is null,
    // not empty.
    int idIndex = cursor.getColumnIndex("id");
    if (idIndex != -1 && !cursor.isNull(idIndex)) {
      model.id = cursor.getString(idIndex);
    } else {
      model.id = null;
    }
    int createdAtIndex = cursor.getColumnIndex("createDate");
    if (createdAtIndex != -1 && !cursor.isNull(createdAtIndex)) {
      // The stored Long is boxed and turned back into a Date by the same converter used for
      // binding.
      model.createdAt = dateConverter.getModelValue(Long.valueOf(cursor.getLong(createdAtIndex)));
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
      // The stored integer goes back through the shared Boolean converter, the inverse of the bind
      // step.
      model.faxAttachmentOnly = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(faxAttachmentOnlyIndex));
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
      model.completed = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(completedIndex));
    } else {
      model.completed = null;
    }
    int notExistIndex = cursor.getColumnIndex("not_exist");
    if (notExistIndex != -1 && !cursor.isNull(notExistIndex)) {
      model.notExist = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(notExistIndex));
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
      model.estimatedCompletedOn = dateConverter.getModelValue(Long.valueOf(cursor.getLong(estimatedCompletedOnIndex)));
    } else {
      model.estimatedCompletedOn = null;
    }
    int submittedIndex = cursor.getColumnIndex("submitted");
    if (submittedIndex != -1 && !cursor.isNull(submittedIndex)) {
      model.submitted = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(submittedIndex));
    } else {
      model.submitted = null;
    }
    int completedOnIndex = cursor.getColumnIndex("end_on");
    if (completedOnIndex != -1 && !cursor.isNull(completedOnIndex)) {
      model.completedOn = dateConverter.getModelValue(Long.valueOf(cursor.getLong(completedOnIndex)));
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
      model.enableSchedule = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(enableScheduleIndex));
    } else {
      model.enableSchedule = null;
    }
    int scheduleDateIndex = cursor.getColumnIndex("schedule_date");
    if (scheduleDateIndex != -1 && !cursor.isNull(scheduleDateIndex)) {
      model.scheduleDate = dateConverter.getModelValue(Long.valueOf(cursor.getLong(scheduleDateIndex)));
    } else {
      model.scheduleDate = null;
    }
    int cancelledAtIndex = cursor.getColumnIndex("cancel_date");
    if (cancelledAtIndex != -1 && !cursor.isNull(cancelledAtIndex)) {
      model.cancelledAt = dateConverter.getModelValue(Long.valueOf(cursor.getLong(cancelledAtIndex)));
    } else {
      model.cancelledAt = null;
    }
  }

  @Override
  public final FaxJob newInstance() {
    // The FaxJob constructor fills a fresh random id, createdAt and defaults. loadFromCursor then
    // overwrites every stored field, so the defaults survive only in the unstored fields.
    return new FaxJob();
  }

  @Override
  public final String getTableName() {
    // Backticks quote the table name, as in the CREATE and INSERT text.
    return "`FaxJob`";
  }

  @Override
  public final Class<FaxJob> getModelClass() {
    return FaxJob.class;
  }

  @Override
  public final String getCreationQuery() {
    // No column is NOT NULL; a job is stored from its first draft on, with most fields unset.
    return "CREATE TABLE IF NOT EXISTS `FaxJob`(`id` TEXT,`createDate` INTEGER,`subject` TEXT,`message` TEXT,`status` TEXT,`faxAttachmentOnly` INTEGER,`job_id` TEXT,`completed` INTEGER,`not_exist` INTEGER,`ref_no` TEXT,`estimated_completed_on` INTEGER,`submitted` INTEGER,`end_on` INTEGER,`error_message` TEXT,`pages` INTEGER,`from` TEXT,`cover_page_id` TEXT,`enable_schedule` INTEGER,`schedule_date` INTEGER,`cancel_date` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Twenty placeholders, one per column: position n in bindToInsertStatement fills the nth name
    // here. A reorder in one place must be made in the other.
    return "INSERT INTO `FaxJob`(`id`,`createDate`,`subject`,`message`,`status`,`faxAttachmentOnly`,`job_id`,`completed`,`not_exist`,`ref_no`,`estimated_completed_on`,`submitted`,`end_on`,`error_message`,`pages`,`from`,`cover_page_id`,`enable_schedule`,`schedule_date`,`cancel_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * A job is saved and updated together with its recipients, since a status update changes the
   * recipients in memory and then saves only the job. Deleting a job deletes its recipients.
   * Its attachments go with it the same way: a copied job is saved once with the attachments
   * copied into it.
   */
  @Override
  public final void save(FaxJob model, DatabaseWrapper session) {
    // Children are saved first, on the same session as the job. getRecipients and getAttachments
    // return the cached lists, or query them if they are not loaded yet.
    for (FaxRecipient recipient : model.getRecipients()) {
      recipient.save(session);
    }
    for (Attachment attachment : model.getAttachments()) {
      attachment.save(session);
    }
    // The job's own row is saved only after its children.
    super.save(model, session);
  }

  @Override
  public final void update(FaxJob model, DatabaseWrapper session) {
    // Each child is saved rather than updated, so recipients newly added to the cached list are
    // stored as well.
    for (FaxRecipient recipient : model.getRecipients()) {
      recipient.save(session);
    }
    for (Attachment attachment : model.getAttachments()) {
      attachment.save(session);
    }
    super.update(model, session);
  }

  @Override
  public final void delete(FaxJob model, DatabaseWrapper session) {
    // Children are removed before the job's row.
    for (FaxRecipient recipient : model.getRecipients()) {
      recipient.delete(session);
    }
    // Clearing the cache makes a later getRecipients query the table again, instead of handing
    // back objects whose rows were just deleted.
    model.recipients = null;
    for (Attachment attachment : model.getAttachments()) {
      attachment.delete(session);
    }
    // Clearing this cache makes a later getAttachments query the table again.
    model.attachments = null;
    // The job's row is deleted last, after all its children.
    super.delete(model, session);
  }
}
