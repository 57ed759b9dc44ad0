/*
 * Stand-in for the China Telecom auth SDK, which no registry serves.
 */
package com.ct.auth;

/**
 * Receives the outcome of getting an access code.
 */
public interface GetAccessCodeListener {

    void onGetAccessCodeSucc(String accessCode, String number);

    void onGetAccessCodeFail();
}
