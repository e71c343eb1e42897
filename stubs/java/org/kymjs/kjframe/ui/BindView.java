/*
 * Stand-in for KJFrameForAndroid's @BindView (org.kymjs.kjframe.ui): the view id a field is bound
 * to, and whether the activity listens to its clicks.
 */
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
    int id();

    boolean click() default false;
}
