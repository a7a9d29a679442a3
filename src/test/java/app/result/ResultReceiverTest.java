/*
 * Checks the Binder plumbing of a result receiver in three ways: a parcelable receiver written to
 * a Parcel and read back, a proxy built over a stub whose binder reports no local interface, and
 * the stub's `onTransact` handling of the interface query, a missing interface token and an
 * unknown code. Results that arrive are collected in `got` so each test can compare what reached
 * `onReceiveResult`.
 */
package app.result;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.result.ResultReceiverCallback.ResultReceiverStub;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {
    private final List<Object> got = new ArrayList<>();

    // A stub seen from another process: its binder gives no local interface.
    private final ResultReceiverStub remote = new ResultReceiverStub() {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // Records the code and the bundle's "k" value, or null when no bundle came, as
            // "code:value", for example "7:v".
            got.add(resultCode + ":" + (resultData == null ? null : resultData.getString("k")));
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            // Returning null stops `asInterface` from handing back the stub itself, so the test
            // gets a proxy whose calls travel through `transact`.
            return null;
        }
    };

    @Test
    public void receiverReadFromAParcelDeliversToTheWriter() {
        ParcelableResultReceiver writer = new ParcelableResultReceiver(Parcel.obtain()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                got.add(resultCode);
            }
        };
        Parcel parcel = Parcel.obtain();
        // The receiver is flattened into the parcel and rewound before reading. The copy rebuilt
        // by CREATOR must route results back to the writer's own `onReceiveResult`.
        writer.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ParcelableResultReceiver.CREATOR.createFromParcel(parcel).receiver.onReceiveResult(3, null);
        assertEquals(List.of(3), got);
    }

    @Test
    public void proxySendsResultsToTheStubBehindAnotherBinder() {
        ResultReceiverCallback proxy = ResultReceiverStub.asInterface(remote);
        Bundle data = new Bundle();
        data.putString("k", "v");
        // Covers both encodings of the bundle: one present and one null.
        proxy.onReceiveResult(7, data);
        proxy.onReceiveResult(8, null);
        assertEquals(List.of("7:v", "8:null"), got);
    }

    @Test
    public void onTransactChecksTheCallAndCode() throws Exception {
        Parcel reply = Parcel.obtain();
        // The interface query is answered with the descriptor string and returns true.
        assertTrue(remote.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        assertEquals("android.support.v4.os.IResultReceiver", reply.readString());
        Parcel noToken = Parcel.obtain();
        // A call whose data starts with an int but no interface token makes the stub write a
        // SecurityException into the reply instead of calling the receiver.
        noToken.writeInt(1);
        reply = Parcel.obtain();
        remote.transact(IBinder.FIRST_CALL_TRANSACTION, noToken, reply, 0);
        assertThrows(SecurityException.class, reply::readException);
        Parcel unknown = Parcel.obtain();
        unknown.writeInterfaceToken("android.support.v4.os.IResultReceiver");
        // A correctly tokened call with an unknown code is not handled, so `transact` returns
        // false.
        assertFalse(remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, unknown, null, 0));
        // None of the three transactions reached `onReceiveResult`.
        assertTrue(got.isEmpty());
    }
}
