/*
 * Turns an Integer counter into a localized label: 0 gets a no-padding text, and any other value n
 * gets a padding text formatted with n and a string of n zeros.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.Messages;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class FormatCounterLabelProvider extends ColumnLabelProvider
{
   
   @Override
   public String getText(Object objElement)
   {
      String strTxt = "";
      // The element must be an Integer; any other type throws ClassCastException when cast and
      // unboxed.
      int iFormatCounter = (int) objElement;
      switch(iFormatCounter)
      {
         case 0: strTxt = Messages.getInstance().getStaticText("FormatCounterLabelProvider_NoPaddingText"); break;
         default:
         {
            final StringBuilder SBZEROS = new StringBuilder();
            // For 3 this yields "000", passed as the second message argument; a negative value
            // leaves the loop unrun and the string empty.
            for(int iZero = 1; iZero <= iFormatCounter; iZero++)
               SBZEROS.append(0);

            strTxt = Messages.getInstance().getStaticText("FormatCounterLabelProvider_PaddingText", iFormatCounter, SBZEROS.toString());
         }
      }
      
      return strTxt;
   }
     
}
