/*
 * Contract for reading a node's processing action, with two predefined action values.
 */
package com.prironix.edp.commons.document;

import net.sf.saxon.om.NodeInfo;

public interface IEDPDocProActionProvider {

   /**
    * Selects EDPDocProAction processing instructions that are direct children of the document's
    * root element.
    */
   String XPE_PI_DOCPROACTION = "/*/processing-instruction('EDPDocProAction')"; //does not need prefixes

   String VAL_DOCPROACTION_DELETE = "delete";
   String VAL_DOCPROACTION_IGNORE = "ignore";

   String getDocProAction(NodeInfo theNodeInfo) throws Exception;
}
