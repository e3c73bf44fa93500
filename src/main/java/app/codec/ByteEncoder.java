package app.codec;

import android.util.Base64;

/**
 * Text form of binary data.
 */
public class ByteEncoder {
    /**
     * Base64 without line breaks.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
