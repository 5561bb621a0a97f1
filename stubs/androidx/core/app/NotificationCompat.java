// Stands in for androidx.core.app.NotificationCompat (its Builder, under the one-letter names the code calls), over android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

public class NotificationCompat {

	public static class Builder {
		private final Notification.Builder builder;

		public Builder(Context context, String channelId) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder = new Notification.Builder(context, channelId);
			} else {
				builder = new Notification.Builder(context);
			}
		}

		/** setContentIntent */
		public Builder i(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		/** setTicker */
		public Builder t(CharSequence text) {
			builder.setTicker(text);
			return this;
		}

		/** setSmallIcon */
		public Builder q(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		/** setContentTitle */
		public Builder k(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		/** setContentText */
		public Builder j(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			builder.setLargeIcon(icon);
			return this;
		}

		/** setWhen */
		public Builder u(long when) {
			builder.setWhen(when);
			return this;
		}

		/** setAutoCancel */
		public Builder f(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		/** build */
		public Notification b() {
			return builder.build();
		}
	}
}
