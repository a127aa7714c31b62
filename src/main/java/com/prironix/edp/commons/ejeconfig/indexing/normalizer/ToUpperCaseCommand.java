package com.prironix.edp.commons.ejeconfig.indexing.normalizer;

import java.util.Locale;

/**
 * <p>
 * <b>ToUpperCaseCommand</b> implements a {@link INormalizerCommand} object
 * which performs a complete upper-case conversion of the given string.
 * </p>
 * <p>
 * This implementation makes use of the java {@link String#toUpperCase()}
 * or the {@link String#toUpperCase(Locale)} method.
 * </p>
 *
 */
public class ToUpperCaseCommand implements INormalizerCommand {
    /**
     * Null means the JVM default locale at call time; passing null to the second constructor
     * behaves the same.
     */
    private Locale m_locale = null;
    
    private static final String COMMAND_NAME = "ToUpperCase";  
    //=========================
    // Constructor
    //=========================
    /**
     * <p>
     * Constructs the <code>ToUpperCaseCommand</code> with the default java
     * locale which results in the usage of the {@link String#toUpperCase()}
     * method.
     * </p>
     * 
     */
    public ToUpperCaseCommand(){
        m_locale = null;
    }
    
    /**
     * <p>
     * Constructs the <code>ToUpperCaseCommand</code> with a given java locale
     * which results in the usage of the {@link String#toUpperCase(Locale)}
     * method. This method is able to transform the given string by using the
     * locale parameter.
     * </p>
     * 
     * @param locale If the default java locale is not wanted, a proper
     *   locale has to be specified.
     */
    public ToUpperCaseCommand(Locale locale){
        m_locale = locale;
    }

    //===========================
    // Conversion
    //===========================
    /** {@inheritDoc} */
    @Override
    public String performNormalization(String str) {
        String result = null;
        // Null input returns null. Upper-casing can change the length, e.g. "straße" becomes
        // "STRASSE", which shifts indexes for later substring steps.
        if(str != null){
            if(m_locale == null)
                result = str.toUpperCase();
            else
                result = str.toUpperCase(m_locale);
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public String getNormalizerCommandName() {
        return COMMAND_NAME;
    }
    
    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "NormalizerCommand: " + COMMAND_NAME;
    }
}
