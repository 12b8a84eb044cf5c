// Stand-in for the listings web service: draws the PNG that get_image.php serves for a picture (key, parent, id).
package stubserver;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Pictures
{
	private Pictures()
	{
	}

	/** A width×height PNG coloured after the picture's identity: a house for an announce picture ({@code ad}), a badge for a logo ({@code ag}). */
	static byte[] png(final String key, final String parent, final String identifier, final int width, final int height) throws IOException
	{
		final int seed = (key + "/" + parent + "/" + identifier).hashCode();
		final Color base = Color.getHSBColor((seed & 0xffff) / 65536f, 0.45f, 0.8f);
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D graphics = image.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setPaint(new GradientPaint(0, 0, base.brighter(), 0, height, base.darker()));
		graphics.fillRect(0, 0, width, height);
		final int x = width / 2;
		final int y = height / 2;
		final int size = Math.min(width, height);
		graphics.setColor(Color.WHITE);
		if ("ad".equals(key))
		{
			graphics.fillPolygon(new Polygon(new int[] { x - 2 * size / 5, x, x + 2 * size / 5 }, new int[] { y, y - 2 * size / 5, y }, 3));
			graphics.fillRect(x - 3 * size / 10, y, 3 * size / 5, 3 * size / 10);
			graphics.setColor(base.darker());
			graphics.fillRect(x - size / 14, y + size / 8, size / 7, 3 * size / 10 - size / 8);
		}
		else
		{
			graphics.fillOval(x - 2 * size / 5, y - 2 * size / 5, 4 * size / 5, 4 * size / 5);
			graphics.setColor(base);
			graphics.fillOval(x - size / 4, y - size / 4, size / 2, size / 2);
		}
		graphics.dispose();
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}
}
