/*
 * Builds the single notification shown for all upload tasks. The title counts every entry in
 * UploadFileService.uploadsList, while the text counts only tasks whose status is InProgress. For
 * example, five listed uploads with two tasks in progress give "Total 5 Uploads" and "2 is
 * uploading...".
 */
package app.upload.notification;

import android.app.Notification;
import android.app.NotificationManager;

import java.util.Collection;
import java.util.Map;

import net.gotev.uploadservice.UploadService;
import net.gotev.uploadservice.observer.task.AbstractSingleNotificationHandler;

import org.elvinex.services.UploadFileService;

import androidx.core.app.NotificationCompat;

/** This notifier displays a notification with the current number of running uploads */
public final class UploadCountNotifier extends AbstractSingleNotificationHandler {
	public UploadCountNotifier(final UploadService service) {
		super(service);
	}

	@Override
	public NotificationCompat.Builder updateNotification(final NotificationManager notificationManager, final NotificationCompat.Builder notificationBuilder, final Map<String, TaskData> tasks) {
		int uploadingCount;

		notificationBuilder.setContentTitle("Total " + UploadFileService.uploadsList.size() + " Uploads");
		StringBuilder sb = new StringBuilder();
		Collection<TaskData> values = tasks.values();
		if (values.isEmpty()) {
			uploadingCount = 0;
		} else {
			uploadingCount = 0;
			for (TaskData task : values) {
				if (task.getStatus() == TaskStatus.InProgress) {
					uploadingCount++;
					// A negative count right after an increment means it wrapped past
					// Integer.MAX_VALUE, so the loop stops with an exception rather than show a
					// negative number.
					if (uploadingCount < 0) {
						throw new ArithmeticException("Count overflow has happened.");
					}
				}
			}
		}
		sb.append(uploadingCount);
		sb.append(" is uploading...");
		notificationBuilder.setContentText(sb.toString());

		int drawable = android.R.drawable.ic_menu_upload;
		notificationBuilder.setSmallIcon(drawable);

		return notificationBuilder;
	}
}
