/*
 * Callback that lets other code ask its owner to shut down.
 */
package com.renlalio.exam.crashhandler;

public interface IExit {
    void exit();
}
