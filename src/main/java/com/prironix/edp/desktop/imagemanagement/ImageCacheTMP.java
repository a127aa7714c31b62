/*
 * Keeps up to 1000 SWT images keyed by URL external form in a least-recently-used map that
 * disposes each image it evicts, creating missing ones through a URLRefererImageDescriptor with
 * the active server's referer.
 */
package com.prironix.edp.desktop.imagemanagement;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.core.Activator;

import java.net.URL;

import org.apache.commons.collections.map.AbstractLinkedMap;
import org.apache.commons.collections.map.LRUMap;
import org.eclipse.swt.graphics.Image;

public class ImageCacheTMP
{
	private static final int IMAGECACHE_SIZE = 1000;

	private static ImageCacheTMP s_Instance = null;

	private final LRUMap m_Images;

	private final Image m_loadingImage = Activator.getImageDescriptor("/res/loading.jpg").createImage();

	public static ImageCacheTMP getInstance()
	{
		if (ImageCacheTMP.s_Instance == null)
		{
			ImageCacheTMP.s_Instance = new ImageCacheTMP();
		}

		return ImageCacheTMP.s_Instance;
	}

	private ImageCacheTMP()
	{
		m_Images = new LRUMap(IMAGECACHE_SIZE)
		{
			// Disposes the evicted image and returns true so the entry is dropped; an image handed
			// out earlier can no longer be used after that.
			protected boolean removeLRU(AbstractLinkedMap.LinkEntry entry)
			{
				((Image) entry.getValue()).dispose();
				return true;
			}
		};
	}

	/**
	 * Any failure is swallowed and returns null without caching, so the next call tries again.
	 */
	public Image getImage(URL resourceURL)
	{
		Image image = null;
		String strKey = resourceURL.toExternalForm();

		image = (Image) m_Images.get(strKey);
		if (image == null)
		{
			try
			{
				String strReferer = EDPSessionManager.getActiveSession().getUsedServer().getReferer();
				URLRefererImageDescriptor urid = new URLRefererImageDescriptor(resourceURL, strReferer);
				image = urid.createImage();
			}
			catch (Exception exc) {}

			if (image != null)
			{
				m_Images.put(strKey, image);
			}
		}

		return image;
	}

	public Image getLoadingImage()
	{
		return m_loadingImage;
	}
}
