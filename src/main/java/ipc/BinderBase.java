package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A Binder that is its own IInterface.
 */
public class BinderBase extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
