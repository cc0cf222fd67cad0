/*
 * Checks an object's declared fields against constraint annotations. For each field it reads the
 * value reflectively, then looks for annotations that are themselves marked with KfsConstraint,
 * builds the validator class named there, initializes it with the annotation and asks it to judge
 * the value. The first failing check stops validation with a ParamException naming the field.
 */
package com.huawei.wisesecurity.kfs.validator;

import com.huawei.wisesecurity.kfs.exception.ParamException;
import com.huawei.wisesecurity.kfs.validator.annotations.KfsConstraint;
import com.huawei.wisesecurity.kfs.validator.annotations.KfsConstraintValidator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * Class KfsValidator
 */
public class KfsValidator {
    /**
     * Validate parameter
     *
     * @param object Parameter object
     * @param <T> Template
     * @throws ParamException Validator exception
     */
    @SuppressWarnings("unchecked")
    public static <T> void validate(T object) throws ParamException {
        // A null object passes without any check.
        if (object == null) {
            return;
        }
        // Only fields declared on the runtime class are seen, so inherited fields are not
        // validated.
        Field[] declaredFields = object.getClass().getDeclaredFields();
        for (Field field : declaredFields) {
            try {
                field.setAccessible(true);
                Object obj = field.get(object);
                for (Annotation annotation : field.getDeclaredAnnotations()) {
                    KfsConstraint constraintAnnotation = annotation.annotationType()
                            .getAnnotation(KfsConstraint.class);
                    if (constraintAnnotation != null) {
                        // A fresh validator is created for each annotation and needs an accessible
                        // no-argument constructor; otherwise the reflection exception becomes a
                        // ParamException below.
                        KfsConstraintValidator validator = constraintAnnotation.validatedBy().newInstance();
                        validator.initialize(annotation);
                        if (!validator.isValid(obj)) {
                            throw new ParamException("parameter [" + field.getName() + "]"
                                    + " check error: " + validator.getMessage());
                        }
                    }
                }
            } catch (IllegalAccessException | InstantiationException exception) {
                throw new ParamException("KfsValidator check with exception: " + exception.getMessage());
            }
        }
    }
}
