/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Part of the replacement document server (stubs/): the data folder. Files of the server's virtual
 * file system lie below vfs/, documents below docs/, media below media/, small state in
 * properties files.
 */
public class Store
{
	private final File m_Root;

	public Store(final File p_root) throws IOException
	{
		m_Root = p_root.getAbsoluteFile();
		Files.createDirectories(m_Root.toPath());
	}

	public File getRoot()
	{
		return m_Root;
	}

	/**
	 * @return the file below the data folder; a path that leaves it is refused
	 */
	public File file(final String p_strRelative) throws IOException
	{
		final File f = new File(m_Root, p_strRelative).getCanonicalFile();
		if (!f.toPath().startsWith(m_Root.getCanonicalFile().toPath()))
			throw new IOException("Path outside the data folder: " + p_strRelative);
		return f;
	}

	public byte[] read(final String p_strRelative) throws IOException
	{
		final File f = file(p_strRelative);
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	public synchronized void write(final String p_strRelative, final byte[] p_data) throws IOException
	{
		final File f = file(p_strRelative);
		Files.createDirectories(f.getParentFile().toPath());
		final File tmp = new File(f.getParentFile(), f.getName() + ".tmp");
		Files.write(tmp.toPath(), p_data);
		Files.move(tmp.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	public Properties readProperties(final String p_strRelative) throws IOException
	{
		final Properties props = new Properties();
		final File f = file(p_strRelative);
		if (f.isFile())
		{
			try (InputStream in = new FileInputStream(f))
			{
				props.load(in);
			}
		}
		return props;
	}

	public synchronized void writeProperties(final String p_strRelative, final Properties p_props) throws IOException
	{
		final File f = file(p_strRelative);
		Files.createDirectories(f.getParentFile().toPath());
		try (OutputStream out = new FileOutputStream(f))
		{
			p_props.store(out, null);
		}
	}
}
