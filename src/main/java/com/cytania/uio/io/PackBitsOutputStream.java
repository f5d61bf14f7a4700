package com.cytania.uio.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * PackBits encoding.
 */
public final class PackBitsOutputStream {

	private PackBitsOutputStream() {
	}

	/**
	 * PackBits encoder that packs each row of rowBytes bytes on its own; flush() and close() pack
	 * a partial row.
	 */
	public static class PackBitsApache extends FilterOutputStream {
		private final byte[] row;
		private int n;

		public PackBitsApache(OutputStream out, int rowBytes) {
			super(out);
			row = new byte[rowBytes];
		}

		public void write(int b) throws IOException {
			row[n++] = (byte) b;
			if (n == row.length)
				packRow();
		}

		public void flush() throws IOException {
			packRow();
			out.flush();
		}

		/** Runs of 2 to 128 equal bytes become repeats, the bytes between them literals of up to 128. */
		private void packRow() throws IOException {
			for (int i = 0, j; i < n; i = j) {
				j = i + 1;
				while (j < n && j - i < 128 && row[j] == row[i])
					j++;
				if (j - i > 1) {
					out.write(1 - (j - i));
					out.write(row[i]);
				} else {
					while (j < n && j - i < 128 && (j + 1 == n || row[j] != row[j + 1]))
						j++;
					out.write(j - i - 1);
					out.write(row, i, j - i);
				}
			}
			n = 0;
		}
	}
}
