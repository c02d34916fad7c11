package com.gartaza.faxlib.Api;

/**
 * On success, folders of other versions are removed before the response is emitted. Any failure
 * becomes a generic "download failed" error, and old folders stay in place.
 */
class CoverPageDownloadCallback implements ApiCallback<Boolean> {

    final CoverPageDownloader downloader;
    final t9.d_2<CoverPagesResponse> emitter;

    CoverPageDownloadCallback(CoverPageDownloader downloader, t9.d_2<CoverPagesResponse> emitter) {
        this.downloader = downloader;
        this.emitter = emitter;
    }

    @Override
    public void onResult(ApiResult<Boolean> result) {
        if (result.isSuccess()) {
            FaxDataLoader.clearStaleCoverPages(downloader.context, downloader.response);
            emitter.a(downloader.response);
            emitter.b();
        } else {
            emitter.onError(new Throwable("download failed"));
        }
    }
}
