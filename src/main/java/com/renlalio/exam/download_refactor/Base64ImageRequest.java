/*
 * Describes a download whose content is already available, so toContentValues marks it as
 * finished: status 200, with current bytes equal to total bytes.
 */
package com.renlalio.exam.download_refactor;

import android.content.ContentValues;

public class Base64ImageRequest extends Request {

    long mContentSize;

    public Base64ImageRequest(String uri, String hint,
            String mimeType, long contentSize, String referer) {
        super(uri);

        // Java skips assert unless assertions are enabled, so a zero or negative size normally
        // gets through.
        assert (contentSize > 0);
        this.mContentSize = contentSize;

        setDestinationFilePath(hint);

        setRequestReferer(referer);
        setMimeType(mimeType);
    }

    @Override
    ContentValues toContentValues() {
        ContentValues values = super.toContentValues();

        values.put("status", 200);
        values.put("viruscheck", 0);
        values.put("total_bytes", mContentSize);
        values.put("current_bytes", mContentSize);

        return values;
    }

}
