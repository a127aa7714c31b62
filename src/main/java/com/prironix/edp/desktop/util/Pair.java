package com.prironix.edp.desktop.util;

/**
 * A very simple class to include a pair of objects
 * 
 *
 *
 * @param <A> the first object
 * @param <B> the second object
 */
public class Pair<A, B> {
	
	/**
	 * Both values may be null and can be replaced later. equals and hashCode are not overridden,
	 * so pairs compare by identity.
	 */
	private A m_value1 = null;
	private B m_value2 = null;
	
	/**
	 * Creates a new Pair with the given two values
	 * 
	 * @param value1 the first object of the pair
	 * @param value2 the second object of the pair
	 */
	public Pair(A value1, B value2) {
		this.m_value1 = value1;
		this.m_value2 = value2;
	}
	
	/**
	 * 
	 * @return the first value
	 */
	public A getValue1() {
		return this.m_value1;
	}
	
	/**
	 * 
	 * @return the second value
	 */
	public B getValue2() {
		return this.m_value2;
	}
	
	/**
	 * Sets the first value
	 * 
	 * @param value1 the first value
	 */
	public void setValue1(A value1) {
		this.m_value1 = value1;
	}
	
	/**
	 * Sets the second value
	 * 
	 * @param value2 the second value
	 */
	public void setValue2(B value2) {
		this.m_value2 = value2;
	}
}
