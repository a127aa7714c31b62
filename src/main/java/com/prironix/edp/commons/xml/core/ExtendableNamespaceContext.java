/*
 * Resolves namespace prefixes and URIs against its own declarations first and, only when those
 * give null, against extra contexts in the order they were added. Single lookups stop at the first
 * non-null answer, while getPrefixes merges the answers of every context.
 */
package com.prironix.edp.commons.xml.core;

import com.prironix.edp.commons.common.NameSpaceCtx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExtendableNamespaceContext extends NameSpaceCtx {
	protected List<NameSpaceCtx> m_AdditionalContexts = new ArrayList<NameSpaceCtx>();
	
	public void addAdditionalContext(NameSpaceCtx _namespaceContext){
		this.m_AdditionalContexts.add(_namespaceContext);
	}
	
	public void removeAdditionalContext(NameSpaceCtx _namespaceContext){
		// Removes the first entry equal to the argument, so a context added twice is still
		// consulted once.
		this.m_AdditionalContexts.remove(_namespaceContext);
	}
	
	@Override
	public String getNamespaceURI(String prefix) {
		String namespaceURI = super.getNamespaceURI(prefix);
		if(namespaceURI == null){
			for(NameSpaceCtx namespaceContext : m_AdditionalContexts){
				namespaceURI = namespaceContext.getNamespaceURI(prefix);
				if(namespaceURI!=null){
					break;
				}
			}
		}
		return namespaceURI;
	}

	@Override
	public String getPrefix(String namespaceURI) {
		String prefix = super.getPrefix(namespaceURI);
		if(prefix == null){
			for(NameSpaceCtx namespaceContext : m_AdditionalContexts){
				prefix = namespaceContext.getPrefix(namespaceURI);
				if(prefix!=null){
					break;
				}
			}
		}
		return prefix;
	}

	@Override
	public Iterator<String> getPrefixes(String namespaceURI) {
		// Prefixes of this context come first, then those of each added context in list order, and
		// duplicates are kept.
		List<String> prefixes = new ArrayList<String>();
		Iterator<String> prefixIterator = super.getPrefixes(namespaceURI);
		while(prefixIterator.hasNext()){
			prefixes.add(prefixIterator.next());
		}
		for(NameSpaceCtx namespaceContext : m_AdditionalContexts){
			prefixIterator = namespaceContext.getPrefixes(namespaceURI);
			while(prefixIterator.hasNext()){
				prefixes.add(prefixIterator.next());
			}
		}
		return prefixes.iterator();
	}
}
