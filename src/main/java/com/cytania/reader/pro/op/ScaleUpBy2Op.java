package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class ScaleUpBy2Op extends SingleSourceImageOp {

	// tables for fast spread function
	private final long[][] spreadTables = new long[3][256];

	private ScaleCell[] currentRow;
	private ScaleCell[] nextRow;

	public ScaleUpBy2Op(TiledImage parent) {
		super(parent, scaleBounds(parent.getImageBounds()));
		
		addInsets(new Insets(1, 1, 1, 1));
		
		buildSpreadTables();

		currentRow = new ScaleCell[imageBounds.width];
		nextRow = new ScaleCell[imageBounds.width];
	}

	private static ImageBounds scaleBounds(ImageBounds parentBounds) {
		return new ImageBounds(parentBounds.x, parentBounds.y, parentBounds.width * 2, parentBounds.height * 2,
				parentBounds.tileWidth * 2, parentBounds.tileHeight * 2);

	}

	@Override
	public TileInfo createTile(TileInfo[] sources, int tx, int ty) {
		//source tile
		TileInfo ct = sources[0];

		//empty destination tile
		TileInfo to = createEmptyTile(tx, ty);

		int trWidth = to.width / 2;
		int trHeight = to.height / 2;

		// "lower right" is a position in unscaled source image
		// source tile includes the insets needed to calculate the result when upscaling
		int sLowerRightX = to.x / 2 - ct.x;
		int sLowerRightY = to.y / 2 - ct.y;
		
		currentRow[0] = new ScaleCell(this, ct, 0, 0, sLowerRightX, sLowerRightY);

		for (int x = 1; x < trWidth; x++) {
			currentRow[x] = new ScaleCell(this, currentRow[x - 1], null, ct, x, 0, sLowerRightX, sLowerRightY);
		}

		for (int y = 1; y < trHeight; y++) {
			nextRow[0] = new ScaleCell(this, ct, 0, y, sLowerRightX, sLowerRightY);
			for (int x = 1; x < trWidth; x++) {
				nextRow[x] = new ScaleCell(this, nextRow[x - 1], currentRow[x], ct, x, y, sLowerRightX, sLowerRightY);
			}
			fillPixels(trWidth, to);
			swapRows();
		}

		fillPixels(trWidth, to);

		return to;
	}

	private void swapRows() {
		ScaleCell[] temp = currentRow;
		currentRow = nextRow;
		nextRow = temp;
	}

	private void fillPixels(int trWidth, TileInfo to) {
		int[] v;
		v = new int[colorInfo.samplesPerPixel];
		for (int x = 0; x < trWidth; x++) {
			ScaleCell from = currentRow[x];

			int x1 = from.x + from.x;
			int y1 = from.y + from.y;
			int x2 = x1 + 1;
			int y2 = y1 + 1;

			from.getValue0(v);
			to.setPixel(x1, y1, v);
			from.getValue1(v);
			to.setPixel(x2, y1, v);
			from.getValue2(v);
			to.setPixel(x1, y2, v);
			from.getValue3(v);
			to.setPixel(x2, y2, v);
		}
	}
	
	static long minOf4(long a, long b, long c, long d){
		long min = a;
		if(min > b) min = b;
		if(min > c) min = c;
		if(min > d) min = d;
		
		return min;
	}
	
	/**
	 * Interpolation function
	 * @param a operand
	 * @param b operand
	 * @param dest destination <code>int</code>[] array
	 * @return dest array 
	 */
	static int[] averageSamples(int[] a, int[] b, int[] dest) {
		for(int i = 0; i < a.length; i++){
			dest[i] = (a[i] + b[i]) >> 1;
		}
	
		return dest;
	}
	/**
	 * helper function that computes the difference between two samples
	 * @param s first vector
	 * @param v second vector
	 * @return difference of the vectors
	 */
	long cellDifference(int[] s, int[] v){
		if(s.length > 2){
			return spreadCode(s) - spreadCode(v);
		}else if(s.length == 1){
			return s[0] - v[0];
		}

		throw new IllegalArgumentException();
	}

	//----------------------------------------
	//Utility functions for fast bilinear computation
	//vectors represented by long primitives

	/**
	 * builds tables of codes
	 */
	private void buildSpreadTables(){
		long[] spread = new long[256];
		for(int i = 0; i < 256; i++){
			long z = 0;

			for(int j = 0; j < 8; j++){
				if((i & (1 << j)) != 0){
					z |= ((long)1 << (3*j));
				}
			}
			spread[i] = z;
		}

		for(int i = 0; i < spreadTables.length; i++){
			for(int j = 0; j < spreadTables[i].length; j++){
				spreadTables[i][j] = spread[j] << i;
			}
		}
	}

	/**
	 * Calculate code for a vector (r, g, b), values lower than 256
	 * @param v vector r, g, b
	 * @return vector code
	 */
	private long spreadCode(int[] v){
		return spreadTables[0][v[0]] | spreadTables[1][v[1]] | spreadTables[2][v[2]];
	}
}
