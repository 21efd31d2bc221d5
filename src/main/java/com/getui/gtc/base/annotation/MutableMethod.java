/*
 * Marks a method with a comma-separated list of value names; CLASS retention keeps it in class
 * files but not visible to reflection at runtime.
 */
package com.getui.gtc.base.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记按配置可替换的取值方法，name 为其取值项（逗号分隔）
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface MutableMethod {
    String name();
}
