/*
 * Acts as the subscribe body of the cover-page download observable. It collects the cover files
 * and their HTML companions that are missing or empty, and hands them to one
 * CoverPageDownloadTask. CoverPageDownloadCallback then emits the response. When the response
 * lists no cover pages, it clears stale versions and emits at once without starting a task.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import app.fax.AccountManager;
import app.fax2.StringIds;
import java.io.File;
import java.util.ArrayList;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class CoverPageDownloader implements ObservableOnSubscribe<CoverPagesResponse>  {

    final CoverPagesResponse response;
    final Context context;

    CoverPageDownloader(CoverPagesResponse response, Context context) {

        this.response = response;
        this.context = context;
    }

    @Override
    public void subscribe(final ObservableEmitter<CoverPagesResponse> emitter) throws Exception {
        // With no records, no download task or progress dialog is created.
        if (response.coverPages.size() > 0) {
            final String processing = AccountManager.getInstance().getStringOrEmpty(StringIds.processing);
            final ProgressDialogLogger dialog = new ProgressDialogLogger(processing);
            // The callback keeps a reference to this downloader so that, on success, it can read
            // the same response and context.
            final CoverPageDownloadCallback downloadCallback = new CoverPageDownloadCallback(this, emitter);
            final CoverPageDownloadTask task = new CoverPageDownloadTask(context, dialog);
            task.setCallback(downloadCallback);

            ArrayList<UploadFile> uploadFiles = new ArrayList<>();

            for (CoverPageRecord coverPage : response.coverPages) {

                // This call also creates the cover_pages folder and its version subfolder when
                // they are missing.
                File coverPageFile = FaxDataLoader.getCoverPageFile(context, coverPage);

                // A file that exists with a length of zero counts as missing and is downloaded
                // again. Example: with two records, where the first has both files on disk and the
                // second has neither, two UploadFile entries are queued.
                if (!coverPageFile.exists() || coverPageFile.length() == 0) {
                    UploadFile uploadFile = new UploadFile(coverPage.fileUrl, coverPageFile);
                    uploadFiles.add(uploadFile);
                }
                File coverPageHtmlFile = FaxDataLoader.getCoverPageHtmlFile(context, coverPage);
                if (!coverPageHtmlFile.exists() || coverPageHtmlFile.length() == 0) {
                    UploadFile uploadFile = new UploadFile(coverPage.htmlUrl, coverPageHtmlFile);
                    uploadFiles.add(uploadFile);
                }

            }
            // All pending files go to a single execute call. When every file is already present,
            // the array is empty.
            task.execute(uploadFiles.toArray(new UploadFile[0]));
        } else {
            FaxDataLoader.clearStaleCoverPages(context, response);
            emitter.onNext(response);
            emitter.onComplete();
        }
    }
}
