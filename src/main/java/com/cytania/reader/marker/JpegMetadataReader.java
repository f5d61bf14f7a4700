package com.cytania.reader.marker;

import com.cytania.java.util.Debug;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.jpeg.Frame;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.bio.content.Span;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads the segments of a JPEG stream: the frame with its tables and scans, the APPn segments
 * and the image resources of the APP13 segments. EXIF is parsed only when it is asked for.
 */
public class JpegMetadataReader {

	public final Frame frame = new Frame();
	public final IRBCollection imageResources = new IRBCollection();

	final ArrayList<Marker> markers = new ArrayList<Marker>();

	public JpegMetadataReader(RandomAccessInput in) throws IOException {
		this(in, null);
	}

	/**
	 * @param capture tables (DQT, DHT) read elsewhere, e.g. the JPEGTables of a TIFF
	 */
	public JpegMetadataReader(RandomAccessInput in, Marker[] capture) throws IOException {
		if (capture != null) {
			for (Marker m : capture) {
				frame.putMarker(m);
			}
		}
		MarkerFactory factory = new MarkerFactory();
		ByteArrayOutputStream irbs = new ByteArrayOutputStream();
		for (long pos = in.getFilePointer(), end = in.length(); pos < end; ) {
			Marker m = factory.createMarker(in, pos);
			try {
				if (!(m instanceof ExifApp1)) {
					m.readMarker();
				}
			} catch (IOException | RuntimeException e) {
				m = new Marker(in, m.getOffset());
			}
			markers.add(m);
			frame.putMarker(m);
			if (m instanceof JFIFApp13 && ((JFIFApp13) m).getSpan() != null) {
				Span span = ((JFIFApp13) m).getSpan();
				IOutils.copy(span.start, span.length, in, irbs);
			}
			if (m.getTag() == Marker.MARKER_EOI) {
				break;
			}
			pos = m.getOffset() + 2 + m.getLength();
			if (m instanceof SOSMarker) {
				pos = nextMarker(in, pos);
			}
		}
		PSDutils.readIRBs(new IOParameterBlock(irbs.toByteArray()), 0, irbs.size(), imageResources.imageResourceBlocks);
	}

	/**
	 * @return the position of the first marker after entropy-coded data (no stuffed zero, no RSTn)
	 */
	static long nextMarker(RandomAccessInput in, long pos) throws IOException {
		byte[] buf = new byte[8192];
		for (int n = 2; n > 1; pos += n - 1) {
			in.seek(pos);
			n = in.read(buf, 0, buf.length);
			for (int i = 0; i < n - 1; i++) {
				int c = buf[i + 1] & 0xFF;
				if (buf[i] == (byte) 0xFF && c != 0 && c != 0xFF && (c < 0xD0 || c > 0xD7)) {
					return pos + i;
				}
			}
		}
		return in.length();
	}

	public Marker[] getMarkers() {
		return markers.toArray(new Marker[0]);
	}

	/**
	 * @return the index-th marker with the given name, or null
	 */
	public Marker getMarker(String name, int index) {
		for (Marker m : markers) {
			if (m.getName().equals(name) && index-- == 0) {
				return m;
			}
		}
		return null;
	}

	/**
	 * @return the index-th marker with the given marker code, or null
	 */
	public Marker getMarker(int tag, int index) {
		for (Marker m : markers) {
			if (m.getTag() == tag && index-- == 0) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Inserts the marker after the last marker that comes before it or at its place.
	 */
	public void addMarkerSorted(Marker marker) {
		int order = MarkerOrder.getOrder(marker);
		int i = markers.size();
		while (i > 0 && MarkerOrder.getOrder(markers.get(i - 1)) > order) {
			i--;
		}
		markers.add(i, marker);
	}

	public boolean hasExif() {
		return getMarker(Marker.MARKER_APP1, ExifApp1.class) != null;
	}

	/**
	 * @return the EXIF segments, parsed now if they were not before
	 */
	public ExifApp1[] getExif() {
		ArrayList<ExifApp1> list = new ArrayList<ExifApp1>();
		for (Marker m : markers) {
			if (m instanceof ExifApp1) {
				try {
					if (((ExifApp1) m).getExif() == null) {
						m.readMarker();
					}
					list.add((ExifApp1) m);
				} catch (IOException e) {
					Debug.print(e);
				}
			}
		}
		return list.toArray(new ExifApp1[0]);
	}

	/**
	 * @return the XMP packet of the first XMP segment, or "" if there is none
	 */
	public String getXMP() {
		for (Marker m : markers) {
			if (m instanceof XmpApp1 && ((XmpApp1) m).getXMP() != null) {
				return ((XmpApp1) m).getXMP();
			}
		}
		return "";
	}

	public Marker getMarker(int tag, Class<? extends Marker> type) {
		for (Marker m : markers) {
			if (m.getTag() == tag && type.isInstance(m)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Colour space from the components and the APP14 transform: grey, YCC, RGB, CMYK or YCCK.
	 */
	public ImageInfo getiImageInfo() {
		SOFMarker sof = null;
		for (Marker m : markers) {
			if (m instanceof SOFMarker) {
				sof = (SOFMarker) m;
				break;
			}
		}
		App14 adobe = (App14) getMarker(0xEE, App14.class);
		int transform = adobe == null ? -1 : adobe.transform;
		CS cs;
		switch (sof.getNf()) {
		case 1:
			cs = CS.GREYSCALE;
			break;
		case 3:
			cs = transform == 0 ? CS.RGB : CS.YCC;
			break;
		default:
			cs = transform == 2 ? CS.YCCK : CS.CMYK;
			break;
		}
		ColorInfo ci = ColorInfo.get(cs, sof.getSamplePrecision(), false);
		return new ImageInfo(ci, new LayerInfo[] { new LayerInfo(sof.getX(), sof.getY()) });
	}

	public boolean hasApp0ExtensionThumbnail() {
		return getMarker(0xE0, JFXXApp0.class) != null;
	}

	public int getThumbnailCount() {
		return thumbnails().size();
	}

	public ImageFile getThumbnailReader(int index) throws IOException {
		return open(thumbnails().get(index));
	}

	/**
	 * @return the first thumbnail, or null
	 */
	public ImageFile getThumbnail() throws IOException {
		ArrayList<Object> list = thumbnails();
		return list.isEmpty() ? null : open(list.get(0));
	}

	/**
	 * @return the smallest thumbnail whose larger side is at least size, or null
	 */
	public ImageFile getThumbnail(int size) throws IOException {
		ImageFile best = null;
		int bestSide = Integer.MAX_VALUE;
		for (Object t : thumbnails()) {
			ImageFile file = open(t);
			ImageInfo info = file.getImageInfo(0);
			int side = Math.max(info.width, info.height);
			if (side >= size && side < bestSide) {
				best = file;
				bestSide = side;
			}
		}
		return best;
	}

	/**
	 * The thumbnails in the order APP0 (JFIF, JFXX), image resources, EXIF.
	 */
	private ArrayList<Object> thumbnails() {
		ArrayList<Object> list = new ArrayList<Object>();
		for (Marker m : markers) {
			if ((m instanceof JFXXApp0 && ((JFXXApp0) m).isJPEGThumbnail()) || (m instanceof JFIFApp0 && ((JFIFApp0) m).rgb != null)) {
				list.add(m);
			}
		}
		for (ImageResourceBlock irb : imageResources.getIRBsWithThumbnails()) {
			list.add(irb);
		}
		for (ExifApp1 exif : getExif()) {
			if (exif.hasThumbnail()) {
				list.add(exif);
			}
		}
		return list;
	}

	private static ImageFile open(Object thumbnail) throws IOException {
		if (thumbnail instanceof JFXXApp0 && ((JFXXApp0) thumbnail).isJPEGThumbnail()) {
			return new JpegFile(new IOParameterBlock(((JFXXApp0) thumbnail).getThumbnailData()));
		}
		if (thumbnail instanceof JFIFApp0) {
			JFIFApp0 app0 = (JFIFApp0) thumbnail;
			return ImageFile.create(new RawImageReader(app0.width, app0.height, app0.rgb, false, 3));
		}
		if (thumbnail instanceof ImageResourceBlock) {
			return PSDutils.getThumbnailResource((ImageResourceBlock) thumbnail);
		}
		return new JpegFile(new IOParameterBlock(((ExifApp1) thumbnail).extractThumbnail()));
	}
}
