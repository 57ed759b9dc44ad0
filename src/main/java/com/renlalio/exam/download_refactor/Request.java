package com.renlalio.exam.download_refactor;

import android.content.ContentValues;

/**
 * A download: where it comes from and where it is saved. {@link #toContentValues()} gives the
 * row that describes it, with column names like those of the system download provider.
 */
public class Request {

    private String mUri;
    private String mDestinationFilePath;
    private String mMimeType;
    private String mReferer;

    /**
     * Only the uri is required; fields left unset go into the row as null.
     */
    public Request(String uri) {
        mUri = uri;
    }

    public void setDestinationFilePath(String path) {
        mDestinationFilePath = path;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public void setRequestReferer(String referer) {
        mReferer = referer;
    }

    /**
     * Columns uri, hint (the destination file path), mimetype and referer. Subclasses add the
     * state columns.
     */
    ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("uri", mUri);
        values.put("hint", mDestinationFilePath);
        values.put("mimetype", mMimeType);
        values.put("referer", mReferer);
        return values;
    }
}
