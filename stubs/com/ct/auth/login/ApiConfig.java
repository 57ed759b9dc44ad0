/*
 * Stand-in for the China Telecom auth SDK, which no registry serves: the
 * addresses of its servers. They are placeholders: RequestSender never contacts them.
 */
package com.ct.auth.login;

public class ApiConfig {
    public static final String AUTH_URL = "https://auth.carrier.example/api/authUrl";
    public static final String DAILY_REPORT = "https://auth.carrier.example/api/dailyReport";
}
