/*
 * Checks that EmptyAction, and an InspectorAction over a DependencyInspector for module "app",
 * each execute on a list without changing it.
 */
package gradle.action;

import static org.junit.Assert.*;

import com.google.android.gms.dependencies.DependencyAnalyzer;
import com.google.android.gms.dependencies.DependencyInspector;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    @Test
    public void actionsLeaveTheirTargetUnchanged() {
        List<String> target = new ArrayList<>(List.of("a", "b"));
        new EmptyAction().execute(target);
        new InspectorAction(new DependencyInspector(new DependencyAnalyzer(), "app", "")).execute(target);
        // Comparing with a fresh list checks elements and order, so any add, remove or reorder
        // fails.
        assertEquals(List.of("a", "b"), target);
    }
}
