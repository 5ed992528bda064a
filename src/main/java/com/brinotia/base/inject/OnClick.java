/*
 * Runtime-kept method annotation listing the view ids whose clicks the method handles; ids go in
 * value or id, and both default to empty arrays.
 */
package com.brinotia.base.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定点击：@OnClick({R.id.a, R.id.b}) 或 @OnClick(id = {...})
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value() default {};

    int[] id() default {};
}
