package com.prironix.commons.sys.utils.messages;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Abstract basis class for messages 
 */
public abstract class AbstractMessages {

    /**
     * Resource to lookup
     * @return the resource bundle holding the messages
     * 
     */
    abstract protected ResourceBundle getResourceBundle();

    /**
     * Get a global text from resource bundle.
     * @param strKey
     * @return message value of strKey, or the key enclosed in '!' if it is missing
     */
    public String getStaticText(final String strKey)
    {
        String strReturn;
        try 
        {
            strReturn = getResourceBundle().getString(strKey);
        } 
        catch(MissingResourceException e) 
        {
            // A missing key is not fatal: it comes back wrapped in exclamation marks, so key
            // "title" yields "!title!" and shows up visibly in the output.
            strReturn = new StringBuilder(Character.valueOf('!').toString()).append(strKey)
                          .append('!').toString();
        }
        return strReturn;
    }

    /**
     * Get a global text from resource bundle.
     * Static text is formatted with arguments given in {@code arguments}
     * using a {@link MessageFormat}.
     *
     * @param strKey the key for the desired resource
     * @param arguments the parameters for the static text
     *
     * @return message value of strKey
     */
    public String getStaticText(final String strKey, Object... arguments)
    {
        String strText = getStaticText(strKey);
        // Only with arguments is the text run through MessageFormat, so quote and brace escaping
        // applies only then. A missing key still gets formatted here.
        if(arguments != null && arguments.length > 0){
            MessageFormat msgFormat = new MessageFormat(strText);
            strText = msgFormat.format(arguments);
        }
        return strText;
    }

}
