/*
 * Collects the desktop's Saxon extension functions and registers them with SaxonUtilsProvider.
 * getAllFunctions builds a new list holding fresh instances of the three extensions on each call,
 * and registerAllFunctionsInSaxonUtils passes each of them to the registry in list order.
 */
package com.prironix.edp.desktop.saxonextensions;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;

import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.lib.ExtensionFunctionDefinition;

/**
 * Interface to get all wellknown EDP extensions (that need to work within Saxon).
 * 
 */
public interface IWellknownSaxonExtensions {

    static List<ExtensionFunctionDefinition> getAllFunctions() {
        List<ExtensionFunctionDefinition> extensions = new ArrayList<ExtensionFunctionDefinition>();

        extensions.add(new GetDocumentExtension());
        extensions.add(new GetEddExtension());
        extensions.add(new RetrieveImageURLExtension());

        return extensions;
    }

    static void registerAllFunctionsInSaxonUtils() {
        List<ExtensionFunctionDefinition> allExtensions = getAllFunctions();
        for (ExtensionFunctionDefinition curExtensionDefinition : allExtensions) {
            SaxonUtilsProvider.registerSaxonExtension(curExtensionDefinition);
        }
    }
}
