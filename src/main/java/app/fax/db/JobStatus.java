package app.fax.db;

import java.util.Date;

/**
 * Column handles for FaxRecipient, the delivery state of each recipient of a job. Each string is
 * the column name FaxRecipientAdapter also reads; id holds the recipient's uid.
 */
public final class JobStatus {

  public static final e9.f_2<String> id = new e9.f_2<String>(FaxRecipient.class, "id");

  public static final e9.f_2<String> faxJobId = new e9.f_2<String>(FaxRecipient.class, "faxjob_id");

  public static final e9.f_2<String> name = new e9.f_2<String>(FaxRecipient.class, "name");

  public static final e9.f_2<String> number = new e9.f_2<String>(FaxRecipient.class, "number");

  public static final e9.f_2<String> status = new e9.f_2<String>(FaxRecipient.class, "status");

  public static final e9.f_2<Boolean> completed = new e9.f_2<Boolean>(FaxRecipient.class, "completed");

  public static final e9.d_2 version = new e9.d_2(FaxRecipient.class, "version");

  public static final e9.f_2<String> reason = new e9.f_2<String>(FaxRecipient.class, "reason");

  public static final e9.f_2<String> devicePort = new e9.f_2<String>(FaxRecipient.class, "devicePort");

  public static final e9.f_2<Date> startOn = new e9.f_2<Date>(FaxRecipient.class, "startOn");

  public static final e9.f_2<Date> endOn = new e9.f_2<Date>(FaxRecipient.class, "endOn");

  public static final e9.d_2 pagesSent = new e9.d_2(FaxRecipient.class, "pagesSent");

  public static final e9.d_2 retryCount = new e9.d_2(FaxRecipient.class, "retryCount");

  public static final e9.f_2<String> retryDetails = new e9.f_2<String>(FaxRecipient.class, "retryDetails");

  public static final e9.f_2<Double> transTime = new e9.f_2<Double>(FaxRecipient.class, "transTime");

  public static final e9.f_2<String> csid = new e9.f_2<String>(FaxRecipient.class, "csid");
}
