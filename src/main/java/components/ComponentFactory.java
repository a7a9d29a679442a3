package components;

/**
 * Creates a component's instance from the container.
 */
public interface ComponentFactory {
    Object create(ComponentContainer container);
}
