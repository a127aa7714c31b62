package com.prironix.commons.sys.utils;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * A file together with the MD5 digest of its content at the time the container was made, so that
 * later changes to the file can be detected.
 */
public class FileHashContainer
{
	private final File m_File;

	private final byte[] m_Hash;

	/**
	 * Takes the digest of the file's current content.
	 */
	public FileHashContainer(final File file) throws IOException
	{
		this(file, FileUtils.calculateMD5Digest(file));
	}

	/**
	 * @param hash The MD5 digest of the file's content, e.g. taken while the file was written.
	 */
	public FileHashContainer(final File file, final byte[] hash)
	{
		m_File = file;
		m_Hash = hash;
	}

	public File getFile()
	{
		return m_File;
	}

	/**
	 * @return true if the file's content differs from the content it had when the digest was taken,
	 *         also if the file has been deleted or created since.
	 */
	public boolean hasFileContentChanged() throws IOException
	{
		return !MessageDigest.isEqual(m_Hash, FileUtils.calculateMD5Digest(m_File));
	}
}
