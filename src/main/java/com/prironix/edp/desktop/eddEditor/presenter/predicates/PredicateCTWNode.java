/*
 * Wraps one named predicate and its dictionary term as a leaf node with no parent, children, image
 * or tooltip, and exposes the name and description as column values. Filtering, equality and
 * hashing all go by the predicate name with case ignored, so nodes for "abc" and "ABC" are equal
 * and hash alike.
 */
package com.prironix.edp.desktop.eddEditor.presenter.predicates;

import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class PredicateCTWNode implements ICTWNode {

	private final NamedPredicateWrapper m_namedPredicate;
	private final DictionaryTerm m_Term;
	
	public PredicateCTWNode(NamedPredicateWrapper namedPredicate, DictionaryTerm dictTerm) {
		this.m_namedPredicate = namedPredicate;
		this.m_Term = dictTerm;
	}
	
	public NamedPredicateWrapper getNamedPredicate(){
		return this.m_namedPredicate;
	}

	
	@Override
	public String getStringValue(String strColumn) {
		// Any column key other than the two known ones yields an empty string rather than null.
		String strValue="";
		if (strColumn.equals("column.name")) {
			strValue = this.m_namedPredicate.getName();
		} else if (strColumn.equals("column.desc")) {
			// This column needs the term passed to the constructor to be non-null.
			strValue = this.m_Term.getDescription();
		}
		return strValue;
	}

	@Override
	public Image getImage(String strColumn) {
		return null;
	}

	@Override
	public ICTWNode getParent() {
		return null;
	}

	@Override
	public List<? extends ICTWNode> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
		// This is a case-insensitive substring match, so the filter text "ord" matches the name
		// "OrderDate". An empty filter text matches every node.
		return m_namedPredicate.getName().toUpperCase().contains(filterDefinition.getTextFilterDescriptor().toUpperCase());
	}
	
	@Override
    public boolean equals(Object otherNode){
       if (otherNode == null) {
    	   return false;
       }
       if (otherNode == this){
           return true;
       }
       if (!(otherNode instanceof PredicateCTWNode)){
           return false;
       } 
       
       // Names are compared ignoring case, in line with the lower-cased name that hashCode uses.
       if (((PredicateCTWNode)otherNode).getNamedPredicate()!=null) {
    	   return this.m_namedPredicate.getName().equalsIgnoreCase(((PredicateCTWNode)otherNode).getNamedPredicate().getName());
       } else {
    	   return false; 
       }
    }

    @Override
    public int hashCode(){
        return this.m_namedPredicate.getName().toLowerCase().hashCode();
    }

	@Override
	public String getTooltip(String strColumn) {
		return null;
	}
}
