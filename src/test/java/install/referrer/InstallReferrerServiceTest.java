/*
 * Checks ServiceStub.asInterface, which turns a binder into the service interface. Null gives
 * null, and the in-process service comes back as the same object. A binder with no local interface
 * is wrapped in ServiceProxy, whose getInstallReferrer returns the Bundle the other side holds.
 */
package install.referrer;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import install.referrer.InstallReferrerService.ServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerServiceTest {
    // The service as another process shows it: its binder gives no local interface.
    private static IBinder remote(Bundle details) {
        // Returning null from queryLocalInterface forces asInterface onto the proxy path, as a
        // binder from another process would.
        return new GetInstallReferrerService(details) {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }
        };
    }

    @Test
    public void asInterfaceGivesNullTheLocalServiceOrAProxyThatGetsTheReferrer() throws Exception {
        assertNull(ServiceStub.asInterface(null));
        GetInstallReferrerService local = new GetInstallReferrerService(null);
        assertSame(local, ServiceStub.asInterface(local));
        Bundle details = new Bundle();
        details.putString("install_referrer", "utm_source=test");
        InstallReferrerService service = ServiceStub.asInterface(remote(details));
        // The proxy, not the remote binder, comes back, and a call through it returns the
        // "install_referrer" value stored in details.
        assertTrue(service instanceof ServiceStub.ServiceProxy);
        assertEquals("utm_source=test", service.getInstallReferrer(new Bundle()).getString("install_referrer"));
        // When the other side holds no details, the proxy gives back null, even for a null request
        // Bundle.
        assertNull(ServiceStub.asInterface(remote(null)).getInstallReferrer(null));
    }
}
