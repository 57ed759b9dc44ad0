/*
 * Single play action for implementers, with no other members.
 */
package com.renlalio.exam.video;

public interface IPlay {
    void play();
}
