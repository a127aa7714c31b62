package com.prironix.edp.commons.edd.definition.model;

/**
 * Enumeration of test types performable on a DataType definition inside the model. 
 */
public enum TestType {
    /**
     * Corresponds to {@link PatternDataTypeTest}
     */
    PATTERN,

    /**
     * Corresponds to {@link ListDataTypeTest}
     */
    LIST;

    /**
     * @return The implementation default value.
     */
    public static TestType getDefaultValue() {
        // PATTERN is the default, corresponding to PatternDataTypeTest.
        return PATTERN;
    }
}
