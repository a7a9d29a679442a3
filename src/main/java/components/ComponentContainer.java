package components;

/**
 * What a factory creates from; no member is called.
 */
public interface ComponentContainer {
}
