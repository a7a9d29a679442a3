/*
 * Gradle Action that holds a DependencyInspector in a public field; its execute does nothing with
 * the target.
 */
package gradle.action;

import com.google.android.gms.dependencies.DependencyInspector;

import org.gradle.api.Action;

public final class InspectorAction implements Action {
    public final DependencyInspector inspector;

    public InspectorAction(DependencyInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void execute(Object target) {
    }
}
