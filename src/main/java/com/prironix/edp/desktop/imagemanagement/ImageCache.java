/*
 * Loads images either from local files or over HTTP through the active session, scales them to fit
 * a configured maximum width and height, reads JPEG metadata, and keeps the results in a
 * size-bounded least-recently-used map on one lazily created instance. Medium IDs are first
 * resolved to URLs by a server request, and URLs without an expiry are kept in a second LRU map.
 * Each download passes through a temporary file whose pixel count is read from the header before
 * any decode, and keys of images over the limit go into a set that the lookups consult. One static
 * lock guards all three collections, and preference changes rebuild them with the new limits.
 */
package com.prironix.edp.desktop.imagemanagement;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Metadata;
import com.prironix.commons.sys.utils.StreamUtils;
import com.prironix.edp.clientsession.requests.ApacheRequestConfigFactory;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.images.GetImageURLRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.desktop.imagemanagement.ImageDataAndMetaData.ImageLoadingErrorReason;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.collections.map.LRUMap;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class ImageCache implements IPropertyChangeListener {
	private static final Logger LOGGER = LogManager.getLogger();
	private static final byte[] JPEG_MAGIC = { (byte) 0xff, (byte) 0xd8 }; // These are the first two bytes of every JPEG file
	private static final int IMAGE_MAXHEIGHT_DEFAULT = 400;
	private static final int IMAGE_MAXWIDTH_DEFAULT = 400;
	/**
	 * Pixel-count ceiling used only when the stored preference is negative.
	 */
	private static final int IMAGE_MAXPIXELS_DEFAULT = 20000000;
	private static final int IMAGECACHE_SIZE_DEFAULT = 20;
	/**
	 * Fallback pixels that createImage uses when SWT rejects the scaled data; built once when the
	 * class loads.
	 */
	private static final ImageData DEFAULT_IMAGE_DATA = new URLRefererImageDescriptor(null, null).getDefaultImageData();

	private static ImageCache s_Instance = null;

	private int m_iImageMaxHeight;
	private int m_iImageMaxWidth;
	private long m_lImageMaxPixels;
	private int m_iImageCacheSize;

	/**
	 * Medium ID or URL external form mapped to ImageDataAndMetaData. Results with a null image
	 * (failed or too-big loads) are stored as well, and the least recently used entry goes once
	 * m_iImageCacheSize entries are held.
	 */
	private LRUMap m_ThumbnailImageDataAndMetaDatas;
	/**
	 * Medium ID mapped to its resolved image URL; only URLs that cannot expire are stored.
	 */
	private LRUMap m_IdToThumbnailUrl;
	/**
	 * Keys (medium IDs or URL strings) whose pixel count exceeded m_lImageMaxPixels; unbounded,
	 * and emptied only when preferences change.
	 */
	private final Set<String> m_bigPicturesToIgnore;

	/**
	 * Guards the two maps and the ignore set; nested methods take it again, which Java monitors
	 * allow because they are reentrant.
	 */
	private final static Object MUTEX = new Object();

	/**
	 * Created once with the instance; every getLoadingImage call returns this same object.
	 */
	private final Image m_loadingImage = Activator.getImageDescriptor("/res/loading.jpg").createImage();

	private static final String REFERER = "Referer";
	private static final String PROTOCOL_FILE = "file";

	private static final String PREFIX_EDP = "EDP";
	private static final String SUFFIX_IMG = "IMG";

	/**
	 * Synchronized so concurrent first calls still create a single instance, whose constructor
	 * registers it for preference changes.
	 */
	public static synchronized ImageCache getInstance()
	{
		if (ImageCache.s_Instance == null)
		{
			ImageCache.s_Instance = new ImageCache();
		}

		return ImageCache.s_Instance;
	}

	/**
	 * Non-positive sizes fall back to the defaults, but the pixel limit is replaced only when
	 * negative, so a stored zero stays the limit.
	 */
	private ImageCache()
	{
		m_iImageMaxHeight = EDPDesktopPreferenceStore.getInstance().getCachedImageMaxHeight();
		if (m_iImageMaxHeight <= 0)
		{
			m_iImageMaxHeight = IMAGE_MAXHEIGHT_DEFAULT;
		}

		m_iImageMaxWidth = EDPDesktopPreferenceStore.getInstance().getCachedImageMaxWidth();
		if (m_iImageMaxWidth <= 0)
		{
			m_iImageMaxWidth = IMAGE_MAXWIDTH_DEFAULT;
		}

		m_lImageMaxPixels = EDPDesktopPreferenceStore.getInstance().getImageMaxPixels();
		if (m_lImageMaxPixels < 0)
		{
			m_lImageMaxPixels = IMAGE_MAXPIXELS_DEFAULT;
		}

		m_iImageCacheSize = EDPDesktopPreferenceStore.getInstance().getImageCacheSize();
		if (m_iImageCacheSize <= 0)
		{
			m_iImageCacheSize = IMAGECACHE_SIZE_DEFAULT;
		}

		m_ThumbnailImageDataAndMetaDatas = new LRUMap(m_iImageCacheSize);
		m_IdToThumbnailUrl = new LRUMap(m_iImageCacheSize);
		m_bigPicturesToIgnore = new HashSet<String>();

		EDPDesktopPreferenceStore.getInstance().addPropertyChangeListener(this);
	}

	/**
	 * Converts the file to a URL and defers to getImageData(URL); any exception on the way is
	 * swallowed and gives null.
	 */
	public ImageDataAndMetaData getImageData(File file)
	{
		ImageDataAndMetaData imageData = null;

		try
		{
			URL imgURL = file.toURI().toURL();
			imageData = getImageData(imgURL);
		}
		catch (Exception exc) {}

		return imageData;
	}

	/**
	 * Works like the File variant; a resource whose location URI cannot be determined ends in the
	 * catch and gives null.
	 */
	public ImageDataAndMetaData getImageData(IResource resource)
	{
		ImageDataAndMetaData imageData = null;

		try
		{
			URL imgURL = resource.getLocationURI().toURL();
			imageData = getImageData(imgURL);
		}
		catch (Exception exc) {}

		return imageData;
	}

	public ImageDataAndMetaData getImageData(String strMediumID)
	{
		return getImageDataAndMetaDataInternal(strMediumID);
	}

	private ImageDataAndMetaData getImageDataAndMetaDataInternal(String strMediumID)
	{
		return getImageDataAndMetaDataInternal(strMediumID, null);
	}

	/**
	 * A cached entry with null image data counts as a miss and triggers a new load, unless the ID
	 * is in the too-big set; then the earlier entry, or null, is returned unchanged. Resolution
	 * and download both run while MUTEX is held, so concurrent callers wait for each other.
	 * strSize only reaches the URL request.
	 */
	private ImageDataAndMetaData getImageDataAndMetaDataInternal(String strMediumID, String strSize)
	{
		ImageDataAndMetaData imageData = null;

		synchronized (MUTEX)
		{
			Object objImageData = m_ThumbnailImageDataAndMetaDatas.get(strMediumID);
			if (objImageData instanceof ImageDataAndMetaData)
			{
				imageData = (ImageDataAndMetaData) objImageData;
			}

			if (imageData == null || imageData.getImageData() == null)
			{
				// true: reuse a cached URL for this ID, and store a newly resolved one if it
				// cannot expire.
				URL imageURL = getImageURLByMediumIDInternal(strMediumID, strSize, true);
				if (imageURL != null)
				{
					if(!m_bigPicturesToIgnore.contains(strMediumID))
					{
						imageData = loadImageAndTechnicalMetadata(imageURL, strMediumID);
	
						if(imageData != null)
						{
							m_ThumbnailImageDataAndMetaDatas.put(strMediumID, imageData);
						}
					}
				}
				else
				{
					// IDs that resolve to no URL (null, blank or none from the server) get an
					// error result that is not cached, so the next call asks the server again.
					imageData = new ImageDataAndMetaData(null, null, ImageLoadingErrorReason.LOAD_FAILED);
				}
			}
		}

		return imageData;
	}

	/**
	 * Keyed by the URL's external form. Unlike the medium-ID path, an entry with null image data
	 * counts as a hit; a key in the too-big set skips the lookup and is downloaded and measured
	 * again on each call.
	 */
	public ImageDataAndMetaData getImageData(URL resourceURL)
	{
		String strKey = resourceURL.toExternalForm();

		ImageDataAndMetaData imageData = null;

		synchronized (MUTEX)
		{
			if (!m_bigPicturesToIgnore.contains(strKey))
			{
				imageData = (ImageDataAndMetaData) m_ThumbnailImageDataAndMetaDatas.get(strKey);
			}

			if (imageData == null)
			{
				imageData = loadImageAndTechnicalMetadata(resourceURL, strKey);
				
				if(imageData != null)
				{
					m_ThumbnailImageDataAndMetaDatas.put(strKey, imageData);
				}
			}
		}

		return imageData;
	}

	/**
	 * Scales again before creating, so data larger than the current limits still comes out within
	 * them. Data with a transparent pixel gets a mask built from it. If SWT rejects the data, the
	 * default image is tried, and if that fails too, null is returned. The caller owns the
	 * returned Image and must dispose it.
	 */
	public Image createImage(ImageData data)
	{
		if (data == null)
		{
			return null;
		}

		ImageData scaledImageData = scaleImageData(data);

		Device device = Display.getCurrent();
		Image newImage = null;
		try
		{
			if (scaledImageData.transparentPixel >= 0)
			{
				ImageData maskData = scaledImageData.getTransparencyMask();
				newImage = new Image(device, scaledImageData, maskData);
			}
			else
			{
				newImage = new Image(device, scaledImageData);
			}
		}
		catch (SWTException ste)
		{
			try
			{
				newImage = new Image(device, DEFAULT_IMAGE_DATA);
			}
			catch (SWTException ste1) {}
		}

		return newImage;
	}

	public Image getLoadingImage()
	{
		return m_loadingImage;
	}

	/**
	 * Loads and caches the whole image when it is not cached yet, so asking for metadata alone may
	 * download it; metadata is null for files that are not JPEG.
	 */
	public Metadata getImageTechnicalMetaData(String strMediumID)
	{
		ImageDataAndMetaData imageData = getImageDataAndMetaDataInternal(strMediumID);
		if (imageData == null)
		{
			return null;
		}

		return imageData.getMetaData();
	}

	/**
	 * Always asks the server and never reads or writes the URL cache.
	 */
	public URL getImageURLByMediumID(String strMediumID, String strSize)
	{
		return getImageURLByMediumIDInternal(strMediumID, strSize, false);
	}

	private URL getImageURLByMediumIDInternal(String strMediumID, String strSize, boolean bUseCache)
	{
		URL url = null;

		synchronized (MUTEX)
		{
			if (bUseCache)
			{
				url = (URL) m_IdToThumbnailUrl.get(strMediumID);
			}

			if (url == null)
			{
				url = getImageURLByMediumIDCore(strMediumID, strSize);

				// URLs carrying an expiry are not stored, so a later call fetches a fresh one
				// instead of reusing one that may have lapsed.
				if (bUseCache && url != null && !canURLExpire(url))
				{
					// cache the new Thumbnail-URL
					m_IdToThumbnailUrl.put(strMediumID, url);
				}
			}
		}

		return url;
	}

	/**
	 * The ID is URL-encoded before the request, and the server's answer, possibly null, is
	 * returned as is. Java always supports UTF-8, so the catch branch does not run in practice.
	 */
	private URL getImageURLByMediumIDCore(String strMediumID, String strSize)
	{
		if (strMediumID == null || strMediumID.isBlank())
		{
			return null;
		}

		URL url = null;
		try
		{
			String strMediumIDEnc = URLEncoder.encode(strMediumID, "UTF-8");
			EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
			GetImageURLRequest request = new GetImageURLRequest(sessionInfo, strMediumIDEnc, strSize);
			EdpsRequester<GetImageURLRequest> requester = new EdpsRequester<>();
			requester.syncSendRequest(request);
			url = request.getImageURL();
		}
		catch (UnsupportedEncodingException uee)
		{
		}

		return url;
	}

	/**
	 * Checks if the given URL contains "Expires="
	 * 
	 * @param url the URL to check
	 * @return <code>true</code> if the URL can expire
	 */
	public boolean canURLExpire(URL url) {
		String strURL = url.toExternalForm();
		return strURL.contains("Expires=");
	}

	/**
	 * 
	 * @return The DEFAULT_IMAGE-Image
	 */
	public static ImageData getDefaultImageData()
	{
		return DEFAULT_IMAGE_DATA;
	}

	/**
	 * Always returns a result object. On success the error reason is null; TOO_BIG leaves the
	 * image null but still reads metadata; a failed download or any exception gives LOAD_FAILED.
	 * The temp file is deleted in every case.
	 */
	private ImageDataAndMetaData loadImageAndTechnicalMetadata(URL resourceURL, String strKey) {
		ImageData imageData = null;
		Metadata techMeta = null;
		ImageLoadingErrorReason errorReason = null;

		File fTmpImg = null;
		try {
			// The image goes to disk first so its pixel count can be read from the header before
			// the full decode is tried.
			fTmpImg = File.createTempFile(PREFIX_EDP, SUFFIX_IMG);
			if (writeImageToFile(resourceURL, fTmpImg)) {
				if (imageDimensionsExceedAllowedMaximum(fTmpImg)) {
					errorReason = ImageLoadingErrorReason.TOO_BIG;
					synchronized (MUTEX) {
						m_bigPicturesToIgnore.add(strKey);
					}
				} else {
					// An OutOfMemoryError while decoding leaves the image null with no error
					// reason set.
					try {
						// Scaled at once, so the cache holds at most the configured thumbnail size
						// rather than the full image.
						imageData = scaleImageData(new ImageData(fTmpImg.getAbsolutePath()));
					} catch (OutOfMemoryError oome) {
						// With OOME we should just do nothing
					}
				}

				// Metadata is read even for too-big images, since it comes from the file and not
				// from decoded pixels.
				techMeta = loadImageMetaCore(fTmpImg);
			} else {
				errorReason = ImageLoadingErrorReason.LOAD_FAILED;
			}
		} catch (Exception e) {
			LOGGER.warn("Failed to load " + resourceURL.toString(), e);
			errorReason = ImageLoadingErrorReason.LOAD_FAILED;
		} finally {
			if (fTmpImg != null) {
				fTmpImg.delete();
			}
		}

		return new ImageDataAndMetaData(imageData, techMeta, errorReason);
	}
	/**
	 * loads the technical metadata of the given image file, if it is a JPEG
	 * 
	 * @param fImgFile the image-file
	 * @return the metadata, or <code>null</code> if the file is no JPEG or cannot be read
	 */
	private Metadata loadImageMetaCore(File fImgFile)
	{
		Metadata imgMeta = null;

		try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(fImgFile))) {
			if (isJPEG(bis)) {
				// isJPEG reset the stream, so the reader starts at the first byte.
				imgMeta = JpegMetadataReader.readMetadata(bis);
			}
		} catch (JpegProcessingException | IOException e) {
			LOGGER.warn("Unable to read Image-Metadata", e);
		}

		return imgMeta;
	}

	/**
	 * Peeks at the first two bytes and resets, leaving the position unchanged for the metadata
	 * reader. A file shorter than two bytes reads fewer and counts as not JPEG.
	 */
	private boolean isJPEG(BufferedInputStream bis) throws IOException {
		bis.mark(JPEG_MAGIC.length);

		byte[] firstTwoBytes = new byte[JPEG_MAGIC.length];
		int read = bis.read(firstTwoBytes);

		bis.reset();

		if (read == JPEG_MAGIC.length && Arrays.equals(firstTwoBytes, JPEG_MAGIC)) {
			return true;
		}

		return false;
	}

	/**
	 * Local file URLs are copied byte for byte. Anything else is fetched with an HTTP GET through
	 * the active session's client, using its request config and a Referer header that holds the
	 * host. Returns false only when no 200 response came back; I/O and URI errors propagate to the
	 * caller, which logs them.
	 */
	private boolean writeImageToFile(URL imgURL, File fNewFile) throws Exception {
		boolean bSuccess = false;

		if (imgURL.getProtocol().equals(PROTOCOL_FILE)) { // Local file
			try (InputStream is = new BufferedInputStream(imgURL.openStream()); FileOutputStream fos = new FileOutputStream(fNewFile)) {
				StreamUtils.writeInputStreamToOutputStream(is, fos);
			}

			bSuccess = true;
		} else {
			EDPSessionInfo session = EDPSessionManager.getActiveSession();
			URI resourceURI = imgURL.toURI();
			HttpRequestBase request = new HttpGet(resourceURI);
			request.setConfig(ApacheRequestConfigFactory.getConfig(session));
			request.addHeader(REFERER, resourceURI.getHost());

			HttpResponse httpRes = executeRequest(request);
			if (httpRes != null) {
				HttpEntity httpEntity = httpRes.getEntity(); // gets a StreamHandle on the open Stream

				try (InputStream is = new BufferedInputStream(httpEntity.getContent()); FileOutputStream fos = new FileOutputStream(fNewFile)) {
					StreamUtils.writeInputStreamToOutputStream(is, fos);
				}

				// Runs after the copy so the connection is released once the content has been
				// read.
				EntityUtils.consume(httpEntity); // consume to release ressources
				bSuccess = true;
			}
		}

		return bSuccess;
	}

	/**
	 * Exceptions are logged and swallowed, so this returns null instead of throwing. Any outcome
	 * other than status 200, including no response at all (code -1), drains the entity and returns
	 * null.
	 */
	private HttpResponse executeRequest(HttpRequestBase request) throws ClientProtocolException, IOException, Exception {
		HttpResponse httpRes = null;
		int iResponseCode = -1;

		try {
			httpRes = EDPSessionManager.getActiveSession().getClient().execute(request);

			if (httpRes != null) {
				iResponseCode = httpRes.getStatusLine().getStatusCode();
			}
		} catch (SSLHandshakeException ssle) {

			try {
				// If the session resolves the certificate problem, the same request is retried
				// once.
				if (EDPSessionManager.getActiveSession().tryHandleCertificateException(ssle, request.getURI().toString(), false)) {
					httpRes = EDPSessionManager.getActiveSession().getClient().execute(request);

					if (httpRes != null) {
						iResponseCode = httpRes.getStatusLine().getStatusCode();
					}
				}
			} catch (Exception ex) {
				LOGGER.error(ex);
			}
		} catch (Exception exc) {
			LOGGER.error(exc);
		}

		if (iResponseCode != HttpStatus.SC_OK) {
			if (httpRes != null) {
				EntityUtils.consume(httpRes.getEntity()); // consume to release ressources
			}
			httpRes = null; // reset so we don't "use" this Response
		}

		return httpRes;
	}

	/**
	 * Removes only the image entry; the cached URL and any too-big mark for the ID remain.
	 */
	public void removeImageFromCache(String strMediumID)
	{
		synchronized (MUTEX)
		{
			m_ThumbnailImageDataAndMetaDatas.remove(strMediumID);
		}
	}

	public void removeImagesFromCache(List<String> strMediaIDs)
	{
		synchronized (MUTEX)
		{
			for (String strMediumID : strMediaIDs)
			{
				m_ThumbnailImageDataAndMetaDatas.remove(strMediumID);
			}
		}
	}

	/**
	 * The maps are replaced rather than only cleared because an LRUMap's capacity is fixed at
	 * construction and the cache size may have changed. Clearing the ignore set lets images
	 * measured under the old pixel limit be tried again.
	 */
	private void reInitCaches() {
		synchronized (MUTEX) {
			if (!m_IdToThumbnailUrl.isEmpty()) {
				m_IdToThumbnailUrl.clear();
			}

			clearImageCache();

			m_ThumbnailImageDataAndMetaDatas = new LRUMap(m_iImageCacheSize);
			m_IdToThumbnailUrl = new LRUMap(m_iImageCacheSize);

			m_bigPicturesToIgnore.clear();
		}
	}

	private void clearImageCache() {
		synchronized (MUTEX) {
			if (!m_ThumbnailImageDataAndMetaDatas.isEmpty()) {
				m_ThumbnailImageDataAndMetaDatas.clear();
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// Names are compared case-insensitively. Any of the four reloads every limit and empties
		// all caches, since stored thumbnails were scaled under the old limits.
		if (event.getProperty().equalsIgnoreCase("com.prironix.edp.image.maxheight")
				|| event.getProperty().equalsIgnoreCase("com.prironix.edp.image.maxwidth")
				|| event.getProperty().equalsIgnoreCase("com.prironix.edp.image.maxpixels")
				|| event.getProperty().equalsIgnoreCase("com.prironix.edp.image.cachesize"))
		{
			m_iImageCacheSize = EDPDesktopPreferenceStore.getInstance().getImageCacheSize();
			if (m_iImageCacheSize <= 0)
			{
				m_iImageCacheSize = IMAGECACHE_SIZE_DEFAULT;
			}
			m_iImageMaxHeight = EDPDesktopPreferenceStore.getInstance().getCachedImageMaxHeight();
			if (m_iImageMaxHeight <= 0)
			{
				m_iImageMaxHeight = IMAGE_MAXHEIGHT_DEFAULT;
			}
			m_iImageMaxWidth = EDPDesktopPreferenceStore.getInstance().getCachedImageMaxWidth();
			if (m_iImageMaxWidth <= 0)
			{
				m_iImageMaxWidth = IMAGE_MAXWIDTH_DEFAULT;
			}
			m_lImageMaxPixels = EDPDesktopPreferenceStore.getInstance().getImageMaxPixels();

			reInitCaches();
		}
	}

	/**
	 * Returns the same object when it already fits, otherwise a scaled copy.
	 */
	private ImageData scaleImageData(ImageData data)
	{
		if (data == null)
		{
			return null;
		}

		ImageData newData = data;

		Point newSize = getCachedImageDimensions(data.width, data.height);
		if ((newSize.x != -1) && (newSize.y != -1))
		{
			newData = newData.scaledTo(newSize.x, newSize.y);
		}

		return newData;
	}

	/**
	 * Determines the dimensions to be used for the cached thumbnail (<code>Image</code>)
	 * 
	 * The image is scaled down proportionally so that it fits into the maximum width and height.
	 * The new dimensions are rounded down.
	 * 
	 * @param dImageWidth The original width of the image
	 * @param dImageHeight The original height of the image
	 *  
	 * @return The dimensions for the resized Image to be used for {@code ImageData#scaledTo(int, int)},
	 * or <code>-1</code> for both dimensions if no dimension has to scale
	 */
	private Point getCachedImageDimensions(double dImageWidth, double dImageHeight)
	{
		// if neither of the dimensions must shrink
		if (!((dImageWidth > m_iImageMaxWidth) || (dImageHeight > m_iImageMaxHeight)))
		{
			return new Point(-1, -1);
		}

		// scale the dimensions according to maxWidth/imageWidth and maxHeight/imageHeight
		double dWidthScaleFactor = m_iImageMaxWidth / dImageWidth;
		double dHeightScaleFactor = m_iImageMaxHeight / dImageHeight;

		// take the smaller one, to ensure that both the height and width of the size fit
		double dSF = dWidthScaleFactor;
		// Example with 400 by 400 limits: a 1000 by 500 image gives a width factor of 0.4 and a
		// height factor of 0.8, so 0.4 is taken and the result is 400 by 200. When only one side
		// is over its limit, both sides are still scaled by that side's factor.
		if (dHeightScaleFactor < dWidthScaleFactor)
		{
			dSF = dHeightScaleFactor;
		}

		// Use the scaling factor to determine the new dimensions
		int iNewWidth = (int) Math.floor(dImageWidth * dSF);
		int iNewHeight = (int) Math.floor(dImageHeight * dSF);
		return new Point(iNewWidth, iNewHeight);
	}
	
	/**
	 * determines the dimensions of the image (in Pixels)
	 * 
	 * @param fImage the image-file
	 * 
	 * @return Point with x and y as the dimensions, <code>-1</code> for both when no dimensions can be determined
	 */
	private Point getImageDimensionsPX(File fImage) {
		// Reads only the header, through the first ImageIO reader that accepts the stream, and
		// measures image index 0; a format no reader recognises gives (-1, -1).
		try (ImageInputStream in = ImageIO.createImageInputStream(fImage)) {
			final Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (readers.hasNext()) {
				ImageReader reader = readers.next();
				try {
					reader.setInput(in);
					return new Point(reader.getWidth(0), reader.getHeight(0));
				} finally {
					reader.dispose();
				}
			}
		} catch (IOException e) {
			LOGGER.warn("Unable to determine image dimensions.", e);
		}

		return new Point(-1, -1);
	}

	private boolean imageDimensionsExceedAllowedMaximum(File fImage) {
		Point imgDimensionsPX = getImageDimensionsPX(fImage);

		// convert the dimensions to pixel-count
		long lImgPixels = (long) imgDimensionsPX.x * imgDimensionsPX.y;

		// if the image is bigger than the allowed defined maximum number of maxPixels
		if (lImgPixels > m_lImageMaxPixels) {
			return true;
		}

		return false;
	}
}
