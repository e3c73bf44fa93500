/*
 * A callback with a success flag and a separate result object.
 */
package app.callback;

public interface FileLoadListener {
	void onResult(boolean isSuccess);
	void onSuccess(Object object);
}
