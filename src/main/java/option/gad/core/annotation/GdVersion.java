/*
 * Labels a class, at runtime, with a version string whose default is "Lastest", used as written.
 */
package option.gad.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jp.kitec.lib.annotation.DontShrink;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@DontShrink
public @interface GdVersion {
    /**
     * バージョン文字列
     * 
     * @return value
     */
    String value() default "Lastest";
}
