package com.prironix.commons.sys.common.interfaces;

/**
 * An enum constant with a fixed string form, used where the constant is written out, e.g. in a
 * request.
 */
public interface ISerializableEnum
{
    /**
     * @return the string that stands for the constant
     */
    String getCanonicalName();
}
