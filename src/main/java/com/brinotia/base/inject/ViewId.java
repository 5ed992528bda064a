/*
 * Runtime-kept field annotation naming the view id to bind, given as value or id; both default to
 * 0 when left unset.
 */
package com.brinotia.base.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定控件：@ViewId(R.id.x) 或 @ViewId(id = R.id.x)
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewId {
    int value() default 0;

    int id() default 0;
}
