/*
 * Carries a result callback across process boundaries as a binder. Writing to a parcel lazily
 * creates a local ReceiverStubImpl binder and sends it. Reading from a parcel wraps the received
 * binder through ResultReceiverStub.asInterface, so calls on the reading side reach the writer's
 * onReceiveResult. The receiver field is shared state, guarded by the instance lock while writing.
 */
package app.result;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableResultReceiver implements Parcelable {
    public static final Creator<ParcelableResultReceiver> CREATOR =
            new Creator<ParcelableResultReceiver>() {
                @Override
                public ParcelableResultReceiver createFromParcel(Parcel source) {
                    return new ParcelableResultReceiver(source);
                }

                @Override
                public ParcelableResultReceiver[] newArray(int size) {
                    return new ParcelableResultReceiver[size];
                }
            };

    final boolean isLocal;
    ResultReceiverCallback receiver;
    final Handler handler;

    /**
     * Binder-side entry point: when a handler is set, the result is posted to it; otherwise
     * onReceiveResult runs on the calling thread. Objects built from a parcel always have a null
     * handler.
     */
    class ReceiverStubImpl extends ResultReceiverCallback.ResultReceiverStub {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                ParcelableResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }

    ParcelableResultReceiver(Parcel source) {
        isLocal = false;
        handler = null;
        receiver = ResultReceiverCallback.ResultReceiverStub.asInterface(source.readStrongBinder());
    }

    /**
     * Empty hook that subclasses override to consume results; the base class does nothing with
     * them.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lock ensures concurrent writes create at most one stub, so every parcel written from
        // this object carries the same binder.
        synchronized (this) {
            if (receiver == null) {
                receiver = new ReceiverStubImpl();
            }
            dest.writeStrongBinder(receiver.asBinder());
        }
    }

    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ParcelableResultReceiver.this.onReceiveResult(resultCode, resultData);
        }
    }
}
