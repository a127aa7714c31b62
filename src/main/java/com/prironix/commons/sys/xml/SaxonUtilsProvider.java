/*
 * Holds one lazily created SaxonUtilsImpl for the whole process and registers the standard
 * formatting extension functions on it before handing it out. Registering further extensions and
 * namespace contexts goes through the same lock, so each call acts on that shared instance.
 */
package com.prironix.commons.sys.xml;

import com.prironix.commons.sys.xml.functions.DateFormatter;
import com.prironix.commons.sys.xml.functions.DateTimeFormatter;
import com.prironix.commons.sys.xml.functions.FormatChecker;
import com.prironix.commons.sys.xml.functions.MessageFormatter;
import com.prironix.commons.sys.xml.functions.NumberFormatterPercentV2;
import com.prironix.commons.sys.xml.functions.NumberFormatterV2;
import com.prironix.commons.sys.xml.functions.NumberFormatterV3;
import com.prironix.commons.sys.xml.functions.TimeFormatter;

import javax.xml.namespace.NamespaceContext;

import net.sf.saxon.lib.ExtensionFunctionDefinition;

/**
 * Provides a instance of {@link ISaxonUtils}.
 */
public class SaxonUtilsProvider {
	private static final Object LOCK = SaxonUtilsProvider.class;
	
	private volatile static SaxonUtilsImpl s_Utils = null;
	
	/**
	 * Set only after the extension functions are registered, so the lock-free fast path in
	 * getUtils never returns an instance that lacks them.
	 */
	private volatile static boolean s_Ready = false;
	
	private SaxonUtilsProvider() {
	}
	
	public static boolean registerSaxonExtension(ExtensionFunctionDefinition extensionDef) {
		synchronized(LOCK) {
			getUtils();
			// getUtils runs first so the instance exists; Java locks are reentrant, so calling it
			// while holding LOCK does not block.
			return s_Utils.registerSaxonExtension(extensionDef);
		}
	}
	
	/**
	 * Makes the prefixes of the given context known to all XPath expressions compiled afterwards.
	 */
	public static void registerAdditionalNamespaceContextForXPathes(NamespaceContext additionalContext) {
		synchronized(LOCK) {
			getUtils();
			s_Utils.registerAdditionalNamespaceContext(additionalContext);
		}
	}
	
	public static ISaxonUtils getUtils(){
		if(!s_Ready){
			synchronized(LOCK){
				// A thread that waited on the lock finds the instance already built and skips
				// creation.
				if(s_Utils == null){
					s_Utils = new SaxonUtilsImpl();
					registerExtensionFunctions();
					s_Ready = true;
				}
			}
		}
		
		return s_Utils;
	}
	
	/**
	 * Each registration is deduplicated by function name, so a later registerSaxonExtension call
	 * with one of these names returns false.
	 */
	private static void registerExtensionFunctions() {
		// register formatting functions
		s_Utils.registerSaxonExtension(new DateTimeFormatter());
		s_Utils.registerSaxonExtension(new DateFormatter());
		s_Utils.registerSaxonExtension(new TimeFormatter());
		
		// register number functions
		s_Utils.registerSaxonExtension(new NumberFormatterV2());
		s_Utils.registerSaxonExtension(new NumberFormatterV3());
		s_Utils.registerSaxonExtension(new NumberFormatterPercentV2());
		s_Utils.registerSaxonExtension(new FormatChecker());
		s_Utils.registerSaxonExtension(new MessageFormatter());
	}
}
