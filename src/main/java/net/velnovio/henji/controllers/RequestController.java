/*
 * Runtime-retained type annotation with the same shape as PageController: one optional string
 * value, empty unless given.
 */
package net.velnovio.henji.controllers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestController {
	String value() default "";
}
