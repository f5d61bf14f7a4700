/*
 * Swing panel that shows one page, taken either from a PageSource or from a PDF_File plus page
 * number. renderPage draws the scaled crop box into a BitmapPage and caches it behind a
 * SoftReference. paintComponent paints that bitmap through a y-flipping transform and the page
 * rotation. When the cache is empty or has been reclaimed, a one-shot repaint timer is restarted.
 * Changing the scale or the page source drops the cache. PageSnapshot freezes a ready panel's
 * bitmap and drawing state so it can be painted on its own.
 */
package com.cytania.reader.pdf;

import com.cytania.java.geom.FRectangle;
import com.cytania.java.geom.IRectangle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.beans.Transient;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * This is the Component that displays a page
 */
public class PagePanel extends JPanel {

	private static final long serialVersionUID = 2467450840718508727L;

	// transform should flip y axe (PDF and java: y axe is reversed)
	private AffineTransform transform = AffineTransform.getScaleInstance(1, -1);

	/**
	 * Null or a cleared reference means there is no usable bitmap, and paintComponent will then
	 * restart the repaint timer.
	 */
	SoftReference<GraphicsTarget> renderedPage;
	PageSource pageSource;

	/**
	 * Factor from page units to pixels, used for bitmap size, preferred size and rotation centre.
	 */
	float scale = 1;

	boolean renderInBackground;

	/**
	 * Slow rendering flag, passed to the page renderer.
	 */
	boolean slowRendering;
	/**
	 * pageNumber and pdfFile let getPageSource build a PDF_Page when pageSource is null.
	 */
	Integer pageNumber;
	PDF_File pdfFile;
	/**
	 * Degrees, taken from the page source; 90 and 270 swap width and height in getPreferredSize
	 * and getRotatedCropBox.
	 */
	int rotation = 0;
	FRectangle boundingBox;
	/**
	 * Filled lazily by getCropBox and cleared by setPageSource.
	 */
	FRectangle cropBox;

	/** 
	 * Event sent to the registered rendering listeners
	 * 
	 * @see #addRenderingListener(ActionListener)
	 */
	ActionEvent renderEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
	private Timer repaintTimer = createRepaintTimer();

	private Timer createRepaintTimer() {
		// One-shot 100 ms timer, so each restart gives a single delayed callback to
		// RepaintListener.
		Timer t = new Timer(100, new RepaintListener(this));
		t.setRepeats(false);
		return t;
	}

	/**
	 * Register an ActionListener<br/>
	 * that gets notified when page rendering is completed.
	 * 
	 * @param actionListener
	 * @see #removeRenderingListener(ActionListener)
	 */
	public void addRenderingListener(ActionListener actionListener) {
		// Null is ignored, the list is created on first use, and duplicates are skipped, so each
		// listener is called once per event.
		if(actionListener != null) {
			if(renderingListeners == null) {
				renderingListeners = new ArrayList<ActionListener>();
			}
			if(!renderingListeners.contains(actionListener)) {
				renderingListeners.add(actionListener);
			}
		}
	}

	/**
	 * Removes an registered ActionListener.<br/>
	 * Registered ActionListener gets notified when page rendering is completed.
	 * 
	 * @param actionListener
	 * @see #addRenderingListener(ActionListener)
	 */
	public void removeRenderingListener(ActionListener actionListener) {
		if(actionListener != null && renderingListeners != null) {
			renderingListeners.remove(actionListener);
		}
	}

	private ArrayList<ActionListener> renderingListeners;

	/**
	 * Calls listeners in registration order, all with the shared renderEvent; does nothing if none
	 * were added.
	 */
	final void fireRenderingEvent() {
		if(renderingListeners != null) {
			for(ActionListener l : renderingListeners) {
				if(l != null)
					l.actionPerformed(renderEvent);
			}
		}
	}

	public PagePanel() {
	}

	public PagePanel(PageSource pageSource) {
		setPageSource(pageSource);
	}

	public PagePanel(PDF_File pdf, int page) {
		setPage(pdf, page);
	}

	/**
	 * Sets the slow rendering flag that is passed to the page renderer.
	 * 
	 * @param slowRendering
	 *            the slow rendering flag
	 */
	public void setSlowRendering(boolean slowRendering) {
		this.slowRendering = slowRendering;
	}

	/**
	 * Returns null and leaves renderedPage unchanged when there is no page source or crop box.
	 * Otherwise the bitmap is sized from the scaled crop box with a transparent background; for
	 * example, 612x792 at scale 1.5 gives 918x1188. It is cached before the renderer is called.
	 */
	final GraphicsTarget renderPage() {
		setBackground(Color.white);
		// A fresh transform is needed because translate below would otherwise add up over repeated
		// renders.
		this.transform = AffineTransform.getScaleInstance(1, -1);

		PageSource p = getPageSource();
		if(p != null) {
			PageRenderer renderer = new PageRenderer(p);
			renderer.setSlowRendering(slowRendering);
			FRectangle fr = getCropBox();
			if(fr != null) {
				BitmapPage page = new BitmapPage(fr.x * scale, fr.y * scale, (int) (fr.width * scale), (int) (fr.height * scale), scale, scale, true, new Color(0f, 0f, 0f, 0f));
				renderedPage = new SoftReference<GraphicsTarget>(page);
				renderer.render(this, page, renderInBackground, scale);
				transform.translate(0, -fr.height * scale);
				return page;
			}
		}

		return null;
	}

	/**
	 * Cached after the first call; falls back to the page's bounding box when the source has no
	 * crop box.
	 */
	FRectangle getCropBox() {
		if(cropBox != null) {
			return cropBox;
		}
		PageSource p = getPageSource();
		if(p != null) {
			cropBox = p.getCropBox();
			if(cropBox == null) {
				cropBox = p.getBoundingBox();
			}
			return cropBox;
		}
		return null;
	}

	/**
	 * Only 90 and 270 give the rotated box; 0, 180 and any other value return the crop box as is.
	 */
	FRectangle getRotatedCropBox() {

		FRectangle fr = getCropBox();
		if(fr != null) {
			switch(rotation) {
			case 90:
			case 270:
				return fr.rotate();
			}
			return fr;
		}
		return null;
	}

	/**
	 * When built from pdfFile and pageNumber, the page is stored in pageSource so later calls
	 * return it directly.
	 */
	PageSource getPageSource() {
		if(pageSource != null) {
			return pageSource;
		}
		if(pageNumber != null && pdfFile != null) {
			pageSource = new PDF_Page(pdfFile, pageNumber);
			return new PDF_Page(pdfFile, pageNumber);
		}
		return null;
	}

	/**
	 * Clearing the bitmap and crop box forces a re-render at the next paint. A null source keeps
	 * the old rotation and bounding box.
	 */
	void setPageSource(PageSource pageSource) {
		this.pageSource = pageSource;
		renderedPage = null;
		cropBox = null;
		if(pageSource != null) {
			rotation = pageSource.getRotate();
			boundingBox = pageSource.getBoundingBox();
		}
	}

	public void setPage(PDF_File pdf, int pageno) {
		this.pageNumber = pageno;
		this.pdfFile = pdf;
		setPageSource(new PDF_Page(pdf, pageno));
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		// Dropping the cache only on a real change avoids needless re-rendering.
		if(this.scale != scale) {
			this.scale = scale;
			renderedPage = null;
		}
	}

	public boolean isRenderInBackground() {
		return renderInBackground;
	}

	/**
	 * Render page in separate Thread
	 * 
	 * @param backgroundThread
	 *            <code>true</code> - render page in separate thread; <br/>
	 *            <code>false</code> - render page in current thread.
	 */
	public void setRenderInBackground(boolean backgroundThread) {
		this.renderInBackground = backgroundThread;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g); // paint background

		GraphicsTarget p = getRenderedPage();
		if(p != null) {
			// Works on a copy so the transform and rotation do not leak into the caller's
			// Graphics.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.transform(transform);

			IRectangle cropBox1 = getCropBox().getIntegerInstance();
			// Rotates by 360 - rotation degrees around (x, x), with x half the larger scaled side.
			// For example, 612x792 at scale 1 with rotation 90 turns 270 degrees around (396,
			// 396).
			double rotate = Math.toRadians(360 - rotation);
			double x = Math.max(cropBox1.width * scale / 2, cropBox1.height * scale / 2);
			g2.rotate(rotate, x, x);

			p.draw(g2);
		}
	}

	/**
	 * A miss restarts the timer instead of rendering here, and a restart pushes any pending
	 * callback back by 100 ms.
	 */
	private GraphicsTarget getRenderedPage() {
		if(renderedPage != null) {
			GraphicsTarget g = renderedPage.get();
			if(g != null) {
				return g;
			}
		}
		// no rendered page available: restart the repaint timer
		repaintTimer.restart();
		return null;
	}

	/**
	 * Returns a new rectangle each time; it is empty when no page source has been set.
	 */
	public Rectangle2D getBoundingBox() {
		if(boundingBox != null) {
			return new Rectangle2D.Float(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
		} else {
			return new Rectangle2D.Float();
		}
	}

	/**
	 * 
	 * @return <code>true</code> if page panel is ready (page has been rendered).
	 */
	public boolean isReady() {
		// Ready only while the soft reference still holds the bitmap, so this can turn false after
		// memory is reclaimed.
		if(renderedPage != null && renderedPage.get() != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Dimension getPreferredSize() {
		// For example, a 612x792 box at scale 2 with rotation 90 gives 1584x1224. Without a
		// bounding box the Swing default is used.
		if(boundingBox != null) {
			switch(rotation) {
			case 90:
			case 270:
				return new Dimension((int) (boundingBox.height * scale), (int) (boundingBox.width * scale));
			default:
				return new Dimension((int) (boundingBox.width * scale), (int) (boundingBox.height * scale));
			}
		}
		return super.getPreferredSize();
	}

	protected boolean shouldCreateSurface() {
		// Requires the parent to be a JComponent; otherwise the cast throws. Both rectangles are
		// shifted by the parent's location so they share one coordinate space, and the result is
		// true when they overlap.
		JComponent viewport = (JComponent) getParent();
		Rectangle r1 = viewport.getBounds();
		Rectangle viewPortRect = viewport.getVisibleRect();
		viewPortRect.x += r1.x;
		viewPortRect.y += r1.y;
		Rectangle r2 = getBounds();
		r2.x += r1.x;
		r2.y += r1.y;
		if(viewPortRect.intersects(r2)) {
			return true;
		}
		return false;
	}

	/**
	 * If the panel is not ready, every field stays null and nothing is painted beyond the
	 * background.
	 */
	public static class PageSnapshot extends JPanel {
		private static final long serialVersionUID = 2328267610396008017L;
		/**
		 * Content of the page
		 */
		GraphicsTarget renderedPage;
		private float scale;
		int rotation;
		IRectangle cropBox;
		/**
		 * Gives information on where to display content
		 */
		private AffineTransform transform;

		public PageSnapshot(PagePanel pagePanel) {
			if(pagePanel.isReady()) {
				this.renderedPage = pagePanel.renderedPage.get();
				this.scale = pagePanel.scale;
				this.rotation = pagePanel.rotation;
				this.cropBox = pagePanel.cropBox.getIntegerInstance();
				// The transform is copied so later changes to the panel's transform leave the
				// snapshot unchanged.
				this.transform = new AffineTransform(pagePanel.transform);
			}
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			GraphicsTarget renderedPage = this.renderedPage;
			if(renderedPage != null) {
				Graphics2D g2 = (Graphics2D) g.create();
				g2.transform(transform);

				IRectangle cropBox1 = cropBox;
				double rotate = Math.toRadians(360 - rotation);
				double x = Math.max(cropBox1.width * getScale() / 2, cropBox1.height * getScale() / 2);
				g2.rotate(rotate, x, x);
				renderedPage.draw(g2);
			}
		}

		@Transient
		@Override
		public Dimension getPreferredSize() {
			// Sized to the bitmap's pixel size, which already includes the scale used when it was
			// rendered.
			if(renderedPage != null) {
				return new Dimension(renderedPage.getWidth(), renderedPage.getHeight());
			} else {
				return super.getPreferredSize();
			}
		}

		public float getScale() {
			return scale;
		}
	}
}
