/*
 * Receives login outcomes: a user id on success, data on failure.
 */
package com.welretia.account;

public interface ATLoginListener {
    void Login_Success(String userid);
    void Login_Failure(String data);
}
