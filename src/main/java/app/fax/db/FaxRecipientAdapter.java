package app.fax.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

/**
 * Maps FaxRecipient to the `FaxRecipient` table. Each recipient points at its job through
 * faxjob_id, as Attachment does.
 */
public final class FaxRecipientAdapter extends i9.h_2<FaxRecipient> {

  private final a9.c_2 dateConverter;

  public FaxRecipientAdapter(DatabaseHolder holder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (a9.c_2) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void e(ContentValues values, FaxRecipient model) {
    fillContentValues(values, model);
  }

  /**
   * Positions follow the INSERT in y, 1..16 plus start. The primitives version, pagesSent,
   * retryCount and transTime are always bound.
   */
  @Override
  public final void c(k9.f_2 statement, FaxRecipient model,
      int start) {
    String uid = model.uid;
    if (uid != null) {
      statement.b(1 + start, uid);
    } else {
      statement.g(1 + start);
    }
    String faxJobId = model.faxJobContainer != null ? model.faxJobContainer.b("id") : null;
    if (faxJobId != null) {
      statement.b(2 + start, faxJobId);
    } else {
      statement.g(2 + start);
    }
    String name = model.name;
    if (name != null) {
      statement.b(3 + start, name);
    } else {
      statement.g(3 + start);
    }
    String number = model.number;
    if (number != null) {
      statement.b(4 + start, number);
    } else {
      statement.g(4 + start);
    }
    String status = model.status;
    if (status != null) {
      statement.b(5 + start, status);
    } else {
      statement.g(5 + start);
    }
    Integer completed = model.completed != null ? (Integer) FlowManager.l(Boolean.class).a(model.completed) : null;
    if (completed != null) {
      statement.e(6 + start, completed);
    } else {
      statement.g(6 + start);
    }
    statement.e(7 + start, model.version);
    String reason = model.reason;
    if (reason != null) {
      statement.b(8 + start, reason);
    } else {
      statement.g(8 + start);
    }
    String devicePort = model.devicePort;
    if (devicePort != null) {
      statement.b(9 + start, devicePort);
    } else {
      statement.g(9 + start);
    }
    Long startOn = model.startOn != null ? dateConverter.a(model.startOn) : null;
    if (startOn != null) {
      statement.e(10 + start, startOn);
    } else {
      statement.g(10 + start);
    }
    Long endOn = model.endOn != null ? dateConverter.a(model.endOn) : null;
    if (endOn != null) {
      statement.e(11 + start, endOn);
    } else {
      statement.g(11 + start);
    }
    statement.e(12 + start, model.pagesSent);
    statement.e(13 + start, model.retryCount);
    String retryDetails = model.retryDetails;
    if (retryDetails != null) {
      statement.b(14 + start, retryDetails);
    } else {
      statement.g(14 + start);
    }
    statement.bindDouble(15 + start, model.transTime);
    String csid = model.csid;
    if (csid != null) {
      statement.b(16 + start, csid);
    } else {
      statement.g(16 + start);
    }
  }

  public final void fillContentValues(ContentValues values, FaxRecipient model) {
    if (model.uid != null) {
      values.put(JobStatus.id.c(), model.uid);
    } else {
      values.putNull(JobStatus.id.c());
    }
    String faxJobId = model.faxJobContainer != null ? model.faxJobContainer.b("id") : null;
    if (faxJobId != null) {
      values.put(JobStatus.faxJobId.c(), faxJobId);
    } else {
      values.putNull(JobStatus.faxJobId.c());
    }
    if (model.name != null) {
      values.put(JobStatus.name.c(), model.name);
    } else {
      values.putNull(JobStatus.name.c());
    }
    if (model.number != null) {
      values.put(JobStatus.number.c(), model.number);
    } else {
      values.putNull(JobStatus.number.c());
    }
    if (model.status != null) {
      values.put(JobStatus.status.c(), model.status);
    } else {
      values.putNull(JobStatus.status.c());
    }
    Integer completed = model.completed != null ? (Integer) FlowManager.l(Boolean.class).a(model.completed) : null;
    if (completed != null) {
      values.put(JobStatus.completed.c(), completed);
    } else {
      values.putNull(JobStatus.completed.c());
    }
    values.put(JobStatus.version.c(), model.version);
    if (model.reason != null) {
      values.put(JobStatus.reason.c(), model.reason);
    } else {
      values.putNull(JobStatus.reason.c());
    }
    if (model.devicePort != null) {
      values.put(JobStatus.devicePort.c(), model.devicePort);
    } else {
      values.putNull(JobStatus.devicePort.c());
    }
    Long startOn = model.startOn != null ? dateConverter.a(model.startOn) : null;
    if (startOn != null) {
      values.put(JobStatus.startOn.c(), startOn);
    } else {
      values.putNull(JobStatus.startOn.c());
    }
    Long endOn = model.endOn != null ? dateConverter.a(model.endOn) : null;
    if (endOn != null) {
      values.put(JobStatus.endOn.c(), endOn);
    } else {
      values.putNull(JobStatus.endOn.c());
    }
    values.put(JobStatus.pagesSent.c(), model.pagesSent);
    values.put(JobStatus.retryCount.c(), model.retryCount);
    if (model.retryDetails != null) {
      values.put(JobStatus.retryDetails.c(), model.retryDetails);
    } else {
      values.putNull(JobStatus.retryDetails.c());
    }
    values.put(JobStatus.transTime.c(), model.transTime);
    if (model.csid != null) {
      values.put(JobStatus.csid.c(), model.csid);
    } else {
      values.putNull(JobStatus.csid.c());
    }
  }

  @Override
  public final boolean j(FaxRecipient model, k9.g_2 session) {
    e9.c_2[] selectArray = {d9.i_2.l()};
    return new d9.n_2(selectArray)
            .c(FaxRecipient.class)
            .o(m(model))
            .d(session) > 0;
  }

  @Override
  public final d9.e_2 m(FaxRecipient model) {
    d9.e_2 group = d9.e_2.p();
    group.n(JobStatus.id.d(model.uid));
    return group;
  }

  /**
   * A column that is missing or NULL resets the field to null or 0. When faxjob_id is absent or
   * NULL, faxJobContainer is left as it was, as in AttachmentAdapter.
   */
  @Override
  public final void p(Cursor cursor, FaxRecipient model) {
    int uidIndex = cursor.getColumnIndex("id");
    if (uidIndex != -1 && !cursor.isNull(uidIndex)) {
      model.uid = cursor.getString(uidIndex);
    } else {
      model.uid = null;
    }
    int faxJobIdIndex = cursor.getColumnIndex("faxjob_id");
    if (faxJobIdIndex != -1 && !cursor.isNull(faxJobIdIndex)) {
      j9.b_2<FaxJob> container = new j9.b_2<FaxJob>(FaxJob.class);
      container.g("id", cursor.getString(faxJobIdIndex));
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
      model.completed = (Boolean) FlowManager.l(Boolean.class).b(cursor.getInt(completedIndex));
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
      model.startOn = dateConverter.b(Long.valueOf(cursor.getLong(startOnIndex)));
    } else {
      model.startOn = null;
    }
    int endOnIndex = cursor.getColumnIndex("endOn");
    if (endOnIndex != -1 && !cursor.isNull(endOnIndex)) {
      model.endOn = dateConverter.b(Long.valueOf(cursor.getLong(endOnIndex)));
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
  public final FaxRecipient s() {
    return new FaxRecipient();
  }

  @Override
  public final String d() {
    return "`FaxRecipient`";
  }

  @Override
  public final Class<FaxRecipient> l() {
    return FaxRecipient.class;
  }

  @Override
  public final String v() {
    // The foreign key uses NO ACTION, as Attachment's does; FaxJobModelAdapter deletes a job's
    // recipients itself.
    return "CREATE TABLE IF NOT EXISTS `FaxRecipient`(`id` TEXT,`faxjob_id` TEXT,`name` TEXT,`number` TEXT,`status` TEXT,`completed` INTEGER,`version` INTEGER,`reason` TEXT,`devicePort` TEXT,`startOn` INTEGER,`endOn` INTEGER,`pagesSent` INTEGER,`retryCount` INTEGER,`retryDetails` TEXT,`transTime` REAL,`csid` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`faxjob_id`) REFERENCES " + FlowManager.k(FaxJob.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String y() {
    return "INSERT INTO `FaxRecipient`(`id`,`faxjob_id`,`name`,`number`,`status`,`completed`,`version`,`reason`,`devicePort`,`startOn`,`endOn`,`pagesSent`,`retryCount`,`retryDetails`,`transTime`,`csid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
}
