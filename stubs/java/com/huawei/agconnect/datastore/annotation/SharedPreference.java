package com.huawei.agconnect.datastore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the maker's data store field mark (com.huawei.agconnect.datastore.annotation.SharedPreference):
 * names the preferences file, the key and the cipher a field is stored with.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SharedPreference {
    String fileName();

    String key();

    Class<? extends ICrypto> crypto() default DefaultCrypto.class;
}
