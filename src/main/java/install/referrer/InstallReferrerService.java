/*
 * Binder interface with one call, getInstallReferrer, which sends a Bundle and gets a Bundle back.
 * asInterface returns the in-process implementation when the binder's local interface matches the
 * descriptor, otherwise a ServiceProxy that marshals the call across the binder.
 */
package install.referrer;

import ipc.BinderBase;
import ipc.ProxyBase;
import ipc.Parcels;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface {
    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    public abstract class ServiceStub extends BinderBase implements InstallReferrerService {
        public static class ServiceProxy extends ProxyBase implements InstallReferrerService {
            ServiceProxy(IBinder binder) {
                super(binder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle extras) throws RemoteException {
                // Writes extras into a fresh data parcel, sends it, and reads the reply Bundle
                // before recycling the reply parcel, since a recycled parcel can no longer be
                // read.
                Parcel data = this.obtainData();
                Parcels.writeParcelable(data, extras);
                Parcel reply = this.transactForReply(data);
                Bundle bundle = (Bundle)Parcels.readParcelable(reply, Bundle.CREATOR);
                reply.recycle();
                return bundle;
            }
        }

        public static InstallReferrerService asInterface(IBinder iBinder) {
            if(iBinder == null) {
                // A null binder yields null instead of a proxy.
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            return iInterface instanceof InstallReferrerService ? ((InstallReferrerService)iInterface) : new ServiceProxy(iBinder);
        }
    }

}
