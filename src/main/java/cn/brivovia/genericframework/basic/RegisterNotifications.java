/*
 * Runtime-retained annotation that BaseFragment reads by reflection in onCreate and onDestroy, so
 * the same ids are registered and later unregistered.
 */
package cn.brivovia.genericframework.basic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Notification ids a BaseFragment registers for itself while it exists.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterNotifications {

    String[] value();

}
