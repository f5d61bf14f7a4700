import com.cytania.reader.Cytania;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageProcOptions;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Reads an image file in any format the library recognises and writes it out as PNG.
 * Usage: ReadImage input output.png
 */
public class ReadImage {
	public static void main(String[] args) throws Exception {
		Image image = Cytania.readImage(new ImageProcOptions(new IOParameterBlock(args[0])));
		BufferedImage out = new BufferedImage(image.getWidth(null), image.getHeight(null),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		ImageIO.write(out, "png", new File(args[1]));
	}
}
