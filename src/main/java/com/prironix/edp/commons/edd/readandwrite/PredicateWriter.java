package com.prironix.edp.commons.edd.readandwrite;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.definition.model.PredicateManager;
import com.prironix.edp.commons.edd.definition.predicates.AbstractPredicate;
import com.prironix.edp.commons.edd.definition.predicates.AndPredicate;
import com.prironix.edp.commons.edd.definition.predicates.FalsePredicate;
import com.prironix.edp.commons.edd.definition.predicates.HasPrivilegePredicate;
import com.prironix.edp.commons.edd.definition.predicates.HasReferencedPrivilegePredicate;
import com.prironix.edp.commons.edd.definition.predicates.IsMemberOfGroupPredicate;
import com.prironix.edp.commons.edd.definition.predicates.IsMemberOfReferencedGroupPredicate;
import com.prironix.edp.commons.edd.definition.predicates.IsReferencedUserPredicate;
import com.prironix.edp.commons.edd.definition.predicates.MatchContentPredicate;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateReferencePredicate;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;
import com.prironix.edp.commons.edd.definition.predicates.NotPredicate;
import com.prironix.edp.commons.edd.definition.predicates.OrPredicate;
import com.prironix.edp.commons.edd.definition.predicates.TruePredicate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Writes the predicate tree as XML. Each predicate type maps to one element name, and composite
 * predicates recurse through writeSinglePredicate.
 */
public class PredicateWriter
{
	//
	// Static methods
	//
	/**
	 * Write predicates if there are some
	 * @param xmlWriter
	 * @param eddModel
	 * @throws XMLStreamException
	 */
	public static void writePredicatesSection(XMLStreamWriter xmlWriter, EDDModel eddModel) throws XMLStreamException	
	{
		// Nothing at all is written when the manager has no named predicates. Not even an empty
		// Predicates element appears.
		PredicateManager predicateManager = eddModel.getPredicateManager();
		Set<NamedPredicateWrapper> predicates = predicateManager.getNamedPredicates();
		// Do we have any predicates?
		if (predicates.isEmpty() == false)
		{
			// Named predicates are written in the iteration order of the set returned by
			// getNamedPredicates.
			xmlWriter.writeStartElement("Predicates");
			
			// Save all predicates
			for (NamedPredicateWrapper curNamedPred : eddModel.getPredicateManager().getNamedPredicates())
			{
				// Each entry is a NamedPredicateWrapper, so each becomes a Predicate element.
				writeSinglePredicate(xmlWriter, curNamedPred);
			}

			// End predicates
			xmlWriter.writeEndElement();
		}
	}
	
	/**
	 * Serialize a single predicate.
	 * 
	 * @param predicate  The predicate which should be serialized
	 * @return The serialized predicate
	 * @throws IOException 
	 * @throws XMLStreamException 
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * @throws TransformerException 
	 */
	public static String serializeSinglePredicate(AbstractPredicate predicate) throws Exception
	{
		// Create an xml writer
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The bytes are UTF-8. Parsing them back without a declaration relies on UTF-8 being the
		// XML default.
		XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(bos,"UTF-8");
		
		// Write single predicate to this buffer
		writeSinglePredicate(xmlWriter, predicate);

		// Finish the document
		xmlWriter.writeEndDocument();
		// Flush before reading the buffer so that no buffered output is missing from toByteArray.
		xmlWriter.flush();
		xmlWriter.close();
		
		// Generate result
		byte [] docContent = bos.toByteArray();
		// The buffer holds exactly one root element, so it can be parsed as a complete document.
		return serializeDocContent(docContent);
	}

	
	/**
	 * Write a single predicate
	 * 
	 * @param xmlWriter The open xml writer
	 * @param predicate The predicate wich should be written
	 * @throws XMLStreamException 
	 */
	private static void writeSinglePredicate(XMLStreamWriter xmlWriter, AbstractPredicate predicate) throws XMLStreamException
	{
		// Decide what this pred is
		if (predicate instanceof NamedPredicateWrapper)
			writePredicate(xmlWriter, (NamedPredicateWrapper)predicate);
		else if (predicate instanceof OrPredicate)
			writePredicate(xmlWriter, (OrPredicate)predicate);
		else if (predicate instanceof AndPredicate)
			writePredicate(xmlWriter, (AndPredicate)predicate);
		else if (predicate instanceof NotPredicate)
			writePredicate(xmlWriter, (NotPredicate)predicate);
		else if (predicate instanceof TruePredicate)
			writePredicate(xmlWriter, (TruePredicate)predicate);
		else if (predicate instanceof FalsePredicate)
			writePredicate(xmlWriter, (FalsePredicate)predicate);
		else if (predicate instanceof HasPrivilegePredicate)
			writePredicate(xmlWriter, (HasPrivilegePredicate)predicate);
		else if (predicate instanceof HasReferencedPrivilegePredicate)
			writePredicate(xmlWriter, (HasReferencedPrivilegePredicate)predicate);
		else if (predicate instanceof IsReferencedUserPredicate)
			writePredicate(xmlWriter, (IsReferencedUserPredicate)predicate);
		else if (predicate instanceof MatchContentPredicate)
			writePredicate(xmlWriter, (MatchContentPredicate)predicate);
		else if (predicate instanceof NamedPredicateReferencePredicate)
			writePredicate(xmlWriter, (NamedPredicateReferencePredicate)predicate);
		else if (predicate instanceof IsMemberOfGroupPredicate)
			writePredicate(xmlWriter, (IsMemberOfGroupPredicate)predicate);
		else if (predicate instanceof IsMemberOfReferencedGroupPredicate)
			writePredicate(xmlWriter, (IsMemberOfReferencedGroupPredicate)predicate);
	}
	
	/**
	 * Schreibt folgendes XML:
	 *		  <Predicate name="">
	 *		  </Predicate>
	 * @param xmlWriter
	 * @param namedPredicate
	 * @throws XMLStreamException
	 */
	private static void writePredicate(XMLStreamWriter xmlWriter, NamedPredicateWrapper namedPredicate) throws XMLStreamException
	{
		// Wraps the named predicate's body, which is written as the element's only child.
		xmlWriter.writeStartElement("Predicate");
		xmlWriter.writeAttribute("name", namedPredicate.getName());
		
		// Schreibe den Inhalt des namedPredicate
		writeSinglePredicate(xmlWriter, namedPredicate.getUnderlyingPredicate());
		
		xmlWriter.writeEndElement();
	}
	
	/**
	 * Schreibt folgendes XML:
	 *		<Or>
	 *		</Or>
	 * @param xmlWriter
	 * @param pred
	 * @throws XMLStreamException 
	 */
	private static void writePredicate(XMLStreamWriter xmlWriter, OrPredicate pred) throws XMLStreamException
	{
		// Sub-predicates are written in the order getSubPredicates returns them.
		xmlWriter.writeStartElement("Or");
		for (AbstractPredicate curSubPred : pred.getSubPredicates())
			writeSinglePredicate(xmlWriter, curSubPred);
		
		// Falls wir keine Unterpredicates haben, schreiben wir ein Leerzeichen.
		if (pred.getSubPredicates().isEmpty() == true)
			xmlWriter.writeCharacters(" ");
		// With no sub-predicates the element still gets a single space as content, so it is never
		// written as an empty element.
		xmlWriter.writeEndElement();		
	}

	/**
	 * Schreibt folgendes XML:
	 *		<And>
	 *		</And>
	 * @param xmlWriter
	 * @param pred
	 * @throws XMLStreamException 
	 */
	private static void writePredicate(XMLStreamWriter xmlWriter, AndPredicate pred) throws XMLStreamException
	{
		// Sub-predicates are written in the order getSubPredicates returns them.
		xmlWriter.writeStartElement("And");
		for (AbstractPredicate curSubPred : pred.getSubPredicates())
			writeSinglePredicate(xmlWriter, curSubPred);
		
		// Falls wir keine Unterpredicates haben, schreiben wir ein Leerzeichen.
		if (pred.getSubPredicates().isEmpty() == true)
			xmlWriter.writeCharacters(" ");
		// Same rule as Or: an And without sub-predicates gets a single space as content.
		xmlWriter.writeEndElement();		
	}
	
	/**
	 * Schreibt folgendes XML:
	 *		<Not>
	 *		</Not>
	 * @param xmlWriter
	 * @param pred
	 * @throws XMLStreamException 
	 */
	private static void writePredicate(XMLStreamWriter xmlWriter, NotPredicate pred) throws XMLStreamException
	{
		// A Not holds at most one child. When the underlying predicate is null, a single space is
		// written instead.
		xmlWriter.writeStartElement("Not");
		
		// Do we have a sub predicate?
		if (pred.getUnderlyingPredicate() != null)
			writeSinglePredicate(xmlWriter, pred.getUnderlyingPredicate());
		else
			xmlWriter.writeCharacters(" ");
		
		xmlWriter.writeEndElement();		
	}
	
	/**
	 * Schreibt folgendes XML:
	 *		<True/>
	 * @param xmlWriter
	 * @param pred
	 * @throws XMLStreamException
	 */
	private static void writePredicate(XMLStreamWriter xmlWriter, TruePredicate pred) throws XMLStreamException
	{
		// Written as an element with no attributes and no content.
		xmlWriter.writeStartElement("True");
		xmlWriter.writeEndElement();
	}
	
	/**
	 * Schreibt folgendes XML:
	 *		<False/>
	 * @param xmlWriter
	 * @param pred
	 * @throws XMLStreamException
	 */
	private static void writePredicate(XMLStreamWriter xmlWriter, FalsePredicate pred) throws XMLStreamException
	{
		// Written as an element with no attributes and no content.
		xmlWriter.writeStartElement("False");
		xmlWriter.writeEndElement();
	}
	
	/**
	 * Schreibt folgendes XML:
	 *		<TestPredicate name=""/>
	 * @param xmlWriter
	 * @param referencePredicate
	 * @throws XMLStreamException
	 */
	private static void writePredicate(XMLStreamWriter xmlWriter, NamedPredicateReferencePredicate referencePredicate) throws XMLStreamException
	{
		String strReferencedPredName = referencePredicate.getReferencedPredicateName();
		// Only the referenced name is written, never the referenced predicate's body. A reference
		// to a named predicate therefore does not recurse, even if named predicates refer to each
		// other.
		xmlWriter.writeStartElement("TestPredicate");
		xmlWriter.writeAttribute("name", strReferencedPredName);
		xmlWriter.writeEndElement();
	}
	
	/**
	 * 	Schreibt folgendes XML:
	 *		<MatchContent globalMatch="" mustExist="" mode="" match="" path=""/>
	 * @param xmlWriter 
	 * @param matchContentPredicate
	 * @throws XMLStreamException 
	 */
	private static void writePredicate(XMLStreamWriter xmlWriter, MatchContentPredicate matchContentPredicate) throws XMLStreamException
	{
		boolean bIsGlobalMatch = matchContentPredicate.getGlobalMatch();
		boolean bMustExist = matchContentPredicate.getMustExist();
		MatchContentPredicate.MatchNodeContentMode mode = matchContentPredicate.getMode();
		// A null match throws NullPointerException here, before any element is started.
		String strMatch = matchContentPredicate.getMatch().toString();
		String strPath = matchContentPredicate.getPath();
		
		xmlWriter.writeStartElement("MatchContent");
		// String.valueOf gives "true" or "false".
		xmlWriter.writeAttribute("globalMatch", String.valueOf(bIsGlobalMatch));
		xmlWriter.writeAttribute("mustExist", String.valueOf(bMustExist));
		// A null mode throws NullPointerException after the start element and the first attributes
		// are already written.
		xmlWriter.writeAttribute("mode", mode.serialize());
		xmlWriter.writeAttribute("match", strMatch);
		xmlWriter.writeAttribute("path", strPath);
		xmlWriter.writeEndElement();
	}
	
	/**
	 * Schreibt folgendes XML:
	 *		<HasPrivilege name=""/>
	 * @param xmlWriter
	 * @param hasPrivilegePredicate
	 * @throws XMLStreamException 
	 */
	private static void writePredicate(XMLStreamWriter xmlWriter, HasPrivilegePredicate hasPrivilegePredicate) throws XMLStreamException
	{
		String strTestedPrivilege = hasPrivilegePredicate.getTestedPrivilege();
		xmlWriter.writeStartElement("HasPrivilege");
		xmlWriter.writeAttribute("name", strTestedPrivilege);
		xmlWriter.writeEndElement();
	}
	
	/**
	 * Schreibt folgendes XML:
	 *		<IsMemberOfGroup name=""/>
	 * @param xmlWriter
	 * @param isMemberOfGroupPredicate 
	 * @throws XMLStreamException 
	 */
	private static void writePredicate(XMLStreamWriter xmlWriter, IsMemberOfGroupPredicate isMemberOfGroupPredicate) throws XMLStreamException
	{
		// Holds the tested group name, which is written as the name attribute.
		String strTestedPrivilege = isMemberOfGroupPredicate.getTestedGroupName();
		xmlWriter.writeStartElement("IsMemberOfGroup");
		xmlWriter.writeAttribute("name", strTestedPrivilege);
		xmlWriter.writeEndElement();
	}
	
	/**
	 * 	Schreibt folgendes XML:
	 *		<IsMemberOfReferencedGroup mustExist="" mode="" path=""/>
	 * @param xmlWriter 
	 * @param isMemberOfReferencedGroupPredicate
	 * @throws XMLStreamException 
	 */
	private static void writePredicate(XMLStreamWriter xmlWriter, IsMemberOfReferencedGroupPredicate isMemberOfReferencedGroupPredicate) throws XMLStreamException
	{
		boolean bMustExist = isMemberOfReferencedGroupPredicate.getMustExist();
		MatchContentPredicate.MatchNodeContentMode mode = isMemberOfReferencedGroupPredicate.getMode();
		String strPath = isMemberOfReferencedGroupPredicate.getPath();
		
		xmlWriter.writeStartElement("IsMemberOfReferencedGroup");
		xmlWriter.writeAttribute("mustExist", String.valueOf(bMustExist));
		// A null mode throws NullPointerException after mustExist is already written.
		xmlWriter.writeAttribute("mode", mode.serialize());
		xmlWriter.writeAttribute("path", strPath);
		xmlWriter.writeEndElement();
	}
	
	/**
	 * 	Schreibt folgendes XML:
	 *		<HasReferencedPrivilege mustExist="" mode="" path=""/>
	 * @param xmlWriter 
	 * @param hasRefPrivilegePredicate
	 * @throws XMLStreamException 
	 */
	private static void writePredicate(XMLStreamWriter xmlWriter, HasReferencedPrivilegePredicate hasRefPrivilegePredicate) throws XMLStreamException
	{
		boolean bMustExist = hasRefPrivilegePredicate.getMustExist();
		MatchContentPredicate.MatchNodeContentMode mode = hasRefPrivilegePredicate.getMode();
		String strPath = hasRefPrivilegePredicate.getPath();
		
		xmlWriter.writeStartElement("HasReferencedPrivilege");
		xmlWriter.writeAttribute("mustExist", String.valueOf(bMustExist));
		// A null mode throws NullPointerException after mustExist is already written.
		xmlWriter.writeAttribute("mode", mode.serialize());
		xmlWriter.writeAttribute("path", strPath);
		xmlWriter.writeEndElement();
	}

	/**
	 * 	Schreibt folgendes XML:
	 *		<IsReferencedUser mustExist="" mode="" path=""/>
	 * @param xmlWriter 
	 * @param isReferencesUserPredicate
	 * @throws XMLStreamException 
	 */
	private static void writePredicate(XMLStreamWriter xmlWriter, IsReferencedUserPredicate isReferencesUserPredicate) throws XMLStreamException
	{
		boolean bMustExist = isReferencesUserPredicate.getMustExist();
		MatchContentPredicate.MatchNodeContentMode mode = isReferencesUserPredicate.getMode();
		String strPath = isReferencesUserPredicate.getPath();
		
		xmlWriter.writeStartElement("IsReferencedUser");
		xmlWriter.writeAttribute("mustExist", String.valueOf(bMustExist));
		// A null mode throws NullPointerException after mustExist is already written.
		xmlWriter.writeAttribute("mode", mode.serialize());
		xmlWriter.writeAttribute("path", strPath);
		xmlWriter.writeEndElement();
	}

	/**
	 * Parses the written bytes back into a DOM and prints them again. The result has no XML
	 * declaration and is indented by two spaces. For example, a Not holding a True comes out as
	 * "<Not>", "  <True/>" and "</Not>" on three lines.
	 */
	private static String serializeDocContent(byte [] docContent) throws TransformerException, SAXException, IOException, ParserConfigurationException
	{
		// Jetzt muss das ueberarbeitet werden, damit die XML Decl nicht dabei ist und eine brauchbare Einrueckung besteht.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(docContent));  
		Transformer transformer = TransformerFactory.newInstance().newTransformer();  
		  
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");  
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");  
		// This is the Xalan-specific indent amount. INDENT alone does not fix how many spaces the
		// JDK transformer uses per level.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		  
		StringWriter writer = new StringWriter();  
		transformer.transform(new DOMSource(doc), new StreamResult(writer));  
			  
		return writer.toString();
	}
}
