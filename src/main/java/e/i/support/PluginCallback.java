package e.i.support;

/**
 * Receives the outcome of a plugin run (PluginBridge.execute).
 */
public interface PluginCallback {
}
