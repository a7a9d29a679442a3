/*
 * Gradle Action whose execute ignores its target and does nothing.
 */
package gradle.action;

import org.gradle.api.Action;

public final class EmptyAction implements Action {

    @Override
    public void execute(Object target) {
    }
}
