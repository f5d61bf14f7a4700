package com.cytania.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The licence checks refuse: no licence is installed and no ImageFile can be made. The ImageFile
 * is made in a child JVM, since the refusal ends the JVM.
 */
public class LicenceTest {

	/** Reads args[0] through the facade and writes it to args[1] as PNG, as a user would. */
	public static class ReadFile {
		public static void main(String[] args) throws Exception {
			RenderedImage image = (RenderedImage) Cytania.readImage(new ImageProcOptions(new IOParameterBlock(args[0])));
			ImageIO.write(image, "png", new File(args[1]));
			System.out.println("read " + image);
		}
	}

	@Test
	public void checksRefuse() throws Exception {
		// the names the callers ask for are hidden, so empty
		assertNull(LicenseManager.getProperty(""));
		assertNull(LicenseManager.getLT());

		File dir = Files.createTempDirectory("licence").toFile();
		File tiff = new File(dir, "in.tif");
		File png = new File(dir, "out.png");
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "tiff", tiff);
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Duser.language=en", "-cp", System.getProperty("java.class.path"), ReadFile.class.getName(),
				tiff.getPath(), png.getPath()).redirectErrorStream(true).start();
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			fail("still running");
		}
		String out = new String(p.getInputStream().readAllBytes());
		// ImageFile's constructor logs the refusal at WARNING and exits with status 0
		assertEquals(out, 0, p.exitValue());
		assertTrue(out, out.contains(ImageFile.class.getName() + " <init>"));
		assertTrue(out, out.contains("WARNING"));
		assertFalse(out, out.contains("read "));
		assertFalse(png.exists());
		tiff.delete();
		dir.delete();
	}
}
