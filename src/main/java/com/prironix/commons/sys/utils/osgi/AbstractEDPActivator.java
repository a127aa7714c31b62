package com.prironix.commons.sys.utils.osgi;

import com.prironix.commons.osgi.SsyOSGIEventBroker;

import java.util.Collection;
import java.util.Iterator;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * Implementation of a basic Activator for Bundles.
 * Starts the EventBroker and calls customStartBundle.
 * Stops the EventBroker and calls customStopBundle before.
 * This impl should not be changed. Instead put custom actions into customStart/customStopBundle 
 *
 */
public abstract class AbstractEDPActivator implements BundleActivator
{
    private BundleContext s_Context;
    
    private SsyOSGIEventBroker m_SSYEventBroker;
    
    protected abstract void setInstance(final AbstractEDPActivator frameWork);

    protected abstract void customStartBundle(final BundleContext bundleContext) throws Exception;

    protected abstract void customStopBundle(final BundleContext bundleContext) throws Exception;
    
    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext bundleContext) throws Exception
    {
        // The instance is registered before anything else, so the subclass's static access works
        // inside customStartBundle.
        setInstance(this);
        setContext(bundleContext);
        
        SsyOSGIEventBroker evtBroker = new SsyOSGIEventBroker(bundleContext);
        setEventBroker(evtBroker);
        evtBroker.open(); // opens the event broker before the custom start actions
        try
        {
            customStartBundle(bundleContext);
        }
        catch (Exception e)
        {
            evtBroker.close();
            setEventBroker(null);
            setContext(null);
            setInstance(null);
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext bundleContext) throws Exception
    {
        // Stop runs in reverse order to start. Custom stop actions run while the event broker and
        // context are still set, and only afterwards are they cleared.
        customStopBundle(bundleContext);
        getEventBroker().close();
        setEventBroker(null);
        setContext(null);
        setInstance(null);
    }

    /**
     * Sets the BundleContext.
     * @param bundleContext
     */
    public void setContext(BundleContext bundleContext)
    {
        s_Context = bundleContext;
    }
    
    /**
     * Sets the SSYEventBroker
     * @param eventBroker
     */
    public void setEventBroker(SsyOSGIEventBroker eventBroker)
    {
        m_SSYEventBroker = eventBroker; 
    }
    
    /**
     * Returns the set BundleContext
     * @return BundleContext
     */
    public BundleContext getContext()
    {
        return s_Context;
    }
    
    /**
     * Returns the SSYEventBroker
     * @return EventBroker
     */
    public SsyOSGIEventBroker getEventBroker()
    {
        return m_SSYEventBroker;
    }
    
    /**
     * Returns the first found Service with clz
     * @param clz
     * @return Service or null if not found
     */
    public <T> T getService(Class<T> clz)
    {
        BundleContext bundleCtx = getContext();
        T service = null;
        // The context is null before start and after stop, so the lookup returns null then.
        if(bundleCtx != null)
        {
            Collection<ServiceReference<T>> references = null;
            try
            {
                references = bundleCtx.getServiceReferences(clz, null);
            }
            catch (InvalidSyntaxException e)
            {
                // not expected to get in here
                throw new RuntimeException(e);
            }
            // When no service of this type is registered, the collection is empty and null is
            // returned.
            Iterator<ServiceReference<T>> referencesIt = references.iterator();
            if(referencesIt.hasNext())
            {
                // Only the first reference is used; any further registrations of the same type are
                // ignored.
                service = bundleCtx.getService(referencesIt.next());
            }
        }
        return service;
    }

    /**
     * Returns the Bundle by SymbolicName. If multiple bundles with same SymbolicName but different Version,
     * the Bundle with newest version is found.
     *
     * @param strSymbolicName
     * @return the matching Bundle or null if none is found
     */
    public Bundle getBundle(String strSymbolicName)
    {
        Bundle bndl = null;
        for(Bundle curBndl : getContext().getBundles())
        {
            // Bundles without a symbolic name never match. A null strSymbolicName throws here.
            if(strSymbolicName.equals(curBndl.getSymbolicName()))
            {
                // The first match is kept, and a later one replaces it only for a strictly higher
                // version. With equal versions, the first one found wins.
                if(bndl == null)
                {
                    bndl = curBndl;
                }
                else if(bndl.getVersion().compareTo(curBndl.getVersion()) < 0)
                {
                    bndl = curBndl;
                }
            }
        }

        return bndl;
    }

}
