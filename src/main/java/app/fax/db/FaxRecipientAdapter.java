/*
 * Converts FaxRecipient objects to and from rows of the FaxRecipient table for DBFlow. There are
 * two write paths: bindToInsertStatement fills the sixteen placeholders of getInsertStatementQuery
 * in column order, and bindToContentValues delegates to fillContentValues, which keys the same
 * values by FaxRecipientColumns. Reads go through loadFromCursor, which looks up each column by
 * name. Dates pass through the DateConverter taken from the holder at construction, and Booleans
 * pass through DBFlow's Boolean converter. The job link lives in the model's faxJobContainer.
 */
package app.fax.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

/**
 * Maps FaxRecipient to the `FaxRecipient` table. Each recipient points at its job through
 * faxjob_id, as Attachment does.
 */
public final class FaxRecipientAdapter extends ModelAdapter<FaxRecipient> {

  /**
   * Fetched once in the constructor and reused by every bind and load, so startOn and endOn are
   * converted the same way in both directions.
   */
  private final DateConverter dateConverter;

  public FaxRecipientAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder's converter for Date is cast to DateConverter, and this one instance serves every
    // date column.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void bindToContentValues(ContentValues values, FaxRecipient model) {
    // Delegates, so saves based on ContentValues share one mapping with the fill path.
    fillContentValues(values, model);
  }

  /**
   * Positions follow the INSERT in getInsertStatementQuery, 1..16 plus start. The primitives version, pagesSent,
   * retryCount and transTime are always bound.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, FaxRecipient model,
      int start) {
    String uid = model.uid;
    // The constructor always sets a uid, but loadFromCursor sets it to null when a row has no id;
    // in that case NULL is bound.
    if (uid != null) {
      statement.bindString(1 + start, uid);
    } else {
      statement.bindNull(1 + start);
    }
    // Only the container's "id" value is written; the linked FaxJob model itself is not saved
    // here. A recipient with no container gets a NULL faxjob_id.
    String faxJobId = model.faxJobContainer != null ? model.faxJobContainer.getStringValue("id") : null;
    if (faxJobId != null) {
      statement.bindString(2 + start, faxJobId);
    } else {
      statement.bindNull(2 + start);
    }
    String name = model.name;
    if (name != null) {
      statement.bindString(3 + start, name);
    } else {
      statement.bindNull(3 + start);
    }
    String number = model.number;
    if (number != null) {
      statement.bindString(4 + start, number);
    } else {
      statement.bindNull(4 + start);
    }
    String status = model.status;
    if (status != null) {
      statement.bindString(5 + start, status);
    } else {
      statement.bindNull(5 + start);
    }
    // The registered converter maps the Boolean to an Integer, which is bound as a long; only a
    // null completed binds NULL. The constructor sets completed to false, so a new recipient takes
    // the NULL branch only if code sets completed to null later.
    Integer completed = model.completed != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.completed) : null;
    if (completed != null) {
      statement.bindLong(6 + start, completed);
    } else {
      statement.bindNull(6 + start);
    }
    // version is a primitive int and can't be null, so it is bound as is; a value never set is 0.
    statement.bindLong(7 + start, model.version);
    String reason = model.reason;
    if (reason != null) {
      statement.bindString(8 + start, reason);
    } else {
      statement.bindNull(8 + start);
    }
    String devicePort = model.devicePort;
    if (devicePort != null) {
      statement.bindString(9 + start, devicePort);
    } else {
      statement.bindNull(9 + start);
    }
    // Dates are stored as the Long the converter returns, in an INTEGER column; loadFromCursor
    // runs the reverse conversion.
    Long startOn = model.startOn != null ? dateConverter.getDBValue(model.startOn) : null;
    if (startOn != null) {
      statement.bindLong(10 + start, startOn);
    } else {
      statement.bindNull(10 + start);
    }
    Long endOn = model.endOn != null ? dateConverter.getDBValue(model.endOn) : null;
    if (endOn != null) {
      statement.bindLong(11 + start, endOn);
    } else {
      statement.bindNull(11 + start);
    }
    statement.bindLong(12 + start, model.pagesSent);
    statement.bindLong(13 + start, model.retryCount);
    String retryDetails = model.retryDetails;
    if (retryDetails != null) {
      statement.bindString(14 + start, retryDetails);
    } else {
      statement.bindNull(14 + start);
    }
    // transTime goes to the REAL column at position 15 + start; with start 0 it is bound at 15.
    statement.bindDouble(15 + start, model.transTime);
    String csid = model.csid;
    if (csid != null) {
      statement.bindString(16 + start, csid);
    } else {
      statement.bindNull(16 + start);
    }
  }

  /**
   * Uses the same columns and null handling as bindToInsertStatement, but keys each value by its
   * FaxRecipientColumns cursor key instead of by position, so both methods must change together
   * when a column is added.
   */
  public final void fillContentValues(ContentValues values, FaxRecipient model) {
    if (model.uid != null) {
      values.put(FaxRecipientColumns.id.getCursorKey(), model.uid);
    } else {
      values.putNull(FaxRecipientColumns.id.getCursorKey());
    }
    // Reads the same container key as the insert path, so both write paths store the same job id.
    String faxJobId = model.faxJobContainer != null ? model.faxJobContainer.getStringValue("id") : null;
    if (faxJobId != null) {
      values.put(FaxRecipientColumns.faxJobId.getCursorKey(), faxJobId);
    } else {
      values.putNull(FaxRecipientColumns.faxJobId.getCursorKey());
    }
    if (model.name != null) {
      values.put(FaxRecipientColumns.name.getCursorKey(), model.name);
    } else {
      values.putNull(FaxRecipientColumns.name.getCursorKey());
    }
    if (model.number != null) {
      values.put(FaxRecipientColumns.number.getCursorKey(), model.number);
    } else {
      values.putNull(FaxRecipientColumns.number.getCursorKey());
    }
    if (model.status != null) {
      values.put(FaxRecipientColumns.status.getCursorKey(), model.status);
    } else {
      values.putNull(FaxRecipientColumns.status.getCursorKey());
    }
    Integer completed = model.completed != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.completed) : null;
    if (completed != null) {
      values.put(FaxRecipientColumns.completed.getCursorKey(), completed);
    } else {
      values.putNull(FaxRecipientColumns.completed.getCursorKey());
    }
    // Primitives are put directly with no null branch, as in the insert path.
    values.put(FaxRecipientColumns.version.getCursorKey(), model.version);
    if (model.reason != null) {
      values.put(FaxRecipientColumns.reason.getCursorKey(), model.reason);
    } else {
      values.putNull(FaxRecipientColumns.reason.getCursorKey());
    }
    if (model.devicePort != null) {
      values.put(FaxRecipientColumns.devicePort.getCursorKey(), model.devicePort);
    } else {
      values.putNull(FaxRecipientColumns.devicePort.getCursorKey());
    }
    Long startOn = model.startOn != null ? dateConverter.getDBValue(model.startOn) : null;
    if (startOn != null) {
      values.put(FaxRecipientColumns.startOn.getCursorKey(), startOn);
    } else {
      values.putNull(FaxRecipientColumns.startOn.getCursorKey());
    }
    Long endOn = model.endOn != null ? dateConverter.getDBValue(model.endOn) : null;
    if (endOn != null) {
      values.put(FaxRecipientColumns.endOn.getCursorKey(), endOn);
    } else {
      values.putNull(FaxRecipientColumns.endOn.getCursorKey());
    }
    values.put(FaxRecipientColumns.pagesSent.getCursorKey(), model.pagesSent);
    values.put(FaxRecipientColumns.retryCount.getCursorKey(), model.retryCount);
    if (model.retryDetails != null) {
      values.put(FaxRecipientColumns.retryDetails.getCursorKey(), model.retryDetails);
    } else {
      values.putNull(FaxRecipientColumns.retryDetails.getCursorKey());
    }
    values.put(FaxRecipientColumns.transTime.getCursorKey(), model.transTime);
    if (model.csid != null) {
      values.put(FaxRecipientColumns.csid.getCursorKey(), model.csid);
    } else {
      values.putNull(FaxRecipientColumns.csid.getCursorKey());
    }
  }

  @Override
  public final boolean exists(FaxRecipient model, DatabaseWrapper session) {
    // Counts the rows that match the uid; any count above zero means the recipient is stored.
    // Since the constructor always sets a uid, a new recipient is looked up too.
    IProperty[] selectArray = {Method.count()};
    return new Select(selectArray)
            .from(FaxRecipient.class)
            .where(getPrimaryConditionClause(model))
            .count(session) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(FaxRecipient model) {
    ConditionGroup group = ConditionGroup.clause();
    // The uid alone is the primary key; no other field takes part in identifying the row.
    group.and(FaxRecipientColumns.id.eq(model.uid));
    return group;
  }

  /**
   * A column that is missing or NULL resets the field to null or 0. When faxjob_id is absent or
   * NULL, faxJobContainer is left as it was, as in AttachmentAdapter.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, FaxRecipient model) {
    // getColumnIndex returns -1 when the cursor lacks the column, so a partial projection still
    // loads, with the missing fields reset.
    int uidIndex = cursor.getColumnIndex("id");
    if (uidIndex != -1 && !cursor.isNull(uidIndex)) {
      model.uid = cursor.getString(uidIndex);
    } else {
      model.uid = null;
    }
    // Builds a fresh container that holds only the job id; the FaxJob itself is not loaded here.
    int faxJobIdIndex = cursor.getColumnIndex("faxjob_id");
    if (faxJobIdIndex != -1 && !cursor.isNull(faxJobIdIndex)) {
      ForeignKeyContainer<FaxJob> container = new ForeignKeyContainer<FaxJob>(FaxJob.class);
      container.put("id", cursor.getString(faxJobIdIndex));
      model.faxJobContainer = container;
    }
    int nameIndex = cursor.getColumnIndex("name");
    if (nameIndex != -1 && !cursor.isNull(nameIndex)) {
      model.name = cursor.getString(nameIndex);
    } else {
      model.name = null;
    }
    int numberIndex = cursor.getColumnIndex("number");
    if (numberIndex != -1 && !cursor.isNull(numberIndex)) {
      model.number = cursor.getString(numberIndex);
    } else {
      model.number = null;
    }
    int statusIndex = cursor.getColumnIndex("status");
    if (statusIndex != -1 && !cursor.isNull(statusIndex)) {
      model.status = cursor.getString(statusIndex);
    } else {
      model.status = null;
    }
    int completedIndex = cursor.getColumnIndex("completed");
    if (completedIndex != -1 && !cursor.isNull(completedIndex)) {
      // Reads the INTEGER back as an int and converts it to a Boolean with the same converter used
      // on write.
      model.completed = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(completedIndex));
    } else {
      model.completed = null;
    }
    int versionIndex = cursor.getColumnIndex("version");
    if (versionIndex != -1 && !cursor.isNull(versionIndex)) {
      model.version = cursor.getInt(versionIndex);
    } else {
      model.version = 0;
    }
    int reasonIndex = cursor.getColumnIndex("reason");
    if (reasonIndex != -1 && !cursor.isNull(reasonIndex)) {
      model.reason = cursor.getString(reasonIndex);
    } else {
      model.reason = null;
    }
    int devicePortIndex = cursor.getColumnIndex("devicePort");
    if (devicePortIndex != -1 && !cursor.isNull(devicePortIndex)) {
      model.devicePort = cursor.getString(devicePortIndex);
    } else {
      model.devicePort = null;
    }
    int startOnIndex = cursor.getColumnIndex("startOn");
    if (startOnIndex != -1 && !cursor.isNull(startOnIndex)) {
      // The stored long is boxed and passed to the same DateConverter that produced it on write.
      model.startOn = dateConverter.getModelValue(Long.valueOf(cursor.getLong(startOnIndex)));
    } else {
      model.startOn = null;
    }
    int endOnIndex = cursor.getColumnIndex("endOn");
    if (endOnIndex != -1 && !cursor.isNull(endOnIndex)) {
      model.endOn = dateConverter.getModelValue(Long.valueOf(cursor.getLong(endOnIndex)));
    } else {
      model.endOn = null;
    }
    int pagesSentIndex = cursor.getColumnIndex("pagesSent");
    if (pagesSentIndex != -1 && !cursor.isNull(pagesSentIndex)) {
      model.pagesSent = cursor.getInt(pagesSentIndex);
    } else {
      model.pagesSent = 0;
    }
    int retryCountIndex = cursor.getColumnIndex("retryCount");
    if (retryCountIndex != -1 && !cursor.isNull(retryCountIndex)) {
      model.retryCount = cursor.getInt(retryCountIndex);
    } else {
      model.retryCount = 0;
    }
    int retryDetailsIndex = cursor.getColumnIndex("retryDetails");
    if (retryDetailsIndex != -1 && !cursor.isNull(retryDetailsIndex)) {
      model.retryDetails = cursor.getString(retryDetailsIndex);
    } else {
      model.retryDetails = null;
    }
    int transTimeIndex = cursor.getColumnIndex("transTime");
    if (transTimeIndex != -1 && !cursor.isNull(transTimeIndex)) {
      model.transTime = cursor.getDouble(transTimeIndex);
    } else {
      // transTime falls back to 0, as the integer counters do.
      model.transTime = 0;
    }
    int csidIndex = cursor.getColumnIndex("csid");
    if (csidIndex != -1 && !cursor.isNull(csidIndex)) {
      model.csid = cursor.getString(csidIndex);
    } else {
      model.csid = null;
    }
  }

  @Override
  public final FaxRecipient newInstance() {
    // Goes through the public constructor, so a new instance gets a random uid before
    // loadFromCursor overwrites it.
    return new FaxRecipient();
  }

  @Override
  public final String getTableName() {
    // Backquoted to match the creation and insert statements.
    return "`FaxRecipient`";
  }

  @Override
  public final Class<FaxRecipient> getModelClass() {
    return FaxRecipient.class;
  }

  @Override
  public final String getCreationQuery() {
    // The foreign key uses NO ACTION, as Attachment's does; FaxJobModelAdapter deletes a job's
    // recipients itself.
    return "CREATE TABLE IF NOT EXISTS `FaxRecipient`(`id` TEXT,`faxjob_id` TEXT,`name` TEXT,`number` TEXT,`status` TEXT,`completed` INTEGER,`version` INTEGER,`reason` TEXT,`devicePort` TEXT,`startOn` INTEGER,`endOn` INTEGER,`pagesSent` INTEGER,`retryCount` INTEGER,`retryDetails` TEXT,`transTime` REAL,`csid` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`faxjob_id`) REFERENCES " + FlowManager.getTableName(FaxJob.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getInsertStatementQuery() {
    // The column order here fixes the positions bindToInsertStatement uses: id is 1, faxjob_id is
    // 2, and so on up to csid at 16. Reordering either one breaks the other.
    return "INSERT INTO `FaxRecipient`(`id`,`faxjob_id`,`name`,`number`,`status`,`completed`,`version`,`reason`,`devicePort`,`startOn`,`endOn`,`pagesSent`,`retryCount`,`retryDetails`,`transTime`,`csid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
}
