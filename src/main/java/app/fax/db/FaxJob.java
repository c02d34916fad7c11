/*
 * Holds one fax job as a DBFlow model. FaxJobModelAdapter binds and reads its stored fields, and
 * the class also carries some display flags that are never stored. Recipients and attachments are
 * not columns: they live in their own tables, keyed by this job's id. They are fetched lazily into
 * package-visible lists, and FaxJobModelAdapter saves or deletes those lists together with the
 * job. matches lets a list of jobs be filtered by recipient name or number.
 */
package app.fax.db;

import app.adapter.Searchable;

import com.gartaza.faxlib.db.Attachment;

import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * One fax job, stored in the columns FaxJobColumns names. Some fields carry the names the callers
 * use rather than the column's: createdAt is createDate, body is message, jobUid is job_id (the
 * server's job uid; id is the local one), reference is ref_no, completedOn is end_on and
 * cancelledAt is cancel_date.
 */
public class FaxJob extends BaseModel implements Searchable {
  public String id;
  public Date createdAt;
  public String subject;
  public String body;
  public String status;
  public Boolean faxAttachmentOnly;
  public String jobUid;
  public Boolean completed;
  public Boolean notExist;
  public String reference;
  public Date estimatedCompletedOn;
  public Boolean submitted;
  public Date completedOn;
  /** Null while no send has set it: SendJobSubscriber then shows its unknown-status text. */
  public String errorMessage;
  public int pages;
  public String from;
  public String coverPageId;
  public Boolean enableSchedule;
  public Date scheduleDate;
  public Date cancelledAt;

  /**
   * Not stored. No code sets them, so each keeps the value given here.
   */
  public String title;
  public Date sentAt;
  public boolean queued;
  public boolean submitFailed;
  public boolean archived;
  public boolean isReceived;
  public boolean reasonsRaw;

  /**
   * Null means not loaded yet. FaxJobModelAdapter.delete sets both back to null, so the next
   * getter call queries the table again instead of returning the cached list.
   */
  List<FaxRecipient> recipients;
  List<Attachment> attachments;

  public FaxJob() {
    // The id is the table's primary key and is freshly random for every new job, as for
    // Attachment.
    this.id = UUID.randomUUID().toString();
    this.createdAt = new Date();
    this.subject = "";
    this.body = "";
    this.status = "";
    // These flags start false rather than null, so they are written through the Boolean converter
    // and not as NULL. submitted is left null, so it is written as NULL until it is set.
    this.faxAttachmentOnly = false;
    this.completed = false;
    this.notExist = false;
    this.from = "";
    this.coverPageId = "";
    this.enableSchedule = false;
  }

  /**
   * Loaded on first call by this job's id and cached, like Favourite.getMembers. Callers add new
   * recipients to the returned list.
   */
  public List<FaxRecipient> getRecipients() {
    // An empty result is cached as an empty list, not null. A job with no recipients is therefore
    // queried only once, and rows added to the table afterwards stay unseen until the field is
    // reset.
    if (recipients == null) {
      recipients = new Select()
          .from(FaxRecipient.class)
          .where(FaxRecipientColumns.faxJobId.eq(this.id))
          .queryList();
    }
    return recipients;
  }

  /**
   * Loaded on first call in their stored order and cached.
   */
  public List<Attachment> getAttachments() {
    if (attachments == null) {
      // Sorted ascending by AttachmentColumns.orderColumn, so index 0 holds the lowest order
      // value.
      attachments = new Select()
          .from(Attachment.class)
          .where(AttachmentColumns.faxjobIdColumn.eq(this.id))
          .orderBy(OrderBy.fromProperty(AttachmentColumns.orderColumn).ascending())
          .queryList();
    }
    return attachments;
  }

  @Override
  public boolean matches(String filter) {
    // Case-insensitive substring match on a recipient's name or number, as Favourite matches its
    // members.
    String filterLower = filter.toLowerCase();
    // On first call getRecipients may run its query here, so filtering many jobs can cost one
    // query per job that has not been loaded yet.
    for (FaxRecipient recipient : getRecipients()) {
      if (recipient.name.toLowerCase().contains(filterLower) || recipient.number.toLowerCase().contains(filterLower)) {
        return true;
      }
    }
    return false;
  }
}
