/*
 * Completes the cover-page download observable: a successful download batch emits the downloader's
 * response once and completes, and a failure emits a generic error.
 */
package com.gartaza.faxlib.Api;

import io.reactivex.ObservableEmitter;

class CoverPageDownloadCallback implements ApiCallback<Boolean> {

    final CoverPageDownloader downloader;
    final ObservableEmitter<CoverPagesResponse> emitter;

    CoverPageDownloadCallback(CoverPageDownloader downloader, ObservableEmitter<CoverPagesResponse> emitter) {
        this.downloader = downloader;
        this.emitter = emitter;
    }

    @Override
    public void onResult(ApiResult<Boolean> result) {
        // Stale version folders are cleared before emitting, so subscribers see only the current
        // version's files on disk.
        if (result.isSuccess()) {
            FaxDataLoader.clearStaleCoverPages(downloader.context, downloader.response);
            emitter.onNext(downloader.response);
            emitter.onComplete();
        } else {
            // Any error detail carried by the result is dropped; the subscriber gets only
            // "download failed".
            emitter.onError(new Throwable("download failed"));
        }
    }
}
