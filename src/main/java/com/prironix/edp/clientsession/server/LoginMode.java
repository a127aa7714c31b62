/*
 * Two login modes, plus a parser that maps the numeric text "0" to lmDefaultLogin and every other
 * input to lmUserLogin.
 */
package com.prironix.edp.clientsession.server;

public enum LoginMode
{

  lmDefaultLogin, lmUserLogin;

  /**
   * For example, "0" gives lmDefaultLogin, while "1", "7", "abc" and null all give lmUserLogin,
   * because NumberFormatException is swallowed and unmatched numbers keep the default.
   */
  public static LoginMode getMode(String strMode)
  {
    LoginMode lm = lmUserLogin;
    try
    {
      int iMode = Integer.parseInt(strMode);
      switch(iMode)
      {
        case 0 :
        {
          lm = lmDefaultLogin;
          break;
        }
        case 1 :
        {
          lm = lmUserLogin;
          break;
        }
      }
    }
    catch(NumberFormatException e)
    {
      // do nothing
    }
    return lm;
  }
  
}
