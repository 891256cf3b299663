/*
 * Runtime-retained annotation for types, readable by reflection, with one optional string value
 * that defaults to empty.
 */
package net.velnovio.henji.controllers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PageController {
	String value() default "";
}
