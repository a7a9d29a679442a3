/*
 * Rewraps each component from a ComponentRegistrar so that, when it has a name, its factory runs
 * inside a SectionTracer section with that name; unnamed components pass through unchanged and
 * list order is kept.
 */
package firebase.registrar;

import com.google.firebase.components.ComponentRegistrar;

import components.Component;
import components.ComponentContainer;
import components.ComponentProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingRegistrar implements ComponentProcessor {
    // Creates the component inside a trace section named after it.
    private static Object createTraced(String name, Component component, ComponentContainer container) {
        try {
            SectionTracer.begin(name);
            return component.getFactory().create(container);
        } finally {
            // Ending in finally closes the section even when the factory throws.
            SectionTracer.end();
        }
    }

    @Override
    public List processComponents(ComponentRegistrar registrar) {
        ArrayList components = new ArrayList();
        for(Object item: registrar.getComponents()) {
            Component component = (Component) item;
            String name = component.getName();
            if (name != null) {
                // component is reassigned below, so the lambda captures this unchanging copy
                // instead.
                Component original = component;
                component = component.withFactory(container -> createTraced(name, original, container));
            }
            components.add(component);
        }
        return components;
    }
}
