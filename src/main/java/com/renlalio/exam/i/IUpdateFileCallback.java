/*
 * Reports a finished file download as its source URL together with the local File.
 */
package com.renlalio.exam.i;

import java.io.File;

public interface IUpdateFileCallback {
    public void notifyFileDownload(String url, File file);
}
