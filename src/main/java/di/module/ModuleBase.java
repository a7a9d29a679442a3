/*
 * Empty subclass of ModuleCore with only a public no-argument constructor.
 */
package di.module;

class ModuleBase extends ModuleCore {
    public ModuleBase() {}
}
