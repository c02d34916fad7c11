/*
 * DBFlow model adapter that maps Attachment objects to and from the `Attachment` table. Saving
 * goes either through bindToInsertStatement, which fills the positional placeholders of
 * getInsertStatementQuery, or through bindToContentValues, which fills named columns via
 * putAttachmentValues. loadFromCursor reads a row back by column name. exists and
 * getPrimaryConditionClause identify a row by the uuid stored in the id column.
 */
package com.gartaza.faxlib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import app.fax.db.AttachmentColumns;
import app.fax.db.FaxJob;

public final class AttachmentAdapter extends ModelAdapter<Attachment> {
    /**
     * Only holderDefinition reaches the superclass; the DatabaseHolder argument is not kept.
     */
    public AttachmentAdapter(DatabaseHolder databaseDefinition, DatabaseDefinition holderDefinition) {
        super(holderDefinition);
    }

    @Override
    public final void bindToContentValues(ContentValues values, Attachment model) {
        this.putAttachmentValues(values, model);
    }

    /**
     * Binds positions start+1 to start+8 in the column order of the INSERT in getInsertStatementQuery(). Reordering
     * either one misassigns columns.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Attachment model, int start) {
        // A null string is bound as SQL NULL rather than skipped, so each later position keeps its
        // column.
        if (model.uuid != null) {
            statement.bindString(1 + start, model.uuid);
        } else {
            statement.bindNull(1 + start);
        }

        if (model.name != null) {
            statement.bindString(2 + start, model.name);
        } else {
            statement.bindNull(2 + start);
        }

        if (model.checkSum != null) {
            statement.bindString(3 + start, model.checkSum);
        } else {
            statement.bindNull(3 + start);
        }

        statement.bindLong(4 + start, model.size);
        statement.bindLong(5 + start, model.pages);
        // Stored as 1 or 0. loadFromCursor reads the value back as true only for 1.
        statement.bindLong(6 + start, model.blackAndWhite ? 1 : 0);
        statement.bindLong(7 + start, model.order);
        if (model.faxJobContainer != null) {
            // The foreign key is read as a string from the container's "id" entry. With no
            // container or no id, the column is NULL and the attachment stays unlinked.
            if (model.faxJobContainer.getStringValue("id") != null) {
                statement.bindString(8 + start, model.faxJobContainer.getStringValue("id"));
            } else {
                statement.bindNull(8 + start);
            }
        } else {
            statement.bindNull(8 + start);
        }

    }

    /**
     * Same eight columns as bindToInsertStatement, keyed by column rather than by position.
     */
    public final void putAttachmentValues(ContentValues values, Attachment model) {
        if (model.uuid != null) {
            values.put(AttachmentColumns.idColumn.getCursorKey(), model.uuid);
        } else {
            values.putNull(AttachmentColumns.idColumn.getCursorKey());
        }

        if (model.name != null) {
            values.put(AttachmentColumns.nameColumn.getCursorKey(), model.name);
        } else {
            values.putNull(AttachmentColumns.nameColumn.getCursorKey());
        }

        if (model.checkSum != null) {
            values.put(AttachmentColumns.checkSumColumn.getCursorKey(), model.checkSum);
        } else {
            values.putNull(AttachmentColumns.checkSumColumn.getCursorKey());
        }

        // Primitive columns are always written; the boolean becomes 1 or 0, as in the insert path.
        values.put(AttachmentColumns.sizeColumn.getCursorKey(), model.size);
        values.put(AttachmentColumns.pagesColumn.getCursorKey(), model.pages);
        values.put(AttachmentColumns.blackAndWhiteColumn.getCursorKey(), model.blackAndWhite ? 1 : 0);
        values.put(AttachmentColumns.orderColumn.getCursorKey(), model.order);
        if (model.faxJobContainer != null) {
            if (model.faxJobContainer.getStringValue("id") != null) {
                values.put(AttachmentColumns.faxjobIdColumn.getCursorKey(), model.faxJobContainer.getStringValue("id"));
            } else {
                values.putNull(AttachmentColumns.faxjobIdColumn.getCursorKey());
            }
        } else {
            values.putNull("`faxjob_id`");
        }
        return;
    }

    @Override
    public final boolean exists(Attachment model, DatabaseWrapper wrapper) {
        // Counts rows whose id equals model.uuid; any count above zero means the row exists.
        return new Select(new IProperty[]{Method.count()}).from(Attachment.class).where(this.getPrimaryConditionClause(model)).count(wrapper) > 0L;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(Attachment model) {
        ConditionGroup clause = ConditionGroup.clause();
        // The uuid alone identifies a row, matching PRIMARY KEY(`id`) in getCreationQuery.
        clause.and(AttachmentColumns.idColumn.eq(model.uuid));
        return clause;
    }

    @Override
    public final String getTableName() {
        return "`Attachment`";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Attachment model) {
        // Each column is looked up by name. If a column is absent from the cursor (index -1) or
        // NULL, strings become null and numbers 0 or false; the model's old value is not kept.
        int index_uuid = cursor.getColumnIndex("id");
        if (index_uuid != -1 && !cursor.isNull(index_uuid)) {
            model.uuid = cursor.getString(index_uuid);
        } else {
            model.uuid = null;
        }

        int index_name = cursor.getColumnIndex("name");
        if (index_name != -1 && !cursor.isNull(index_name)) {
            model.name = cursor.getString(index_name);
        } else {
            model.name = null;
        }

        int index_checkSum = cursor.getColumnIndex("checkSum");
        if (index_checkSum != -1 && !cursor.isNull(index_checkSum)) {
            model.checkSum = cursor.getString(index_checkSum);
        } else {
            model.checkSum = null;
        }
        int index_size = cursor.getColumnIndex("size");
        if (index_size != -1 && !cursor.isNull(index_size)) {
            model.size = cursor.getLong(index_size);
        } else {
            model.size = 0L;
        }
        int index_pages = cursor.getColumnIndex("pages");
        if (index_pages != -1 && !cursor.isNull(index_pages)) {
            model.pages = cursor.getLong(index_pages);
        } else {
            model.pages = 0L;
        }
        int index_blackAndWhite = cursor.getColumnIndex("black_and_white");
        if (index_blackAndWhite != -1 && !cursor.isNull(index_blackAndWhite)) {
            model.blackAndWhite = cursor.getInt(index_blackAndWhite) == 1;
        } else {
            model.blackAndWhite = false;
        }
        int index_order = cursor.getColumnIndex("order");
        if (index_order != -1 && !cursor.isNull(index_order)) {
            model.order = cursor.getLong(index_order);
        } else {
            model.order = 0L;
        }

        int index_faxjob_id = cursor.getColumnIndex("faxjob_id");
        // When faxjob_id is absent or NULL, the model's existing container is left as it was,
        // unlike the other columns, which are reset.
        if (index_faxjob_id != -1 && !cursor.isNull(index_faxjob_id)) {
            String fax_job_id = cursor.getString(index_faxjob_id);
            // The container holds only the id; the FaxJob model itself is not loaded here.
            ForeignKeyContainer<FaxJob> container = new ForeignKeyContainer<FaxJob>(FaxJob.class);
            container.put("id", fax_job_id);
            model.faxJobContainer = container;
        }
    }

    @Override
    public final Attachment newInstance() {
        // A fresh instance carries a new random uuid and a current-time order until loadFromCursor
        // overwrites them.
        return new Attachment();
    }

    @Override
    public final String getCreationQuery() {
        // The id column has no NOT NULL, while name, checkSum and the numeric columns do. The
        // foreign key names the table FlowManager reports for FaxJob and takes no action on update
        // or delete.
        return "CREATE TABLE IF NOT EXISTS `Attachment`(`id` TEXT,`name` TEXT NOT NULL,`checkSum` TEXT NOT NULL,`size` INTEGER NOT NULL,`pages` INTEGER NOT NULL,`black_and_white` INTEGER NOT NULL,`order` INTEGER NOT NULL,`faxjob_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`faxjob_id`) REFERENCES " + FlowManager.getTableName(FaxJob.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final Class<Attachment> getModelClass() {
        return Attachment.class;
    }

    @Override
    public final String getInsertStatementQuery() {
        // The column order here defines the bind positions used in bindToInsertStatement.
        return "INSERT INTO `Attachment`(`id`,`name`,`checkSum`,`size`,`pages`,`black_and_white`,`order`,`faxjob_id`) VALUES (?,?,?,?,?,?,?,?)";
    }
}
