package app.fax.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;

import java.util.Date;

/**
 * Maps EFaxUser to the `EFaxUser` table, which holds one row, id 1.
 */
public final class EFaxUserAdapter extends i9.h_2<EFaxUser> {

  private final a9.c_2 dateConverter;

  public EFaxUserAdapter(DatabaseHolder holder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (a9.c_2) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void e(ContentValues values, EFaxUser model) {
    fillContentValues(values, model);
  }

  /**
   * Positions follow the INSERT in y, 1..18 plus start. The primitive longs and showPortalLink
   * are always bound; showPortalLink as 1 or 0.
   */
  @Override
  public final void c(k9.f_2 statement, EFaxUser model,
      int start) {
    statement.e(1 + start, model.id);
    String userId = model.userId;
    if (userId != null) {
      statement.b(2 + start, userId);
    } else {
      statement.g(2 + start);
    }
    String userName = model.userName;
    if (userName != null) {
      statement.b(3 + start, userName);
    } else {
      statement.g(3 + start);
    }
    String token = model.token;
    if (token != null) {
      statement.b(4 + start, token);
    } else {
      statement.g(4 + start);
    }
    String fullName = model.fullName;
    if (fullName != null) {
      statement.b(5 + start, fullName);
    } else {
      statement.g(5 + start);
    }
    String email = model.email;
    if (email != null) {
      statement.b(6 + start, email);
    } else {
      statement.g(6 + start);
    }
    String pageSize = model.pageSize;
    if (pageSize != null) {
      statement.b(7 + start, pageSize);
    } else {
      statement.g(7 + start);
    }
    String credits = model.credits;
    if (credits != null) {
      statement.b(8 + start, credits);
    } else {
      statement.g(8 + start);
    }
    String freePagesAvailable = model.freePagesAvailable;
    if (freePagesAvailable != null) {
      statement.b(9 + start, freePagesAvailable);
    } else {
      statement.g(9 + start);
    }
    String freeCreditPeriod = model.freeCreditPeriod;
    if (freeCreditPeriod != null) {
      statement.b(10 + start, freeCreditPeriod);
    } else {
      statement.g(10 + start);
    }
    Long freeCreditsValidUntil = model.freeCreditsValidUntil != null ? dateConverter.a(model.freeCreditsValidUntil) : null;
    if (freeCreditsValidUntil != null) {
      statement.e(11 + start, freeCreditsValidUntil);
    } else {
      statement.g(11 + start);
    }
    Long lastModified = model.lastModified != null ? dateConverter.a(model.lastModified) : null;
    if (lastModified != null) {
      statement.e(12 + start, lastModified);
    } else {
      statement.g(12 + start);
    }
    statement.e(13 + start, model.lastMessageId);
    statement.e(14 + start, model.serviceEndDate);
    statement.e(15 + start, model.currentCutOffDate);
    String accountNo = model.accountNo;
    if (accountNo != null) {
      statement.b(16 + start, accountNo);
    } else {
      statement.g(16 + start);
    }
    statement.e(17 + start, model.showPortalLink ? 1 : 0);
    String renewPlanUrl = model.renewPlanUrl;
    if (renewPlanUrl != null) {
      statement.b(18 + start, renewPlanUrl);
    } else {
      statement.g(18 + start);
    }
  }

  public final void fillContentValues(ContentValues values, EFaxUser model) {
    values.put(EFaxUserColumns.id.c(), model.id);
    if (model.userId != null) {
      values.put(EFaxUserColumns.userId.c(), model.userId);
    } else {
      values.putNull(EFaxUserColumns.userId.c());
    }
    if (model.userName != null) {
      values.put(EFaxUserColumns.userName.c(), model.userName);
    } else {
      values.putNull(EFaxUserColumns.userName.c());
    }
    if (model.token != null) {
      values.put(EFaxUserColumns.token.c(), model.token);
    } else {
      values.putNull(EFaxUserColumns.token.c());
    }
    if (model.fullName != null) {
      values.put(EFaxUserColumns.fullName.c(), model.fullName);
    } else {
      values.putNull(EFaxUserColumns.fullName.c());
    }
    if (model.email != null) {
      values.put(EFaxUserColumns.email.c(), model.email);
    } else {
      values.putNull(EFaxUserColumns.email.c());
    }
    if (model.pageSize != null) {
      values.put(EFaxUserColumns.pageSize.c(), model.pageSize);
    } else {
      values.putNull(EFaxUserColumns.pageSize.c());
    }
    if (model.credits != null) {
      values.put(EFaxUserColumns.credits.c(), model.credits);
    } else {
      values.putNull(EFaxUserColumns.credits.c());
    }
    if (model.freePagesAvailable != null) {
      values.put(EFaxUserColumns.freePagesAvailable.c(), model.freePagesAvailable);
    } else {
      values.putNull(EFaxUserColumns.freePagesAvailable.c());
    }
    if (model.freeCreditPeriod != null) {
      values.put(EFaxUserColumns.freeCreditPeriod.c(), model.freeCreditPeriod);
    } else {
      values.putNull(EFaxUserColumns.freeCreditPeriod.c());
    }
    Long freeCreditsValidUntil = model.freeCreditsValidUntil != null ? dateConverter.a(model.freeCreditsValidUntil) : null;
    if (freeCreditsValidUntil != null) {
      values.put(EFaxUserColumns.freeCreditsValidUntil.c(), freeCreditsValidUntil);
    } else {
      values.putNull(EFaxUserColumns.freeCreditsValidUntil.c());
    }
    Long lastModified = model.lastModified != null ? dateConverter.a(model.lastModified) : null;
    if (lastModified != null) {
      values.put(EFaxUserColumns.lastModified.c(), lastModified);
    } else {
      values.putNull(EFaxUserColumns.lastModified.c());
    }
    values.put(EFaxUserColumns.lastMessageId.c(), model.lastMessageId);
    values.put(EFaxUserColumns.serviceEndDate.c(), model.serviceEndDate);
    values.put(EFaxUserColumns.currentCutOffDate.c(), model.currentCutOffDate);
    if (model.accountNo != null) {
      values.put(EFaxUserColumns.accountNo.c(), model.accountNo);
    } else {
      values.putNull(EFaxUserColumns.accountNo.c());
    }
    values.put(EFaxUserColumns.showPortalLink.c(), model.showPortalLink ? 1 : 0);
    if (model.renewPlanUrl != null) {
      values.put(EFaxUserColumns.renewPlanUrl.c(), model.renewPlanUrl);
    } else {
      values.putNull(EFaxUserColumns.renewPlanUrl.c());
    }
  }

  @Override
  public final boolean j(EFaxUser model, k9.g_2 session) {
    e9.c_2[] selectArray = {d9.i_2.l()};
    return new d9.n_2(selectArray)
            .c(EFaxUser.class)
            .o(m(model))
            .d(session) > 0;
  }

  @Override
  public final d9.e_2 m(EFaxUser model) {
    d9.e_2 group = d9.e_2.p();
    group.n(EFaxUserColumns.id.d(model.id));
    return group;
  }

  /**
   * A column that is missing or NULL resets the field to null, 0 or false.
   */
  @Override
  public final void p(Cursor cursor, EFaxUser model) {
    int idIndex = cursor.getColumnIndex("id");
    if (idIndex != -1 && !cursor.isNull(idIndex)) {
      model.id = cursor.getLong(idIndex);
    } else {
      model.id = 0;
    }
    int userIdIndex = cursor.getColumnIndex("userId");
    if (userIdIndex != -1 && !cursor.isNull(userIdIndex)) {
      model.userId = cursor.getString(userIdIndex);
    } else {
      model.userId = null;
    }
    int userNameIndex = cursor.getColumnIndex("userName");
    if (userNameIndex != -1 && !cursor.isNull(userNameIndex)) {
      model.userName = cursor.getString(userNameIndex);
    } else {
      model.userName = null;
    }
    int tokenIndex = cursor.getColumnIndex("token");
    if (tokenIndex != -1 && !cursor.isNull(tokenIndex)) {
      model.token = cursor.getString(tokenIndex);
    } else {
      model.token = null;
    }
    int fullNameIndex = cursor.getColumnIndex("fullName");
    if (fullNameIndex != -1 && !cursor.isNull(fullNameIndex)) {
      model.fullName = cursor.getString(fullNameIndex);
    } else {
      model.fullName = null;
    }
    int emailIndex = cursor.getColumnIndex("email");
    if (emailIndex != -1 && !cursor.isNull(emailIndex)) {
      model.email = cursor.getString(emailIndex);
    } else {
      model.email = null;
    }
    int pageSizeIndex = cursor.getColumnIndex("pageSize");
    if (pageSizeIndex != -1 && !cursor.isNull(pageSizeIndex)) {
      model.pageSize = cursor.getString(pageSizeIndex);
    } else {
      model.pageSize = null;
    }
    int creditsIndex = cursor.getColumnIndex("credits");
    if (creditsIndex != -1 && !cursor.isNull(creditsIndex)) {
      model.credits = cursor.getString(creditsIndex);
    } else {
      model.credits = null;
    }
    int freePagesAvailableIndex = cursor.getColumnIndex("freePagesAvailable");
    if (freePagesAvailableIndex != -1 && !cursor.isNull(freePagesAvailableIndex)) {
      model.freePagesAvailable = cursor.getString(freePagesAvailableIndex);
    } else {
      model.freePagesAvailable = null;
    }
    int freeCreditPeriodIndex = cursor.getColumnIndex("freeCreditPeriod");
    if (freeCreditPeriodIndex != -1 && !cursor.isNull(freeCreditPeriodIndex)) {
      model.freeCreditPeriod = cursor.getString(freeCreditPeriodIndex);
    } else {
      model.freeCreditPeriod = null;
    }
    int freeCreditsValidUntilIndex = cursor.getColumnIndex("freeCreditsValidUntil");
    if (freeCreditsValidUntilIndex != -1 && !cursor.isNull(freeCreditsValidUntilIndex)) {
      model.freeCreditsValidUntil = dateConverter.b(Long.valueOf(cursor.getLong(freeCreditsValidUntilIndex)));
    } else {
      model.freeCreditsValidUntil = null;
    }
    int lastModifiedIndex = cursor.getColumnIndex("lastModified");
    if (lastModifiedIndex != -1 && !cursor.isNull(lastModifiedIndex)) {
      model.lastModified = dateConverter.b(Long.valueOf(cursor.getLong(lastModifiedIndex)));
    } else {
      model.lastModified = null;
    }
    int lastMessageIdIndex = cursor.getColumnIndex("lastMessageId");
    if (lastMessageIdIndex != -1 && !cursor.isNull(lastMessageIdIndex)) {
      model.lastMessageId = cursor.getLong(lastMessageIdIndex);
    } else {
      model.lastMessageId = 0;
    }
    int serviceEndDateIndex = cursor.getColumnIndex("serviceEndDate");
    if (serviceEndDateIndex != -1 && !cursor.isNull(serviceEndDateIndex)) {
      model.serviceEndDate = cursor.getLong(serviceEndDateIndex);
    } else {
      model.serviceEndDate = 0;
    }
    int currentCutOffDateIndex = cursor.getColumnIndex("currentCutOffDate");
    if (currentCutOffDateIndex != -1 && !cursor.isNull(currentCutOffDateIndex)) {
      model.currentCutOffDate = cursor.getLong(currentCutOffDateIndex);
    } else {
      model.currentCutOffDate = 0;
    }
    int accountNoIndex = cursor.getColumnIndex("accountNo");
    if (accountNoIndex != -1 && !cursor.isNull(accountNoIndex)) {
      model.accountNo = cursor.getString(accountNoIndex);
    } else {
      model.accountNo = null;
    }
    int showPortalLinkIndex = cursor.getColumnIndex("showPortalLink");
    if (showPortalLinkIndex != -1 && !cursor.isNull(showPortalLinkIndex)) {
      model.showPortalLink = cursor.getInt(showPortalLinkIndex) == 1;
    } else {
      model.showPortalLink = false;
    }
    int renewPlanUrlIndex = cursor.getColumnIndex("renewPlanUrl");
    if (renewPlanUrlIndex != -1 && !cursor.isNull(renewPlanUrlIndex)) {
      model.renewPlanUrl = cursor.getString(renewPlanUrlIndex);
    } else {
      model.renewPlanUrl = null;
    }
  }

  @Override
  public final EFaxUser s() {
    return new EFaxUser();
  }

  @Override
  public final String d() {
    return "`EFaxUser`";
  }

  @Override
  public final Class<EFaxUser> l() {
    return EFaxUser.class;
  }

  @Override
  public final String v() {
    return "CREATE TABLE IF NOT EXISTS `EFaxUser`(`id` INTEGER,`userId` TEXT,`userName` TEXT,`token` TEXT,`fullName` TEXT,`email` TEXT,`pageSize` TEXT,`credits` TEXT,`freePagesAvailable` TEXT,`freeCreditPeriod` TEXT,`freeCreditsValidUntil` INTEGER,`lastModified` INTEGER,`lastMessageId` INTEGER,`serviceEndDate` INTEGER,`currentCutOffDate` INTEGER,`accountNo` TEXT,`showPortalLink` INTEGER,`renewPlanUrl` TEXT, PRIMARY KEY(`id`));";
  }

  @Override
  public final String y() {
    return "INSERT INTO `EFaxUser`(`id`,`userId`,`userName`,`token`,`fullName`,`email`,`pageSize`,`credits`,`freePagesAvailable`,`freeCreditPeriod`,`freeCreditsValidUntil`,`lastModified`,`lastMessageId`,`serviceEndDate`,`currentCutOffDate`,`accountNo`,`showPortalLink`,`renewPlanUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
}
