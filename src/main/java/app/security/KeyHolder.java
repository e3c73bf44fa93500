package app.security;

/**
 * Key set before the login screen opens; empty until then.
 */
public class KeyHolder {
    public static String hexKey = "";
}
