// Stand-in for the okaeri config library (not served here): creates and initializes config objects.
package eu.okaeri.configs;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import eu.okaeri.configs.exception.OkaeriException;

public final class ConfigManager {

    private ConfigManager() {
    }

    /** Builds clazz through its no-arg constructor and hands it to the initializer. */
    public static <T extends OkaeriConfig> T create(Class<T> clazz, OkaeriConfigInitializer initializer) {
        T config;
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            config = constructor.newInstance();
        } catch (InvocationTargetException e) {
            throw new OkaeriException("Failed to create " + clazz.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new OkaeriException("Failed to create " + clazz.getName(), e);
        }
        try {
            initializer.apply(config);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new OkaeriException("Failed to initialize " + clazz.getName(), e);
        }
        return config;
    }
}
