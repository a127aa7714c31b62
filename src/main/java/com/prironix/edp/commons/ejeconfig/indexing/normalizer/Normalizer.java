package com.prironix.edp.commons.ejeconfig.indexing.normalizer;

import java.util.List;
import java.util.Vector;

/**
 * A container class for a set of {@link INormalizerCommand} objects.
 * @see INormalizerCommand
 *
 */
public class Normalizer {
	private String m_strName = null;
	/**
	 * Commands run in insertion order; duplicates are allowed and run once per entry.
	 */
	private List<INormalizerCommand> m_normalizerCommands = null;
	
	//========================
	// Constructor
	//========================
	/**
	 * Constructs the container and initializes the internal list.
	 */
	public Normalizer(){
		m_normalizerCommands = new Vector<INormalizerCommand>();
	}
	
	/**
	 * Constructs the container, initializes the internal list and sets the name
	 * of the normalizer container.
	 * 
	 * @param strName The container's name.
	 */
	public Normalizer(String strName){
		this();
		m_strName = strName;
	}
	
	//========================
	// Commands
	//========================
	/**
	 * Adds a new normalization command at the end of the list
	 * (see normalizerCommands).
	 * @param cmd The normalization command.
	 * 
	 * @return <code>true</code> if the command could be added successfully
	 * to the end of the internal list.
	 */
	public boolean addNormalizerCommand(INormalizerCommand cmd){
		// Callers must not add null; the list accepts it, and the loop in performNormalization
		// would then throw NullPointerException.
		return m_normalizerCommands.add(cmd);
	}
	
	/**
	 * This method returns the internal command list.
	 * 
	 * @return The internal command list
	 */
	public List<INormalizerCommand> getCommands(){
		// Returns the live list, not a copy, so changes made through it alter every later
		// performNormalization call.
		return m_normalizerCommands;
	}
	
	/**
	 * This method clears the list of normalization commands.
	 */
	public void clearCommands(){
		m_normalizerCommands.clear();
	}
	
	//========================
	// Normalization
	//========================
	/**
	 * <p>This method executes all the normalization steps given by the internal
	 * set of {@link INormalizerCommand}s in the previously set order.
	 * The {@link INormalizerCommand}s implement small helper steps for a
	 * large normalization process.
	 * </p>
	 * <p>
	 * A normalization process can be described by implementing a set of
	 * {@link INormalizerCommand} objects inside this class.
	 * </p>
	 * 
	 * @param str The String {@link String} object to be normalized.
	 * @return the Normalized String
	 */
	public String performNormalization(String str){
		String normalizedStr = null;
		
		// A null input returns null without running any command; with an empty list the input
		// comes back unchanged.
		if(str != null){
			normalizedStr = str;
			// Each command gets the previous command's output, so order matters, e.g. a regex step
			// placed after a lower-case step sees only lower-cased text. A command returning null
			// hands null to the next one.
			for(INormalizerCommand curCmd : m_normalizerCommands)
				normalizedStr = curCmd.performNormalization(normalizedStr);
		}
		
		return normalizedStr;
	}
	
	//=========================
	// GETTER
	//=========================
	/**
	 * This method returns the name of the normalizer-container.
	 * <p>
	 * The name is optional - could be null - if a name was not set before.
	 * The name of the normalizer container could be used in method
	 * {@link #toString()} instead of the container's object address in memory.
	 * </p>
	 * 
	 * @return the name
	 */	
	public String getName() {
		return m_strName;
	}
	
	//=========================
	// SETTER
	//=========================
	/**
	 * This method sets the name of the normalizer-container.
	 * <p>
	 * The name is optional - could be null.
	 * The name of the normalizer container could be used in method
	 * {@link #toString()} instead of the container's object address in memory.
	 * </p>
	 * 
	 * @param strName the name to set
	 */	
	public void setName(String strName) {
		this.m_strName = strName;
	}

	/**
	 * <p>
	 * This implementation returns a human readable String representation of the
	 * current object.
	 * </p>
	 * <p>
	 * If the name of the normalizer is set (given in method
	 * {@link #setName(String)}), then the class name followed by the internal
	 * name is returned else the default object representation is returned.
	 * <p>
	 * 
	 * @return A human readable String representation of the current object.
	 */
	@Override
	public String toString(){
	  if(m_strName != null)
	    return getClass().getName() + ": " + getName();
	  return super.toString();
	}
}
