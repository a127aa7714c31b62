/*
 * Builds the login command for a server given by its base URL and sends it as a simple POST
 * outside any session. The constructor sets every parameter at once and creates a
 * LoginResponseHandler that parses the XML reply into a LoginResult. The overridden hooks write
 * the HTTP response code and the "sid" cookie into that same result, and getResult reads it back
 * afterwards. Server addresses come from an inner ServerInfo built from the base URL alone, with
 * no session needed.
 */
package com.prironix.edp.clientsession.requests.implementations.login;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.responsehandlers.LoginResponseHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.edd.session.ServerInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.helpers.DefaultHandler;

public class LoginRequest extends AbstractXmlEdpsRequest
{
   
   /**
    * Sent as the ":version" parameter on every login, guest or not.
    */
   private static final String VERSION = "10.0";
   private static final String SYS_COMMAND_LOGIN = "desktopLogin";
   private static final String SYS_COMMAND_GUESTLOGIN = "desktopGuestLogin";
   private static final String PARAM_ACCOUNT = "account";
   private static final String PARAM_PWD = "pwd";
   private static final String PARAM_LANGUAGE = ":lang";
   private static final String PARAM_VERSION = ":version";
   private static final String PARAM_EDPCLIENT = ":edpclient";
   /**
    * Returned by getSocketTimeout, overriding the base request's timeout for login.
    */
   private static final int SOCKET_TIMEOUT = 40000;
   
   
   // member
   private final String   m_strServerURL;
   private final boolean  m_bGuestLogin;
   
   /**
    * Not final because resetRequest swaps in a fresh handler, dropping any result collected
    * before.
    */
   private LoginResponseHandler m_responseHandler;
   
   
   /**
    * Constructor
    * 
    * @param strServerURL base URL of the server.
    * @param strUsername account name; ignored for a guest login.
    * @param strPassword password; ignored for a guest login.
    * @param bGuestLogin specifies if a guestlogin should be performed.
    * @param edpClient the kind of client performing the login.
    * @param oSessionInfo the session information to be used for this request.
    */
   public LoginRequest( final String strServerURL, 
                        final String strUsername, 
                        final String strPassword,
                        final boolean bGuestLogin,
                        final EDPClient edpClient,
                        final AbstractSessionInfo oSessionInfo)
   {
      super(oSessionInfo);
      
      m_bGuestLogin = bGuestLogin;
      m_strServerURL = strServerURL;
      
      // The language comes from the JVM default locale, lowercased, and is sent on every login.
      setParam(PARAM_LANGUAGE, Locale.getDefault().getLanguage().toLowerCase() );
      
      // A guest login sends no account or password, so both arguments are ignored in that case.
      if (m_bGuestLogin == false)
      {
         setParam( PARAM_ACCOUNT, strUsername );
         setParam( PARAM_PWD,     strPassword );
      }
      
      setParam( PARAM_VERSION, VERSION );
      
      // Locale.ROOT keeps the lowercase form the same under any default locale, e.g. RESTAPI
      // becomes "restapi".
      setParam(PARAM_EDPCLIENT, edpClient.name().toLowerCase(Locale.ROOT) );
      // Created here so getResult and the cookie and response-code hooks have a result to read or
      // fill before any reset.
      m_responseHandler = new LoginResponseHandler(this);
   }
   
   
   /**
    * Gets the login result collected by the response handler.
    * @return login result.
    */
   public LoginResult getResult()
   {
      // Reads from whichever handler is current, so a result filled before resetRequest is no
      // longer reachable.
      return m_responseHandler.getLoginResult();
   }
   
   
   @Override
   protected void resetRequest()
   {
      m_responseHandler = new LoginResponseHandler(this);
   }
   

   @Override
   protected int getSocketTimeout()
   {
      return SOCKET_TIMEOUT;
   }
   
   
   @Override
   public String getCommand()
   {
      // The guest flag fixed at construction picks between the guest and the regular login
      // command.
      if( m_bGuestLogin )
         return SYS_COMMAND_GUESTLOGIN;
      else
         return SYS_COMMAND_LOGIN;
   }

   
   @Override
   public RequestType getRequestType()
   {
      return RequestType.SIMPLEPOST;
   }


   @Override
   public boolean isSessionRequest()
   {
      return false;
   }


   
   @Override
   protected ServerInfo getServerInfo()
   {
      // Built fresh on each call from the stored base URL, since login has no session to take
      // server details from.
      return new SimpleServerInfo(m_strServerURL);
   }

   
   
   
   @Override
   public void customHandleResponseCode( int iResponseCode )
   {
      // Stored on the current handler's result, next to whatever the XML reply fills in.
      m_responseHandler.getLoginResult().setResponseCode( iResponseCode );
   }

   
   @Override
   protected DefaultHandler getResponseHandler()
   {
      return m_responseHandler;
   }

   
   
   
   /**
    * Takes the session id from the "sid" cookie, if present, into the login result.
    */
   @Override
   public void handleCookies(Map<String,String> cookies)
   {
      // get the sid cookie
      String strSID = cookies.get("sid");
      // Without a "sid" cookie the result's session id is left as the handler set it.
      if (strSID != null)
         m_responseHandler.getLoginResult().setSID( strSID );
   }
   
   
   
   /**
    * The info used for this session.
    */
   private class SimpleServerInfo implements ServerInfo
   {
      private final String m_strBaseURL;

      
      public SimpleServerInfo(final String strURL)
      {
         m_strBaseURL = strURL;
      }
      
      @Override
      public String getCommandRootURL()
      {
         // Appends "/ews/" to the base URL, so the base URL should not already end with a slash.
         return this.getBaseURL() + "/ews/";
      }

      @Override
      public String getReferer()
      {
         return this.getBaseURL()+"/";
      }

      @Override
      public String getProtocol()
      {
         String strProtocol = null;
         try
         {
            // Parses the base URL only to read its scheme; a base URL without a valid scheme
            // throws IllegalArgumentException wrapping the MalformedURLException.
            strProtocol =  new URL(this.getBaseURL()).getProtocol();
         }
         catch (MalformedURLException e)
         {
            throw new IllegalArgumentException(e);
         }
         return strProtocol;
      }

      @Override
      public String  getBaseURL()
      {
         return m_strBaseURL;
      }
   }
   
   
  
   
}
