/*
 * Defines a binder interface with one call, onReceiveResult, and its two sides. ResultReceiverStub
 * decodes incoming transactions and dispatches them to the local implementation.
 * ResultReceiverProxy encodes calls into a one-way transaction on a remote binder. asInterface
 * picks between the two. Both sides depend on the same descriptor string and the same field order:
 * the result code first, then a parcelable bundle.
 */
package app.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import ipc.Parcels;

public interface ResultReceiverCallback extends IInterface {
    void onReceiveResult(int resultCode, Bundle resultData);

    /**
     * Reads @param creator as parcelable from @param parcel
     */
    abstract class ParcelHelper {
        private static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            // A zero marker stands for null; any other value means the object's fields follow, and
            // the creator reads them.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }

    /**
     * Stub implementation of IResultReceiver
     */
    abstract class ResultReceiverStub extends Binder implements ResultReceiverCallback {
        public ResultReceiverStub() {
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        /**
         * A binder from this process returns its local stub through queryLocalInterface, so calls
         * skip marshalling. Any other binder is wrapped in a proxy, including a local one attached
         * as a different interface type. A null binder yields null.
         */
        public static ResultReceiverCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (!(iInterface instanceof ResultReceiverCallback)) {
                return new ResultReceiverProxy(iBinder);
            }
            return ((ResultReceiverCallback) iInterface);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only call codes carry the interface token, so the check is limited to that range; a
            // token that does not match is rejected by enforceInterface.
            if (code >= IBinder.FIRST_CALL_TRANSACTION
                    && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("android.support.v4.os.IResultReceiver");
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }
            switch (code) {
                // Reads fields in the order the proxy writes them: the int code, then the bundle
                // through Parcels. Unknown codes fall through to Binder's default handling.
                case FIRST_CALL_TRANSACTION:
                    int resultCode = data.readInt();
                    Bundle resultData =
                            (Bundle) Parcels.readParcelable(data, Bundle.CREATOR);
                    onReceiveResult(resultCode, resultData);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        private static class ResultReceiverProxy implements ResultReceiverCallback {
            private IBinder remote;

            ResultReceiverProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // Written in the order onTransact reads, sent one-way; a dead remote loses the result.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    data.writeInt(resultCode);
                    Parcels.writeParcelable(data, resultData);
                    remote.transact(FIRST_CALL_TRANSACTION, data, null, FLAG_ONEWAY);
                } catch (RemoteException e) {
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
