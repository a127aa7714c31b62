/*
 * Defines a document test: test checks a Saxon XdmNode against an EDDModel and returns a boolean,
 * and the description can be read and set.
 */
package com.prironix.edp.commons.massOp.documentTest;

import com.prironix.edp.commons.edd.definition.model.EDDModel;

import net.sf.saxon.s9api.XdmNode;

public interface IDocumentTest
{
    public static final String DOCUMENT_TEST_DESCRIPTION = "description";
	
    public String getDescription();
	
    public String validate();

    public boolean test(XdmNode node, EDDModel edm);
    
    public String getValue();
    
    public void setDescription(String description);
}
