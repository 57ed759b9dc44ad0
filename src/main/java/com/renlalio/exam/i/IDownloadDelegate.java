/*
 * Receives the details of a starting download: URL, user agent, content disposition, MIME type,
 * file extension, file name and content length.
 */
package com.renlalio.exam.i;

public interface IDownloadDelegate {
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, String fileext,
                                String filename, long contentLength);
}
