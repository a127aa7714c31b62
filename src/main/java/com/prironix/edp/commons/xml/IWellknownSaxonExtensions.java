/*
 * Lists the three EDP Saxon extension functions and registers them with SaxonUtilsProvider;
 * getAllFunctions creates fresh instances on every call, and the register method walks that list
 * in order and registers each one.
 */
package com.prironix.edp.commons.xml;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.edp.commons.xml.core.DFLAddMacroExtension;
import com.prironix.edp.commons.xml.core.DFLFormatExtension;
import com.prironix.edp.commons.xml.core.DFLInitMacrosExtension;

import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.lib.ExtensionFunctionDefinition;

public interface IWellknownSaxonExtensions {

	public static List<ExtensionFunctionDefinition> getAllFunctions() {

		List<ExtensionFunctionDefinition> extensions = new ArrayList<ExtensionFunctionDefinition>();

		extensions.add(new DFLFormatExtension());
		extensions.add(new DFLAddMacroExtension());
		extensions.add(new DFLInitMacrosExtension());

		return extensions;

	}

	/**
	 * Each call creates and registers a new set of instances.
	 */
	public static void registerAllFunctionsInSaxonUtils() {

		for(ExtensionFunctionDefinition curExtensionDefinition: getAllFunctions()) {
			SaxonUtilsProvider.registerSaxonExtension(curExtensionDefinition);
		}

	}
}
