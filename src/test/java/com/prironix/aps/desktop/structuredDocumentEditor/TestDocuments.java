package com.prironix.aps.desktop.structuredDocumentEditor;

import com.prironix.aps.desktop.service.EDPDesktopService;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.readandwrite.EDDXmlReader;
import com.prironix.edp.desktop.model.EDDProvider;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * Builds documents of a small document definition for the editor tests. The definition is parsed
 * by the client's own EDD reader; EDDProvider, which would load it from the server, is handed the
 * parsed model directly.
 */
public final class TestDocuments
{
	static final String EDD = "<DocumentDefinitions name='test' version='1'>"
			+ "<DataType id='media' behaviour='attachment' basetype='string'/><Document id='book'>"
			+ "<Element localname='book'>"
			+ "<Element localname='title' min='0' max='1'/>"
			+ "<Element localname='author' min='0' max='*'/>"
			+ "<Element localname='scan' datatype='media' min='0' max='1'/>"
			+ "<Element localname='chapter' min='0' max='*'><Element localname='heading' min='0' max='1'/><Element localname='para' min='0' max='*'/></Element>"
			+ "</Element></Document></DocumentDefinitions>";

	private TestDocuments()
	{
	}

	public static EDPDocument newBook() throws Exception
	{
		EDDModel model = new EDDModel("", "", EDPDesktopService.getInstance());
		new EDDXmlReader(model).parseEDD(new ByteArrayInputStream(EDD.getBytes(StandardCharsets.UTF_8)));
		installEDD(model);
		return new EDPDocument(model, model.getRootDocumentDefinitions().get(0), DocumentOrigin.doNew);
	}

	/** Adds a child of the named definition with the value. */
	public static IEDNode add(IEDNode parent, String strName, String strValue)
	{
		for (IEDDNode def : parent.getDefinition().getChildren())
		{
			if (def.getQName().equals(strName))
			{
				IEDNode node = def.createEDNode(parent, parent.getDocument());
				if (strValue != null)
					node.setValue(strValue);
				return node;
			}
		}
		throw new IllegalArgumentException(strName);
	}

	@SuppressWarnings("restriction")
	private static void installEDD(EDDModel model) throws Exception
	{
		// an instance without running the constructor, which would load the EDD from the server
		EDDProvider provider = (EDDProvider) sun.reflect.ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(EDDProvider.class, Object.class.getDeclaredConstructor())
				.newInstance();
		Field fEDD = EDDProvider.class.getDeclaredField("m_EDD");
		fEDD.setAccessible(true);
		fEDD.set(provider, model);
		Field fInstance = EDDProvider.class.getDeclaredField("s_Instance");
		fInstance.setAccessible(true);
		fInstance.set(null, provider);
	}
}
