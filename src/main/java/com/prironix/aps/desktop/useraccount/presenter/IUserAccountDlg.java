/*
 * View side of the own-password dialog: it supplies the entered password data and displays warning
 * text.
 */
package com.prironix.aps.desktop.useraccount.presenter;

public interface IUserAccountDlg
{
    public Object getNewOwnUserPasswordData();
    public void showWarningMessage(String strMsg);
}
