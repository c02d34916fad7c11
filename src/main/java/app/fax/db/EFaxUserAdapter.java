/*
 * DBFlow adapter that moves EFaxUser between model objects and the EFaxUser table. It has two
 * write paths, fillContentValues and bindToInsertStatement, and they must list the same eighteen
 * columns. The insert path is bound by position to getInsertStatementQuery, the other by the key
 * names in EFaxUserColumns. loadFromCursor reads by column name, so it tolerates any column order
 * or a partial projection. The id column is the primary key, and exists and updates match on it
 * alone, while the shared date converter turns the two Date fields into longs and back.
 */
package app.fax.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

/**
 * Maps EFaxUser to the `EFaxUser` table, which holds one row, id 1.
 */
public final class EFaxUserAdapter extends ModelAdapter<EFaxUser> {

  /**
   * Supplied by the database holder, so both Date columns share one conversion with the rest of
   * the database.
   */
  private final DateConverter dateConverter;

  public EFaxUserAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void bindToContentValues(ContentValues values, EFaxUser model) {
    // Delegates, so ContentValues from both entry points are always identical; edit
    // fillContentValues, not this.
    fillContentValues(values, model);
  }

  /**
   * Positions follow the INSERT in getInsertStatementQuery, 1..18 plus start. The primitive longs and showPortalLink
   * are always bound; showPortalLink as 1 or 0.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, EFaxUser model,
      int start) {
    // A primitive long and never NULL: an unset id is bound as 0.
    statement.bindLong(1 + start, model.id);
    // Every nullable String is bound either as its value or explicitly as NULL, so each
    // placeholder gets a value on every call.
    String userId = model.userId;
    if (userId != null) {
      statement.bindString(2 + start, userId);
    } else {
      statement.bindNull(2 + start);
    }
    String userName = model.userName;
    if (userName != null) {
      statement.bindString(3 + start, userName);
    } else {
      statement.bindNull(3 + start);
    }
    String token = model.token;
    if (token != null) {
      statement.bindString(4 + start, token);
    } else {
      statement.bindNull(4 + start);
    }
    String fullName = model.fullName;
    if (fullName != null) {
      statement.bindString(5 + start, fullName);
    } else {
      statement.bindNull(5 + start);
    }
    String email = model.email;
    if (email != null) {
      statement.bindString(6 + start, email);
    } else {
      statement.bindNull(6 + start);
    }
    String pageSize = model.pageSize;
    if (pageSize != null) {
      statement.bindString(7 + start, pageSize);
    } else {
      statement.bindNull(7 + start);
    }
    // credits and freePagesAvailable are stored as the decimal text EFaxUser keeps, not as
    // numbers, so SQL ordering on them is by text: "10" sorts before "9".
    String credits = model.credits;
    if (credits != null) {
      statement.bindString(8 + start, credits);
    } else {
      statement.bindNull(8 + start);
    }
    String freePagesAvailable = model.freePagesAvailable;
    if (freePagesAvailable != null) {
      statement.bindString(9 + start, freePagesAvailable);
    } else {
      statement.bindNull(9 + start);
    }
    String freeCreditPeriod = model.freeCreditPeriod;
    if (freeCreditPeriod != null) {
      statement.bindString(10 + start, freeCreditPeriod);
    } else {
      statement.bindNull(10 + start);
    }
    // The converter gives epoch milliseconds, so a Date at 2000 ms binds 2000, and a null Date
    // binds NULL.
    Long freeCreditsValidUntil = model.freeCreditsValidUntil != null ? dateConverter.getDBValue(model.freeCreditsValidUntil) : null;
    if (freeCreditsValidUntil != null) {
      statement.bindLong(11 + start, freeCreditsValidUntil);
    } else {
      statement.bindNull(11 + start);
    }
    // lastModified goes the same way, so both INTEGER date columns hold milliseconds.
    Long lastModified = model.lastModified != null ? dateConverter.getDBValue(model.lastModified) : null;
    if (lastModified != null) {
      statement.bindLong(12 + start, lastModified);
    } else {
      statement.bindNull(12 + start);
    }
    // The three primitive longs skip the null check; a value never set binds 0.
    statement.bindLong(13 + start, model.lastMessageId);
    statement.bindLong(14 + start, model.serviceEndDate);
    statement.bindLong(15 + start, model.currentCutOffDate);
    String accountNo = model.accountNo;
    if (accountNo != null) {
      statement.bindString(16 + start, accountNo);
    } else {
      statement.bindNull(16 + start);
    }
    // SQLite has no boolean type, so true binds 1 and false binds 0.
    statement.bindLong(17 + start, model.showPortalLink ? 1 : 0);
    String renewPlanUrl = model.renewPlanUrl;
    if (renewPlanUrl != null) {
      statement.bindString(18 + start, renewPlanUrl);
    } else {
      statement.bindNull(18 + start);
    }
  }

  /**
   * Mirrors bindToInsertStatement field by field; a column added to one must be added to the other
   * and to getCreationQuery under the same name.
   */
  public final void fillContentValues(ContentValues values, EFaxUser model) {
    // Keys come from EFaxUserColumns, so renaming a handle there changes the column this writes.
    values.put(EFaxUserColumns.id.getCursorKey(), model.id);
    if (model.userId != null) {
      values.put(EFaxUserColumns.userId.getCursorKey(), model.userId);
    } else {
      values.putNull(EFaxUserColumns.userId.getCursorKey());
    }
    if (model.userName != null) {
      values.put(EFaxUserColumns.userName.getCursorKey(), model.userName);
    } else {
      values.putNull(EFaxUserColumns.userName.getCursorKey());
    }
    if (model.token != null) {
      values.put(EFaxUserColumns.token.getCursorKey(), model.token);
    } else {
      values.putNull(EFaxUserColumns.token.getCursorKey());
    }
    if (model.fullName != null) {
      values.put(EFaxUserColumns.fullName.getCursorKey(), model.fullName);
    } else {
      values.putNull(EFaxUserColumns.fullName.getCursorKey());
    }
    if (model.email != null) {
      values.put(EFaxUserColumns.email.getCursorKey(), model.email);
    } else {
      values.putNull(EFaxUserColumns.email.getCursorKey());
    }
    if (model.pageSize != null) {
      values.put(EFaxUserColumns.pageSize.getCursorKey(), model.pageSize);
    } else {
      values.putNull(EFaxUserColumns.pageSize.getCursorKey());
    }
    if (model.credits != null) {
      values.put(EFaxUserColumns.credits.getCursorKey(), model.credits);
    } else {
      values.putNull(EFaxUserColumns.credits.getCursorKey());
    }
    // Written from the field alone; which setter filled it is not recorded.
    if (model.freePagesAvailable != null) {
      values.put(EFaxUserColumns.freePagesAvailable.getCursorKey(), model.freePagesAvailable);
    } else {
      values.putNull(EFaxUserColumns.freePagesAvailable.getCursorKey());
    }
    if (model.freeCreditPeriod != null) {
      values.put(EFaxUserColumns.freeCreditPeriod.getCursorKey(), model.freeCreditPeriod);
    } else {
      values.putNull(EFaxUserColumns.freeCreditPeriod.getCursorKey());
    }
    // Same conversion as the insert path, giving a long or NULL.
    Long freeCreditsValidUntil = model.freeCreditsValidUntil != null ? dateConverter.getDBValue(model.freeCreditsValidUntil) : null;
    if (freeCreditsValidUntil != null) {
      values.put(EFaxUserColumns.freeCreditsValidUntil.getCursorKey(), freeCreditsValidUntil);
    } else {
      values.putNull(EFaxUserColumns.freeCreditsValidUntil.getCursorKey());
    }
    Long lastModified = model.lastModified != null ? dateConverter.getDBValue(model.lastModified) : null;
    if (lastModified != null) {
      values.put(EFaxUserColumns.lastModified.getCursorKey(), lastModified);
    } else {
      values.putNull(EFaxUserColumns.lastModified.getCursorKey());
    }
    // Always present in the values, so any write using them stores 0 in these columns when the
    // model holds 0.
    values.put(EFaxUserColumns.lastMessageId.getCursorKey(), model.lastMessageId);
    values.put(EFaxUserColumns.serviceEndDate.getCursorKey(), model.serviceEndDate);
    values.put(EFaxUserColumns.currentCutOffDate.getCursorKey(), model.currentCutOffDate);
    if (model.accountNo != null) {
      values.put(EFaxUserColumns.accountNo.getCursorKey(), model.accountNo);
    } else {
      values.putNull(EFaxUserColumns.accountNo.getCursorKey());
    }
    // Put as an int, matching the 1 or 0 that loadFromCursor expects.
    values.put(EFaxUserColumns.showPortalLink.getCursorKey(), model.showPortalLink ? 1 : 0);
    if (model.renewPlanUrl != null) {
      values.put(EFaxUserColumns.renewPlanUrl.getCursorKey(), model.renewPlanUrl);
    } else {
      values.putNull(EFaxUserColumns.renewPlanUrl.getCursorKey());
    }
  }

  @Override
  public final boolean exists(EFaxUser model, DatabaseWrapper session) {
    // A count selection; with id as the primary key the count is 0 or 1.
    IProperty[] selectArray = {Method.count()};
    // Runs a query on session on each call, so every check costs a database round trip.
    return new Select(selectArray)
            .from(EFaxUser.class)
            .where(getPrimaryConditionClause(model))
            .count(session) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(EFaxUser model) {
    ConditionGroup group = ConditionGroup.clause();
    // Only id is compared; other fields play no part in exists or in which row an update touches.
    group.and(EFaxUserColumns.id.eq(model.id));
    return group;
  }

  /**
   * A column that is missing or NULL resets the field to null, 0 or false.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, EFaxUser model) {
    // getColumnIndex returns -1 for a column the cursor lacks, so a query selecting only some
    // columns resets the rest rather than failing.
    int idIndex = cursor.getColumnIndex("id");
    if (idIndex != -1 && !cursor.isNull(idIndex)) {
      model.id = cursor.getLong(idIndex);
    } else {
      model.id = 0;
    }
    // Column names here are literal strings and must match EFaxUserColumns and getCreationQuery.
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
    // Read back as the same text that was written, e.g. "12.50"; turning it into a number is left
    // to callers.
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
    // Inverse of the write path: a stored 2000 becomes a Date at 2000 ms.
    if (freeCreditsValidUntilIndex != -1 && !cursor.isNull(freeCreditsValidUntilIndex)) {
      model.freeCreditsValidUntil = dateConverter.getModelValue(Long.valueOf(cursor.getLong(freeCreditsValidUntilIndex)));
    } else {
      model.freeCreditsValidUntil = null;
    }
    int lastModifiedIndex = cursor.getColumnIndex("lastModified");
    if (lastModifiedIndex != -1 && !cursor.isNull(lastModifiedIndex)) {
      model.lastModified = dateConverter.getModelValue(Long.valueOf(cursor.getLong(lastModifiedIndex)));
    } else {
      model.lastModified = null;
    }
    // For these longs, NULL and 0 can't be told apart after loading.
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
      // Only exactly 1 reads as true; any other stored integer, such as 2, reads as false.
      model.showPortalLink = cursor.getInt(showPortalLinkIndex) == 1;
    } else {
      model.showPortalLink = false;
    }
    // Last of the eighteen fields; a new field must also be read here, or a loaded model keeps
    // whatever value it had.
    int renewPlanUrlIndex = cursor.getColumnIndex("renewPlanUrl");
    if (renewPlanUrlIndex != -1 && !cursor.isNull(renewPlanUrlIndex)) {
      model.renewPlanUrl = cursor.getString(renewPlanUrlIndex);
    } else {
      model.renewPlanUrl = null;
    }
  }

  @Override
  public final EFaxUser newInstance() {
    // Used by DBFlow to create models before loadFromCursor fills them.
    return new EFaxUser();
  }

  @Override
  public final String getTableName() {
    // Backticks quote the name for SQLite in statements DBFlow builds.
    return "`EFaxUser`";
  }

  @Override
  public final Class<EFaxUser> getModelClass() {
    return EFaxUser.class;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS keeps an existing table untouched, so a column added here reaches only new
    // tables unless some other step alters the table.
    return "CREATE TABLE IF NOT EXISTS `EFaxUser`(`id` INTEGER,`userId` TEXT,`userName` TEXT,`token` TEXT,`fullName` TEXT,`email` TEXT,`pageSize` TEXT,`credits` TEXT,`freePagesAvailable` TEXT,`freeCreditPeriod` TEXT,`freeCreditsValidUntil` INTEGER,`lastModified` INTEGER,`lastMessageId` INTEGER,`serviceEndDate` INTEGER,`currentCutOffDate` INTEGER,`accountNo` TEXT,`showPortalLink` INTEGER,`renewPlanUrl` TEXT, PRIMARY KEY(`id`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Column order here fixes the positions bindToInsertStatement uses: id first, renewPlanUrl
    // eighteenth.
    return "INSERT INTO `EFaxUser`(`id`,`userId`,`userName`,`token`,`fullName`,`email`,`pageSize`,`credits`,`freePagesAvailable`,`freeCreditPeriod`,`freeCreditsValidUntil`,`lastModified`,`lastMessageId`,`serviceEndDate`,`currentCutOffDate`,`accountNo`,`showPortalLink`,`renewPlanUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
}
