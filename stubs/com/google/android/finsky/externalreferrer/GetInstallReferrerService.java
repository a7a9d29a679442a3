// Stand-in for the Play Store's install-referrer service: answers getInstallReferrer with the details it was made with.
package com.google.android.finsky.externalreferrer;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import install.referrer.InstallReferrerService;
import ipc.Parcels;

public class GetInstallReferrerService extends InstallReferrerService.ServiceStub {
    public static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    private final Bundle referrerDetails;

    public GetInstallReferrerService(Bundle referrerDetails) {
        this.referrerDetails = referrerDetails;
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * The request's package name is ignored here, so every caller gets these details, while the
     * Play Store answers per package.
     */
    @Override
    public Bundle getInstallReferrer(Bundle extras) {
        return referrerDetails;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        Bundle answer = getInstallReferrer((Bundle) Parcels.readParcelable(data, Bundle.CREATOR));
        reply.writeNoException();
        Parcels.writeParcelable(reply, answer);
        return true;
    }
}
