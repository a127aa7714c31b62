package com.prironix.edp.commons.reporting;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Three entry points. A zip plus a name gives only the info. A zip plus a resource handler plus a
 * name gives a full IReportConfiguration, with the archive data going to the handler. A bare XML
 * stream gives the info and takes no name.
 */
public interface IReportConfigurationParser {
    /**
     * Parse a report configuration
     *
     * @param p_is
     *            the configuration to parse
     * @param p_strReportConfigurationName
     *            the name to give to the configuration
     * @return the report configuration corresponding to the zip archive
     * @throws IOException
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    IReportConfigurationInfo parse(ZipInputStream p_is, String p_strReportConfigurationName)
            throws IOException, SAXException, ParserConfigurationException;

    /**
     * Parse a report configuration
     *
     * @param p_is
     *            the configuration to parse
     * @param p_Handler
     *            the handler that will receive the data of the configuration
     * @param p_strReportConfigurationName
     *            the name to give to the configuration
     * @return the report configuration corresponding to the zip archive
     * @throws IOException
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    IReportConfiguration parse(ZipInputStream p_is,
            IReportConfigurationResourceHandler p_Handler,
            String p_strReportConfigurationName)
            throws IOException, SAXException, ParserConfigurationException;

    /**
     * Parse a xml report configuration
     *
     * @param p_is
     *            the configuration to parse
     * @return the report configuration
     * @throws SAXException
     * @throws IOException
     * @throws ParserConfigurationException
     */
    IReportConfigurationInfo parse(InputStream p_is) throws SAXException, IOException, ParserConfigurationException;
}
