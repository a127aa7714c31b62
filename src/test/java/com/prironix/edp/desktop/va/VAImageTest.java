/*
 * Exercises the image annotator's model, change command, figures, edit parts and presenter against
 * a real 400x200 SWT image. The first test turns percent coordinates into pixel rectangles and
 * checks the labels and property events. The second runs the change command and lays out nested
 * figures. The third sends a create request through a GEF viewer. The last builds a document from
 * an inline definition, puts it into an editor input by reflection and saves through the
 * presenter. Each test gets a fresh image from setUp, which tearDown disposes.
 */
package com.prironix.edp.desktop.va;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prironix.aps.desktop.service.EDPDesktopService;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.readandwrite.EDDXmlReader;

import com.prironix.edp.desktop.va.commands.VAChangeSection;
import com.prironix.edp.desktop.va.editors.VisualAnnotatorEditorInput;
import com.prironix.edp.desktop.va.factories.AppEditPartFactory;
import com.prironix.edp.desktop.va.factories.VASectionCreationFactory;
import com.prironix.edp.desktop.va.model.VAImage;
import com.prironix.edp.desktop.va.model.VAImageContainer;
import com.prironix.edp.desktop.va.model.VANodes;
import com.prironix.edp.desktop.va.model.VASection;
import com.prironix.edp.desktop.va.presenter.IVisualAnnotatorEditor;
import com.prironix.edp.desktop.va.presenter.VisualAnnotatorPresenter;
import com.prironix.edp.desktop.va.views.VAImageContainerFigure;
import com.prironix.edp.desktop.va.views.VAImageFigure;
import com.prironix.edp.desktop.va.views.VASectionFigure;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Image annotator: sections given in percent of the image become pixel rectangles, are
 * moved by the change command and are drawn at their rectangles over the image; a save with a
 * section past the image warns and leaves the document node as it was. Needs a display (Xvfb).
 */
public class VAImageTest {

	/**
	 * Its 400 by 200 pixel size is the basis for every percent-to-pixel expectation below.
	 */
	private Image m_Image;

	@Before
	public void setUp() {
		// Display.getDefault creates the display if none exists yet, which is why the tests need a
		// display server.
		m_Image = new Image(Display.getDefault(), 400, 200);
	}

	@After
	public void tearDown() {
		// SWT images hold native resources that are only released by an explicit dispose.
		m_Image.dispose();
	}

	@Test
	public void sectionsInPercentBecomePixelRectanglesAndGetNumberedLabels() {
		VAImage vaImage = new VAImage(m_Image);
		List<PropertyChangeEvent> events = new ArrayList<>();
		// Records every property change the image fires, so the count and order of add and remove
		// events can be checked.
		vaImage.addPropertyChangeListener(events::add);

		// An empty label makes the image assign a default label; the last argument gives no
		// document nodes for the section.
		vaImage.addSection("", 25, 50, 75, 100, null);
		vaImage.addSection("Title", 0, 0, 10, 10, null);
		vaImage.addSection("", 0, 0, 10, 10, null);

		// The corner is 25% of 400 = 100 and 50% of 200 = 100; the width is 75% minus 25% of 400 =
		// 200 and the height is 100% minus 50% of 200 = 100.
		VASection first = vaImage.getSections().get(0);
		// 25%/50% to 75%/100% of 400x200, as the presenter saves it (top left and bottom right)
		assertEquals(new Rectangle(100, 100, 200, 100), first.getLayout());
		// The first default label is DEFAULT_LABEL followed by the section's one-based position,
		// here 1.
		assertEquals(VAImage.DEFAULT_LABEL + 1, first.getLabel());
		assertEquals("Title", vaImage.getSections().get(1).getLabel());
		// the index counts every section, so the third default label is number 3
		assertEquals(VAImage.DEFAULT_LABEL + 3, vaImage.getSections().get(2).getLabel());
		// Each addSection call fires one PROPERTY_ADD event, three in all.
		assertEquals(3, events.size());
		assertEquals(VAImage.PROPERTY_ADD, events.get(0).getPropertyName());
		// toRelX converts back from pixels: 100 of 400 px is 25 percent.
		assertEquals(25.0, vaImage.toRelX(100), 0.0001);

		// Removing fires a fourth event and leaves the other two sections.
		vaImage.removeSection(first);
		assertEquals(VAImage.PROPERTY_REMOVE, events.get(3).getPropertyName());
		assertEquals(2, vaImage.getSections().size());
	}

	@Test
	public void changeCommandMovesSectionAndFiguresDrawItOverTheImage() {
		// Starts as a 10x10 square at the origin, so the command has to replace both position and
		// size.
		VASection section = new VASection("A", new Rectangle(0, 0, 10, 10));
		VAChangeSection cmd = new VAChangeSection();
		cmd.setModel(section);
		// The rectangle the command applies to the section when it executes.
		cmd.setContraint(new Rectangle(100, 50, 80, 40));
		cmd.execute();
		assertEquals(new Rectangle(100, 50, 80, 40), section.getLayout());

		// The figures are nested container, image, section, so the section figure's layout
		// rectangle is placed relative to the image figure.
		VAImageContainerFigure container = new VAImageContainerFigure();
		VAImageFigure imageFigure = new VAImageFigure(m_Image);
		container.add(imageFigure);
		// The image model's layout gives the image figure its place inside the container.
		imageFigure.setLayout(new VAImage(m_Image).getLayout());
		VASectionFigure sectionFigure = new VASectionFigure();
		imageFigure.add(sectionFigure);
		sectionFigure.setLayout(section.getLayout());
		// The 1000x1000 container leaves room for the whole image; validate runs the layout so
		// getBounds reflects the layout rectangles.
		container.setBounds(new Rectangle(0, 0, 1000, 1000));
		container.validate();

		// the image keeps its own size at (10, 10); the section lies over it, shifted with it
		assertEquals(new Rectangle(10, 10, 400, 200), imageFigure.getBounds());
		// The section's 100, 50 plus the image's offset of 10, 10 gives 110, 60; its 80x40 size is
		// unchanged.
		assertEquals(new Rectangle(110, 60, 80, 40), sectionFigure.getBounds());
		assertSame(imageFigure, sectionFigure.getParent());
	}

	@Test
	public void clickNearTheImageEdgeMakesASectionInsideTheImage() {
		// The shell hosts the viewer's control and is disposed in finally even if an assertion
		// fails.
		Shell shell = new Shell();
		try {
			ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
			viewer.createControl(shell);
			viewer.setRootEditPart(new ScalableRootEditPart());
			viewer.setEditPartFactory(new AppEditPartFactory(null));
			VAImage vaImage = new VAImage(m_Image);
			// Setting the contents builds the edit part tree, so the registry can map the VAImage
			// to its edit part.
			viewer.setContents(new VAImageContainer(vaImage));
			viewer.getControl().setSize(800, 600);
			// Runs the viewer's pending updates so the figures are laid out before the request
			// location is read.
			viewer.flush();
			CreateRequest request = new CreateRequest();
			// The factory supplies the new VASection; no size is set on the request.
			request.setFactory(new VASectionCreationFactory(VASection.class));
			// a click without drag 10 px left of and above the bottom right corner (image at 10, 10)
			request.setLocation(new Point(400, 200));
			((EditPart) viewer.getEditPartRegistry().get(vaImage)).getCommand(request);
			// The location 400, 200 minus the image offset 10, 10 is 390, 190 in image
			// coordinates, and a 10x10 section there ends exactly at the image's 400x200 edge.
			assertEquals(new Rectangle(390, 190, 10, 10), ((VASection) request.getNewObject()).getLayout());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void savingASectionPastTheImageWarnsAndKeepsTheNodeAndTheEditorDirty() throws Exception {
		// The model is filled from an inline definition below instead of from the server.
		EDDModel model = new EDDModel("", "", EDPDesktopService.getInstance());
		// Defines document 'pic' whose media element 'scan' holds any number of 'label' elements,
		// each with a 'frame' and a media 'clip', marked by the VAUsage property values Label,
		// Frame and Clip.
		new EDDXmlReader(model).parseEDD(new ByteArrayInputStream(("<DocumentDefinitions name='t' version='1'>"
				+ "<DataType id='media' behaviour='attachment' basetype='string'/><Document id='pic'><Element localname='pic'>"
				+ "<Element localname='scan' datatype='media'><Element localname='label' min='0' max='*'>"
				+ "<Property key='VAUsage' value='Label'/><Element localname='frame'><Property key='VAUsage' value='Frame'/></Element>"
				+ "<Element localname='clip' datatype='media'><Property key='VAUsage' value='Clip'/></Element></Element></Element></Element></Document></DocumentDefinitions>").getBytes(StandardCharsets.UTF_8)));
		// A new document from the first root definition; its root element is 'pic'.
		EDPDocument doc = new EDPDocument(model, model.getRootDocumentDefinitions().get(0), DocumentOrigin.doNew);
		IEDNode scan = child(doc.getRoot(), "scan");
		// The attachment of scan is the image the sections are drawn on.
		scan.setAttachment(new URL("file:/tmp/scan.png"));
		VAImage vaImage = new VAImage(m_Image);
		// Each of A and B exists both as label and frame nodes in the document and as a section in
		// the image, linked to those nodes through VANodes.
		for (String strLabel : new String[] { "A", "B" }) {
			IEDNode label = child(scan, "label");
			label.setValue(strLabel);
			IEDNode frame = child(label, "frame");
			// Four percentages separated by semicolons, matching the 10, 10, 50, 50 passed to
			// addSection.
			frame.setValue("10.00; 10.00; 50.00; 50.00");
			vaImage.addSection(strLabel, 10, 10, 50, 50, new VANodes(label, frame));
		}
		// the input's constructor loads the image from the server; here it is handed node and image
		VisualAnnotatorEditorInput input = (VisualAnnotatorEditorInput) sun.reflect.ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(VisualAnnotatorEditorInput.class, Object.class.getDeclaredConstructor()).newInstance();
		// Writes the scan node and an image container into the input's private fields, as its
		// constructor would have set them.
		for (Object[] field : new Object[][] { { "m_Node", scan }, { "m_VAImageContainer", new VAImageContainer(vaImage) } }) {
			Field f = VisualAnnotatorEditorInput.class.getDeclaredField((String) field[0]);
			f.setAccessible(true);
			f.set(input, field[1]);
		}
		// A one-element array lets the anonymous editor count warnings from inside its callback.
		int[] warnings = new int[1];
		// Editor stub: only the out-of-bounds warning is counted, the other callbacks do nothing.
		VisualAnnotatorPresenter presenter = new VisualAnnotatorPresenter(new IVisualAnnotatorEditor() {
			public void fireDirtyChange() {
			}

			public void warnFailedCreateClipMessage(String desc) {
			}

			public void warnClipOutOfBoundsMessage() {
				warnings[0]++;
			}
		}, input);
		// the first section moved so that it sticks out past the right edge (400 px), as the
		// section's edit part does it
		vaImage.getSections().get(0).setLayout(new Rectangle(350, 20, 100, 80));
		// Marked dirty so saveAction has changes to write.
		presenter.setDirty(true);

		presenter.saveAction();

		// Exactly one out-of-bounds warning, for the one section past the edge.
		assertEquals(1, warnings[0]);
		// The editor stays dirty, since the save did not complete.
		assertTrue(presenter.isDirty());
		// Still two label nodes, and the first child of each, its frame, keeps the old value, so
		// nothing of the refused save reached the document.
		assertEquals(2, scan.internalGetChildElements().size());
		for (IEDNode label : scan.internalGetChildElements()) {
			assertEquals("10.00; 10.00; 50.00; 50.00", label.internalGetChildElements().get(0).getValue());
		}
	}

	/**
	 * Creates a new child of parent from the child definition with the given qualified name;
	 * called twice for 'label', it gives scan two labels. Throws IllegalArgumentException with the
	 * name if no child definition matches.
	 */
	private static IEDNode child(IEDNode parent, String strName) {
		for (IEDDNode def : parent.getDefinition().getChildren()) {
			if (def.getQName().equals(strName)) {
				return def.createEDNode(parent, parent.getDocument());
			}
		}
		throw new IllegalArgumentException(strName);
	}
}
