package com.prironix.commons.sys.utils.osgi;

/**
 * Base activator of the bundles: the life cycle of {@link AbstractEDPActivator}, with the instance
 * handed to subclasses under this type.
 */
public abstract class AbstractSSYActivator extends AbstractEDPActivator
{
    protected abstract void setInstance(final AbstractSSYActivator self);

    @Override
    protected final void setInstance(final AbstractEDPActivator frameWork)
    {
        setInstance((AbstractSSYActivator)frameWork);
    }
}
