/*
 * OSGi bundle activator that keeps its running instance in a static field. The setInstance hook
 * casts the instance it is given to this type and stores it for getInstance, which returns null
 * until that hook has run. The start and stop hooks do nothing.
 */
package com.prironix.edp.clientsession.core;

import com.prironix.commons.sys.utils.osgi.AbstractSSYActivator;

import org.osgi.framework.BundleContext;

public class Activator extends AbstractSSYActivator
{

  @Override
  protected void setInstance(AbstractSSYActivator self)
  {
    setInstance((Activator)self);
  }

  private static Activator s_Instance;
  
  public static Activator getInstance()
  {
    return s_Instance;
  }
  
  private static void setInstance(Activator self)
  {
    s_Instance = self;
  }
  
  @Override
  protected void customStartBundle(BundleContext bundleContext) throws Exception
  {
  
  }

  @Override
  protected void customStopBundle(BundleContext bundleContext) throws Exception
  {

  }

}
