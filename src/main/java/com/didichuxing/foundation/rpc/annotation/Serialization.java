/*
 * The serializer that writes the request body of an RPC method (or of every method of a service).
 */
package com.didichuxing.foundation.rpc.annotation;

import com.didichuxing.foundation.io.Serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Serialization {

    Class<? extends Serializer> value();
}
