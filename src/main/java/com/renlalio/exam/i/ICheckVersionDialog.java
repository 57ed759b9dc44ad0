/*
 * Lets version-check code close its dialog or switch it to error or up-to-date display.
 */
package com.renlalio.exam.i;

public interface ICheckVersionDialog {
    public void dismiss();

    public void showError();

    public void showResultNewest();
}
