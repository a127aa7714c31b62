package com.prironix.edp.commons.datatypes;

/**
 *
 * Class for the definition of a triple of values (extends the class Pair<A,B>)
 * 
 *
 */
public class Triple<A, B, C> extends Pair<A, B>
{
   /**
    * equals and hashCode come from Pair, so value3 takes no part in equality or hashing.
    */
   public Triple( A    value1,
   		               B    value2,
   		               C    value3 )
   {
   	super( value1, value2 );

   	m_value3 = value3;
   }

   public C getValue3()
   {
   	return m_value3;
   }

   private final C   m_value3;
}
