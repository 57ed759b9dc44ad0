/*
 * Stand-in for the China Telecom auth SDK, which no registry serves.
 */
package com.ct.auth.network;

public interface RequestCallback2 {

    void onSuccess(Object obj);

    void onFailure(String info);
}
