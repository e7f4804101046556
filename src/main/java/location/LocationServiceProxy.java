package location;

import android.os.IBinder;

/**
 * The location service's binder, with the interface descriptor its calls start with.
 */
public final class LocationServiceProxy {
    public final IBinder remote;
    public final String descriptor;

    public LocationServiceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }
}
