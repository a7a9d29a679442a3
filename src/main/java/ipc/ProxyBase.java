package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls a remote binder: one call, on FIRST_CALL_TRANSACTION, with a reply.
 */
public class ProxyBase implements IInterface {
    private final IBinder remote;

    protected ProxyBase(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * A data parcel that starts with the interface token the remote reports.
     */
    protected Parcel obtainData() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(remote.getInterfaceDescriptor());
        return data;
    }

    /**
     * Sends data, recycles it and returns the reply; a remote exception is thrown here.
     */
    protected Parcel transactForReply(Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
        }
        return reply;
    }
}
