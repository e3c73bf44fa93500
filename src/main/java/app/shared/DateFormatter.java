/*
 * Converts between the app's date-time string formats and epoch milliseconds, and produces current
 * timestamps. Two shared static formatters handle the minute-precision ISO form and the plain
 * date; the other methods build a fresh SimpleDateFormat on each call. Parsing methods fall back
 * instead of throwing. Empty input gives an empty string or 0, and unparsable input gives back the
 * input, 0, or the current time, depending on the method.
 */
package app.shared;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {
  /**
   * SimpleDateFormat keeps mutable state, so these shared instances must not be used from several
   * threads at once.
   */
  public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

  public static SimpleDateFormat isoMinuteFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());

  public static String currentIsoTimestamp() {
    Calendar calendar = Calendar.getInstance();
    // Seconds precision in the default zone and locale, shaped like yyyy-MM-ddTHH:mm:ss.
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(calendar.getTime());
  }

  public static String currentIsoMinute() {
    return isoMinuteFormat.format(new Date());
  }

  public static String currentCompactTimestamp() {
    return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
  }

  /**
   * Parser and formatter both use the default zone, so a well-formed value comes back in the same
   * form. Anything after the seconds is dropped, because parse reads only the leading part of the
   * text.
   */
  public static String isoToLocalIso(String str) {
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            try {
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                SimpleDateFormat timeDisplay = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                timeDisplay.setTimeZone(TimeZone.getDefault());
                try {
                    return timeDisplay.format(timeFormat.parse(str));
                } catch (ParseException e) {
                    e.printStackTrace();
                    return str;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return str;
            }
        }

  /**
   * Rewrites 14 digits such as ...143005 as ...T14:30:05. On any failure it returns the current
   * time rather than the input.
   */
  public static String compactToIso(String value) {
    try {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
      Date parsed = simpleDateFormat.parse(value);
      return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(parsed);
    } catch (Exception e) {
      e.printStackTrace();
      return currentIsoTimestamp();
    }
  }

  /**
   * Shows seconds-precision ISO in a 12-hour form with the seconds dropped; for example, 13:05:00
   * shows as 01:05 PM.
   */
  public static String isoToDisplay(String str) {
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            try {
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                SimpleDateFormat timeDisplay = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
                timeDisplay.setTimeZone(TimeZone.getDefault());
                try {
                    return timeDisplay.format(timeFormat.parse(str));
                } catch (ParseException e) {
                    e.printStackTrace();
                    return str;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return str;
            }
        }

  /**
   * The input must carry milliseconds and a literal Z. It is read as UTC and shown in the device
   * zone, so 10:00:00.000Z shows as 03:30 PM in a +05:30 zone.
   */
  public static String utcIsoToDisplay(String str) {
    if (TextUtils.isEmpty(str)) {
      return "";
    }
    try {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
      simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
      simpleDateFormat2.setTimeZone(TimeZone.getDefault());
      try {
        return simpleDateFormat2.format(simpleDateFormat.parse(str));
      } catch (ParseException e) {
        e.printStackTrace();
        return str;
      }
    } catch (Exception e2) {
      e2.printStackTrace();
      return str;
    }
  }

static {
    new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
    new SimpleDateFormat("MMM dd hh m a", Locale.ENGLISH);
    new SimpleDateFormat("MMM dd, h:mm a", Locale.getDefault());
}

  /**
   * Measures the span against the current clock, with seconds as the smallest unit reported.
   */
  public static String relativeTime(Context context, long j) {
    return DateUtils.getRelativeTimeSpanString(j, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
  }

  /**
   * Parses a minute-precision ISO value and rewrites it in the caller's pattern; for example, the
   * pattern HH:mm turns ...T14:30 into 14:30. An invalid pattern throws IllegalArgumentException,
   * which is not caught.
   */
  public static String formatIsoMinute(String str, String str2) {
    if (TextUtils.isEmpty(str)) {
      return "";
    }
    try {
      return new SimpleDateFormat(str2, Locale.getDefault()).format(isoMinuteFormat.parse(str));
    } catch (ParseException e) {
      e.printStackTrace();
      return str;
    }
  }

  /**
   * Takes the same steps as formatIsoMinute.
   */
  public static String formatIsoMinuteWith(String str, String str2) {
    if (TextUtils.isEmpty(str)) {
      return "";
    }
    try {
      return new SimpleDateFormat(str2, Locale.getDefault()).format(isoMinuteFormat.parse(str));
    } catch (ParseException e) {
      e.printStackTrace();
      return str;
    }
  }

  /**
   * Returns 0 for empty or unparsable input, which callers cannot tell apart from the epoch
   * itself.
   */
  public static long isoMinuteToMillis(String str) {
    if (TextUtils.isEmpty(str)) {
      return 0;
    }
    try {
      return isoMinuteFormat.parse(str).getTime();
    } catch (ParseException e) {
      e.printStackTrace();
      return 0;
    }
  }

  public static long dateToMillis(String str) {
    if (TextUtils.isEmpty(str)) {
      return 0;
    }
    try {
      // Gives midnight at the start of that day in the default zone.
      return dateFormat.parse(str).getTime();
    } catch (ParseException e) {
      e.printStackTrace();
      return 0;
    }
  }

  // Other names the callers use for the members above.

  public static String now() {
    return currentIsoTimestamp();
  }

  public static String formatDate(String str, String str2) {
    return formatIsoMinute(str, str2);
  }

  public static String formatDateTime(String str, String str2) {
    return formatIsoMinuteWith(str, str2);
  }

  /**
   * Delegates to compactToIso, so bad input yields the current time.
   */
  public static String format(String value) {
    return compactToIso(value);
  }

  public static String getCurrentTime() {
    return currentIsoTimestamp();
  }
}
