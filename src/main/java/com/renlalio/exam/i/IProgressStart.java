/*
 * Single callback reporting a progress start position as an int.
 */
package com.renlalio.exam.i;

public interface IProgressStart {
    public void setProgress(int startPos);
}
