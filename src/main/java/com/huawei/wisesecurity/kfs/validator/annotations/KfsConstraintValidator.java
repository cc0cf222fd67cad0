package com.huawei.wisesecurity.kfs.validator.annotations;

import java.lang.annotation.Annotation;

/**
 * Validator of a constraint annotation
 *
 * @param <A> constraint annotation
 * @param <T> type of the checked value
 */
public interface KfsConstraintValidator<A extends Annotation, T> {
    void initialize(A annotation);

    boolean isValid(T value);

    String getMessage();
}
