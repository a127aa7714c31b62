/*
 * Bundle activator for the desktop core plug-in. start first records the shared instance and the
 * bundle context in static fields, then starts the event broker and job queue, registers OSGi
 * services (preference store, search results provider, a URL handler for the "ssydbp" scheme),
 * hooks XPath functions and namespaces into Saxon, and last starts the background monitor threads
 * and keep-alive. stop undoes this in roughly reverse order and clears the static fields. The
 * static getBundle and the registerService and getService helpers rely on the context stored by
 * start.
 */
package com.prironix.edp.desktop.core;

import com.prironix.commons.sys.xml.NameSpaceCtx;
import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.preferences.IEDPPreferenceStore;
import com.prironix.edp.clientsession.requests.implementations.results.QueryResult;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.desktop.inbox.notification.InboxNotificationHandler;
import com.prironix.edp.desktop.keepalive.KeepAliveManager;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.saxonextensions.IWellknownSaxonExtensions;
import com.prironix.edp.desktop.searchresults.model.SearchResultsModel;
import com.prironix.edp.desktop.services.BackgroundDirectoryMonitorThread;
import com.prironix.edp.desktop.services.BackgroundInboxMonitorThread;
import com.prironix.edp.desktop.ssydbp.DatabaseURLStreamHandlerService;
import com.prironix.edp.desktop.uploadJob.JobQueue;
import com.prironix.edp.ui.search.model.ISearchResultsProvider;
import com.prironix.edp.ui.search.model.SearchModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.url.URLStreamHandlerService;

public class Activator extends AbstractUIPlugin {

	// Plug-in ID
	public static final String PLUGIN_ID = "com.prironix.edp.desktop.core";
	
	// The shared instance
	private static Activator s_Activator;
	
	// The context of the osgi bundle
	private static BundleContext s_Context = null; 
	
	/**
	 * Set only when all three background starts in startThreads return without an exception;
	 * stopThreads checks it before cancelling anything.
	 */
	private boolean m_bThreadsStarted = false;

	
	/**
	 * Get Bundle by symbolic name. If several versions are installed,
	 * the bundle with the highest version is returned.
	 * 
	 * @param strSymbolicName	the bundle symbolic name
	 * 
	 * @return Bundle
	 */
	public static Bundle getBundle ( final String strSymbolicName)
	{
		// Returns null when no installed bundle has the name; getContext() must be non-null, so
		// this only works between start and stop. Example: with versions 1.0.0 and 1.2.0
		// installed, 1.2.0 is returned.
		Bundle bndl = null;
		for (Bundle curBndl : getContext ().getBundles ())
		{
			if (strSymbolicName.equals (curBndl.getSymbolicName ()))
			{
				if (bndl == null)
				{
					bndl = curBndl;
				}
				else if (bndl.getVersion ().compareTo (curBndl.getVersion ()) < 0)
				{
					bndl = curBndl;
				}
			}
		}
		return bndl;
	}
	
	/**
	 * The constructor
	 */
	public Activator() {
		super();
	}

	/**
	 * Start the bundle
	 * 
	 * @param bundleContext		the bundle context
	 * 
	 * @throws Exception
	 */
	@Override
	public void start( BundleContext bundleContext) throws Exception {
		
		// The AbstractUIPlugin base is started before anything here uses the plug-in.
		super.start( bundleContext);
		
		setPlugin( this);
		// Must precede the registerService calls below, which read the static context rather than
		// the parameter.
		setContext( bundleContext);
		
    	// handleStop in stop is the matching shutdown call.
    	EventBrokerManager.getInstance().handleStart(bundleContext);
    	
		JobQueue.createInstance();
		
		registerService( IEDPPreferenceStore.class, EDPDesktopPreferenceStore.getInstance());
		
		IWellknownSaxonExtensions.registerAllFunctionsInSaxonUtils();
		
        // The provider reads the EDD model at each lookup, so XPath prefixes follow whatever EDD
        // is loaded when an expression is evaluated.
        SaxonUtilsProvider.registerAdditionalNamespaceContextForXPathes( new AdditionalNameSpaceProvider());
		
		registerService( ISearchResultsProvider.class, new SearchResultsProviderImpl());
		
		// Initialise the inbox notification listener
		InboxNotificationHandler.getInstance();
		

		Hashtable<String, Object> props;
        props = new Hashtable<String, Object>();
        // The OSGi URL handlers service picks up this property, so URLs with the ssydbp scheme are
        // opened through DatabaseURLStreamHandlerService; it is registered on the context directly
        // because registerService passes no properties.
        props.put("url.handler.protocol", new String[]
                { "ssydbp" });
        bundleContext.registerService(URLStreamHandlerService.class.getName(),
                new DatabaseURLStreamHandlerService(), props);
        
        // Runs last, after all services and hooks above are registered.
        startThreads();
	}
	
	private void startThreads()
	{
		// One try covers all three starts; any exception ends in an error dialog instead of
		// propagating, so the bundle start itself still completes.
		try
		{
			BackgroundDirectoryMonitorThread.getInstance ().start ();
			BackgroundInboxMonitorThread.getInstance ().start ();		
			KeepAliveManager.getInstance ().start ();
			m_bThreadsStarted = true;
		}
		catch (Exception exc)
		{
			SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.getInstance().getStaticText(
							"Activator_StartApplicationFailed_Title"), Messages.getInstance()
							.getStaticText("Activator_StartApplicationFailed_Message"));
		}
	}

	@Override
	public void stop( BundleContext bundleContext) throws Exception 
	{
		// Threads are stopped first, while the static context and shared instance are still set.
		stopThreads();
		JobQueue.releaseInstance();
		EventBrokerManager.getInstance().handleStop();
		// After this getContext() returns null, so getBundle(String) and registerService can no
		// longer be used.
		setContext( null);
		setPlugin( null);
		super.stop( bundleContext);
	}
	
	private void stopThreads()
	{
		if (m_bThreadsStarted == true)
		{
			KeepAliveManager.getInstance ().cancel ();
			BackgroundDirectoryMonitorThread.getInstance ().stopRunning ();
			BackgroundInboxMonitorThread.getInstance ().stopRunning ();
		}
	}
	
	
	/**
	 * The synchronized static accessors lock on the class object.
	 */
	synchronized public static BundleContext getContext()
	{
		return s_Context;
	}

	synchronized private static void setContext( BundleContext context)
	{
		s_Context = context;
	}

	/**
	 * Returns the shared instance.
	 *
	 * @return Activator	the shared instance
	 */
	public static Activator getDefault() {
		return s_Activator;
	}

	synchronized private static void setPlugin( Activator plugin)
	{
		s_Activator = plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path 		the path
	 * 
	 * @return ImageDescriptor	the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// Needs the shared instance, so it only works while the bundle is started.
		return AbstractUIPlugin.imageDescriptorFromPlugin( getDefault().getBundle().getSymbolicName(), path);
	}
	
	/**
	 * Each lookup returns null when no EDD model is loaded; otherwise it asks the EDD's document
	 * definition manager.
	 */
	private class AdditionalNameSpaceProvider extends NameSpaceCtx
	{
		@Override
		public String getNamespaceURI( String strPrefix)
		{
		    EDDModel edd = EDDProvider.getInstance().getEDD();
		    if( edd != null)
		    {
		    	return edd.getDocDefManager().getNamespaceURI( strPrefix);
		    }
			return null;
		}
		@Override
		public String getPrefix( String strNamespaceURI)
		{
	        EDDModel edd = EDDProvider.getInstance().getEDD();
	        if( edd != null)
	        {
	        	return edd.getDocDefManager().getNamespacePrefix( strNamespaceURI);
	        }
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Iterator<String> getPrefixes( String strNamespaceURI)
		{
		    EDDModel edd = EDDProvider.getInstance().getEDD();
		    if( edd != null)
		    {
		        // The EDD maps a URI to at most one prefix here, so the iterator has exactly one
		        // element or null is returned.
		        String strPref = edd.getDocDefManager().getNamespacePrefix( strNamespaceURI);
		        if( strPref != null)
		        {
		            @SuppressWarnings("rawtypes")
					List prefs = new ArrayList();
		            prefs.add( strPref);
		            return prefs.iterator();
		        }
		    }
		    return null;
		}
	}
	/**
	 * Total hits come from SearchModel while single results come from SearchResultsModel.
	 */
	private static final class SearchResultsProviderImpl implements ISearchResultsProvider{

		@Override
    	public int getTotalHits()
    	{
			return SearchModel.getInstance().getTotalHits();
    	}
		
		@Override
    	public QueryResult getResult( int iIndex)
    	{
			return SearchResultsModel.getInstance().getQueryResultDetails( iIndex);
    	}


		@Override
		public List<QueryResult> getSelectedResults() {
			IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// With no active workbench window there is no selection to read, so an empty list is
			// returned.
			if (activeWindow == null) {
                return Collections.emptyList();
            }
	        // The selection is read from the results view by its id, not from whichever part is
	        // active.
	        ISelection activeSelection = activeWindow.getSelectionService().getSelection( 
	        		"com.prironix.edp.desktop.searchresults.view.ResultsView");
			
	        
	        // Any non-structured or null selection yields an empty list.
	        if( !(activeSelection instanceof IStructuredSelection)){
	        	return Collections.emptyList(); 
	        }
	        
	        final List<QueryResult> selectedSearchResults = ((IStructuredSelection)activeSelection).toList();
	        return selectedSearchResults;
		}
	}	
	
	/**
	 * Services are registered under the class name with no properties, through the static context.
	 */
	public void registerService( Class<?> clazz, Object objService)
	{
		getContext().registerService( clazz.getName(),
										objService, null);
	}
	public <T> T getService( Class<T> clz)
	{
		// Uses this instance's bundle context, not the static one; returns null when it is
		// unavailable.
		BundleContext bundleCtx = getBundle().getBundleContext();
		if( bundleCtx != null)
		{
			Collection<ServiceReference<T>> references = null;
	        try
	        {
	        	references = bundleCtx.getServiceReferences( clz, null);
	        }
	        catch( InvalidSyntaxException exc)
	        {
	        	// InvalidSyntaxException concerns the filter string; it is wrapped unchecked so
	        	// callers need not declare it.
	        	throw new RuntimeException( exc);
	        }
			Iterator<ServiceReference<T>> referencesIt = references.iterator();
			// Only the first reference returned by the framework is used; null when none is
			// registered.
			if( referencesIt.hasNext())
			{
				return bundleCtx.getService( referencesIt.next());
			}
		}
		return null;
	}
}
