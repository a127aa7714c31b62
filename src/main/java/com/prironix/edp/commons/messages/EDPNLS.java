package com.prironix.edp.commons.messages;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

/**
 * Messages are loaded once per instance in the constructor, using the JVM default locale at that
 * time.
 */
public abstract class EDPNLS implements IEDPMessageProvider
{
  private static final Object[] EMPTY_ARGS = new Object[0];
  
  private final String EXTENSION = ".properties"; //$NON-NLS-1$
  private Properties m_Messages;
  private Properties m_LocalizedMessages;
  private String[] nlSuffixes;
  
  protected EDPNLS()
  {
    // Runs during superclass construction, so getBundleName must not depend on subclass fields,
    // which are not yet initialized.
    initializeMessages(getBundleName(), getClass());
  }
  
  protected abstract String getBundleName();
  

  private class MessagesProperties extends Properties 
  {
    private static final long serialVersionUID = 1L;

    @Override
    /**
     * the put method only puts if there is no entry
     */
    public synchronized Object put(Object k, Object v) 
    {
      // Keeps the first value loaded for a key. Because variants load most specific first,
      // messages_de_DE.properties wins over messages_de.properties and the base file.
      if (get(k) == null)
      {
        return super.put(k, v);
      }
      return null;
    }
  }
  
  private void initializeMessages(String bundleName, Class theClass)
  {
        ClassLoader loader = theClass.getClassLoader();
        m_Messages = new MessagesProperties();
        m_LocalizedMessages = new MessagesProperties();
    
    //---------------------------------
    // load localized messages, most specific variant first
    //---------------------------------
    String[] variants = buildVariants(bundleName);
    for(int i=0; i<variants.length; i++) 
    {
      // A null loader means a bootstrap class, so the system class loader is searched instead.
      InputStream input = loader == null ? ClassLoader.getSystemResourceAsStream(variants[i]) : loader.getResourceAsStream(variants[i]);
      if(input != null) 
      {
        try 
        {
          m_LocalizedMessages.load(input);
        } 
        catch(IOException e) 
        {
          // ignore, try the next variant
        } 
        finally 
        {
          try 
          {
            input.close();
          } 
          catch (IOException e) 
          {
          }
        }
      }
    }
    
    // now we have loaded the relevant localized messages
    // so load the non localized messages from the base bundle
    if (variants.length > 0) 
    {
      // The last variant is always the plain ".properties" base file. m_Messages holds only those
      // texts, while m_LocalizedMessages also falls back to them for keys the locale files lack.
      InputStream input = loader == null ? 
        ClassLoader.getSystemResourceAsStream(variants[variants.length - 1])
        : loader.getResourceAsStream(variants[variants.length - 1]);
      if(input != null) 
      {
        try 
        {
          m_Messages.load(input);
        } 
        catch(IOException e) 
        {
          // ignore
        } 
        finally 
        {
          try 
          {
            input.close();
          } 
          catch(IOException e) 
          {
            // ignore
          }
        }
      }
    }

  }
  
  /**
   * get a message from the default language properties
   */
  //----------------------------------------------------------------------------
  @Override
  public String getMessage(String key)
  {
    // Returns null for an unknown key. The argument overloads turn a missing template into "No
    // message available.".
    return m_Messages.getProperty(key);
  }
  
  /**
   * get a replaced message from the default language
   * properties
   */
  //----------------------------------------------------------------------------
  @Override
  public String getMessage(String key, Object[] arguments)
  {
    return bind(m_Messages.getProperty(key), arguments);
  }
  
  
  /**
   * get a localized message
   */
  //----------------------------------------------------------------------------
  @Override
  public String getLocalizedMessage(String key)
  {
    return m_LocalizedMessages.getProperty(key);
  }
  
  /**
   * get a replaced localized message
   */
  //----------------------------------------------------------------------------
  @Override
  public String getLocalizedMessage(String key, Object[] arguments)
  {
    return bind(m_LocalizedMessages.getProperty(key), arguments);
  }

  
  /**
   * Replaces in a message the parameters with the arguments provided
   */
  //----------------------------------------------------------------------------
  public static String bind(String message, Object[] bindings)
  {
    return internalBind(message, bindings, null, null);
  }
  
  //---------------------------------------------------------------------------
  
  /**
   * Helper method to replace the parameters in the message with the arguments provided. 
   * 
   * @param message formatting template
   * @param bindings parameters
   * @param first Additional binding argument (corresponding parameter is <code>{0}</code>)
   * @param second Additional binding argument (corresponding parameter is <code>{1}</code>)
   * @return the message with the parameters replaced with the provided arguments
   *
   */
  private static String internalBind(String message, Object[] bindings, String first, String second) {
    if (message == null) {
      // A missing template yields this fixed text instead of null, so callers always get printable
      // output.
      return "No message available.";
    }
    if (bindings == null || bindings.length == 0) {
      bindings = EMPTY_ARGS;
    }

    int length = message.length();
    int start = 0;
    int next = 0;
    int i = 0;
    int argIndex = 0;
    // Capacity estimate only. A 20-character template with 2 arguments gives 30, and the buffer
    // grows if needed.
    int bufLen = length + bindings.length * 5;
    if (first != null) {
      // Assumes a three-character placeholder like {0} is replaced. In bind both values are null,
      // so this is skipped.
      bufLen += first.length() - 3;
    }
    if (second != null) {
      bufLen += second.length() - 3;
    }
    // Clamped because a negative capacity would throw. Only long first/second adjustments can make
    // bufLen negative.
    StringBuffer result = new StringBuffer(bufLen < 0 ? 0 : bufLen);
    while (next < length) {
      switch (message.charAt(next)) {
        case '{':
          // A '{' without a later '}' is copied literally.
          if ((i = message.indexOf('}', next)) == -1) {
            result.append(message.charAt(next++));
            break;
          }
          if (++next >= length) {
            result.append('{');
            break;
          }
          argIndex = -1;
          try {
            // The text between braces must be a plain integer. "{name}", "{}" or "{ 0}" throw
            // IllegalArgumentException with the NumberFormatException as cause.
            argIndex = Integer.parseInt(message.substring(next, i));
          } catch (NumberFormatException e) {
            throw (IllegalArgumentException) new IllegalArgumentException().initCause(e);
          }
          if (argIndex == 0 && first != null) {
            result.append(first);
          } else if (argIndex == 1 && second != null) {
            result.append(second);
          } else if (argIndex >= bindings.length || argIndex < 0) {
            // Out-of-range indexes do not throw. For example, "{2}" with two arguments becomes
            // "<missing argument>".
            result.append("<missing argument>");
          } else {
            // A null argument is appended as the text "null".
            result.append(bindings[argIndex]);
          }
          // continue after the closing brace
          next = i + 1;
          break;
        case '\'':
          // Quoting: '' yields one quote, and text between single quotes is copied without
          // replacement, so '{0}' stays {0}.
          start = next++;
          if (next >= length) {
            result.append('\'');
            break;
          }
          if (message.charAt(next) == '\'') {
            result.append('\'');
            next++;
            break;
          }
          i = next;
          // search for ending ' character
          i = message.indexOf('\'', i);
          if (i == -1) {
            // An unmatched quote is kept as a literal quote, and scanning resumes right after it.
            result.append(message.charAt(start));
            break;
          }
          result.append(message.substring(next, i));
          // continue after the closing quote
          next = i + 1;
          break;
        default:
          result.append(message.charAt(next++));
      }// end switch
    }// end while
    return result.toString();
  }


  /**
   * Builds the variants list for the given resource name.
   * Returns an array of variants in search order, the last one
   * being the base name without locale suffix.
   */
  private String[] buildVariants(String root) 
  {
    // Computed once per instance from the default locale. Later locale changes do not affect it.
    if(nlSuffixes==null)
    {
      // Initializes the nlSuffixes with the corresponding files names
      String nl = Locale.getDefault().toString();

      ArrayList li = new ArrayList(4);
      // Suffixes run from the full locale to shorter ones. de_DE gives _de_DE.properties,
      // _de.properties, then .properties.
      while(true) 
      {
        li.add("_" + nl + EXTENSION); //$NON-NLS-1$
        int index = nl.lastIndexOf('_');
        if (index == -1) 
        {
          li.add(EXTENSION);
          nlSuffixes = (String[]) li.toArray(new String[li.size()]);
          break;
        }
        nl = nl.substring(0, index);
      }      
    }
    
    // Dotted bundle names become resource paths, e.g. a.b.messages becomes a/b/messages.
    String base = root.replace('.', '/');

    String[] result = new String[nlSuffixes.length];
    for(int i = 0; i < result.length; i++) 
    {
      result[i] = base + nlSuffixes[i];
    }
    return result;
  }


}
