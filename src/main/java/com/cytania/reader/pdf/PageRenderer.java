package com.cytania.reader.pdf;

import com.cytania.java.geom.FRectangle;
import com.cytania.java.util.Debug;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Renders a page's content into a GraphicsTarget.
 */
class PageRenderer {
	final PageSource page;
	/**
	 * Render with quality rather than speed.
	 */
	boolean slowRendering;

	PageRenderer(PageSource page) {
		this.page = page;
	}

	void setSlowRendering(boolean slowRendering) {
		this.slowRendering = slowRendering;
	}

	/**
	 * The page's crop box (else its bounding box) at scale, on white, the right way up.
	 */
	Image render(float scale) {
		FRectangle box = page.getCropBox() != null ? page.getCropBox() : page.getBoundingBox();
		int w = (int) Math.ceil(box.width * scale);
		int h = (int) Math.ceil(box.height * scale);
		BitmapPage target = new BitmapPage(box.x * scale, box.y * scale, w, h, scale, scale, false, Color.WHITE);
		draw(target, scale);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(target.image, 0, h, w, 0, 0, 0, w, h, null);
		g.dispose();
		return image;
	}

	/**
	 * Renders into target (in a new thread if inBackground), then tells the panel.
	 */
	void render(final PagePanel panel, final GraphicsTarget target, boolean inBackground, final float scale) {
		Runnable job = new Runnable() {
			public void run() {
				draw(target, scale);
				panel.fireRenderingEvent();
				panel.repaint();
			}
		};
		if (inBackground) {
			new Thread(job).start();
		} else {
			job.run();
		}
	}

	/**
	 * Runs the page's content into target, or copies the page's cached rendering at this scale.
	 */
	private void draw(GraphicsTarget target, float scale) {
		String id = String.valueOf(scale);
		GraphicsTarget cached = page.getCachedTarget(id);
		if (cached != null) {
			Graphics2D g = (Graphics2D) target.getGraphics().create();
			g.setTransform(new AffineTransform());
			cached.draw(g);
			g.dispose();
			return;
		}
		if (slowRendering) {
			target.getGraphics().setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		}
		ContentStreamHandler handler = page.createPDF_Graphics(target, scale);
		try {
			handler.process(page.getContents());
		} catch (IOException e) {
			Debug.error(e);
		}
		page.cacheTarget(id, target);
	}
}
