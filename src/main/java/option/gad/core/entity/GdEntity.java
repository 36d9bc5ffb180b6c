package option.gad.core.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jp.kitec.lib.annotation.DontShrink;

/**
 * エンティティに付加するアノテーション
 */
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@DontShrink
public @interface GdEntity {
    /**
     * リソース名
     * 
     * @return name
     */
    String name() default "";

    /**
     * ヘッダの有無
     * 
     * @return head
     */
    boolean head() default true;

    /**
     * セクション名
     * 
     * @return sectionName
     */
    String sectionName() default "";
}
