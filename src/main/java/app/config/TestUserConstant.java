package app.config;

import app.state.DownloadFlags;

/**
 * The test account: none, as in DownloadFlags (a null email matches no email).
 */
public class TestUserConstant {
    public static final String testAccountEmail = DownloadFlags.testAccountEmail;
    public static final String accessToken = DownloadFlags.accessToken;
}
