/*
 * Timeouts in milliseconds for the calls of an RPC service or method; 0 keeps the client's own.
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Timeout {

    long connectTimeout() default 0;

    long readTimeout() default 0;

    long writeTimeout() default 0;
}
