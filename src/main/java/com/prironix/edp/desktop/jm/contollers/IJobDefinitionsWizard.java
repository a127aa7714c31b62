/*
 * Callbacks JobDefinitionsController uses to report errors and operation outcomes with definition
 * counts.
 */
package com.prironix.edp.desktop.jm.contollers;

public interface IJobDefinitionsWizard
{
  public void warnUnexpectedError();

  public void infoOperationSuccessful(int iSize);

  public void warnOperationFailed(int iSize);
}
