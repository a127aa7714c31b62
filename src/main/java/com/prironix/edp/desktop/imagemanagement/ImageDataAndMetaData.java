/*
 * Holds in final fields the outcome of one image load: decoded pixels, JPEG metadata, and an error
 * reason.
 */
package com.prironix.edp.desktop.imagemanagement;

import com.drew.metadata.Metadata;

import org.eclipse.swt.graphics.ImageData;

public class ImageDataAndMetaData {
	private final ImageData m_imageData;
	private final Metadata m_metaData;
	private final ImageLoadingErrorReason m_errorReason;

	public enum ImageLoadingErrorReason { LOAD_FAILED, TOO_BIG }

	public ImageDataAndMetaData(ImageData imageData, Metadata metaData) {
		this(imageData, metaData, null);
	}

	/**
	 * A null reason marks success; the image data and the metadata may each still be null.
	 */
	public ImageDataAndMetaData(ImageData imageData, Metadata metaData, ImageLoadingErrorReason errorReason) {
		m_imageData = imageData;
		m_metaData = metaData;

		m_errorReason = errorReason;
	}

	public ImageData getImageData() {
		return m_imageData;
	}

	public Metadata getMetaData() {
		return m_metaData;
	}

	public ImageLoadingErrorReason getErrorReason() {
		return m_errorReason;
	}
}
