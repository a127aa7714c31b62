/*
 * Extracts each entry of a zip archive under a target directory. unZip opens the archive, creates
 * the target directory, then walks the entries: directory entries become directories, and file
 * entries go through handleZipFileEntry, which builds the output path, creates any missing parent
 * directories and copies the bytes through createFile. Before any entry is written,
 * checkInsideTarget normalizes the entry's path and throws if it resolves outside the target, for
 * example through ".." segments. Try-with-resources closes the archive and each entry stream even
 * when an entry fails.
 */
package com.prironix.commons.sys.utils.file;

import com.prironix.commons.sys.utils.StreamUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Helper class to ease extraction of a given zip file.
 */
public final class ZipFileExtractor
{
    private ZipFileExtractor()
    {
    }

    public static void unZip( final File zipFile, final Path targetPath ) throws IOException
    {
        try( ZipFile file = new ZipFile( zipFile ) )
        {
            final FileSystem fileSystem = FileSystems.getDefault();
            final Enumeration<? extends ZipEntry> entries = file.entries();

            // Created up front, so an archive with no entries still leaves an empty target
            // directory.
            Files.createDirectories( targetPath );
            while( entries.hasMoreElements() )
            {
                final ZipEntry entry = entries.nextElement();

                if( entry.isDirectory() )
                {
                    final Path directoryPath = fileSystem.getPath( targetPath + File.separator + entry.getName() );
                    checkInsideTarget( targetPath, directoryPath, entry );
                    Files.createDirectories( directoryPath );
                }
                else
                {
                    handleZipFileEntry( targetPath, file, fileSystem, entry );
                }
            }
        }
    }

    private static void handleZipFileEntry( final Path targetPath, final ZipFile file, final FileSystem fileSystem, final ZipEntry entry )
            throws IOException
    {
        // The entry streams are opened before the path check, so a rejected entry still gets them
        // closed.
        try( final InputStream is = file.getInputStream( entry ); final BufferedInputStream bis = new BufferedInputStream( is ) )
        {
            // name of uncompressed file; concatenation path and name of uncompressed file to unzip
            final String strUncompressedFileName = targetPath + File.separator + entry.getName();
            final Path uncompressedFilePath = fileSystem.getPath( strUncompressedFileName );
            checkInsideTarget( targetPath, uncompressedFilePath, entry );
            final Path uncompressedFilePathParent = uncompressedFilePath.getParent();

            if( uncompressedFilePathParent != null )
            {
                Files.createDirectories( uncompressedFilePathParent );
            }

            createFile( bis, strUncompressedFileName );
        }
    }

    /**
     * Rejects entries whose names would resolve outside of the target directory.
     */
    private static void checkInsideTarget( final Path targetPath, final Path entryPath, final ZipEntry entry )
            throws IOException
    {
        // Both sides are made absolute and normalized so that a relative target compares
        // correctly. For target "out" and entry "../x", the path "out/../x" normalizes to "x",
        // which does not start with "out", so the entry is rejected. Path.startsWith compares
        // whole name elements, so "outside" does not count as inside "out".
        if( !entryPath.toAbsolutePath().normalize().startsWith( targetPath.toAbsolutePath().normalize() ) )
        {
            throw new IOException( "Zip entry outside of target directory: " + entry.getName() );
        }
    }

    private static void createFile( final BufferedInputStream bis, final String strUncompressedFileName )
            throws IOException
    {
        // FileOutputStream replaces any existing file at that path.
        try( final FileOutputStream fileOutputStream = new FileOutputStream( strUncompressedFileName ) )
        {
            StreamUtils.writeInputStreamToOutputStream( bis, fileOutputStream );
        }
    }
}
