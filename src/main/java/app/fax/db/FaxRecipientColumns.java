/*
 * Declares one static DBFlow property per FaxRecipient column, used to build query conditions and
 * ContentValues keys. FaxRecipientAdapter.getPrimaryConditionClause compares id with a uid, and
 * fillContentValues uses each property's cursor key.
 */
package app.fax.db;

import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

/**
 * Column handles for FaxRecipient, the delivery state of each recipient of a job. Each string is
 * the column name FaxRecipientAdapter also reads; id holds the recipient's uid.
 */
public final class FaxRecipientColumns {

  public static final Property<String> id = new Property<String>(FaxRecipient.class, "id");

  /**
   * The column is named faxjob_id while the Java handle is faxJobId; queries must go through this
   * handle, not the field name.
   */
  public static final Property<String> faxJobId = new Property<String>(FaxRecipient.class, "faxjob_id");

  public static final Property<String> name = new Property<String>(FaxRecipient.class, "name");

  public static final Property<String> number = new Property<String>(FaxRecipient.class, "number");

  public static final Property<String> status = new Property<String>(FaxRecipient.class, "status");

  public static final Property<Boolean> completed = new Property<Boolean>(FaxRecipient.class, "completed");

  /**
   * version, pagesSent and retryCount use IntProperty because their model fields are primitive
   * ints.
   */
  public static final IntProperty version = new IntProperty(FaxRecipient.class, "version");

  public static final Property<String> reason = new Property<String>(FaxRecipient.class, "reason");

  public static final Property<String> devicePort = new Property<String>(FaxRecipient.class, "devicePort");

  /**
   * Typed as Date, although the table stores the converter's long in an INTEGER column.
   */
  public static final Property<Date> startOn = new Property<Date>(FaxRecipient.class, "startOn");

  public static final Property<Date> endOn = new Property<Date>(FaxRecipient.class, "endOn");

  public static final IntProperty pagesSent = new IntProperty(FaxRecipient.class, "pagesSent");

  public static final IntProperty retryCount = new IntProperty(FaxRecipient.class, "retryCount");

  public static final Property<String> retryDetails = new Property<String>(FaxRecipient.class, "retryDetails");

  /**
   * Double matches both the REAL column and the primitive double field.
   */
  public static final Property<Double> transTime = new Property<Double>(FaxRecipient.class, "transTime");

  public static final Property<String> csid = new Property<String>(FaxRecipient.class, "csid");
}
