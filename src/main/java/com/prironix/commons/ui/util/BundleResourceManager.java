/*
 * Hands out SWT colors, images and fonts for UI code, creating most of them through one JFace
 * LocalResourceManager so that a single dispose() releases them together. Image paths resolve
 * against an OSGi bundle when one is found for the given id, and otherwise against the class
 * loader. Images made from bytes, image data, overlays or scaling go through private descriptors
 * and a 100%-zoom data provider, and the descriptors' equals/hashCode decide when the manager
 * treats two requests as the same image. System file icons come from the platform's program
 * association and are cached per extension.
 */
package com.prironix.commons.ui.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageDataProvider;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.slf4j.LoggerFactory;

public class BundleResourceManager
{
	/**
	 * Size limit for the cached system icons in getSystemIconForFile; an icon larger in either
	 * direction is scaled to exactly 16x16.
	 */
	private static final int DEFAULT_WIDTH = 16;
	private static final int DEFAULT_HEIGHT = 16;
	/**
	 * Child of JFace's shared registry; not final because dispose() sets it to null, after which
	 * every method that creates through it fails with a NullPointerException.
	 */
	private LocalResourceManager m_LclRsrcManager = new LocalResourceManager(JFaceResources.getResources());	
	
	// bundle which is used to look up images by relative path
	private final Bundle m_Bundle;
	/**
	 * Extension-to-icon cache; the images in it belong to m_LclRsrcManager, not to the map.
	 */
	private final Map<String, Image> m_systemFileIcons;
	
	public BundleResourceManager(String strBundleId)
	{
		// Without an installed bundle of this id (all parts may run as one bundle, or without
		// OSGi) the paths are resolved by the class loader that holds this class.
		Bundle bundle;
		try
		{
			bundle = Platform.getBundle(strBundleId);
		}
		catch (RuntimeException e)
		{
			bundle = null;
		}
		m_Bundle = bundle;
		m_systemFileIcons = new HashMap<String, Image>();
	}

	private URL getResource(String strPath)
	{
		if (m_Bundle != null)
			return m_Bundle.getResource(strPath);
		// Class loader resource names take no leading slash, so one is stripped, e.g.
		// "/icons/a.png" becomes "icons/a.png"; a path that is not found yields null.
		return BundleResourceManager.class.getClassLoader().getResource(strPath.startsWith("/") ? strPath.substring(1) : strPath);
	}
	
	public Color getColor(int iSystemColorID)
	{
		// Display.getCurrent() is null off the UI thread, so this must run on the UI thread;
		// system colors belong to the display and are not freed by dispose().
		Display display = Display.getCurrent();

		return display.getSystemColor(iSystemColorID);
	}
	
	public Color getColor(int iRed, int iGreen, int iBlue)
	{
		return getColor( new RGB(iRed, iGreen, iBlue) );
	}
	
	public Color getColor(RGB rgb)
	{
		// Colors created here are owned by the manager and freed by dispose().
		return m_LclRsrcManager.createColor(rgb);
	}
	
	public Image getBundleImage(String strImgPath)
	{
		ImageDescriptor imgDesc = getImageDescriptor(strImgPath);
		
		return m_LclRsrcManager.createImage(imgDesc);
	}

	public Image getImage(URL url)
	{
		return m_LclRsrcManager.createImage( ImageDescriptor.createFromURL(url) );
	}

	/**
	 * The key alone identifies the image: a second call with the same key but different bytes
	 * counts as an equal descriptor, so the image already made for that key can be handed back.
	 */
	public Image getImage(final String strKey, final byte[] data)
	{
		return m_LclRsrcManager.createImage( new ComparableDataImageDescriptor(strKey, data) );
	}
	
	public Image getImage(ImageData imgData)
	{
		return m_LclRsrcManager.createImage(ImageDescriptor.createFromImageDataProvider(new InternalImageDataProvider(imgData)));
	}

	/**
	 * Places the single decoration in the bottom-right slot.
	 */
	public Image getDecoratedImg(Image baseImg, String strDecoratorPath)
	{		
		URL decoratorURL = getResource(strDecoratorPath);
		
		return m_LclRsrcManager.createImage( new DecoratableImageDescriptor(baseImg,
																			null,
																			null,
																			null,
																			decoratorURL) );
	}

	/**
	 * Adds a decoration. Placement values are 0 (top left), 1 (top right), 2 (bottom left) and 3 (bottom right);
	 * any other value places the decoration bottom right.
	 * 
	 */
	public Image getDecoratedImg(Image baseImg, String strDecoratorPath, int iPlacement)
	{		
		URL decoratorURL = getResource(strDecoratorPath);
		
		Image decoratedImg;
		// Maps the placement onto one of the four constructor slots; default repeats case 3.
		switch ((iPlacement))
		{
			case 0:
				decoratedImg = m_LclRsrcManager.createImage( new DecoratableImageDescriptor(baseImg,
																							decoratorURL,
																							null,
																							null,
																							null) );
				break;

			case 1:
				decoratedImg = m_LclRsrcManager.createImage( new DecoratableImageDescriptor(baseImg,
																							null,
																							decoratorURL,
																							null,
																							null) );
				break;

			case 2:
				decoratedImg = m_LclRsrcManager.createImage( new DecoratableImageDescriptor(baseImg,
																							null,
																							null,
																							decoratorURL,
																							null) );
				break;

			case 3:
				decoratedImg = m_LclRsrcManager.createImage( new DecoratableImageDescriptor(baseImg,
																							null,
																							null,
																							null,
																							decoratorURL) );
				break;

			default:
				decoratedImg = m_LclRsrcManager.createImage( new DecoratableImageDescriptor(baseImg,
																							null,
																							null,
																							null,
																							decoratorURL) );	
				break;
		}

		return decoratedImg;
	}
	
	public Image getDecoratedImg(Image baseImg, URL topLeftURL, URL topRightURL, URL bottomLeftURL, URL bottomRightURL)
	{
		// A null URL leaves that corner undecorated.
		return m_LclRsrcManager.createImage( new DecoratableImageDescriptor(baseImg,
																			topLeftURL,
																			topRightURL,
																			bottomLeftURL,
																			bottomRightURL) );		
	}
	
	public Image getDecoratedImg(Image baseImg, String strTopLeftPath, String strTopRightPath, String strBottomLeftPath, String strBottomRightPath)
	{
		URL topLeftURL = null;
		// Null paths are skipped so the slot stays null instead of being looked up.
		if (strTopLeftPath != null) topLeftURL = getResource(strTopLeftPath);
		
		URL topRightURL = null;
		if (strTopRightPath != null) topRightURL = getResource(strTopRightPath);

		URL bottomLeftURL = null;
		if (strBottomLeftPath != null) bottomLeftURL = getResource(strBottomLeftPath);

		URL bottomRightURL = null;
		if (strBottomRightPath != null) bottomRightURL = getResource(strBottomRightPath);

		return getDecoratedImg(baseImg, topLeftURL, topRightURL, bottomLeftURL, bottomRightURL);
	}
	
	/**
	 * Scales the given image to the provided size.
	 * 
	 * @param image
	 * @param iWidth
	 * @param iHeight
	 * @return either the scaled image or the image in original size.
	 */
	public Image getScaledImage(final Image image, final int iWidth, final int iHeight)
	{
		// When the size already matches, the caller's own image is returned as is; only scaled
		// results are owned by the manager.
		Image img = image;
		ImageData imgData = img.getImageData();
		if (iWidth != imgData.width || iHeight != imgData.height)
		{
			// Doubles keep the factors fractional; with ints, 16 / 200 would be 0.
			double dImageWidth = imgData.width;
			double dImageHeight = imgData.height;
			double dWidthScaleFactor = iWidth / dImageWidth;
			double dHeightScaleFactor = iHeight / dImageHeight;
			
			int iNewWidth;
			int iNewHeight;
			// The smaller factor wins so both sides fit. Example: 200x100 into 16x16 gives factors
			// 0.08 and 0.16, so the else branch yields height floor(100*0.08) = 8 and width 16.
			if (dHeightScaleFactor < dWidthScaleFactor)
			{
				iNewHeight = iHeight;
				iNewWidth = (int) Math.floor( dImageWidth * dHeightScaleFactor );
			}
			else
			{
				iNewHeight = (int) Math.floor( dImageHeight * dWidthScaleFactor );
				iNewWidth = iWidth;
			}
			
			// Math.max keeps at least one pixel, e.g. a 1000x1 image into 16x16 would otherwise
			// floor to height 0.
			final Image imgScaled = m_LclRsrcManager.createImage(ImageDescriptor.createFromImageDataProvider(new InternalImageDataProvider(imgData.scaledTo(Math.max(1, iNewWidth), Math.max(1, iNewHeight)))));
			// Anything short of the exact size is centered on a canvas: for the 16x8 example the
			// offsets are (0, 4).
			if (imgScaled.getImageData().width == iWidth && imgScaled.getImageData().height == iHeight)
			{
				//The scaled img meets already the requirements
				img = imgScaled;
			}
			else
			{
				//In case that the provided image was wider than higher, we have to create a "squared" image.
				img = getSquaredAvatar(imgScaled, iWidth, iHeight, (iWidth - iNewWidth) / 2, (iHeight - iNewHeight) / 2);
			}
		}
		
		return img;
	}
	
	public Image getScaledImage(URL url, int iWidth, int iHeight)
	{
		// The full-size image loaded here also stays in the manager until dispose().
		final Image img = getImage(url);
		
		return getScaledImage(img, iWidth, iHeight);
	}
	
	private Image getSquaredAvatar(final Image img, final int iWidth, final int iHeight, final int iXoffset, final int iYoffset)
	{
		//Create an image with the given size.
		Display display = Display.getDefault();
		Image imgCanvas = new Image(display, iWidth, iHeight);
		GC gc = new GC(imgCanvas);
		// The canvas is filled with the GC's default background before the scaled image is drawn
		// on top.
		gc.fillRectangle(0, 0, iWidth, iHeight);
		gc.drawImage(img, iXoffset, iYoffset);
		// The GC is released before the canvas pixels are read back.
		gc.dispose();
		//Set a transparent pixel
		ImageData canvasData = imgCanvas.getImageData();
		// Floor division in the offsets leaves at least as much padding on the bottom/right as on
		// the top/left, so the bottom-right corner is fill colour whenever the picture is smaller
		// in either direction; pixels of the picture with the same value also become transparent.
		int iTransparentPixel = canvasData.getPixel(iWidth - 1, iHeight - 1);
		canvasData.transparentPixel = iTransparentPixel;
		// This image is created through the resource manager, so dispose() frees it.
		Image retImg = m_LclRsrcManager.createImage(ImageDescriptor.createFromImageDataProvider(new InternalImageDataProvider(canvasData)));
		//Cleanup
		imgCanvas.dispose();
		return retImg;
	}
	
	public Image getMissingImage()
	{
		return m_LclRsrcManager.createImage( ImageDescriptor.getMissingImageDescriptor() );
	}
	
	public ImageDescriptor getImageDescriptor(String strImgPath)
	{
		URL imgURL = getResource(strImgPath);

		return ImageDescriptor.createFromURL(imgURL);
	}
	
	// dispose all resources created with this manager
	public void dispose()
	{
		// The null check makes repeated dispose() calls harmless.
		if (m_LclRsrcManager != null)
		{
			m_LclRsrcManager.dispose();
			m_LclRsrcManager = null;
		}
	}
	
	public Image getSystemIconForFile(final String strFileExtension)
	{
		// Only found icons are cached; an extension with no program is looked up again on every
		// call.
		if (m_systemFileIcons.containsKey(strFileExtension))
		{
			return m_systemFileIcons.get(strFileExtension);
		}
		ImageData imageData = getImageData(strFileExtension);
		if (imageData == null)
		{
			//No image found.
			return null;
		}
		
		final Image img;
		if (imageData.width <= DEFAULT_WIDTH && imageData.height <= DEFAULT_HEIGHT)
		{
			img =  m_LclRsrcManager.createImage(ImageDescriptor.createFromImageDataProvider(new InternalImageDataProvider(imageData)));
		}
		else
		{
			// scaledTo stretches to exactly 16x16 without keeping the aspect ratio, e.g. 32x24
			// becomes 16x16.
			img = m_LclRsrcManager.createImage(ImageDescriptor.createFromImageDataProvider(new InternalImageDataProvider(imageData.scaledTo(DEFAULT_WIDTH, DEFAULT_HEIGHT))));
		}
		
		m_systemFileIcons.put(strFileExtension, img);
		
		return img;
	}
	
	/**
	 * Unlike getSystemIconForFile, nothing is cached, so each call creates another manager-owned
	 * image; oversize icons are stretched to exactly iWidth x iHeight.
	 */
	public Image getSystemIconForFileWithMaxiumSize(String strFileExtension, final int iWidth, final int iHeight)
	{
		ImageData imageData = getImageData(strFileExtension);
		if (imageData == null)
		{
			//No image found.
			return null;
		}
		
		//Make sure that the result image fits the given size.
		final int iMAX_WIDTH = iWidth;
		final int iMAX_HEIGHT = iHeight;
		if (imageData.width <= iMAX_WIDTH && imageData.height <= iMAX_HEIGHT)
		{
			return m_LclRsrcManager.createImage(ImageDescriptor.createFromImageDataProvider(new InternalImageDataProvider(imageData)));
		}
		else
		{
			return m_LclRsrcManager.createImage(ImageDescriptor.createFromImageDataProvider(new InternalImageDataProvider(imageData.scaledTo(iMAX_WIDTH, iMAX_HEIGHT))));
		}
	}
	
	private ImageData getImageData(String strFileExtension)
	{
		// Returns null when the platform knows no program for the extension, which both callers
		// turn into a null image.
		final Program program = Program.findProgram(strFileExtension);
		if (program == null)
		{
			//no image
			return null;
		}
		else
		{
			return program.getImageData();
		}
	}
	
	public Font createFont(String strFontName, int iStyle, int iFontHeight)
	{
		// The first FontData of the system font supplies every value the caller leaves
		// unspecified.
		final FontData[] fd = Display.getCurrent().getSystemFont().getFontData();
		FontData newFontData = new FontData();
		
		if (strFontName == null)
		{
			newFontData.setName(fd[0].getName());
		}
		else
		{
			newFontData.setName(strFontName);
		}

		// SWT.NORMAL means "inherit", so a plain style cannot be forced when the system font
		// itself is styled.
		if (iStyle == SWT.NORMAL)
		{
			newFontData.setStyle(fd[0].getStyle());
		}
		else
		{
			newFontData.setStyle(iStyle);
		}
			
		// Zero or negative heights inherit; createFont(SWT.BOLD) thus gives the system font name
		// and height in bold.
		if (iFontHeight <= 0)
		{
			newFontData.setHeight(fd[0].getHeight());
		}
		else
		{
			newFontData.setHeight(iFontHeight);
		}
		
		return m_LclRsrcManager.createFont( FontDescriptor.createFrom(newFontData) );
	}

	public Font createFont(int iStyle)
	{
		return createFont(null, iStyle, -1);
	}

	public Font createFont(int iStyle, int iFontHeight)
	{
		return createFont(null, iStyle, iFontHeight);
	}


	/**
	 * Decodes images from an in-memory byte array, with identity taken from the key alone.
	 */
	private static class ComparableDataImageDescriptor extends ImageDescriptor
	{
		private final String m_strKey;
		private final byte[] m_Data;

		/**
		 * ComparableDataImageDescriptor must not calculate any image descriptor because otherwise
		 * we lose all advantage because we use this cache mechanism.
		 * 
		 * @param strKey
		 * @param data
		 */
		public ComparableDataImageDescriptor(String strKey, byte[] data)
		{

			m_strKey = strKey;
			if (data != null)
			{
			    // Cloning keeps later changes to the caller's array from altering the image behind
			    // an existing key.
			    m_Data = data.clone();
			}
			else
			{
			    m_Data = null;
			}

		}

		/**
		 * This method should return an image data object. If an image cannot be created, then null is returned by this method.
		 *
		 * @return ImageData
		 * <code>ImageData</code> or null
		 */
		@Override
		public ImageData getImageData()
		{
			ImageData imgData = null;
			try
			{
				ByteArrayInputStream bis = new ByteArrayInputStream(m_Data);
				// Only the IOException declared by close() is caught; an SWTException thrown for
				// undecodable bytes reaches the caller.
				imgData =  new ImageData(bis);
				bis.close();
			}
			catch(IOException e)
			{
				LoggerFactory.getLogger(BundleResourceManager.class).error("Cannot close input stream while loading an image.", e);
			}
			return imgData;
		}

		@Override
		public int hashCode()
		{
			// Hashing only the key keeps hashCode consistent with equals.
			return m_strKey.hashCode();
		}

		@Override
		public boolean equals(Object o)
		{
			if (o instanceof ComparableDataImageDescriptor)
			{
				return m_strKey.equals( ((ComparableDataImageDescriptor)o).m_strKey );
			}
			return false;
		}
	}

	
	/**
	 * Draws up to four corner overlays onto a base image, identified by that image and the overlay
	 * URLs.
	 */
	private static class DecoratableImageDescriptor extends ImageDescriptor
	{
		private final Image m_BaseImg;
		private final List<URL> m_DecoratorURLs;

		public DecoratableImageDescriptor(Image baseImg, URL topLeftDecoratorURL, URL topRightDecoratorURL, URL bottomLeftDecoratorURL, URL bottomRightDecoratorURL)
		{
			m_BaseImg = baseImg;
			// The list always holds four entries in corner order, nulls included, which
			// getImageData and equals rely on.
			m_DecoratorURLs = new ArrayList<URL>();
			m_DecoratorURLs.add(topLeftDecoratorURL);
			m_DecoratorURLs.add(topRightDecoratorURL);
			m_DecoratorURLs.add(bottomLeftDecoratorURL);
			m_DecoratorURLs.add(bottomRightDecoratorURL);
		}

		/**
		 * This method should return an image data object. If an image cannot be created, then null is returned by this method.
		 *
		 * @return ImageData
		 * <code>ImageData</code> or null
		 */
		@Override
		public ImageData getImageData()
		{
			ImageDescriptor topLeft = getImgDesc( m_DecoratorURLs.get(0) );
			ImageDescriptor topRight = getImgDesc( m_DecoratorURLs.get(1) );
			ImageDescriptor bottomLeft = getImgDesc( m_DecoratorURLs.get(2) );
			ImageDescriptor bottomRight = getImgDesc( m_DecoratorURLs.get(3) );
			
			// overlay slots: 0 top left, 1 top right, 2 bottom left, 3 bottom right, 4 unused
			ImageDescriptor[] descriptors = new ImageDescriptor[5];
			descriptors[0] = topLeft;
			descriptors[1] = topRight;
			descriptors[2] = bottomLeft;
			descriptors[3] = bottomRight;
			ImageDescriptor[] descs = descriptors;

			// The combined picture is built by JFace's DecorationOverlayIcon, with the overlays
			// drawn over the base image.
			DecorationOverlayIcon icon = new DecorationOverlayIcon( m_BaseImg, descs );

			Image img = icon.createImage();
			ImageData imgData = img.getImageData();
			// The intermediate image is freed once its pixels are copied; the manager builds its
			// own image from the returned data.
			img.dispose();

			return imgData;
		}

		private ImageDescriptor getImgDesc(URL url)
		{
			// A null descriptor leaves that overlay slot empty.
			if (url == null )
			{
				return null;
			}
			else
			{
				return ImageDescriptor.createFromURL(url);
			}
		}

		@Override
		public int hashCode()
		{
			final int prime = 31;

			int iHashCode = m_BaseImg.hashCode();

			// ArrayList.hashCode treats null elements as 0, so descriptors with unused slots still
			// hash and compare consistently.
			int iResult = prime * iHashCode + m_DecoratorURLs.hashCode();
			return iResult;
		}

		@Override
		public boolean equals(Object o)
		{
			if (o instanceof DecoratableImageDescriptor)
			{
				// Equality compares the base image and the four decorator URLs in slot order.
				DecoratableImageDescriptor other = (DecoratableImageDescriptor)o;
				if ( m_BaseImg.equals(other.m_BaseImg) && m_DecoratorURLs.equals(other.m_DecoratorURLs) )
				{
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Provides the given image data for 100% zoom only.
	 */
	private static class InternalImageDataProvider implements ImageDataProvider
	{
		private final ImageData m_ImageData;

		public InternalImageDataProvider(ImageData imageData)
		{
			m_ImageData = imageData;
		}

		@Override
		public ImageData getImageData(int iZoom)
		{
			// For any other zoom level null is returned, which leaves SWT to derive that size from
			// the 100% data.
			if (iZoom == 100)
			{
				return m_ImageData;
			}
			return null;
		}
	}
}
