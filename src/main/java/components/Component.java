package components;

/**
 * A named component and the factory that creates it.
 */
public final class Component {
    private final String name;
    private final ComponentFactory factory;

    public Component(String name, ComponentFactory factory) {
        this.name = name;
        this.factory = factory;
    }

    public String getName() {
        return name;
    }

    public ComponentFactory getFactory() {
        return factory;
    }

    /**
     * A copy of this component with another factory.
     */
    public Component withFactory(ComponentFactory factory) {
        return new Component(name, factory);
    }
}
