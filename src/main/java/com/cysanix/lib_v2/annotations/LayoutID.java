package com.cysanix.lib_v2.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 视图注入 此类可适用于Activity 与Fragment的自动生成资源布局
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface LayoutID {
        /**
         * @return 该视图Fragment或Activity的 layout
         */
        int value() default 0;
}
