package androidx.activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A stream helper of the app; only the package is AndroidX's.
 */
public final class u_2 {

    private u_2() {
    }

    /**
     * Copies everything left in in to out, then closes both.
     */
    public static void q(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }
}
