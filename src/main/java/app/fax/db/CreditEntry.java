/*
 * Model for a cached server answer kept in the CreditEntry table; CreditEntryAdapter reads and
 * writes its package-private fields directly.
 */
package app.fax.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * A cached server answer: the row with id 1 holds the prices, the row with id 2 the cover pages.
 * data is the answer's JSON, version the version it came with, lastCheck when it was last checked.
 */
public class CreditEntry extends BaseModel {
  /**
   * Has a setter but no getter; the adapter reads it for the primary key.
   */
  long id;
  String data;
  String version;
  /**
   * Null until a check is recorded; stored as an INTEGER.
   */
  Date lastCheck;

  public void setId(long id) {
    this.id = id;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public Date getLastCheck() {
    return lastCheck;
  }

  public void setLastCheck(Date lastCheck) {
    this.lastCheck = lastCheck;
  }
}
