/**
 * Stand-in for GigaSpaces XAP, the host that loads these brokers; no registry here serves it.
 * Only what the project's classes use.
 */
package com.gigaspaces.annotation.pojo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SpaceRouting {
}
