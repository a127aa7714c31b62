package com.prironix.commons.sys.utils;

/**
 * The options of {@link SSYNumberFormatter#formatNumberV3(String, SSYNumberFormatterOptions)}. A new
 * instance holds the defaults, which the single-argument XSL functions use.
 */
public class SSYNumberFormatterOptions
{
    /** Decimal places of a plain number, used when no significant digits are set. */
    private int m_iNumDecimalPlaces = 2;

    /** Significant digits of a plain number; 0 means the decimal places apply instead. */
    private int m_iNumDigits = 0;

    /** Decimal places of the mantissa in scientific notation. */
    private int m_iNumScientificDecimalPlaces = 2;

    /** Pads the fraction so that the decimal separators of a column line up. */
    private boolean m_bUseDotBasedAlignment = false;

    /** Shows "NaN" for values that are no number, otherwise they give an empty string. */
    private boolean m_bShowNan = false;

    /** Shows "INF" and "-INF" for infinite values, otherwise they give an empty string. */
    private boolean m_bShowInf = false;

    /** Numbers closer to zero than the small number boundary are shown in scientific notation. */
    private boolean m_bUseENotationSmallNumbers = true;

    /** Absolute values below it (but not 0) use scientific notation; 0 or less switches it off. */
    private double m_dSmallNumberBoundary = 1.0E-4;

    /** Absolute values from it on use scientific notation; 0 or less switches it off. */
    private double m_dLargeNumberBoundary = 1.0E9;

    public int getNumDecimalPlaces()
    {
        return m_iNumDecimalPlaces;
    }

    public void setNumDecimalPlaces( final int iNumDecimalPlaces )
    {
        m_iNumDecimalPlaces = iNumDecimalPlaces;
    }

    public int getNumDigits()
    {
        return m_iNumDigits;
    }

    public void setNumDigits( final int iNumDigits )
    {
        m_iNumDigits = iNumDigits;
    }

    public int getNumScientificDecimalPlaces()
    {
        return m_iNumScientificDecimalPlaces;
    }

    public void setNumScientificDecimalPlaces( final int iNumScientificDecimalPlaces )
    {
        m_iNumScientificDecimalPlaces = iNumScientificDecimalPlaces;
    }

    public boolean isUseDotBasedAlignment()
    {
        return m_bUseDotBasedAlignment;
    }

    public void setUseDotBasedAlignment( final boolean bUseDotBasedAlignment )
    {
        m_bUseDotBasedAlignment = bUseDotBasedAlignment;
    }

    public boolean isShowNan()
    {
        return m_bShowNan;
    }

    public void setShowNan( final boolean bShowNan )
    {
        m_bShowNan = bShowNan;
    }

    public boolean isShowInf()
    {
        return m_bShowInf;
    }

    public void setShowInf( final boolean bShowInf )
    {
        m_bShowInf = bShowInf;
    }

    public boolean isUseENotationSmallNumbers()
    {
        return m_bUseENotationSmallNumbers;
    }

    public void setUseENotationSmallNumbers( final boolean bUseENotationSmallNumbers )
    {
        m_bUseENotationSmallNumbers = bUseENotationSmallNumbers;
    }

    public double getSmallNumberBoundary()
    {
        return m_dSmallNumberBoundary;
    }

    public void setSmallNumberBoundary( final double dSmallNumberBoundary )
    {
        m_dSmallNumberBoundary = dSmallNumberBoundary;
    }

    public double getLargeNumberBoundary()
    {
        return m_dLargeNumberBoundary;
    }

    public void setLargeNumberBoundary( final double dLargeNumberBoundary )
    {
        m_dLargeNumberBoundary = dLargeNumberBoundary;
    }
}
