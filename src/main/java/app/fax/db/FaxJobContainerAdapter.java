/*
 * Converts a FaxJob held in a generic DBFlow model container into SQLite insert-statement bindings
 * and into ContentValues, and checks whether its row exists. The container holds values keyed by
 * column name, not by Java field. Dates pass through the DateConverter fetched once in the
 * constructor, and Booleans through the shared Boolean converter; each yields the number that is
 * stored. The statement path and the ContentValues path must write the same twenty columns with
 * the same null rules. Their bind positions line up with the column order of FaxJobModelAdapter's
 * INSERT query.
 */
package app.fax.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

/**
 * Maps FaxJob rows through a model container. Every field is read by its column name, not through
 * FaxJob's own fields.
 */
public final class FaxJobContainerAdapter extends ModelContainerAdapter<FaxJob> {

  /**
   * Cast from the holder's Date converter, so construction throws ClassCastException if that
   * converter is not a DateConverter.
   */
  private final DateConverter dateConverter;

  public FaxJobContainerAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    // The database definition goes to the base adapter. The holder is used only to look up the
    // Date converter.
    super(databaseDefinition);
    // These keys and types are the names the binding code below looks up. pages is the only
    // primitive, registered as int, and so the only field written without a null check.
    columnMap.put("id", String.class);
    columnMap.put("createDate", Date.class);
    columnMap.put("subject", String.class);
    columnMap.put("message", String.class);
    columnMap.put("status", String.class);
    columnMap.put("faxAttachmentOnly", Boolean.class);
    columnMap.put("job_id", String.class);
    columnMap.put("completed", Boolean.class);
    columnMap.put("not_exist", Boolean.class);
    columnMap.put("ref_no", String.class);
    columnMap.put("estimated_completed_on", Date.class);
    columnMap.put("submitted", Boolean.class);
    columnMap.put("end_on", Date.class);
    columnMap.put("error_message", String.class);
    columnMap.put("pages", int.class);
    columnMap.put("from", String.class);
    columnMap.put("cover_page_id", String.class);
    columnMap.put("enable_schedule", Boolean.class);
    columnMap.put("schedule_date", Date.class);
    columnMap.put("cancel_date", Date.class);

    // Every Date column is written as the Long this converter returns, in both binding paths.
    // These are createDate, estimated_completed_on, end_on, schedule_date and cancel_date.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  /**
   * Reports true when the lookup built from getPrimaryConditionClause's condition, run on session, gives a positive
   * result. There is no guard on the id, so any id string is queried.
   */
  @Override
  public final boolean exists(ModelContainer<FaxJob, ?> model,
      DatabaseWrapper session) {
    // Selects a single COUNT column and runs the query on the given session rather than on the
    // default database.
    IProperty[] selectArray = {Method.count()};
    return new Select(selectArray)
            .from(FaxJob.class)
            .where(getPrimaryConditionClause(model))
            .count(session) > 0;
  }

  /**
   * Rows are identified by the String id alone. exists' existence lookup relies on this same
   * condition.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(
      ModelContainer<FaxJob, ?> model) {
    ConditionGroup group = ConditionGroup.clause();
    // The id is read from the container's "id" entry, not from a FaxJob field, so the container
    // must carry that key for the lookup to address the right row.
    group.and(FaxJobColumns.idColumn.eq(model.getStringValue("id")));
    return group;
  }

  @Override
  public final Class<FaxJob> getModelClass() {
    return FaxJob.class;
  }

  /**
   * Delegates as is. Unlike GroupMemberContainerAdapter.bindToContentValues, nothing is added first, because
   * fillContentValues already writes id.
   */
  @Override
  public final void bindToContentValues(ContentValues values,
      ModelContainer<FaxJob, ?> model) {
    fillContentValues(values, model);
  }

  /**
   * Positions run 1..20 offset by start and follow the registration order in the constructor. With
   * start 0, id is bound at 1 and cancel_date at 20. Inserting or reordering a field means
   * renumbering every later position.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      ModelContainer<FaxJob, ?> model, int start) {
    // Every column follows the same steps: read it by its column key, then bind the value, or bind
    // NULL when it is absent. Every placeholder is therefore filled and no later position shifts.
    String id = model.getStringValue("id");
    if (id != null) {
      statement.bindString(1 + start, id);
    } else {
      statement.bindNull(1 + start);
    }
    // The value goes to the converter unchecked, even when it is null, and the converter's Long
    // decides the branch. A value under this key that is not a Date fails the cast with
    // ClassCastException.
    Long createDate = dateConverter.getDBValue((java.util.Date) model.getValue("createDate"));
    if (createDate != null) {
      statement.bindLong(2 + start, createDate);
    } else {
      statement.bindNull(2 + start);
    }
    String subject = model.getStringValue("subject");
    if (subject != null) {
      statement.bindString(3 + start, subject);
    } else {
      statement.bindNull(3 + start);
    }
    // The key is message, the column name. As with every field here, the container's keys must
    // match these column names exactly.
    String message = model.getStringValue("message");
    if (message != null) {
      statement.bindString(4 + start, message);
    } else {
      statement.bindNull(4 + start);
    }
    String status = model.getStringValue("status");
    if (status != null) {
      statement.bindString(5 + start, status);
    } else {
      statement.bindNull(5 + start);
    }
    // Booleans pass through the shared Boolean converter and are written as the Integer it
    // returns. A null result takes the same branch as a missing String.
    Integer faxAttachmentOnly = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("faxAttachmentOnly"));
    if (faxAttachmentOnly != null) {
      statement.bindLong(6 + start, faxAttachmentOnly);
    } else {
      statement.bindNull(6 + start);
    }
    // job_id sits at position 7 and is independent of the primary key bound at position 1, so
    // changing it never changes which row is addressed.
    String jobId = model.getStringValue("job_id");
    if (jobId != null) {
      statement.bindString(7 + start, jobId);
    } else {
      statement.bindNull(7 + start);
    }
    // Like faxAttachmentOnly, the Boolean is read with getBooleanValue and goes to the converter
    // with no null check of its own. FaxJobModelAdapter checks for null first.
    Integer completed = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("completed"));
    if (completed != null) {
      statement.bindLong(8 + start, completed);
    } else {
      statement.bindNull(8 + start);
    }
    Integer notExist = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("not_exist"));
    if (notExist != null) {
      statement.bindLong(9 + start, notExist);
    } else {
      statement.bindNull(9 + start);
    }
    String refNo = model.getStringValue("ref_no");
    if (refNo != null) {
      statement.bindString(10 + start, refNo);
    } else {
      statement.bindNull(10 + start);
    }
    // estimated_completed_on at 11, end_on at 13, schedule_date at 19 and cancel_date at 20 follow
    // the same Date pattern as createDate at 2.
    Long estimatedCompletedOn = dateConverter.getDBValue((java.util.Date) model.getValue("estimated_completed_on"));
    if (estimatedCompletedOn != null) {
      statement.bindLong(11 + start, estimatedCompletedOn);
    } else {
      statement.bindNull(11 + start);
    }
    Integer submitted = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("submitted"));
    if (submitted != null) {
      statement.bindLong(12 + start, submitted);
    } else {
      statement.bindNull(12 + start);
    }
    Long endOn = dateConverter.getDBValue((java.util.Date) model.getValue("end_on"));
    if (endOn != null) {
      statement.bindLong(13 + start, endOn);
    } else {
      statement.bindNull(13 + start);
    }
    // An unset error_message stays NULL, and FaxJobModelAdapter.loadFromCursor reads it back as a
    // null field.
    String errorMessage = model.getStringValue("error_message");
    if (errorMessage != null) {
      statement.bindString(14 + start, errorMessage);
    } else {
      statement.bindNull(14 + start);
    }
    // pages has no null branch because it is read as a primitive int, matching its int
    // registration.
    statement.bindLong(15 + start, model.getIntValue("pages"));
    String from = model.getStringValue("from");
    if (from != null) {
      statement.bindString(16 + start, from);
    } else {
      statement.bindNull(16 + start);
    }
    String coverPageId = model.getStringValue("cover_page_id");
    if (coverPageId != null) {
      statement.bindString(17 + start, coverPageId);
    } else {
      statement.bindNull(17 + start);
    }
    Integer enableSchedule = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("enable_schedule"));
    if (enableSchedule != null) {
      statement.bindLong(18 + start, enableSchedule);
    } else {
      // enable_schedule is the one field whose absence is written as 0 instead of taking the null
      // branch. fillContentValues does the same, and the two must stay in step.
      statement.bindLong( 18 + start, 0);
    }
    Long scheduleDate = dateConverter.getDBValue((java.util.Date) model.getValue("schedule_date"));
    if (scheduleDate != null) {
      statement.bindLong(19 + start, scheduleDate);
    } else {
      statement.bindNull(19 + start);
    }
    // cancel_date is the last position, 20 + start. With start 5, id binds at 6 and cancel_date at
    // 25.
    Long cancelDate = dateConverter.getDBValue((java.util.Date) model.getValue("cancel_date"));
    if (cancelDate != null) {
      statement.bindLong(20 + start, cancelDate);
    } else {
      statement.bindNull(20 + start);
    }
  }

  /**
   * Builds the ContentValues form of the same twenty columns, keyed by the FaxJobColumns names. It
   * must cover exactly the fields bindToInsertStatement binds, with the same null and default rules.
   */
  public final void fillContentValues(ContentValues values,
      ModelContainer<FaxJob, ?> model) {
    // A null value is stored with putNull rather than left out. An update built from these values
    // therefore clears that column instead of keeping its old content.
    String id = model.getStringValue("id");
    if (id != null) {
      values.put(FaxJobColumns.idColumn.getCursorKey(), id);
    } else {
      values.putNull( FaxJobColumns.idColumn.getCursorKey());
    }
    // Null handling matches bindToInsertStatement: the converter receives the Date unchecked, and
    // its Long decides whether the column gets a number or null.
    Long createDate = dateConverter.getDBValue((java.util.Date) model.getValue("createDate"));
    if (createDate != null) {
      values.put(FaxJobColumns.createDateColumn.getCursorKey(), createDate);
    } else {
      values.putNull( FaxJobColumns.createDateColumn.getCursorKey());
    }
    String subject = model.getStringValue("subject");
    if (subject != null) {
      values.put(FaxJobColumns.subjectColumn.getCursorKey(), subject);
    } else {
      values.putNull( FaxJobColumns.subjectColumn.getCursorKey());
    }
    // The column key comes from FaxJobColumns.messageColumn, while the value is read by the
    // literal key message. The two must name the same column.
    String message = model.getStringValue("message");
    if (message != null) {
      values.put(FaxJobColumns.messageColumn.getCursorKey(), message);
    } else {
      values.putNull( FaxJobColumns.messageColumn.getCursorKey());
    }
    String status = model.getStringValue("status");
    if (status != null) {
      values.put(FaxJobColumns.statusColumn.getCursorKey(), status);
    } else {
      values.putNull( FaxJobColumns.statusColumn.getCursorKey());
    }
    // The converter's Integer is put, not a Java Boolean, so the stored form matches what
    // bindToInsertStatement binds.
    Integer faxAttachmentOnly = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("faxAttachmentOnly"));
    if (faxAttachmentOnly != null) {
      values.put(FaxJobColumns.faxAttachmentOnlyColumn.getCursorKey(), faxAttachmentOnly);
    } else {
      values.putNull( FaxJobColumns.faxAttachmentOnlyColumn.getCursorKey());
    }
    // The value is read by job_id and put under jobIdColumn's key. These two names must stay the
    // same column.
    String jobId = model.getStringValue("job_id");
    if (jobId != null) {
      values.put(FaxJobColumns.jobIdColumn.getCursorKey(), jobId);
    } else {
      values.putNull( FaxJobColumns.jobIdColumn.getCursorKey());
    }
    Integer completed = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("completed"));
    if (completed != null) {
      values.put(FaxJobColumns.completedColumn.getCursorKey(), completed);
    } else {
      values.putNull( FaxJobColumns.completedColumn.getCursorKey());
    }
    Integer notExist = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("not_exist"));
    if (notExist != null) {
      values.put(FaxJobColumns.notExistColumn.getCursorKey(), notExist);
    } else {
      values.putNull( FaxJobColumns.notExistColumn.getCursorKey());
    }
    // The value is read by ref_no and put under refNoColumn's key.
    String refNo = model.getStringValue("ref_no");
    if (refNo != null) {
      values.put(FaxJobColumns.refNoColumn.getCursorKey(), refNo);
    } else {
      values.putNull( FaxJobColumns.refNoColumn.getCursorKey());
    }
    Long estimatedCompletedOn = dateConverter.getDBValue((java.util.Date) model.getValue("estimated_completed_on"));
    if (estimatedCompletedOn != null) {
      values.put(FaxJobColumns.estimatedCompletedOnColumn.getCursorKey(), estimatedCompletedOn);
    } else {
      values.putNull( FaxJobColumns.estimatedCompletedOnColumn.getCursorKey());
    }
    Integer submitted = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("submitted"));
    if (submitted != null) {
      values.put(FaxJobColumns.submittedColumn.getCursorKey(), submitted);
    } else {
      values.putNull( FaxJobColumns.submittedColumn.getCursorKey());
    }
    // end_on is put under endOnColumn's key as a Long, like the other four dates.
    Long endOn = dateConverter.getDBValue((java.util.Date) model.getValue("end_on"));
    if (endOn != null) {
      values.put(FaxJobColumns.endOnColumn.getCursorKey(), endOn);
    } else {
      values.putNull( FaxJobColumns.endOnColumn.getCursorKey());
    }
    String errorMessage = model.getStringValue("error_message");
    if (errorMessage != null) {
      values.put(FaxJobColumns.errorMessageColumn.getCursorKey(), errorMessage);
    } else {
      values.putNull( FaxJobColumns.errorMessageColumn.getCursorKey());
    }
    // pages is put unconditionally, as in bindToInsertStatement.
    values.put( FaxJobColumns.pagesColumn.getCursorKey(), model.getIntValue("pages"));
    String from = model.getStringValue("from");
    if (from != null) {
      values.put(FaxJobColumns.fromColumn.getCursorKey(), from);
    } else {
      values.putNull( FaxJobColumns.fromColumn.getCursorKey());
    }
    String coverPageId = model.getStringValue("cover_page_id");
    if (coverPageId != null) {
      values.put(FaxJobColumns.coverPageIdColumn.getCursorKey(), coverPageId);
    } else {
      values.putNull( FaxJobColumns.coverPageIdColumn.getCursorKey());
    }
    Integer enableSchedule = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("enable_schedule"));
    if (enableSchedule != null) {
      values.put(FaxJobColumns.enableScheduleColumn.getCursorKey(), enableSchedule);
    } else {
      // Matches bindToInsertStatement: an unset enable_schedule is stored as 0, not null.
      values.put(FaxJobColumns.enableScheduleColumn.getCursorKey(), 0);
    }
    Long scheduleDate = dateConverter.getDBValue((java.util.Date) model.getValue("schedule_date"));
    if (scheduleDate != null) {
      values.put(FaxJobColumns.scheduleDateColumn.getCursorKey(), scheduleDate);
    } else {
      values.putNull( FaxJobColumns.scheduleDateColumn.getCursorKey());
    }
    // Last of the twenty. Adding a column here requires a matching position in both
    // bindToInsertStatement methods and in FaxJobModelAdapter's INSERT and CREATE queries.
    Long cancelDate = dateConverter.getDBValue((java.util.Date) model.getValue("cancel_date"));
    if (cancelDate != null) {
      values.put(FaxJobColumns.cancelDateColumn.getCursorKey(), cancelDate);
    } else {
      values.putNull( FaxJobColumns.cancelDateColumn.getCursorKey());
    }
  }
}
