// Stand-in for the download-manager module's callback of a file action (such as deleting a download): both outcomes default to nothing.
package lib.transfer.manager.callback;

public interface ActionCallback {
    default void onSuccess() {
    }

    default void onFailure() {
    }
}
