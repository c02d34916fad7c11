package com.gartaza.faxlib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;

import d9.e_2;
import d9.i_2;
import d9.n_2;

import app.fax.db.AttachmentColumns;
import app.fax.db.FaxJob;

import i9.h_2;

import k9.f_2;
import k9.g_2;

/**
 * Maps Attachment to the `Attachment` table: bound insert values, ContentValues, cursor loading
 * and schema.
 */
public final class AttachmentAdapter extends h_2<Attachment> {
    public AttachmentAdapter(com.raizlabs.android.dbflow.config.c_2 databaseDefinition, com.raizlabs.android.dbflow.config.b_2 holderDefinition) {
        super(holderDefinition);
    }

    @Override
    public final void e(ContentValues values, Attachment model) {
        this.putAttachmentValues(values, model);
    }

    /**
     * Binds positions start+1 to start+8 in the column order of the INSERT in y(). Reordering
     * either one misassigns columns.
     */
    @Override
    public final void c(f_2 statement, Attachment model, int start) {
        if (model.uuid != null) {
            statement.b(1 + start, model.uuid);
        } else {
            statement.g(1 + start);
        }

        if (model.name != null) {
            statement.b(2 + start, model.name);
        } else {
            statement.g(2 + start);
        }

        if (model.checkSum != null) {
            statement.b(3 + start, model.checkSum);
        } else {
            statement.g(3 + start);
        }

        statement.e(4 + start, model.size);
        statement.e(5 + start, model.pages);
        // Stored as 1 or 0. p reads the value back as true only for 1.
        statement.e(6 + start, model.blackAndWhite ? 1 : 0);
        statement.e(7 + start, model.order);
        // The fax job id is bound only when the container exists and holds an "id" value.
        // Otherwise the null branch is used.
        if (model.faxJobContainer != null) {
            if (model.faxJobContainer.b("id") != null) {
                statement.b(8 + start, model.faxJobContainer.b("id"));
            } else {
                statement.g(8 + start);
            }
        } else {
            statement.g(8 + start);
        }

    }

    /**
     * Same eight columns as c, keyed by column rather than by position.
     */
    public final void putAttachmentValues(ContentValues values, Attachment model) {
        if (model.uuid != null) {
            values.put(AttachmentColumns.idColumn.c(), model.uuid);
        } else {
            values.putNull(AttachmentColumns.idColumn.c());
        }

        if (model.name != null) {
            values.put(AttachmentColumns.nameColumn.c(), model.name);
        } else {
            values.putNull(AttachmentColumns.nameColumn.c());
        }

        if (model.checkSum != null) {
            values.put(AttachmentColumns.checkSumColumn.c(), model.checkSum);
        } else {
            values.putNull(AttachmentColumns.checkSumColumn.c());
        }

        values.put(AttachmentColumns.sizeColumn.c(), model.size);
        values.put(AttachmentColumns.pagesColumn.c(), model.pages);
        values.put(AttachmentColumns.blackAndWhiteColumn.c(), model.blackAndWhite ? 1 : 0);
        values.put(AttachmentColumns.orderColumn.c(), model.order);
        if (model.faxJobContainer != null) {
            if (model.faxJobContainer.b("id") != null) {
                values.put(AttachmentColumns.faxjobIdColumn.c(), model.faxJobContainer.b("id"));
            } else {
                values.putNull(AttachmentColumns.faxjobIdColumn.c());
            }
        } else {
            values.putNull("`faxjob_id`");
        }
        return;
    }

    @Override
    public final boolean j(Attachment model, g_2 wrapper) {
        return new n_2(new e9.c_2[]{i_2.l()}).c(Attachment.class).o(this.m(model)).d(wrapper) > 0L;
    }

    @Override
    public final e_2 m(Attachment model) {
        // Rows are identified by the uuid alone, stored in the id column.
        e_2 clause = e_2.p();
        clause.n(AttachmentColumns.idColumn.d(model.uuid));
        return clause;
    }

    @Override
    public final String d() {
        return "`Attachment`";
    }

    /**
     * A column that is absent or NULL falls back to null for strings, 0 for numbers and false for
     * the flag. name and checkSum are NOT NULL in the schema, so they come back null only when the
     * cursor lacks the column.
     */
    @Override
    public final void p(Cursor cursor, Attachment model) {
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
            // Any stored value other than 1 reads as false.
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
        // When faxjob_id is absent or NULL, faxJobContainer is left as it was, so a reused model
        // keeps its previous fax job.
        if (index_faxjob_id != -1 && !cursor.isNull(index_faxjob_id)) {
            String fax_job_id = cursor.getString(index_faxjob_id);
            j9.b_2<FaxJob> container = new j9.b_2<FaxJob>(FaxJob.class);
            container.g("id", fax_job_id);
            model.faxJobContainer = container;
        }
    }

    @Override
    public final Attachment s() {
        return new Attachment();
    }

    @Override
    public final String v() {
        // name, checkSum and all numeric columns are NOT NULL, so saving a model whose name or
        // checkSum is null fails. The foreign key uses NO ACTION, so deleting a fax job does not
        // touch its attachment rows.
        return "CREATE TABLE IF NOT EXISTS `Attachment`(`id` TEXT,`name` TEXT NOT NULL,`checkSum` TEXT NOT NULL,`size` INTEGER NOT NULL,`pages` INTEGER NOT NULL,`black_and_white` INTEGER NOT NULL,`order` INTEGER NOT NULL,`faxjob_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`faxjob_id`) REFERENCES " + FlowManager.k(FaxJob.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final Class<Attachment> l() {
        return Attachment.class;
    }

    @Override
    public final String y() {
        // The column order here defines the bind positions used in c.
        return "INSERT INTO `Attachment`(`id`,`name`,`checkSum`,`size`,`pages`,`black_and_white`,`order`,`faxjob_id`) VALUES (?,?,?,?,?,?,?,?)";
    }
}
