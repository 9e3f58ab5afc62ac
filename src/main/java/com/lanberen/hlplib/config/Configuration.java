/*
 * Holds one process-wide ConfigurationProvider in a volatile static field and forwards each static
 * query to it. Swapping the provider changes every later answer. The default provider reports
 * networking enabled, debug off, and a cache limit of one eighth of the maximum heap.
 */
package com.lanberen.hlplib.config;

/**
 * Static access to the current {@link ConfigurationProvider}.
 */
public final class Configuration {

    private Configuration() {
    }

    private static volatile ConfigurationProvider sProvider = new ConfigurationProvider();

    public static void setConfigurationProvider(ConfigurationProvider provider) {
        // Passing null makes every later getter throw NullPointerException.
        sProvider = provider;
    }

    public static boolean isNetworkingDisabled() {
        return sProvider.isNetworkingDisabled();
    }

    public static boolean isDebug() {
        return sProvider.isDebug();
    }

    public static long getMaxCacheSize() {
        return sProvider.getMaxCacheSize();
    }

    public static class ConfigurationProvider {

        public boolean isNetworkingDisabled() {
            return false;
        }

        public boolean isDebug() {
            return false;
        }

        public long getMaxCacheSize() {
            // For example, a 256 MB maximum heap gives a 32 MB limit.
            return Runtime.getRuntime().maxMemory() / 8L;
        }

    }

}
