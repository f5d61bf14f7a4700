/*
 * Checks that createIndexes, given a region, returns indexes whose first entry carries the
 * region's origin (2, 3) as tx and ty, not (0, 0).
 */
package com.cytania.reader.pro.op;

import static org.junit.Assert.assertArrayEquals;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.image.TiledImage;

import org.junit.Test;

public class TiledImageOpTest {

	@Test
	public void indexesOfARegionStartAtItsOrigin() {
		TiledImage img = Images.grey(8, 8, new int[64]);
		TileIndex[][] indexes = new HistogrammOp(img).createIndexes(new IRectangle(2, 3, 1, 1), img);
		assertArrayEquals(new int[] { 2, 3 }, new int[] { indexes[0][0].tx, indexes[0][0].ty });
	}
}
