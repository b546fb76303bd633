package intouch.client.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a type as a factory delegate for the named target.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FactoryDelegate {
	/**
	 * Name of the target this delegate serves; required, as there is no default.
	 */
	String target();
}
