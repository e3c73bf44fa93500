package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.network.AccountApi;
import app.shared.DateFormatter;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Small string, view and dialog helpers that many call sites share.
 */
public class StringUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder concatBuilder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static String addSuffix(String text, String suffix) {
        return text + suffix;
    }

    /**
     * The text followed by the number, e.g. padNumber("0", 7) is "07".
     */
    public static String padNumber(String text, int number) {
        return text + number;
    }

    /**
     * Appends both parts to the builder and returns the whole text.
     */
    public static String startBuilder(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /**
     * Requests the URL made of both parts as raw text.
     */
    public static Observable<ResponseBody> buildCall(StringBuilder builder, String url, String path, AccountApi api) {
        return api.fetchRawUrl(builder.append(url).append(path).toString());
    }

    /**
     * Adds the item to the sheet and starts a builder for the message that goes with it.
     */
    public static StringBuilder appendWithAction(ActionSheetDialog dialog, ActionItem item, String start) {
        dialog.addSheetItem(item);
        return new StringBuilder(start);
    }

    /**
     * Sets whether a touch outside closes the sheet, and its cancel button text, colour (as
     * "#RRGGBB"), size in sp and weight.
     */
    public static void setCancelButton(ActionSheetDialog dialog, boolean cancelOnTouchOutside, String color, String text, float size, boolean bold) {
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setCancelText(text, Color.parseColor(color), size, bold);
    }

    /**
     * Shows the text and returns a new map for the request that goes with it.
     */
    public static HashMap<String, String> setTextAndMap(TextView view, String text) {
        view.setText(text);
        return new HashMap<>();
    }

    /**
     * Shows the prefix followed by the short form of the size.
     */
    public static void setSizeText(long size, boolean si, StringBuilder prefix, TextView view) {
        view.setText(prefix.append(HelperClass.formatFileSizeShort(size, si)).toString());
    }

    /**
     * Shows a server date ("yyyy-MM-dd'T'HH:mm...") as a time relative to now.
     */
    public static void formatDate(String date, Context context, TextView view) {
        view.setText(DateFormatter.relativeTime(context, DateFormatter.isoMinuteToMillis(date)));
    }

    public static Intent createIntent(String action, String key, boolean value) {
        return new Intent(action).putExtra(key, value);
    }

    public static void broadcast(String action, LocalBroadcastManager manager) {
        manager.sendBroadcast(new Intent(action));
    }

    public static void showAppended(StringBuilder builder, String text, Context context, int duration) {
        Toast.makeText(context, builder.append(text).toString(), duration).show();
    }

    public static void showAppended(StringBuilder builder, String first, String second, Context context, int duration) {
        Toast.makeText(context, builder.append(first).append(second).toString(), duration).show();
    }

    public static void logAppended(StringBuilder builder, String text, String tag) {
        Log.d(tag, builder.append(text).toString());
    }

    public static boolean isBlank(EditText editText) {
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    public static int getLength(EditText editText) {
        return editText.getText().toString().length();
    }

    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * The parser for objects stored as JSON in the given preferences.
     */
    public static Gson getGson(SharedPreferences preferences) {
        return new Gson();
    }

    /**
     * The element count places from the end: lastOf(list, 1) is the last one.
     */
    public static <T> T lastOf(List<T> list, int count) {
        return list.get(list.size() - count);
    }

    /**
     * The name some callers use for lastOf: fromEnd(list, 1) is the last one.
     */
    public static <T> T fromEnd(List<T> list, int count) {
        return lastOf(list, count);
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    /** The name some callers use for newBuilder. */
    public static StringBuilder safer(String start) {
        return newBuilder(start);
    }
}
