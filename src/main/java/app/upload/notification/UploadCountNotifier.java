package app.upload.notification;

import android.app.Notification;
import android.app.NotificationManager;

import java.util.Collection;
import java.util.Map;

import net.gotev.uploadservice.UploadService;

import org.elvinex.services.UploadFileService;

import r.h.j.h;

/** This notifier displays a notification with the current number of running uploads */
public final class UploadCountNotifier extends b0.a.a.m.b.a {
	public UploadCountNotifier(final UploadService service) {
		super(service);
	}

	@Override
	public h f(final NotificationManager notificationManager, final h notificationBuilder, final Map<String, a_2> tasks) {
		int uploadingCount;

		notificationBuilder.f("Total " + UploadFileService.uploadQueue.size() + " Uploads");
		StringBuilder sb = new StringBuilder();
		Collection<a_2> values = tasks.values();
		if (values.isEmpty()) {
			uploadingCount = 0;
		} else {
			uploadingCount = 0;
			for (a_2 task : values) {
				if (task.e == b.InProgress) {
					uploadingCount++;
					if (uploadingCount < 0) {
						throw new ArithmeticException("Count overflow has happened.");
					}
				}
			}
		}
		sb.append(uploadingCount);
		sb.append(" is uploading...");
		notificationBuilder.e(sb.toString());

		int drawable = android.R.drawable.ic_menu_upload;
		Notification notification = notificationBuilder.C;
		notification.icon = drawable;

		return notificationBuilder;
	}
}
