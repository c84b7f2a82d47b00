/*
 * Keeps one instance per class, created on first request through its no-argument constructor, even
 * a private one such as CacheStore's.
 */
package cn.selnemex.library.storage.db;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import cn.selnemex.library.diagnostics.log.Logger;

public class InstanceRegistry {
    private static Map instances = new HashMap();

    public synchronized static Object getInstance(Class clazz) {
        // The key joins the class hash code with its simple name, for example 12345 and CacheStore
        // give "12345CacheStore". If any reflection call fails, it is logged, nothing is stored
        // and null is returned, so the next call tries again.
        Object object = instances.get(clazz.hashCode() + clazz.getSimpleName());
        if (object == null) {
            try {
                Constructor constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                object = constructor.newInstance();
                instances.put(clazz.hashCode() + clazz.getSimpleName(), object);
            } catch (InstantiationException e) {
                Logger.warn(e);
            } catch (IllegalAccessException e) {
                Logger.warn(e);
            } catch (IllegalArgumentException e) {
                Logger.warn(e);
            } catch (NoSuchMethodException e) {
                Logger.warn(e);
            } catch (InvocationTargetException e) {
                Logger.warn(e);
            }
        }
        return object;
    }
}
