/*
 * Marks a class as a provider of the service interfaces named in value. The class is listed under
 * each interface in src/main/resources/META-INF/services, where ServiceLoader finds it; alias and
 * priority are read from this annotation when it loads.
 */
package com.didichuxing.foundation.spi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceProvider {

    Class<?>[] value();

    /**
     * Name that ServiceLoader.load(service, alias) selects this provider by.
     */
    String alias() default "";

    /**
     * Higher priorities come first, so get() returns the provider with the highest one.
     */
    int priority() default 0;
}
