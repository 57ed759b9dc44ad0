/*
 * Callback for refreshing a file list for a named directory or file.
 */
package com.renlalio.exam.folder;

public interface IRefresh {
    public abstract void refreshListItems(String dirName, boolean isdir);
}
