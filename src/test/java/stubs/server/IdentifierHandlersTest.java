/*
 * Checks identifiers on the stub server: creating one needs the identifiers privilege and fails
 * with the missing privilege named, and a created identifier resolves to no document until a
 * stored document contains it. After that it is listed as assigned and resolves to that document.
 * A second test reads the searchEntity page over plain HTTP and checks that it lists only
 * identifiers of the namespaces asked for. The group's privileges are changed through the server's
 * live user properties.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

import com.prironix.edp.clientsession.exceptions.EDPMissingPrivilegeException;
import com.prironix.edp.clientsession.requests.implementations.entityidentifier.CreateIdentifierRequest;
import com.prironix.edp.clientsession.requests.implementations.entityidentifier.ListIdentifiersRequest;
import com.prironix.edp.clientsession.requests.implementations.entityidentifier.ResolveIdentifierLocalRequest;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;
import com.prironix.edp.commons.entityidentifier.model.IdentifierAssignmentFilter;
import com.prironix.edp.commons.entityidentifier.model.IdentifierData;


/**
 * Identifiers on the replacement server: creating needs the privilege (403 otherwise); a created
 * identifier is listed, becomes assigned once a stored document holds it and resolves to it.
 */
public class IdentifierHandlersTest extends AbstractStubServerTest
{
	@Test
	public void createdIdentifierIsListedAndResolves() throws Exception
	{
		final DynamicHostSessionInfo session = login();
		try
		{
			// run is called directly, so the server's refusal surfaces as
			// EDPMissingPrivilegeException.
			new CreateIdentifierRequest(session, "urn:demo").run();
			fail("created without privilege");
		}
		catch (EDPMissingPrivilegeException e)
		{
			// The exception names exactly the one missing privilege.
			assertEquals(List.of("system.dm.identifiers.admin"), e.getMissingPrivileges());
		}
		// Granted after login; the same session can create identifiers on its next request.
		m_Server.getUsers().getProperties().setProperty("group.administrators.privileges", "system.dm.identifiers.admin");
		final CreateIdentifierRequest create = new CreateIdentifierRequest(session, "urn:demo");
		create.run();
		final String strId = create.getEntityID();

		final ResolveIdentifierLocalRequest unassigned = new ResolveIdentifierLocalRequest(session, strId);
		unassigned.run();
		// No stored document contains the identifier yet, so there is no document to resolve to.
		assertNull(unassigned.getDTDN());

		// Saved straight into the server's store as document A 7, whose id element holds the
		// identifier.
		m_Server.getDocuments().save(("<A><id>" + strId + "</id></A>").getBytes(StandardCharsets.UTF_8), "A", "7", USER);
		final ListIdentifiersRequest list = new ListIdentifiersRequest(session, null, "urn:demo", null);
		list.run();
		// Only the first listed entry is checked; it is the identifier just created.
		final IdentifierData listed = list.getIdentifiers().get(0);
		assertEquals(strId, listed.getIdentifier());
		// Counts as assigned now that a stored document contains it.
		assertEquals(IdentifierAssignmentFilter.ASSIGNED, listed.getAsignment());

		final ResolveIdentifierLocalRequest resolve = new ResolveIdentifierLocalRequest(session, strId);
		resolve.run();
		assertEquals("A", resolve.getDTDN().getDocType());
		assertEquals("7", resolve.getDTDN().getDocNumber());
	}

	@Test
	public void searchEntityPageListsTheIdentifiersOfItsNamespaces() throws Exception
	{
		// Granted before login, since both creates below need it.
		m_Server.getUsers().getProperties().setProperty("group.administrators.privileges", "system.dm.identifiers.admin");
		final DynamicHostSessionInfo session = login();
		final CreateIdentifierRequest demo = new CreateIdentifierRequest(session, "urn:demo");
		demo.run();
		final CreateIdentifierRequest other = new CreateIdentifierRequest(session, "urn:other");
		other.run();

		// the URL ChooseEntityIdentifierPresenter builds for the local source: <base>/searchEntity?ns=<URIs>
		final String strPage = page(m_Server.getBaseURL() + "/searchEntity?ns=urn:demo");
		// The page marks each listed identifier with a data-id attribute.
		assertTrue(strPage.contains("data-id=\"" + demo.getEntityID() + "\""));
		// An identifier of another namespace is left out.
		assertFalse(strPage.contains(other.getEntityID()));
		// An unknown namespace gives a page with no list items.
		assertFalse(page(m_Server.getBaseURL() + "/searchEntity?ns=urn:none").contains("<li>"));
	}

	/**
	 * Fetches the whole response body over HTTP and decodes it as UTF-8.
	 */
	private static String page(final String p_strURL) throws Exception
	{
		try (InputStream in = URI.create(p_strURL).toURL().openStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
