package com.prironix.aps.desktop.preferences;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This preference page has settings regarding the image preview pane
 */
public class ImagePreviewPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	// Labels that are reused
	private static final String LABEL_MAXIMAGEHEIGHT =
		Messages.getInstance().getStaticText("ImagePreview_label_maximageheight");
	private static final String LABEL_MAXIMAGEWIDTH =
		Messages.getInstance().getStaticText("ImagePreview_label_maximagewidtht");
	private static final String LABEL_IMAGEQUALITYINFO =
		Messages.getInstance().getStaticText("ImagePreview_label_imagequalityinfo");

	// The minimum size for the image cache
	private static final int MIN_IMAGE_CACHE_SIZE = 10;
	// The maximum size for the image cache
	private static final int MAX_IMAGE_CACHE_SIZE = 1000;
	// Minimum height for cached images
	private static final int MIN_IMAGE_HEIGHT = 100;
	// Maximum height for cached images
	private static final int MAX_IMAGE_HEIGHT = 4000;
	// Size increment with each step for cached images
	private static final int INCREMENT_IMAGE_HEIGHT = 50;
	// Size increment with each page-up/down step for cached images
	private static final int PAGE_INCREMENT_IMAGE_HEIGHT = 200;
	// Minimum width for cached images
	private static final int MIN_IMAGE_WIDTH = 100;
	// Maximum width for cached images
	private static final int MAX_IMAGE_WIDTH = 4000;
	// Size increment with each step for cached images
	private static final int INCREMENT_IMAGE_WIDTH = 50;
	// Size increment with each page-up/down step for cached images
	private static final int PAGE_INCREMENT_IMAGE_WIDTH = 200;
	// Vertical indent in dialog units above the image quality info
	private static final int LABEL_INDENT_DLU = 10;
	// Minimum value for image when shown in megapixels
	private static final int MIN_IMAGE_SIZE = 0;
	// Maximum value for image when shown in megapixels
	private static final int MAX_IMAGE_SIZE = 1000;
	// Factor between image size in pixels and its size shown to the user
	private static final long IMAGE_SIZE_FACTOR = 1000000L;

	// Allows to change the maximum height of cached images
	private Spinner m_spinMaxImageHeight;
	// Allows to change the maximum width of cached images
	private Spinner m_spinMaxImageWidth;
	// Allows the user to determine a maximum size for reading an image
	private Spinner m_spinMaxImageSize;
	// Allows the user to change the cache size
	private Spinner m_spinImageCacheSize;
	// The central preference storage of the EDP application
	private final EDPDesktopPreferenceStore m_edpStore = EDPDesktopPreferenceStore.getInstance();

	/**
	 * Creates a new ImagePreviewPreferencePage
	 */
	public ImagePreviewPreferencePage() {
		// Prevent default and apply button
		super.noDefaultAndApplyButton();
	}

	/**
	 * {@inheritDoc}
	 */
	public void init(IWorkbench workbench) {
		// Binds the page to the underlying store of the shared EDP preferences. The spinners still
		// read and write through m_edpStore.
		setPreferenceStore(m_edpStore.getUnderlyingPreferenceStore());
		
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
	protected Control createContents(Composite cmpParent) {
		// Two columns: a label that takes the spare width, then its spinner aligned right.
		cmpParent.setLayout(new GridLayout(2, false));
		cmpParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// We use this formatter for all lables that appear below the preview pane section header to get
		// the correct indentation
		GridDataFactory gdfSectionOptionIndent =
			GridDataFactory.swtDefaults().indent(convertHorizontalDLUsToPixels(6), -1);

		// Pages can determine the size of the image cache
		Label lblImageCacheSize = new Label(cmpParent, SWT.NONE);
		lblImageCacheSize.setText(Messages.getInstance().getStaticText("ImagePreview_label_imagecachesize"));
		lblImageCacheSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		m_spinImageCacheSize = new Spinner(cmpParent, SWT.BORDER);
		m_spinImageCacheSize.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
		m_spinImageCacheSize.setMinimum(MIN_IMAGE_CACHE_SIZE);
		m_spinImageCacheSize.setMaximum(MAX_IMAGE_CACHE_SIZE);
		// The spinner would silently clamp a stored value outside 10..1000. Here such a value is
		// replaced by 20 instead.
		int iImageCacheSize = m_edpStore.getImageCacheSize();
		if ( (iImageCacheSize < MIN_IMAGE_CACHE_SIZE) || (iImageCacheSize > MAX_IMAGE_CACHE_SIZE) ) {
			iImageCacheSize = 20;
		}
		m_spinImageCacheSize.setSelection(iImageCacheSize);
		m_spinImageCacheSize.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
		
		// Section label of preview pane
		Label lblCacheImagePreviewSize = new Label(cmpParent, SWT.NONE);
		lblCacheImagePreviewSize.setText(
			Messages.getInstance().getStaticText("ImagePreview_section_cacheimagepreviewsize"));
		// The section header spans both columns, so it sits on a row of its own.
		lblCacheImagePreviewSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		// Cached images maximum height
		Label lblMaxImageHeight = new Label(cmpParent, SWT.NONE);
		lblMaxImageHeight.setText(LABEL_MAXIMAGEHEIGHT);
		// create() returns a fresh GridData on each call. SWT does not allow one GridData to be
		// shared between controls.
		lblMaxImageHeight.setLayoutData(gdfSectionOptionIndent.create());
		
		m_spinMaxImageHeight = new Spinner(cmpParent, SWT.BORDER);
		m_spinMaxImageHeight.setMinimum(MIN_IMAGE_HEIGHT);
		m_spinMaxImageHeight.setMaximum(MAX_IMAGE_HEIGHT);
		// Arrow keys step by 50 pixels and page keys by 200, within 100..4000.
		m_spinMaxImageHeight.setIncrement(INCREMENT_IMAGE_HEIGHT);
		m_spinMaxImageHeight.setPageIncrement(PAGE_INCREMENT_IMAGE_HEIGHT);
		int iMaxHeight = m_edpStore.getCachedImageMaxHeight();
		// A stored height outside 100..4000 falls back to 400 rather than being clamped to an
		// edge.
		if ( (iMaxHeight < MIN_IMAGE_HEIGHT) || (iMaxHeight > MAX_IMAGE_HEIGHT) ) {
			iMaxHeight = 400;
		}
		m_spinMaxImageHeight.setSelection(iMaxHeight);
		m_spinMaxImageHeight.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
		
		// Cached image maximum width
		Label lblMaxImageWidth = new Label(cmpParent, SWT.NONE);
		lblMaxImageWidth.setText(LABEL_MAXIMAGEWIDTH);
		lblMaxImageWidth.setLayoutData(gdfSectionOptionIndent.create());
		
		m_spinMaxImageWidth = new Spinner(cmpParent, SWT.BORDER);
		m_spinMaxImageWidth.setMinimum(MIN_IMAGE_WIDTH);
		m_spinMaxImageWidth.setMaximum(MAX_IMAGE_WIDTH);
		m_spinMaxImageWidth.setIncrement(INCREMENT_IMAGE_WIDTH);		
		m_spinMaxImageWidth.setPageIncrement(PAGE_INCREMENT_IMAGE_WIDTH);
		int iMaxWidth = m_edpStore.getCachedImageMaxWidth();
		// The same fallback as for the height: anything outside 100..4000 becomes 400.
		if ( (iMaxWidth < MIN_IMAGE_WIDTH) || (iMaxWidth > MAX_IMAGE_WIDTH)) {
			iMaxWidth = 400;
		}
		m_spinMaxImageWidth.setSelection(iMaxWidth);
		m_spinMaxImageWidth.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
		
		// Maximum size for loading images
		Label lblMaxImagePixels = new Label(cmpParent, SWT.NONE);
		lblMaxImagePixels.setText(Messages.getInstance().getStaticText("ImagePreview_label_maximagepixels"));
		lblMaxImagePixels.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		m_spinMaxImageSize = new Spinner(cmpParent, SWT.BORDER);
		m_spinMaxImageSize.setMinimum(MIN_IMAGE_SIZE);
		m_spinMaxImageSize.setMaximum(MAX_IMAGE_SIZE);
		// Stored in pixels, shown in megapixels. Integer division truncates, so 12,500,000 pixels
		// shows as 12. Unlike the other spinners, there is no fallback for out-of-range values
		// here.
		m_spinMaxImageSize.setSelection((int)(m_edpStore.getImageMaxPixels() / IMAGE_SIZE_FACTOR));
		m_spinMaxImageSize.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
		
		// Details about what image quality means
		CLabel lblImageQualityInfo = new CLabel(cmpParent, SWT.WRAP);
		// The icon is fetched from the shared image registry under the key "InfoIcon".
		lblImageQualityInfo.setImage(EDPImageRegistry.getInstance().getImage("InfoIcon"));
		lblImageQualityInfo.setText(LABEL_IMAGEQUALITYINFO);
		GridData imageQualityInfoData = new GridData(SWT.FILL, SWT.FILL, true, false);
		imageQualityInfoData.horizontalSpan = 2;
		imageQualityInfoData.verticalIndent =
			new PixelConverter(lblImageQualityInfo).convertVerticalDLUsToPixels(LABEL_INDENT_DLU);
		lblImageQualityInfo.setLayoutData(imageQualityInfoData);
		return cmpParent;
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
	public boolean performOk() {
		// Save the changed options in the EDP preference storage
		m_edpStore.setCachedImageMaxHeight(m_spinMaxImageHeight.getSelection());
		m_edpStore.setCachedImageMaxWidth(m_spinMaxImageWidth.getSelection());
		// This reverses the conversion in createContents: 12 becomes 12,000,000 pixels. Any
		// sub-megapixel remainder is lost, so 12,500,000 is saved back as 12,000,000. The factor
		// is a long, so the product is computed in long arithmetic.
		m_edpStore.setImageMaxPixels(((long)m_spinMaxImageSize.getSelection()) * IMAGE_SIZE_FACTOR);
		m_edpStore.setImageCacheSize(m_spinImageCacheSize.getSelection());
		
		return super.performOk();
	}
}
