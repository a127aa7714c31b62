package com.prironix.commons.sys.utils;

/**
 * 
 * Represents a pair of two values
 *
 * @param <A> The type of value A
 * @param <B> The type of value B
 */
public class Pair<A, B> implements Comparable<Pair<A, B>>
{
	/**
	 * The value one
	 */
    private final A m_A;
    /**
     * The value two
     */
    private final B m_B;

    /**
     * 
     * Creates a pair from the given values
     * 
     * @param value1 The value one
     * @param value2 The value two
     */
    public Pair(A value1, B value2)
	{
		this.m_A = value1;
		this.m_B = value2;
    }

    /**
     * 
     * Returns the internal first value
     * 
     * @return the A
     */
    public A getValue1()
	{
		return this.m_A;
    }

    /**
     * 
     * Returns the internal second value
     * 
     * @return the B
     */
    public B getValue2()
	{
		return this.m_B;
    }

    @Override
    public int hashCode()
	{
		// m_A is dereferenced here and in equals, so value1 must not be null. A null m_B
		// contributes nothing: (a, null) hashes as a.hashCode().
		int iHashCode = this.m_A.hashCode();
        // m_B may equal null...
		if (this.m_B != null)
		{
			iHashCode = 31 * iHashCode + this.m_B.hashCode();
        }
        return iHashCode;
    }

    @Override
	public boolean equals(Object objOther)
	{
        boolean bEquals;

        // checked cast
		if (objOther instanceof Pair<?, ?>)
		{
			Pair<?, ?> pair = (Pair<?, ?>)objOther;
			// check for NPEs
			if (this.getValue2() == null)
			{
				// A pair with a null second value equals only another pair whose second value is
				// also null, which keeps it consistent with hashCode.
				bEquals = (this.getValue1().equals(pair.getValue1()) && (pair.getValue2() == null));
            }
            else
            {
				bEquals = (this.getValue1().equals(pair.getValue1()) && (this.getValue2().equals(pair.getValue2())));
            }
        }
        else
        {
			bEquals = false;
        }

        return bEquals;
    }

    @Override
	public int compareTo(Pair<A, B> other)
	{
		if (this.equals(other))
        {
        	return 0;
        }

		int iResult = compareValues(this.m_A, other.m_A);
		if (iResult == 0)
		{
			iResult = compareValues(this.m_B, other.m_B);
		}
		if (iResult == 0)
		{
			iResult = Integer.compare(System.identityHashCode(this), System.identityHashCode(other));
		}
		return iResult;
    }

	@SuppressWarnings("unchecked")
	private static int compareValues(Object objA, Object objB)
	{
		if (objA == objB)
		{
			return 0;
		}
		if (objA == null)
		{
			return -1;
		}
		if (objB == null)
		{
			return 1;
		}
		if ((objA instanceof Comparable) && (objA.getClass() == objB.getClass()))
		{
			return ((Comparable<Object>)objA).compareTo(objB);
		}
		return Integer.compare(objA.hashCode(), objB.hashCode());
	}
}
