package com.prironix.commons.sys.xml.functions;

import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.StructuredQName;

/**
 * <p>
 * This abstract class extends the SAXON's {@link ExtensionFunctionDefinition} class.
 * This is for convenience when using extension functions from within XPath expressions.
 * </p>
 * <p>
 * Subclasses only need to implement the three abstract methods
 * <ul>
 *   <li>{@link #getExtensionFunctionName()} 
 * 	 <li>{@link #getNamespacePrefix()}
 * 	 <li>{@link #getNamespace()} 
 * </ul>  
 * </p>
 * <p> 
 * SAXON's {@link ExtensionFunctionDefinition} is more generic than the older (and simpler)
 * {@link ExtensionFunction}. Unlike {@link ExtensionFunction}, which must define a <i>single set</i> of
 * arguments and return type, {@link ExtensionFunctionDefinition} can define methods that
 * support different argument and return types depending on how the function is invoked. If
 * this more general class is used, the extension function needs to implement four methods:
 * {@link #getArgumentTypes()} {@link #getResultType(SequenceType[])}
 * {@link #getMinimumNumberOfArguments()} and
 * {@link #getMaximumNumberOfArguments()}. Note that these methods describe all
 * permitted usage of the function - there is no facility to handle overloading, that is to
 * provide one implementation for arguments of type xs:string, and another for xs:integer,
 * for example. If different strategies for handling different operand types are required, that
 * must be coded inside the call(SequenceIterator[], XPathContext) method of
 * {@link CommonsSysAbstractExtensionFunctionDefinition.SequenceIteratorExtensionFunctionCall}.
 * </p>
 */
public abstract class AbstractExtensionFunctionDefinition extends ExtensionFunctionDefinition {

	private static final long serialVersionUID = -7233978034809714314L;

	/**
	 * Return the StructuredQName of the function
	 */
	@Override
	public StructuredQName getFunctionQName() {
		// A new name is built from the three hooks on each call. The namespace URI and local name
		// decide how an XPath call resolves to this function. Changing either one breaks existing
		// expressions that use the old name. The StructuredQName arguments are ordered prefix,
		// URI, then local name.
		return new StructuredQName(getNamespacePrefix(), getNamespace(), getExtensionFunctionName());
	}

	/**
	 * Return the (local part of the) function name. The function's namespace is
	 * provided by {@link #getNamespace()}
	 * 
	 * @return The function name.
	 */
	protected abstract String getExtensionFunctionName();

	/**
	 * Return the namespace's prefix of the function. The full namespace is provided
	 * by {@link #getNamespace()}.
	 * 
	 * @return The name space prefix.
	 */
	protected abstract String getNamespacePrefix();

	/**
	 * The namespace of the function
	 * 
	 * @return The namespace.
	 */
	protected abstract String getNamespace();
}
