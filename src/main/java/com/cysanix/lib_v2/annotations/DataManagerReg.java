package com.cysanix.lib_v2.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DataManagerReg {
    /**
     * Registration mode: ALL or PART.
     */
    public enum RegisterType {ALL, PART}

    /**
     * @return the actions can be used for registering callback.
     */
    String[] actions() default {""};

    RegisterType register() default RegisterType.PART;
}
