package location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The binder the location service answers a settings check through; callback receives the
 * answer.
 */
public final class SettingsCallbackBinder extends Binder implements IInterface {
    public Object callback;

    @Override
    public IBinder asBinder() {
        return this;
    }
}
