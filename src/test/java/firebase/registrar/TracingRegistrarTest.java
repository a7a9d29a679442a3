/*
 * Checks that TracingRegistrar.processComponents passes an unnamed component through as the same
 * object and wraps each named one so that its factory runs inside an Android trace section of that
 * name. Robolectric's ShadowTrace records which sections are open and which have closed.
 */
package firebase.registrar;

import static org.junit.Assert.*;

import components.Component;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class TracingRegistrarTest {
    @Test
    public void namedComponentsAreCreatedInATraceSectionOfTheirNameClosedEvenOnThrow() {
        Component unnamed = new Component(null, c -> "plain");
        // The factory returns the innermost open section, so its result shows the name the wrapper
        // opened.
        Component named = new Component("db", c -> ShadowTrace.getCurrentSections().peekLast());
        Component failing = new Component("bad", c -> {
            throw new IllegalStateException();
        });
        List out = new TracingRegistrar().processComponents(() -> List.of(unnamed, named, failing));
        assertSame(unnamed, out.get(0));
        assertEquals("db", ((Component) out.get(1)).getFactory().create(null));
        Component traced = (Component) out.get(2);
        assertEquals("bad", traced.getName());
        assertThrows(IllegalStateException.class, () -> traced.getFactory().create(null));
        // Nothing stays open after the throwing factory, and the closed sections are exactly the
        // two named creations, in order.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
        assertEquals(List.of("db", "bad"), new ArrayList<>(ShadowTrace.getPreviousSections()));
    }
}
