/*
 * Controls quoting of a field's CSV output in AbstractCsvDao.createRow: add=true wraps the value
 * in type (default double quote), and add=false leaves it bare.
 */
package option.gad.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jp.kitec.lib.annotation.DontShrink;

@Inherited
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@DontShrink
public @interface GdQuote {
    /**
     * add
     * 
     * @return add
     */
    boolean add() default true;

    /**
     * quote type
     * 
     * @return type
     */
    char type() default '\"';
}
