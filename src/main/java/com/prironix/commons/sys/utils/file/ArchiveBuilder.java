package com.prironix.commons.sys.utils.file;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A {@link ArchiveBuilder} instance can be used to join multiple files into
 * a single zip file {@link OutputStream}. Zip will be used as archive format.
 */

public class ArchiveBuilder
{
    /**
     * The zip stream the archive gets written to.
     */
    private ZipOutputStream m_Archive;

    /**
     * The location of the output stream.
     */
    private final OutputStream m_osArchiveStream;

    /**
     * The character set used to format strings. This value can be left to
     * "null", in that case the platform's default character set is used.
     */
    private Charset m_charset;


    /**
     * Creates an instance of the archive builder class. After successfully
     * creating the object, the builder is ready to be used.
     *
     * @param osArchiveStream the location the zip archive output should get
     *                        directed to.
     * @param zipCharset the character set which should be used to handle file
     *                   names and other strings of the zip archive.
     */
    public ArchiveBuilder( final OutputStream osArchiveStream, final Charset zipCharset )
    {
        // The zip stream is created on the first addEntry, not here.
        m_osArchiveStream = osArchiveStream;
        m_charset = zipCharset;
    }


    /**
     * Creates a new instance of the {@link ArchiveBuilder} class. After a
     * successful creation, the object is ready to be used.
     *
     * @param osArchiveStream a stream which represents the location of the
     *                        archive target.
     */
    public ArchiveBuilder( final OutputStream osArchiveStream )
    {
        m_osArchiveStream = osArchiveStream;
    }


    /**
     * Initializes the stream which should get used to generate the archive.
     */
    private void initialize()
    {
        if( m_charset == null )
        {
            // This ZipOutputStream constructor encodes entry names as UTF-8.
            m_Archive = new ZipOutputStream( m_osArchiveStream );
        }
        else
        {
            m_Archive = new ZipOutputStream( m_osArchiveStream, m_charset );
        }

    }


    /**
     * @throws IOException this exception gets thrown if problems occur during
     *                     finalizing the archive.
     */
    public void finishArchive() throws IOException
    {
        // Needs at least one earlier addEntry, because m_Archive is null until then. Closing the
        // zip stream also closes m_osArchiveStream.
        m_Archive.flush();
        m_Archive.close();

        m_Archive = null;
    }


    /**
     * Adds an entry to the archive.
     * @param isEntryContent the content of the archive entry.
     * @param strEntryDestinationPath the destination path of the entry in the archive.
     * @param strEntryName the name of the entry, which should appear in the archive.
     * @throws IOException in the event that stream creation fails.
     */
    public void addEntry( final InputStream isEntryContent, String strEntryDestinationPath, final String strEntryName )
            throws IOException
    {
        checkArchive();

        // The destination must not be null. It is trimmed, backslashes become '/', and a trailing
        // '/' is ensured: " a\b " gives "a/b/", and "" gives "/".
        strEntryDestinationPath = cleanDestinationPath( strEntryDestinationPath );

        // The order matters: an entry must be opened with putNextEntry before data is written, and
        // closed before the next one starts.
        createNewEntry( strEntryName, strEntryDestinationPath );
        writeEntryDetails( isEntryContent );
        closeEntry();
    }


    /**
     * Writes the contents of the specified input stream to the current entry of
     * our archive.
     * @param isFileContent the archive entry's content.
     * @throws IOException if stream creation, reading or writing the wrapped
     *                     stream fails.
     */
    private void writeEntryDetails( final InputStream isFileContent ) throws IOException
    {
        // The caller's stream is wrapped and closed after copying, so the caller must not reuse
        // it.
        final BufferedInputStream in = new BufferedInputStream( isFileContent );

        writeEntryCore( in );
    }


    /**
     * Writes the actual entry into the archive. The contents of 'in' are
     * used as content of the created entry.
     * @param in the content of the entry to be created.
     * @throws IOException if reading from or writing to the stream goes
     *                     wrong.
     */
    private void writeEntryCore( final BufferedInputStream in ) throws IOException
    {
        final byte[] buffer = new byte[1024];

        try
        {
            for( ;; )
            {
                int count = in.read( buffer );

                if( count == -1 )
                {
                    break;
                }

                m_Archive.write( buffer, 0, count );
            }
        }
        finally
        {
            // Reached whether or not the copy finished, so the stream is always closed.
            in.close();
        }
    }


    /**
     * Creates a new entry in the zip stream.
     * @param strFileName the name the entry shall receive.
     * @param strFragmentDestination the path of the entry in the archive.
     * @throws IOException if problems occur during writing to the underlying stream.
     */
    private void createNewEntry( String strFileName, String strFragmentDestination )
            throws IOException
    {
        String strArchiveEntryName = strFileName;

        // After cleanDestinationPath an empty or blank destination is "/". This test then keeps
        // the bare name: "" plus "a.txt" gives "a.txt", and "/docs/" gives "docs/a.txt".
        if( strFragmentDestination != null &&
            !strFragmentDestination.isEmpty() &&
            !strFragmentDestination.equals( " " ) &&
            !strFragmentDestination.equals( "/" ) )
        {
            strArchiveEntryName = strFragmentDestination + strArchiveEntryName;
            strArchiveEntryName = cleanLeadingPathSeparator( strArchiveEntryName );
        }

        // ZipOutputStream throws a ZipException when the same entry name is added twice.
        final ZipEntry entry = new ZipEntry( strArchiveEntryName );
        m_Archive.putNextEntry( entry );
    }


    /**
     * Removes a leading path separator if it exists.
     *
     * @param strJarEntryName the string which has to be cleared.
     * @return the input string without leading path separator.
     */
    private String cleanLeadingPathSeparator( String strJarEntryName )
    {
        String strRes = strJarEntryName;

        // remove leading path separator
        if( strRes.startsWith( "/" ) )
        {
            // Only one separator is removed: "//x" becomes "/x".
            strRes = strRes.substring( 1, strRes.length() );
        }

        return strRes;
    }


    /**
     * Transforms the string which corresponds to a destination path within
     * our archive so that it gets formatted the way we want it to be.
     * @param strFragmentDestination the destination string to change.
     * @return the cleaned destination path.
     */
    private String cleanDestinationPath( String strFragmentDestination )
    {
        strFragmentDestination = strFragmentDestination.trim();
        strFragmentDestination = strFragmentDestination.replace( "\\", "/" );

        // ensure that the destination path string has a trailing separator
        if( !strFragmentDestination.endsWith( "/" ) )
        {
            strFragmentDestination += "/";
        }
        return strFragmentDestination;
    }


    /**
     * Ensures that our archive is initialized.
     */
    private void checkArchive()
    {
        if( m_Archive == null )
        {
            initialize();
        }
    }


    /**
     * Closes the current entry of the archive.
     * @throws IOException this exception gets thrown if any trouble with
     *                     the underlying stresm occurs.
     */
    private void closeEntry() throws IOException
    {
        m_Archive.closeEntry();
    }
}
