package e.i.support;

/**
 * A plugin that PluginBridge builds and runs by name.
 */
public interface Plugin {
}
