/*
 * Immutable generic pair with value equality and an ordering. The first value must not be null for
 * hashCode, equals or compareTo, while the second may be null. compareTo gives 0 for equal pairs,
 * otherwise orders by the first value, then the second.
 */
package com.prironix.edp.commons.datatypes;

/**
* Class for the definition of a pair of values
* 
*/
public class Pair<A, B> implements Comparable<Pair<A, B>>
{
	public Pair( A    value1, 
			           B    value2 )
	{
		m_value1 = value1;
		m_value2 = value2;
	}

	public A getValue1()
	{
		return m_value1;
	}

	public B getValue2()
	{
		return m_value2;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		int hashCode = m_value1.hashCode();

		if (m_value2 != null )
		{
			// The second value is mixed in with the usual 31 multiplier; a null second value
			// leaves the first value's hash unchanged.
			hashCode = 31 * hashCode + m_value2.hashCode();
		}
		return hashCode;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object objOther)
	{
		boolean   bEquals;

		if (objOther instanceof Pair<?,?> )
		{
			Pair<?,?>   other = (Pair<?,?>)objOther;

			if (getValue2() == null )
			{
				bEquals = ( getValue1().equals( other.getValue1() )  &&
								(other.getValue2() == null  ) );
			}
			else
			{
				bEquals =  (getValue1().equals( other.getValue1() )  &&
						       getValue2().equals( other.getValue2() ) );
			}

		}  // if
		else
		{
			bEquals  = false;
		}

		return bEquals;
	}  // equals

	public int compareTo(Pair<A, B> other)
	{
		int   iRet = 0;

		// Equal pairs return 0 here, which keeps the ordering consistent with equals.
		if (!this.equals(other) )
		{
			iRet = compareValues( m_value1, other.getValue1() );
			if (iRet == 0 )
			{
				iRet = compareValues( m_value2, other.getValue2() );
			}
		}
		return iRet;
	}  // compareTo

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object o1, Object o2)
	{
		if (o1 == o2 )
		{
			return 0;
		}
		if (o1 == null )
		{
			return -1;
		}
		if (o2 == null )
		{
			return 1;
		}
		// Natural ordering is used only for Comparable values of the same class. Other values fall
		// back to hash code, then class name, then string form, so an Integer and a String compare
		// by their hash codes first.
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass() )
		{
			return ((Comparable) o1).compareTo( o2 );
		}
		int   iRet = Integer.compare( o1.hashCode(), o2.hashCode() );
		if (iRet == 0 )
		{
			iRet = o1.getClass().getName().compareTo( o2.getClass().getName() );
		}
		if (iRet == 0 )
		{
			iRet = String.valueOf( o1 ).compareTo( String.valueOf( o2 ) );
		}
		return iRet;
	}


	private final A   m_value1;
	private final B   m_value2;
}
