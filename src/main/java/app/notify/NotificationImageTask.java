/*
 * Downloads an image from the URL given as the first execute parameter, then posts a big-picture
 * notification with it on the main thread. The caller must set the public fields before executing.
 * The context is held weakly, so once it has been released the notification is skipped.
 */
package app.notify;

import app.student.StudentInfo;

import app.student.Item;

import androidx.core.app.NotificationCompat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;


import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NotificationImageTask extends AsyncTask<String, Void, Bitmap> {
    public Item currentItem;
    public StudentInfo currentStudent;
    public int notificationId;
    public String title;
    public String notificationChannel;
    public String sender;
    public String message;
    public WeakReference<Context> appContext;

    @Override
    public final Bitmap doInBackground(String... params) {
        String url = params[0];
        Bitmap bitmap = null;
        try {
            // Any IOException, including a malformed URL, leaves the bitmap null, and the
            // notification is still posted without a picture.
            URL newurl = new URL(url);
            HttpURLConnection httpConnection = (HttpURLConnection) newurl.openConnection();
            try {
                httpConnection.setDoInput(true);
                httpConnection.connect();
                try (InputStream httpStream = httpConnection.getInputStream()) {
                    // decodeStream returns null for data it cannot decode, and that null is passed
                    // on the same way.
                    bitmap = BitmapFactory.decodeStream(httpStream);
                }
            } finally {
                // The stream is closed by try-with-resources before the connection is disconnected
                // in finally.
                httpConnection.disconnect();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public final void onPostExecute(final Bitmap b) {
        super.onPostExecute(b);
        try {
            final Context context = appContext.get();
            if (context != null) {
                // expanded style that shows the downloaded image
                final NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.setBigContentTitle(title);
                // The summary line joins sender and message with a colon and a space.
                style.setSummaryText(sender + ": " + message);
                style.bigPicture(b);
                final PendingIntent pendingIntent = com.bumptech.glide.c_2.n(context, currentItem, currentStudent.appStudentId, notificationId);
                final NotificationCompat.Builder builderNotification = com.bumptech.glide.c_2.j(
                        context,
                        title,
                        notificationChannel,
                        sender,
                        style,
                        pendingIntent
                );
                final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Posting under notificationId replaces any notification already shown with that
                // id.
                notificationManager.notify(notificationId, builderNotification.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
