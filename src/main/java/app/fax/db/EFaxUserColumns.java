package app.fax.db;

import java.util.Date;

/**
 * Column handles for EFaxUser. Each string is the column name EFaxUserAdapter also reads.
 */
public final class EFaxUserColumns {

  public static final e9.e_2 id = new e9.e_2(EFaxUser.class, "id");

  public static final e9.f_2<String> userId = new e9.f_2<String>(EFaxUser.class, "userId");

  public static final e9.f_2<String> userName = new e9.f_2<String>(EFaxUser.class, "userName");

  public static final e9.f_2<String> token = new e9.f_2<String>(EFaxUser.class, "token");

  public static final e9.f_2<String> fullName = new e9.f_2<String>(EFaxUser.class, "fullName");

  public static final e9.f_2<String> email = new e9.f_2<String>(EFaxUser.class, "email");

  public static final e9.f_2<String> pageSize = new e9.f_2<String>(EFaxUser.class, "pageSize");

  public static final e9.f_2<String> credits = new e9.f_2<String>(EFaxUser.class, "credits");

  public static final e9.f_2<String> freePagesAvailable = new e9.f_2<String>(EFaxUser.class, "freePagesAvailable");

  public static final e9.f_2<String> freeCreditPeriod = new e9.f_2<String>(EFaxUser.class, "freeCreditPeriod");

  public static final e9.f_2<Date> freeCreditsValidUntil = new e9.f_2<Date>(EFaxUser.class, "freeCreditsValidUntil");

  public static final e9.f_2<Date> lastModified = new e9.f_2<Date>(EFaxUser.class, "lastModified");

  public static final e9.e_2 lastMessageId = new e9.e_2(EFaxUser.class, "lastMessageId");

  public static final e9.e_2 serviceEndDate = new e9.e_2(EFaxUser.class, "serviceEndDate");

  public static final e9.e_2 currentCutOffDate = new e9.e_2(EFaxUser.class, "currentCutOffDate");

  public static final e9.f_2<String> accountNo = new e9.f_2<String>(EFaxUser.class, "accountNo");

  public static final e9.f_2<Boolean> showPortalLink = new e9.f_2<Boolean>(EFaxUser.class, "showPortalLink");

  public static final e9.f_2<String> renewPlanUrl = new e9.f_2<String>(EFaxUser.class, "renewPlanUrl");
}
