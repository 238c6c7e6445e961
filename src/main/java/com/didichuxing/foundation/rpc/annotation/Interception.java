/*
 * Interceptors that every call of the annotated RPC service or method passes, in the order given.
 */
package com.didichuxing.foundation.rpc.annotation;

import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Interception {

    Class<? extends RpcInterceptor>[] value();
}
