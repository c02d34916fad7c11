/*
 * Holds one fax recipient row. The constructor gives it a random uid and sets name, number, status
 * and completed to non-null values. setFaxJob attaches the job through a foreign-key container,
 * which FaxRecipientAdapter reads when it writes faxjob_id. equals and hashCode make name and
 * number the recipient's identity in hash-based collections.
 */
package app.fax.db;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import java.util.Date;
import java.util.UUID;

/**
 * One recipient of a fax job, with the delivery state the server reports for it. Stored in the
 * columns FaxRecipientColumns names; uid is the id column.
 */
public class FaxRecipient extends BaseModel {
  public String uid;
  public String name;
  public String number;
  public String status;
  public Boolean completed;
  public int version;
  public String reason;
  public String devicePort;
  public Date startOn;
  public Date endOn;
  public int pagesSent;
  public int retryCount;
  public String retryDetails;
  public double transTime;
  public String csid;

  /**
   * Not stored. No code clears it, so every recipient counts as included.
   */
  public boolean included = true;

  /**
   * Carries the parent job's id for persistence. It stays null until setFaxJob runs or the adapter
   * loads a row that has a faxjob_id; while it is null, the adapter writes a NULL job id.
   */
  ForeignKeyContainer<FaxJob> faxJobContainer;

  public FaxRecipient() {
    // The uid is the table's primary key and is freshly random for every new recipient.
    this.uid = UUID.randomUUID().toString();
    this.name = "";
    this.number = "";
    this.status = "";
    this.completed = false;
  }

  public void setFaxJob(FaxJob faxJob) {
    // faxJob must not be null, because its id is read here.
    faxJobContainer = new ForeignKeyContainer<FaxJob>(FaxJob.class);
    faxJobContainer.setModel(faxJob);
    faxJobContainer.put(FaxJobColumns.idColumn, faxJob.id);
  }

  /**
   * The status as shown to the user; a recipient without one shows an empty text.
   */
  public String getStatusText() {
    return status != null ? status : "";
  }

  /**
   * Two recipients are equal when number and name are, so a job's list contains a number and
   * name only once. uid and the delivery state are ignored.
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof FaxRecipient)) {
      return false;
    }
    FaxRecipient other = (FaxRecipient) o;
    return number.equals(other.number) && name.equals(other.name);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so recipients that are equal by name and number also
    // share a hash code.
    return number.hashCode() * 31 + name.hashCode();
  }
}
