package di.module;

/**
 * Base of the modules; it has no members.
 */
public class ModuleCore {
}
