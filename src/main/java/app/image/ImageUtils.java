package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.groupmessage.SelectionCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Photo helpers: decoding a picture scaled down to a size, turning it upright from its EXIF
 * orientation, Base64 of a JPEG for an upload, and the folders pictures and downloads go to.
 * As an object its kind tells its role: 25 the thumbnail size of picked photos, 6 the error
 * handler of a group message log request, 7 the group message listener used until a socket
 * screen takes its place.
 */
public final class ImageUtils implements Response.ErrorListener, SelectionCallback, io.reactivex.functions.Consumer<Object> {
    public final int kind;

    public ImageUtils(int kind) {
        this.kind = kind;
    }

    /** The picture at path, decoded at the largest power-of-two reduction still at least w x h. */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampled(String path, int width, int height) {
        return decodeSampledBitmap(path, width, height);
    }

    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        return decodeSampledBitmap(path, width, height);
    }

    public static Bitmap loadScaledBitmap(String path, int width, int height) {
        return decodeSampledBitmap(path, width, height);
    }

    /** The bitmap turned as the EXIF orientation of the file at path says. */
    public static Bitmap correctOrientation(String path, Bitmap bitmap) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap getCorrectlyOriented(String path, Bitmap bitmap) throws IOException {
        return correctOrientation(path, bitmap);
    }

    public static Bitmap rotateImageIfRequired(String path, Bitmap bitmap) throws IOException {
        return correctOrientation(path, bitmap);
    }

    /** The bitmap as a JPEG (quality 100) in Base64. */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static String bitmapKey(Bitmap bitmap) {
        return encodeBitmap(bitmap);
    }

    public static String encodeToBase64(Bitmap bitmap) {
        return encodeBitmap(bitmap);
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Where the app keeps its pictures. */
    public static File getImageDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /** Where the app keeps downloaded files. */
    public static File getDownloadFolder(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed log request is only reported in the log.
        error.printStackTrace();
    }

    // Nothing listens to the socket's group updates until a screen sets itself in this place.
    @Override
    public void onItemAdded(int position) {
    }

    @Override
    public void onItemRemoved(int position) {
    }

    /**
     * Kinds 10 and 11: an error of the BLE gateway connection's retry timer (10) or connect timer
     * (11), logged.
     */
    @Override
    public void accept(Object error) {
        logging.Logger.debug((kind == 10 ? "retryConnect == " : "connectTask == ") + ((Throwable) error).getMessage());
    }
}
