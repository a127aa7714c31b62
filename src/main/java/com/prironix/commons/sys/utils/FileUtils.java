package com.prironix.commons.sys.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * A collection of miscellaneous file helper methods
 *
 */
public class FileUtils
{
	// ======================================================================================================
	// Constants
	// ======================================================================================================

	/**
	 * This enum is used to specify the type of comparison to be performed when attempting to match a timestamp on the files
	 * that are being filtered upon {@link FileUtils#getFilesComparedToTimestamp}
	 */
	public enum FileTimestampComparer {
		/**
		 * Returns files that occurred before the given timestamp
		 */
		BEFORE,
		/**
		 * Returns files that occurred after the given timestamp
		 */
		AFTER;
	};

	/**
	 * This enum is used to specify which file-timestamp-attribute of the file we are to use to determine the timestamp
	 * {@link FileUtils#getFilesComparedToTimestamp}
	 */
	public enum FileTimestampAttributeField {
		/**
		 * Uses the file creation timestamp
		 */
		CREATED,
		/**
		 * Uses the file last-modified timestamp
		 */
		LAST_MODIFIED,
		/**
		 * Uses the file last-accessed timestamp
		 */
		LAST_ACCESS;
	};

	/**
	 * Denotes file names that are valid under Windows
	 */
	private static final Pattern WINDOWS_FILE_NAME_PATTERN = Pattern.compile(
					  "# Match a valid Windows filename (unspecified file system).          \n"
					+ "^                                # Anchor to start of string.        \n"
					+ "(?!                              # Assert filename is not: CON, PRN, \n"
					+ "  (?:                            # AUX, NUL, COM1, COM2, COM3, COM4, \n"
					+ "    CON|PRN|AUX|NUL|             # COM5, COM6, COM7, COM8, COM9,     \n"
					+ "    COM[1-9]|LPT[1-9]            # LPT1, LPT2, LPT3, LPT4, LPT5,     \n"
					+ "  )                              # LPT6, LPT7, LPT8, and LPT9...     \n"
					+ "  (?:\\.[^.]*)?                  # followed by optional extension    \n"
					+ "  $                              # and end of string                 \n"
					+ ")                                # End negative lookahead assertion. \n"
					+ "[^<>:\"/\\\\|?*\\x00-\\x1F]*     # Zero or more valid filename chars.\n"
					+ "[^<>:\"/\\\\|?*\\x00-\\x1F\\ .]  # Last char is not a space or dot.  \n"
					+ "$                                # Anchor to end of string.            ",
					Pattern.CASE_INSENSITIVE | Pattern.COMMENTS | Pattern.UNICODE_CASE);

	/**
	 * Denotes a characterset/regular expression that is used to normalize file names
	 */
	private static final String NORMALIZE_FILE_NAME_REGEX = "[^A-Za-z0-9\u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00df\\.\\-]";
	/**
	 * The replacement for invalid characters in file names
	 */
	private static final String NORMALIZE_FILE_NAME_REPLACEMENT = "_";

	/**
	 * Denotes a characterset/regular expression that is used to normalize file names. Used as post-step
	 * @see com.prironix.commons.sys.utils.FileUtils#NORMALIZE_FILE_NAME_REGEX
	 */
	private static final String NORMALIZE_MULTIPLE_UNDERSCORES = "[_]{2,}";

	/**
	 * The 'all' file extension
	 */
	private static final String ALL_FILE_EXTENSION = "*.*";

	/**
	 * Denotes folder names without illegal characters
	 */
	private static final Pattern WINDOWS_FOLDER_NAME_PATTERN = Pattern.compile("^[^/./\\\\:*?\"<>|]+$");

	/**
	 * The underlying hashing algorithm
	 */
	private static final String ALGORITHM_MD5 = "MD5";
	/**
	 * The size of the internal buffer used when processing files
	 */
	private static final int BUFFER_SIZE = 2048;

	// ======================================================================================================
	// Public API
	// ======================================================================================================

	/**
	 * 
	 * Recursively lists all files in a folder and returns them as a list
	 * 
	 * @param cmpFolder
	 *            The folder that is to be searched
	 * 
	 *@return The list of files
	 **/
	public static java.util.List<java.io.File> listFilesRecursive(java.io.File cmpFolder)
	{
		java.util.List<java.io.File> files = new java.util.ArrayList<java.io.File>();
		if (!cmpFolder.isDirectory())
		{
			return files;
		}

		// listFiles() returns null when the directory cannot be read; that case is treated like an
		// empty folder.
		File[] listedFiles = cmpFolder.listFiles();
		if (listedFiles == null)
		{
			return files;
		}

		for (File file : listedFiles)
		{
			files.add(file);
			if (file.isDirectory())
			{
				files.addAll(listFilesRecursive(file));
			}
		}
		return files;
	}

	/**
	 * 
	 * Checks, whether or not a file is valid on the target file systems
	 * 
	 * @param strFilename The filename to be checked
	 * 
	 * @return true, if we can use the filename, else false
	 *
	 */
	public static boolean isFilenameValid(String strFilename)
	{
		// matches() must cover the whole name. Reserved device names are rejected regardless of
		// case and extension (e.g. "com1.txt"), as is any name ending in a space or dot. An empty
		// string fails because at least one final character is required.
		Matcher matcher = WINDOWS_FILE_NAME_PATTERN.matcher(strFilename);
		return matcher.matches();
	}

	/**
	 * 
	 * Checks, whether or not a folder name is valid on the target file systems
	 * 
	 * @param strFoldername The folder name to be checked
	 * 
	 * @return true, if we can use the folder name, else false
	 *
	 */
	public static boolean isFoldernameValid(String strFoldername)
	{
		// At least one character is required, and since a dot is excluded, any name containing a
		// dot is rejected.
		Matcher matcher = WINDOWS_FOLDER_NAME_PATTERN.matcher(strFoldername);
		return matcher.matches();
	}

	/**
	 * Normalizes a file name by removing any unwanted character
	 * 
	 * @param strFileName
	 *            The file name to be normalized
	 * 
	 * @return The normalized file name
	 */
	public static String getNormalizedFileName(final String strFileName)
	{
		// Every character outside the allowed set becomes one underscore, and the second pass then
		// collapses runs, including underscores that were already there. Example: "my file
		// (1).txt" gives "my_file__1_.txt", then "my_file_1_.txt". Separators are replaced too, so
		// the result is always a single name.
		String strNormalizedFileName = strFileName.replaceAll(NORMALIZE_FILE_NAME_REGEX, NORMALIZE_FILE_NAME_REPLACEMENT);
		return strNormalizedFileName.replaceAll(NORMALIZE_MULTIPLE_UNDERSCORES, NORMALIZE_FILE_NAME_REPLACEMENT);
	}

	/**
	 * Returns a URI path representation of a URL
	 * 
	 * @param strURL
	 *            Representation of a URL
	 * 
	 * @return URI representation of given URL String
	 * 
	 * @throws Exception
	 *             If the URL is invalid or protocol is not specified
	 */
	public static URI getURI(String strURL) throws Exception
	{
		// Only protocol and path are kept; host, port, query and fragment are dropped. The
		// (scheme, ssp, fragment) constructor quotes illegal characters. Example: "file:/C:/my
		// dir/a.txt" gives "file:/C:/my%20dir/a.txt". A string without a protocol throws
		// MalformedURLException.
		URL url = new URL(strURL);
		return new URI(url.getProtocol(), url.getPath(), null);
	}

	/**
	 * Creates the complete path, if not already existing
	 * 
	 * @param strDirPath
	 *            The path to be created
	 * 
	 * @return The created path
	 * 
	 * @deprecated Use <code>createPathIfNotExists2(...)</code> instead
	 */
	@Deprecated
	public static File createPathIfNotExists(String strDirPath)
	{
		return createPathIfNotExists(new File(strDirPath));
	}

	/**
	 * 
	 * Creates the complete path, if not already existing
	 * 
	 * @param f The path to be created
	 *
	 * @return The created path as <code>File</code>
	 * 
	 * @deprecated Use <code>createPathIfNotExists2(...)</code> instead
	 */
	@Deprecated
	public static File createPathIfNotExists(File f)
	{
		// Errors are swallowed, including when f exists as a regular file. The caller must check
		// isDirectory() on the returned File.
		if (!f.isDirectory())
		{
			try
			{
				Files.createDirectories(f.toPath());
			}
			catch (IOException e)
			{
			}
		}
		return f;
	}

	/**
     * Creates the complete path, if not already existing
	 * 
	 * @param strDirPath The path to be created
	 * 
	 * @return The created path
	 * 
	 * @throws IOException in case of any error during directory creation
	 */
	public static File createPathIfNotExists2(String strDirPath) throws IOException
	{
		return createPathIfNotExists2(new File(strDirPath));
	}

	/**
     * Creates the complete path, if not already existing
	 * 
	 * @param f The path to be created
	 *
	 * @return The created path as <code>File</code>
	 * 
	 * @throws IOException in case of any error during directory creation
	 */
	public static File createPathIfNotExists2(File f) throws IOException
	{
		// Unlike the deprecated variant, errors propagate, for example when f exists as a
		// non-directory. A directory that already exists, or that another process creates at the
		// same time, does not cause an error.
		if (!f.isDirectory())
		{
				Files.createDirectories(f.toPath());
		}
		return f;
	}

	/**
	 * Returns the file name without extension
	 * 
	 * @param strFilename
	 *            whole filename with extension and path
	 * 
	 * @return the filename without extension
	 */
	public static String getFilenameWithoutExtensions(String strFilename)
	{
		// Only the last dot counts: "a.tar.gz" gives "a.tar", and ".profile" gives "".
		int iDotIndex = strFilename.lastIndexOf(".");
        String strRes;

        if (iDotIndex == -1)
        {
            strRes = strFilename;
        }
        else
        {
            strRes = strFilename.substring(0, iDotIndex);
        }
		return strRes;
	}

	/**
	 * Returns the file name without extension and path
	 * 
	 * @param strFilename
	 *            whole filename with extension and path
	 * 
	 * @return the filename without extension and path
	 */
	public static String getFilenameWithoutExtensionsAndPath(String strFilename)
	{
		// get file name without extension
		String strRes = FileUtils.getFilenameWithoutExtensions(strFilename);
		// get last index of slash
		int iSlashIndex = strFilename.lastIndexOf(File.separator);
		// lastIndexOf returns -1 when there is no separator, so the increment yields 0 and the
		// whole string is kept. Only File.separator is recognised as a separator.
		++iSlashIndex;

		// return the substring after the last slash
		strRes = FileUtils.getFilenameWithoutExtensions(strFilename.substring(iSlashIndex));
		return strRes;
	}

	/**
	 * Returns the file name without full path but with extension
	 * 
	 * @param strFilename
	 *            absolute filename with path
	 * 
	 * @return the filename without path
	 */
	public static String getFilenameWithoutPath(String strFilename)
	{
		int iSlashIndex = strFilename.lastIndexOf(File.separator);
		++iSlashIndex;

		return strFilename.substring(iSlashIndex);
	}

	/**
	 * Returns the file name without extension
	 * 
	 * @param file
	 *            The whole filename with extension and path
	 * 
	 * @return The filename without extension
	 */
	public static String getFilenameWithoutExtensions(File file)
	{
		return FileUtils.getFilenameWithoutExtensions(file.getName());
	}

	/**
	 * This method checks whether the passed file has the provided file extension
	 * 
	 * @param strFileName
	 *            - the path to the file (or only the file name) to be checked
	 * 
	 * @param strFileExtension
	 *            - the file extension to verify, e.g. ".xml", ".exe", or "*.*"
	 * 
	 * @return true, if the file has the provided extension, else false
	 */
	public static boolean isFileExtensionValid(String strFileName, String strFileExtension)
	{
		boolean bValid = false;

		// "*.*" accepts every name, even one without an extension. Otherwise the comparison
		// ignores case and includes the dot: ".XML" matches "a.xml", but "xml" does not. A name
		// without a dot never matches.
		if (strFileExtension.equals(ALL_FILE_EXTENSION))
		{
			bValid = true;
		}
		else
		{
			String strFileExtToCheck = FileUtils.getFileExtension(strFileName);
			if ((strFileExtToCheck != null) && (!strFileExtToCheck.isEmpty()))
			{
				bValid = strFileExtToCheck.equalsIgnoreCase(strFileExtension);
			}
		}
		return bValid;
	}

	/**
	 * Verifies if the file extension of the provided file meets with one of the extensions of the provided file
	 * extension array
	 * 
	 * @param file
	 *            The file (clear name without path) you want to verify
	 * @param fileExtensions
	 *            The list of valid extensions as String array, e.g. new String[]{".xml", ".oasis", ".mic"}
	 * 
	 * @return True, if one of the provided file extensions is valid, else false
	 */
	public static boolean isFileExtensionValid(File file, String[] fileExtensions)
	{
		// The first match wins, and an empty array gives false.
		for (String strExtension : fileExtensions)
		{
			if (FileUtils.isFileExtensionValid(file, strExtension))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Verifies if the file extension of the provided file meets with one of the extensions of the provided file
	 * extension array
	 * 
	 * @param strFileName
	 *            The filename you want to verify
	 * 
	 * @param fileExtensions
	 *            The list of valid extensions as String array, e.g. new String[]{".xml", ".oasis", ".mic"}
	 * 
	 * @return True, if one of the provided file extensions is valid, else false
	 */
	public static boolean isFileExtensionValid(final String strFileName, final String[] fileExtensions)
	{
		return FileUtils.isFileExtensionValid(new File(strFileName), fileExtensions);
	}

	/**
	 * This method checks whether the passed file has the provided file extension
	 * 
	 * @param file
	 *            The file (clear name without path) you want to verify
	 * @param strFileExtension
	 *            The file extension you want to verify
	 * 
	 * @return True, if the provided file extension is valid, else false
	 */
	public static boolean isFileExtensionValid(File file, String strFileExtension)
	{
		// getName() drops the directory part, so dots in folder names do not affect the result.
		return FileUtils.isFileExtensionValid(file.getName(), strFileExtension);
	}

	/**
	 * Extracts the file extension from a full file path name
	 * 
	 * @param strFullFileName
	 *            Full file name
	 * 
	 * @return The file extension. If the file has no extension, an empty String is returned
	 */
	public static String getFileExtension(final String strFullFileName)
	{
		// check for last dot from the back
		int iDotIndex = strFullFileName.lastIndexOf(".");
		if (iDotIndex < 0)
		{
			// return empty string
			return "";
		}
		// The dot is kept and only the last dot counts: "a.tar.gz" gives ".gz", and a trailing dot
		// gives ".".
		return strFullFileName.substring(iDotIndex);
	}

	/**
	 * Extracts the file extension from a full file path name
	 * 
	 * @param file
	 *            The full filename
	 * 
	 * @return The extension with the leading dot. If the file has no extension, an empty String is returned
	 */
	public static String getFileExtension(final File file)
	{
		return FileUtils.getFileExtension(file.getName());
	}

	/**
	 * Extracts the file extension from a full file path name without a period <b>'.'<b>
	 * 
	 * @param strFullFileName
	 *            Full file name
	 * 
	 * @return The extension without the leading dot. If the file has no extension, an empty String is returned
	 */
	public static String getFileExtensionWithoutPeriod(String strFullFileName)
	{
		// check for last dot from the back
		int iDotIndex = strFullFileName.lastIndexOf(".");
		// Unlike getFileExtension, a trailing dot yields "" instead of "". Example: "a.tar.gz"
		// gives "gz".
		if (iDotIndex < 0 || iDotIndex == strFullFileName.length() - 1)
		{
			// return empty string
			return "";
		}
		return strFullFileName.substring(iDotIndex + 1);
	}

	/**
	 * Extracts the file extension from a full file path name without a period <b>'.'<b>
	 * 
	 * @param file
	 *            - The full filename
	 * @return The extension without the leading dot. If the file has no extension, an empty String is returned
	 */
	public static String getFileExtensionWithoutPeriod(final File file)
	{
		return FileUtils.getFileExtensionWithoutPeriod(file.getName());
	}

	/**
	 * Checks whether a file can be written. A missing file is created for the check and is kept afterwards.
	 * 
	 * @param file The file to be checked
	 * 
	 * @return true, if the file exists (or could be created) and is writable, else false
	 */
	public static boolean canWriteOnFile(final File file)
	{
		return FileUtils.canWriteOnFile(file, true);
	}

	/**
	 * Checks whether a file can be written. A missing file is created for the check; it is deleted again afterwards,
	 * unless bCreateIfNotExisting is set.
	 * 
	 * @param file
	 *            The file to be checked
	 * @param bCreateIfNotExisting
	 *            If true, a file created for the check is kept, else it is deleted again
	 * 
	 * @return true, if the file exists (or could be created) and is writable, else false
	 */
	public static boolean canWriteOnFile(final File file, final boolean bCreateIfNotExisting)
	{
		boolean bRes = false;

		// Existence is recorded before any creation, so only a file created by this call can be
		// deleted afterwards; a file that already existed is never removed.
		boolean bExisting = file.exists();
		bRes = bExisting;
		if (!bRes)
		{
			try
			{
				bRes = file.createNewFile();
			}
			catch (IOException e)
			{
				bRes = false;
			}
		}
		if (bRes)
		{
			bRes = Files.isWritable(file.toPath());
		}
		// Deletion also runs when creation failed; that exception is ignored along with any other
		// delete error, so a created file can remain.
		if ((!bExisting) && (!bCreateIfNotExisting))
		{
			try
			{
				Files.delete(file.toPath());
			}
			catch (IOException e)
			{
			}
		}
		return bRes;
	}

	/**
	 * 
	 * This is the underlying workhorse that processes the logic for both copy and move
	 * 
	 * @param src The source file
	 * @param dest The destination file
	 * @param bDeleteSource Specifies, if we are to move (true) or copy (false) the file(s)
	 * @param bOverwrite Will only take any effect, if the given dest is a file
	 * 
	 * @throws IOException In case of any I/O related problem
	 */
	private static void copyFilesCore(File src, File dest, boolean bDeleteSource, boolean bOverwrite) throws IOException
	{
		if (!src.exists())
		{
			throw new IOException("Can not find source: " + src.getAbsolutePath() + ".");
		}

		if (!src.canRead())
		{ //check to ensure we have rights to the source...
			throw new IOException("Access denied to source: " + src.getAbsolutePath() + ".");
		}
		if (src.isDirectory())
		{
			// For a directory, dest becomes the directory itself, so copy(a, b) puts a's children
			// straight into b (b/x, not b/a/x); a single file is placed into dest under its own
			// name only when dest is already a directory.
			copyDirectoryToDestinyCore(src, dest, bDeleteSource, bOverwrite);
		}
		else
		{
			copyFileToDestinyCore(src, dest, bOverwrite);
		}

		// The source is deleted only after its copy returned without an exception. In a directory
		// move each child is deleted as soon as it has been copied, so a failure part way leaves
		// the tree split between source and destination.
		if (bDeleteSource)
		{
			delete(src);
		}
	}

	/**
	 * 
	 * This is the underlying workhorse that handles the directory content copy/move
	 * 
	 * @param src The source file
	 * @param dest The destination file
	 * @param bDeleteSource Specifies, if we are to move (true) or copy (false) the file(s)
	 * @param bOverwrite Will only take any effect, if the given dest is a file
	 * 
	 * @throws IOException In case of any I/O related problem
	 */
	private static void copyDirectoryToDestinyCore(File src, File dest, boolean bDeleteSource, boolean bOverwrite) throws IOException
	{
		// In case of a directory, ensure that it exists in the output ...
		if (!dest.exists())
		{
				Files.createDirectories(dest.toPath());
		}
		if (!dest.isDirectory())
		{
			throw new IOException("Destination must be a directory: " + dest.getAbsolutePath() + ".");
		}

		//... and recursively copy its contents (given it contains anything)
		String[] list = src.list();

		// A null listing (unreadable directory) copies nothing for that directory and raises no
		// error.
		if (list != null)
		{
			for (int i = 0; i < list.length; i++)
			{
				File destChild = new File(dest, list[i]);
				File srcChild = new File(src, list[i]);
				copyFilesCore(srcChild, destChild, bDeleteSource, bOverwrite);
			}
		}
	}

	/**
	 * 
	 * This is the underlying workhorse that handles the individual file copy/move
	 * 
	 * @param src The source file
	 * @param dest The destination file
	 * @param bOverwrite Will only take any effect, if the given dest is a file
	 * 
	 * @throws IOException In case of any I/O related problem
	 */
	// If dest is a directory, the file is copied into it under its own name.
	private static void copyFileToDestinyCore(File src, File dest, boolean bOverwrite) throws IOException
	{
		// With dest a directory, the checks below apply to dest/srcName, not to dest.
		if (dest.isDirectory())
		{
			dest = new File(dest, src.getName());
		}

		if (dest.exists())
		{
			// we found a pre-existing file
			if (!bOverwrite)
			{
				throw new IOException("Destination file already exits: " + dest.getAbsolutePath() + ".");
			}
			else
			{
				// The existing file is removed before copying begins, so if the copy then fails,
				// the old content is not restored.
				Files.delete(dest.toPath());
			}
		}
		else
		{
			// Ensure any paths are created
			File parentFile = dest.getParentFile();
			if (parentFile != null)
			{
				if (!parentFile.exists())
				{
					Files.createDirectories(parentFile.toPath());
				}
			}
		}

		// Actual copy
		byte[] buffer = new byte[0x400000];
		try
		{
			try (BufferedInputStream fin = new BufferedInputStream(new FileInputStream(src), 0x400000))
			{
				try (BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(dest), 0x400000))
				{
					int iBytesRead;
					while ((iBytesRead = fin.read(buffer)) >= 0)
					{
						fout.write(buffer, 0, iBytesRead);
					}
				}
			}
		}
		catch (IOException e)
		{
			// The cause's stack trace is copied onto the wrapper so the trace points at the
			// failing I/O call. Errors raised while closing the streams are wrapped the same way.
			IOException wrapper = (IOException)new IOException("Unable to copy file: " + src.getAbsolutePath() + " to " + dest.getAbsolutePath() + ".").initCause(e);
			wrapper.setStackTrace(e.getStackTrace());
			throw wrapper;
		}
	}

	/**
	 * Deletes a file or Folder (with all it's content)
	 * 
	 * @param fileOrFolder
	 *            The file or folder (full path) which is to be deleted
	 * 
	 * @throws IOException in case of any problem on Deletion.
	 */
	public static void delete(File fileOrFolder) throws IOException
	{
		// Parent node
		if (fileOrFolder.isDirectory())
		{
			// Retrieve containing child nodes
			File[] containedFiles = fileOrFolder.listFiles();
			if (containedFiles != null)
			{
				// Recursively remove them
				for (File containedFile : containedFiles)
				{
					// Children are deleted before their parent because Files.delete fails on a
					// non-empty directory. The first failure aborts the walk, and entries already
					// deleted stay deleted.
					delete(containedFile);
				}
			}
		}
		// Delete current node (or child node).
		Files.delete(fileOrFolder.toPath());
	}

	/**
	 * 
	 * Moves a file or folder (recursively) to an output destination.
	 * 
	 * @param srcFileOrFolder The name of the file or folder (recursively) to be moved.
	 * @param destDirectory The destination directory, or file (if srcFileOrFolder is a file)
	 * @param bOverwrite If the name of the path (or the file) already exists, determine whether to overwrite it or not.
	 * 
	 * @throws IOException in case of any problem with accessing the underlying files
	 *
	 */
    public static void move(File srcFileOrFolder, File destDirectory, boolean bOverwrite) throws IOException
    {
		copyFilesCore(srcFileOrFolder, destDirectory, true, bOverwrite);
    }

	/**
	 * 
	 * Copies a file or folder (recursively) to an output destination.
	 * 
	 * @param srcFileOrFolder The name of the file or folder (recursively) to be copied.
	 * @param destDirectory The destination directory, or file (if srcFileOrFolder is a file)
	 * @param bOverwrite If the name of the path (or the file) already exists, determine whether to overwrite it or not.
	 * 
	 * @throws IOException in case of any problem with accessing the underlying files
	 *
	 */
	public static void copy(File srcFileOrFolder, File destDirectory, boolean bOverwrite) throws IOException
	{
		copyFilesCore(srcFileOrFolder, destDirectory, false, bOverwrite);
	}

    /**
     * Determines, whether a file is locked by another process, by re-setting its last-modified timestamp
     * 
     * @param f
     *            The file
     * 
     * @return <code>True</code>, if the timestamp could be set, else <code>false</code>
     */
    public static boolean canExclusiveLockFile(File f)
	{
		boolean bRes = false;
		// lastModified() returns 0 for a missing file or on error. Negative values are clamped to
		// 0 because setLastModified rejects negative times with IllegalArgumentException. Writing
		// the same time back leaves the content untouched; only whether the write is allowed
		// decides the result.
		long lm = f.lastModified();
		if (lm < 0)
		{
			lm = 0;
		}
		bRes = f.setLastModified(lm);
		return bRes;
	}

    /**
     * Checks, whether the given File is empty (e.g. to avoid zero byte files)
     * 
     * @param f The file to be checked
     * 
     * @return true, if the file is empty, else false
     */
    public static boolean isFileEmpty(File f)
    {
		// length() returns 0 for a file that does not exist, so a missing file counts as empty.
		// For a directory the value is unspecified.
		if (f.length() == 0)
		{
			return true;
    }
        // Default
		return false;
    }

    /**
     * Determines, whether a file is locked by another process
     * 
     * @param f
     *            <code>File</code> to be checked
     * 
     * @return <code>True</code>, if the lock was successful, else <code>false</code>
     */
	public static boolean canExclusiveLockFileWithLock(File f)
	{
		// default
		boolean bRes = false;

		RandomAccessFile raf = null;
		try
		{
			// Mode "rw" creates a missing file, so checking a path that does not exist leaves an
			// empty file behind.
			raf = new RandomAccessFile(f, "rw");

			// Get a file channel for the file
			FileChannel fc = raf.getChannel();

			// Try to acquire an exclusive lock on the whole file
			FileLock fl = null;
			try
			{
				// The lock spans offset 0 to Long.MAX_VALUE, so it covers the whole file even if
				// the file grows. tryLock returns null when another program holds an overlapping
				// lock. An overlapping lock already held in this JVM raises an unchecked
				// exception, which is not caught here.
				fl = fc.tryLock(0, Long.MAX_VALUE, false);

				if ((fl != null) && (fl.isValid()))
				{
					bRes = true;
				}
			}
			catch (IOException e)
			{
				bRes = false;
			}
			finally
			{
				// Release the lock, if we got one
				if (fl != null)
				{
					// An IOException from release() reaches the outer catch, so the result is
					// false even though the lock was obtained.
					fl.release();
				}
			}
		}
		catch (IOException e)
		{
			bRes = false;
		}
		finally
		{
			if (raf != null)
			{
				try
				{
					raf.close();
				}
				catch (IOException e)
				{
					// errors on close are ignored
				}
			}
		}
        // Return Result
        return bRes;
	}

	/**
	 * This method calculates the MD5 checksum for the given file.
	 * 
	 * @param f
	 *            The file
	 * 
	 * @return A byte array containing the MD5 checksum for the given file, or null if it is a directory or does not exist
	 * 
	 * @throws IOException
	 *             If an error occurs while reading the file
	 */
	public static byte[] calculateMD5Digest(File f) throws IOException
	{
		if ((f.isDirectory()) || (!f.exists()))
		{
			return null;
		}

		byte[] md5Digest = null;
		try
		{
			// create a new message digest with MD5
			MessageDigest md = MessageDigest.getInstance(ALGORITHM_MD5);

			// get a buffered file input stream
			try (java.io.BufferedInputStream bis = new java.io.BufferedInputStream(Files.newInputStream(f.toPath())))
			{
				// pipe it through a digest input stream for md5
				try (DigestInputStream dis = new DigestInputStream(bis, md))
				{

					// read complete file
					byte[] buffer = new byte[BUFFER_SIZE];

					// The loop only drives the stream: DigestInputStream feeds every byte read
					// into md, and the buffer contents are discarded.
					int iBytesRead = dis.read(buffer, 0, BUFFER_SIZE);
					while (-1 != iBytesRead)
					{
						iBytesRead = dis.read(buffer, 0, BUFFER_SIZE);
					}

					// get md5 message digest
					md5Digest = md.digest();
				}
			}
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform must provide MD5, so this exception is turned into an unchecked
			// one rather than declared.
			throw new RuntimeException(ALGORITHM_MD5 + " digest is not supported", e);
		}

		return md5Digest;
	}

	/**
	 * Creates the parent directory of the given path with all missing ancestors.
	 * 
	 * @param path
	 *            The path whose parent directory is needed
	 * 
	 * @throws IOException
	 *             If a directory can not be created
	 */
	public static void createParentDirectory(Path path) throws IOException
	{
		Path parent = path.toAbsolutePath().getParent();
		if (parent != null)
		{
			Files.createDirectories(parent);
		}
	}

	/**
	 * Gets the creation date of the given file
	 * 
	 * @param f
	 *            The file
	 * @return The creation date. If an error occurred, the current date is returned
	 */
	public static Date getCreationDate(File f)
	{
		try
		{
			// On a file system without creation times, creationTime() returns an
			// implementation-specific default. On error the current date is returned, which cannot
			// be told apart from a real value.
			BasicFileAttributes attr = Files.readAttributes(f.toPath(), BasicFileAttributes.class);
			return new Date(attr.creationTime().toMillis());
		}
		catch (IOException e)
		{
			// fall back to the current date
			return new Date();
		}
	}

	/**
	 * Walks an (extremely) large directory in an attempt to list a path to all the files that match the criteria
	 * 
	 * @param path
	 *            - The parent directory that contains all the files to be processed
	 * 
	 * @param timestamp
	 *            - The date and time to be compared with the specified file attribute
	 * 
	 * @param timestampAttribute
	 *            - The attribute of the specified file, {@link FileTimestampAttributeField}, used to compare against the
	 *            timestamp
	 * 
	 * @param comparer
	 *            - The comparison type to be carried out against the specified file attribute, {@link FileTimestampComparer}
	 * 
	 * @return Returns a list of {@link Path} that meet the criteria of the given path, timestamp, attribute field and
	 *         comparison type
	 * 
	 * @throws IOException
	 *             In case of any problem with searching the directory structure
	 */
	public static List<Path> getFilesComparedToTimestamp(Path path, Date timestamp, FileTimestampAttributeField timestampAttribute, FileTimestampComparer comparer) throws IOException
	{
		List<Path> paths = new ArrayList<>();

		// Only visitFile adds entries, so directories never appear in the result. If path is a
		// regular file, it is the only file visited. The attributes come from the walk itself, so
		// no extra attribute read is made per file.
		Files.walkFileTree(path, new FileVisitor<Path>()
		{
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.nio.file.FileVisitor#postVisitDirectory(java.lang.Object, java.io.IOException)
			 */
			@Override
			public FileVisitResult postVisitDirectory(Path dir, IOException e) throws IOException
			{
				// Nothing to do after a directory has been visited
				return FileVisitResult.CONTINUE;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see java.nio.file.FileVisitor#preVisitDirectory(java.lang.Object, java.nio.file.attribute.BasicFileAttributes)
			 */
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attributes) throws IOException
			{
				// All directories are visited
				return FileVisitResult.CONTINUE;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see java.nio.file.FileVisitor#visitFile(java.lang.Object, java.nio.file.attribute.BasicFileAttributes)
			 */
			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attributes) throws IOException
			{
				Instant attribInstant = null;

				// Get timestamp
				switch (timestampAttribute)
				{
					case CREATED:
						attribInstant = attributes.creationTime().toInstant();
						break;
					case LAST_MODIFIED:
						attribInstant = attributes.lastModifiedTime().toInstant();
						break;
					case LAST_ACCESS:
						attribInstant = attributes.lastAccessTime().toInstant();
						break;
					default:
						break;
				}

				// Convert to date
				Date date = Date.from(attribInstant);

				// Both comparisons are strict and work at millisecond precision after Date.from,
				// so a file stamped exactly at timestamp is returned for neither BEFORE nor AFTER.
				if ((comparer == FileTimestampComparer.AFTER) && (date.after(timestamp)))
				{
					paths.add(file);
				}
				else if ((comparer == FileTimestampComparer.BEFORE) && (date.before(timestamp)))
				{
					paths.add(file);
				}

				// Continue walking
				return FileVisitResult.CONTINUE;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see java.nio.file.FileVisitor#visitFileFailed(java.lang.Object, java.io.IOException)
			 */
			@Override
			public FileVisitResult visitFileFailed(Path file, IOException e) throws IOException
			{
				// Files that cannot be visited are skipped
				return FileVisitResult.CONTINUE;
			}
		});

		return paths;
	}

}
