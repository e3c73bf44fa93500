package app.state;

import java.util.ArrayList;

import org.elvinex.models.Content;

/**
 * App-wide constants and the shared state of transfers and playback.
 */
public class DownloadFlags {
    /**
     * Status text of an upload or download that is running.
     */
    public static final String UPLOADING = "In Progress";
    public static final String IN_PROGRESS = UPLOADING;
    public static final String runningStatus = UPLOADING;
    public static final String STATUS_ACTIVE = UPLOADING;
    /**
     * Status text of an upload or download that waits its turn.
     */
    public static final String PENDING = "Pending";
    public static final String QUEUED = PENDING;
    public static final String pendingStatus = PENDING;
    public static final String STATUS_QUEUED = PENDING;

    /**
     * App version stored under APP_VERSION; a lower stored value clears the image caches once.
     */
    public static final int appVersion = 82;

    /**
     * User-Agent of the app's requests; SplashActivity sets the WebView default.
     */
    public static String userAgent = "";

    /**
     * Server client id for the ID token of Google sign-in. A placeholder: the app's own id is not
     * in the sources, and Google sign-in only works once it is set.
     */
    public static String googleClientId = "server-client-id.apps.googleusercontent.com";

    /**
     * Accounts with a fixed token (test and trusted-device accounts): none. The emails are null,
     * so they match no email, and the tokens are empty.
     */
    public static final String testAccountEmail = null;
    public static final String accessToken = "";
    public static final String fixedTokenEmail = null;
    public static final String fixedToken = "";
    public static final String trustedDeviceEmail = null;
    public static final String trustedDeviceToken = "";

    /**
     * AES key and IV of AesEncryptor: none (empty).
     */
    public static final String lastMessage = "";
    public static final String placeholderId = "";

    /**
     * Set while the pending system downloads are being removed.
     */
    public static boolean clearing = false;

    /**
     * The audio playlist of the music player: the tracks added from the file lists and the ones
     * played since.
     */
    public static final ArrayList<Content> audioPlaylist = new ArrayList<>();
    public static final ArrayList<Content> playlist = audioPlaylist;
    public static final ArrayList<Content> contentList = audioPlaylist;

    /**
     * The video playlist that the video player steps through.
     */
    public static final ArrayList<Content> videoPlaylist = new ArrayList<>();
    public static final ArrayList<Content> ContentRegistry = videoPlaylist;
}
