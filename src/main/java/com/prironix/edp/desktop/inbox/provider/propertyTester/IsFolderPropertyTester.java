package com.prironix.edp.desktop.inbox.provider.propertyTester;

import com.prironix.edp.commons.dyndata.nodes.IDynDataNodeInfo;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Checks if the folder property should be set based on the given selection
 *
 */
public class IsFolderPropertyTester extends PropertyTester
{
    @Override
    public boolean test(Object objReceiver, String strProperty, Object[] objArgs, Object objExpectedValue)
    {
        // Anything that is not an IDynDataNodeInfo, including null, is reported as not a folder.
        if(objReceiver instanceof IDynDataNodeInfo)
            return ((IDynDataNodeInfo)objReceiver).isFolderNode();
        return false;
    }
}
