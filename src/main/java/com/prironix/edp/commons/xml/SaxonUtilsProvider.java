/*
 * Lazily creates one shared SaxonUtilsImpl for the process, registers four extension functions on
 * it, and hands it out as ISaxonUtils. Every static method guards the instance with the same lock,
 * so namespace contexts and extensions are added or removed one at a time. Adding a context or an
 * extension first forces creation. Removing a context does nothing before the instance exists.
 */
package com.prironix.edp.commons.xml;

import com.prironix.edp.commons.common.NameSpaceCtx;
import com.prironix.edp.commons.xml.core.ComputeHashExtension;
import com.prironix.edp.commons.xml.core.DFLAddMacroExtension;
import com.prironix.edp.commons.xml.core.DFLFormatExtension;
import com.prironix.edp.commons.xml.core.DFLInitMacrosExtension;
import com.prironix.edp.commons.xml.core.SaxonUtilsImpl;

import net.sf.saxon.lib.ExtensionFunctionDefinition;

import org.apache.log4j.Logger;

public class SaxonUtilsProvider {

    private static final Logger LOGGER = Logger
            .getLogger(SaxonUtilsProvider.class);

    /**
     * The class object itself serves as the monitor, so any code that synchronizes on
     * SaxonUtilsProvider.class shares this lock.
     */
    private static final Object LOCK = SaxonUtilsProvider.class;
    /**
     * volatile lets getUtils read the instance without locking once it is set.
     */
    private static volatile SaxonUtilsImpl s_Utils = null;

    private SaxonUtilsProvider() {
        // hidden c'tor
    }

    public static void addAdditionalNamespaceContext(final NameSpaceCtx xCtx) {
        synchronized (LOCK) {
            // Called only to force creation. Java monitors are re-entrant, so getUtils taking LOCK
            // again does not block.
            getUtils();
            s_Utils.addAdditionalNamespaceContext(xCtx);
        }
    }

    public static void removeAdditionalNamespaceContext(
            final NameSpaceCtx xCtx) {
        synchronized (LOCK) {
            if (s_Utils == null) {
                return;
            }
            s_Utils.removeAdditionalNamespaceContext(xCtx);
        }
    }

    public static boolean registerSaxonExtension(
            final ExtensionFunctionDefinition xSaxonExtensionDefinition) {
        synchronized (LOCK) {
            SaxonUtilsProvider.getUtils();
            final boolean bOk = s_Utils
                    .registerSaxonExtension(xSaxonExtensionDefinition);
            return (bOk);
        }
    }

    public static ISaxonUtils getUtils() {
        // Checked outside the lock so reads after creation avoid synchronizing. It is checked
        // again inside because another thread may have finished creation while this one waited.
        if (s_Utils == null) {
            // aquire lock for instance init
            synchronized (SaxonUtilsProvider.LOCK) {
                if (s_Utils == null) {
                    final SaxonUtilsImpl xUtils;
                    try {
                        xUtils = new SaxonUtilsImpl();
                    } catch (final Throwable t) {
                        SaxonUtilsProvider.LOGGER.error(
                                "Unable to init saxon utils", t);
                        // s_Utils stays null on failure, so a later call tries creation again.
                        throw new RuntimeException("Unable to init saxon utils", t);
                    }
                    // The extensions are registered on the local instance before it is assigned
                    // to s_Utils, so other threads only ever see the fully set up instance.
                    xUtils.registerSaxonExtension(new DFLFormatExtension());
                    xUtils.registerSaxonExtension(new DFLAddMacroExtension());
                    xUtils.registerSaxonExtension(new DFLInitMacrosExtension());
                    xUtils.registerSaxonExtension(new ComputeHashExtension());
                    s_Utils = xUtils;
                }
            }
        }
        return s_Utils;
    }
}
