/*
 * Contract for obtaining compiled XSLT Templates, looked up by VFS URI or by template name.
 */
package com.prironix.edp.commons.ejeconfig.indexing;

import javax.xml.transform.Templates;

public interface ITemplateProvider
{
	/**
	 * Implementations may throw any Exception, so callers must catch or declare it.
	 */
	public abstract Templates getVFSTemplates(String strVFSURI) throws Exception;
	public abstract Templates getTemplates(String strTemplateName) throws Exception;
}
