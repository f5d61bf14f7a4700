/*
 * Drives MultiThreadedTileReadController over tiled pipelines. One test computes every tile of a
 * resampled image and checks its pixels, then checks that a 1 ms time limit ends computeTiles
 * while tiles are still sleeping. The other test installs a root node whose readiness flips on
 * another thread right after the first check, and requires computeTiles to return. destroy is
 * called on a controller before it is replaced.
 */
package com.cytania.reader.pro.trc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.decoder.MemoryReader;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.CreateImageOp;
import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.reader.pro.op.ResampleOp;
import com.cytania.reader.pro.op.SingleSourceImageOp;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class MultiThreadedReadTest {

	static TiledImage load(int w, int h) throws Exception {
		// The reader yields red = x, green = y and blue = 60 for each pixel, and LoadOp2 cuts the
		// image into 64x64 tiles.
		return new LoadOp2(new MemoryReader(ColorInfo.getRGB(8), w, h, h, 0, 0, false, true, (x, y, c) -> c == 0 ? x : c == 1 ? y : 60),
				null, new IDimension(64, 64));
	}

	@Test(timeout = 20000)
	public void readsAllTilesAndStopsAtTheTimeLimit() throws Exception {
		// 200x150 resampled to 100x75: the 2x2 block at (2x, 2y) has the mean (2x + 0.5, 2y + 0.5)
		CreateImageOp create = new CreateImageOp(new ResampleOp(load(200, 150), new IDimension(100, 75)), BufferedImage.TYPE_INT_RGB);
		MultiThreadedTileReadController controller = new MultiThreadedTileReadController(create);
		controller.computeTiles(true);
		BufferedImage bi = create.getBufferedImage();
		int rgb = bi.getRGB(70, 40);
		// Output (70, 40) averages source x 140 to 141 and y 80 to 81, a mean of 140.5 and 80.5,
		// so the values are allowed within 1. Blue is 60 everywhere, so it is exact.
		assertEquals(140, rgb >> 16 & 0xff, 1);
		assertEquals(80, rgb >> 8 & 0xff, 1);
		assertEquals(60, rgb & 0xff);
		controller.destroy();

		// tiles that each take a second: with a limit of 1 ms the watchdog ends the wait early
		final AtomicInteger done = new AtomicInteger();
		TiledImage slow = new SingleSourceImageOp(load(256, 256)) {
			@Override
			public TileInfo createTile(TileInfo[] tiles, int tx, int ty) {
				try {
					// Each tile takes one second, and done counts only the tiles whose sleep ended
					// without an interrupt.
					Thread.sleep(1000);
					done.incrementAndGet();
				} catch (InterruptedException e) {
					// stopped by breakWork
				}
				return TileInfo.createTileInfo(this, tiles[0], tx, ty, 2);
			}
		};
		controller = new MultiThreadedTileReadController(new CreateImageOp(slow, BufferedImage.TYPE_INT_RGB));
		controller.setMaxProcessingTime(1);
		long start = System.currentTimeMillis();
		controller.computeTiles(true);
		// The asserts require the call to return well within one tile's sleep, with no tile having
		// finished it.
		assertTrue(System.currentTimeMillis() - start < 950);
		assertEquals(0, done.get());
	}

	@Test(timeout = 3000)
	public void waitSeesTheLastTileStoredRightAfterTheReadinessCheck() throws Exception {
		MultiThreadedTileReadController controller = new MultiThreadedTileReadController(null) {
			@Override
			protected void prepare() {
				final Object lock = this;
				// This node replaces what prepare would build, so the controller needs no image,
				// which is why null is passed.
				rootNode = new ReadNode() {
					@Override
					protected void receiveObjectFromParent(ReadNode node, Object object) {
					}

					@Override
					public boolean isReady() {
						if (ready) {
							return true;
						}
						// the last tile arrives on another thread just after the first check
						ready = true;
						Thread store = new Thread(() -> {
							// The notify goes to the controller itself and is sent before this
							// first isReady returns false. The test ends within its 3000 ms
							// timeout only if computeTiles still sees the node become ready.
							synchronized (lock) {
								lock.notifyAll();
							}
						});
						store.start();
						try {
							// Waiting up to 200 ms lets the notify happen before isReady returns.
							store.join(200);
						} catch (InterruptedException e) {
							// not expected
						}
						return false;
					}
				};
			}
		};
		controller.computeTiles(true);
		assertTrue(controller.rootNode.isReady());
		controller.destroy();
	}
}
