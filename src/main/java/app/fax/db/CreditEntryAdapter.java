package app.fax.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;

import java.util.Date;

/**
 * Maps CreditEntry to the `CreditEntry` table: row 1 holds the prices, row 2 the cover pages.
 */
public final class CreditEntryAdapter extends i9.h_2<CreditEntry> {

  private final a9.c_2 dateConverter;

  public CreditEntryAdapter(DatabaseHolder holder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (a9.c_2) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void e(ContentValues values, CreditEntry model) {
    fillContentValues(values, model);
  }

  /**
   * Positions follow the INSERT in y: id, data, version, lastCheck at 1..4 plus start.
   */
  @Override
  public final void c(k9.f_2 statement, CreditEntry model,
      int start) {
    statement.e(1 + start, model.id);
    String data = model.data;
    if (data != null) {
      statement.b(2 + start, data);
    } else {
      statement.g(2 + start);
    }
    String version = model.version;
    if (version != null) {
      statement.b(3 + start, version);
    } else {
      statement.g(3 + start);
    }
    Long lastCheck = model.lastCheck != null ? dateConverter.a(model.lastCheck) : null;
    if (lastCheck != null) {
      statement.e(4 + start, lastCheck);
    } else {
      statement.g(4 + start);
    }
  }

  public final void fillContentValues(ContentValues values, CreditEntry model) {
    values.put(CreditEntryColumns.id.c(), model.id);
    if (model.data != null) {
      values.put(CreditEntryColumns.data.c(), model.data);
    } else {
      values.putNull(CreditEntryColumns.data.c());
    }
    if (model.version != null) {
      values.put(CreditEntryColumns.version.c(), model.version);
    } else {
      values.putNull(CreditEntryColumns.version.c());
    }
    Long lastCheck = model.lastCheck != null ? dateConverter.a(model.lastCheck) : null;
    if (lastCheck != null) {
      values.put(CreditEntryColumns.lastCheck.c(), lastCheck);
    } else {
      values.putNull(CreditEntryColumns.lastCheck.c());
    }
  }

  @Override
  public final boolean j(CreditEntry model, k9.g_2 session) {
    e9.c_2[] selectArray = {d9.i_2.l()};
    return new d9.n_2(selectArray)
            .c(CreditEntry.class)
            .o(m(model))
            .d(session) > 0;
  }

  @Override
  public final d9.e_2 m(CreditEntry model) {
    d9.e_2 group = d9.e_2.p();
    group.n(CreditEntryColumns.id.d(model.id));
    return group;
  }

  /**
   * A column that is missing or NULL resets the field to null or 0.
   */
  @Override
  public final void p(Cursor cursor, CreditEntry model) {
    int idIndex = cursor.getColumnIndex("id");
    if (idIndex != -1 && !cursor.isNull(idIndex)) {
      model.id = cursor.getLong(idIndex);
    } else {
      model.id = 0;
    }
    int dataIndex = cursor.getColumnIndex("data");
    if (dataIndex != -1 && !cursor.isNull(dataIndex)) {
      model.data = cursor.getString(dataIndex);
    } else {
      model.data = null;
    }
    int versionIndex = cursor.getColumnIndex("version");
    if (versionIndex != -1 && !cursor.isNull(versionIndex)) {
      model.version = cursor.getString(versionIndex);
    } else {
      model.version = null;
    }
    int lastCheckIndex = cursor.getColumnIndex("lastCheck");
    if (lastCheckIndex != -1 && !cursor.isNull(lastCheckIndex)) {
      model.lastCheck = dateConverter.b(Long.valueOf(cursor.getLong(lastCheckIndex)));
    } else {
      model.lastCheck = null;
    }
  }

  @Override
  public final CreditEntry s() {
    return new CreditEntry();
  }

  @Override
  public final String d() {
    return "`CreditEntry`";
  }

  @Override
  public final Class<CreditEntry> l() {
    return CreditEntry.class;
  }

  @Override
  public final String v() {
    return "CREATE TABLE IF NOT EXISTS `CreditEntry`(`id` INTEGER,`data` TEXT,`version` TEXT,`lastCheck` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final String y() {
    return "INSERT INTO `CreditEntry`(`id`,`data`,`version`,`lastCheck`) VALUES (?,?,?,?)";
  }
}
