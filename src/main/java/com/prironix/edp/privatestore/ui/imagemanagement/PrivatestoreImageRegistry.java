/*
 * Lazily builds one shared JFace ImageRegistry bound to the workbench display and fills it with
 * nine icon descriptors, a normal, dispose and hover variant each for open-document, delete and
 * execute-query. Callers reach it through getInstance and look images up by the key constants. The
 * registry creates each Image from its descriptor on first lookup and disposes its images with the
 * display. Because the constructor asks the workbench for its display, getInstance must first be
 * called once the workbench is running.
 */
package com.prironix.edp.privatestore.ui.imagemanagement;

import com.prironix.edp.privatestore.ui.Activator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class PrivatestoreImageRegistry {
	
	public static final String OPEN_DOCUMENT_NORMAL = "openDocumentNormal"; 
	public static final String OPEN_DOCUMENT_DISPOSE = "openDocumentDispose"; 
	public static final String OPEN_DOCUMENT_HOVER = "openDocumentHover"; 
	
	public static final String DELETE_NORMAL = "deleteNormal"; 
	public static final String DELETE_DISPOSE = "deleteDispose"; 
	public static final String DELETE_HOVER = "deleteHover"; 
	
	public static final String EXECUTE_QUERY_NORMAL = "executeQueryNormal"; 
	public static final String EXECUTE_QUERY_DISPOSE = "executeQueryDispose"; 
	public static final String EXECUTE_QUERY_HOVER = "executeQueryHover"; 
	


	/**
	 * Null until the first getInstance call builds the single registry, then reused for the life
	 * of the class.
	 */
	private static PrivatestoreImageRegistry s_Instance = null;

	/**
	 * Private so that getInstance is the only way to build the registry; only descriptors are
	 * stored here, and no Image exists until a key is first requested.
	 */
	private PrivatestoreImageRegistry() {
		final Display display = PlatformUI.getWorkbench().getDisplay();
		m_Registry = new ImageRegistry(display);
		m_Registry.put(OPEN_DOCUMENT_NORMAL, Activator.getImageDescriptor("icons/openDocument_n.png"));		
		m_Registry.put(OPEN_DOCUMENT_DISPOSE, Activator.getImageDescriptor("icons/openDocument_d.png"));		
		m_Registry.put(OPEN_DOCUMENT_HOVER, Activator.getImageDescriptor("icons/openDocument_h.png"));		
		
		m_Registry.put(DELETE_NORMAL, Activator.getImageDescriptor("icons/delete_n.png"));		
		m_Registry.put(DELETE_DISPOSE, Activator.getImageDescriptor("icons/delete_d.png"));		
		m_Registry.put(DELETE_HOVER, Activator.getImageDescriptor("icons/delete_h.png"));		

		m_Registry.put(EXECUTE_QUERY_NORMAL, Activator.getImageDescriptor("icons/executeQuery_n.png"));		
		m_Registry.put(EXECUTE_QUERY_DISPOSE, Activator.getImageDescriptor("icons/executeQuery_d.png"));		
		m_Registry.put(EXECUTE_QUERY_HOVER, Activator.getImageDescriptor("icons/executeQuery_h.png"));		
		
		
	}
	
	/**
	 * The first call builds and stores the registry; every later call returns that same object.
	 */
	public static PrivatestoreImageRegistry getInstance() {
		if (s_Instance == null) {
			s_Instance = new PrivatestoreImageRegistry();
		}
		return s_Instance;
	}

	private final ImageRegistry m_Registry;




	
	/**
	 * Returns null for a key that was never registered; the Image is owned by the registry, so
	 * callers must not dispose it.
	 */
	public Image getImage(String key) {
		return m_Registry.get(key);
	}
	
	/**
	 * Gives the descriptor rather than a live Image, for callers that manage image lifetimes
	 * themselves.
	 */
	public ImageDescriptor getImageDescriptor(String key) {
		return m_Registry.getDescriptor(key);
	}

}
