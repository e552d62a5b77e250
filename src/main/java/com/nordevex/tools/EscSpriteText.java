package com.nordevex.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.nordevex.provider.ActivityProvider;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * EscSpriteText is a class to generate texts for texture use.<br>
 * All coordinates and sizes are in pixels.<br>
 */
@SuppressLint("FloatMath")
public class EscSpriteText
{

	public static final String TAG = "EscSpriteText";

	/**
	 * Fixed once at class load from the device's native byte order.
	 */
	public static boolean BIG_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

	/**
	 * Calculate a suitable rectangle to fully contain the text to be rendered into
	 * texture. The result is put into the stringRect field of the info parameter.<br>
	 * <br>
	 * 
	 * @param info
	 *            input parameter: attributes of the target text<br>
	 *            output parameter: rectangle as result of calculation<br>
	 */
	public void calculateRect(EscSpriteTextInfo info)
	{
		if (Log.isLoggable(TAG, Log.DEBUG))
		{
			Log.d(TAG, "calculateRect: " + info.toString());
		}

		// font setting
		Typeface t = Typeface.create(info.fontName, Typeface.NORMAL);

		Paint p = new Paint();
		p.setTypeface(t);
		p.setTextSize(info.fontSize);
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);

		Paint.FontMetrics fm = p.getFontMetrics();
		// Line height runs from top to descent, rounded up. Both methods use it as the step
		// between wrapped lines.
		int fh = (int) (Math.ceil(fm.descent - fm.top));

		final float density = ActivityProvider.context.getResources().getDisplayMetrics().density;

		float shade;
		if (info.useShadows)
		{
			// The offset is scaled by screen density, e.g. offset 2 at density 1.5 adds 3 px to
			// width and height.
			shade = density * info.shadowOffset;
		}
		else
		{
			shade = 0;
		}

		// Must break lines exactly as renderString does, so the drawn lines fit the rectangle
		// computed here.
		if (info.clipping == 1) // wrap by char
		{
			EscRect size = new EscRect();
			size.y = size.x = size.height = size.width = 0;
			int lineCount = 1;

			int width = 0;
			int charWidth = 0;

			float[] widths = new float[1];
			char[] chars = info.spriteText.toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				if (chars[i] == '\n') // hard line break
				{
					lineCount++;
					if (width > size.width) size.width = width;
					width = 0;
				}

				String single = String.valueOf(chars[i]);

				// getTextWidths() returns exactly one item for a single char
				p.getTextWidths(single, widths);
				// Each char width is truncated to whole pixels, the same as in renderString, so
				// both passes break at the same chars.
				charWidth = (int) (widths[0]);

				// A char that does not fit starts the next line with its own width. A char wider
				// than maxLineWidth still gets a line to itself.
				if (width + charWidth > info.maxLineWidth) // soft line break
				{
					lineCount++;
					if (width > size.width) size.width = width;
					width = charWidth;
				}
				else
				{
					width += charWidth;
				}
			}

			// E.g. three lines at fh 20 give 60 before the shadow is added.
			size.height = lineCount * fh;

			// With soft line breaks on, the maximum line width is used as the
			// rectangle width.
			info.stringRect.y = info.stringRect.x = 0;
			// E.g. maxLineWidth 200 with shade 3 gives 203, whatever the text.
			info.stringRect.width = (int) (Math.ceil(info.maxLineWidth + shade));
			info.stringRect.height = (int) (Math.ceil(size.height + shade));
		}
		else
		{ // no clipping

			EscRect size = new EscRect();
			size.y = size.x = 0;
			// Truncated to whole pixels here, then rounded up together with the shade below.
			size.width = (int) p.measureText(info.spriteText);
			size.height = fh;

			info.stringRect.y = info.stringRect.x = 0;
			info.stringRect.width = (int) (Math.ceil(size.width + shade));
			info.stringRect.height = (int) (Math.ceil(size.height + shade));
		} // end of inner if

	}

	/**
	 * Render a string of text into texture. <br>
	 * <br>
	 * 
	 * @param info
	 *            input/output parameter: font information and text string are input, whereas
	 *            image raw data, which is the atlas of rendered text, is output. <br>
	 * 
	 */
	public void renderString(EscSpriteTextInfo info)
	{
		if (Log.isLoggable(TAG, Log.DEBUG))
		{
			Log.d(TAG, "renderString: " + info.toString());
		}

		// we don't need to continue if we can't draw anything
		if (info.stringRect.width == 0 || info.stringRect.height == 0)
		{
			return;
		}

		Typeface t = Typeface.create(info.fontName, Typeface.NORMAL);

		Paint p = new Paint();
		p.setTypeface(t);
		p.setTextSize(info.fontSize);
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);

		Paint.FontMetrics fm = p.getFontMetrics();
		int fh = (int) (Math.ceil(fm.descent - fm.top));
		// The first baseline sits at corr, and each later line at its index * fh + corr. Like fh, it
		// counts from the font's top, so each line's descent ends inside its fh.
		float corr = -fm.top;

		// alignment
		float xoffset;
		if (info.alignment == 0)
		{
			xoffset = 0;
			p.setTextAlign(Paint.Align.LEFT);
		}
		else if (info.alignment == 1)
		{
			// The x anchor matches the Paint alignment: middle or right edge of the rectangle. Any
			// alignment other than 0 or 1 aligns right.
			xoffset = info.stringRect.width / 2;
			p.setTextAlign(Paint.Align.CENTER);
		}
		else
		{
			xoffset = info.stringRect.width;
			p.setTextAlign(Paint.Align.RIGHT);
		}

		// color
		p.setARGB(info.textColor.a, info.textColor.r, info.textColor.g, info.textColor.b);

		// shadow
		if (info.useShadows)
		{
			// Packs the 0-255 channels as ARGB, e.g. a=255, r=g=b=0 gives 0xFF000000.
			int shadowColor = (info.shadowColor.a << 24) | (info.shadowColor.r << 16) | (info.shadowColor.g << 8)
					| info.shadowColor.b;
			// The shadow is offset right by shadowOffset and up by the same amount.
			p.setShadowLayer(1.0f, info.shadowOffset, -info.shadowOffset, shadowColor);
		}

		// the raw data of the string image is copied from the whole bitmap
		Bitmap bmp = Bitmap.createBitmap(info.stringRect.width, info.stringRect.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		if (info.clipping == 1) // wrap by char
		{
			String line = "";
			int width = 0;
			int lineIndex = 0;
			int charWidth = 0;

			float[] widths = new float[1];
			char[] chars = info.spriteText.toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				if (chars[i] == '\n') // hard line break
				{
					// draw current line
					if (line.length() > 0)
					{
						canvas.drawText(line, xoffset, (lineIndex * fh) + corr, p);
						line = "";
					}

					lineIndex++;
					width = 0;
				}

				String single = String.valueOf(chars[i]);

				// getTextWidths() returns exactly one item for a single char
				p.getTextWidths(single, widths);
				charWidth = (int) (widths[0]);

				if (width + charWidth > info.maxLineWidth) // soft line break
				{
					// draw current line
					if (line.length() > 0)
					{
						canvas.drawText(line, xoffset, (lineIndex * fh) + corr, p);
						line = "";
					}

					lineIndex++;
					width = charWidth;

					// The char that forced the break opens the new line.
					line += chars[i];
				}
				else
				{
					width += charWidth;
					line += chars[i];
				}
			}

			// no line break in tail, like text "abc", not "abc\n"
			if (line.length() > 0)
			{
				canvas.drawText(line, xoffset, (lineIndex * fh) + corr, p);
			}
		}
		else
		{ // no clipping

			canvas.drawText(info.spriteText, xoffset, corr, p);

		} // end of inner if

		// Sized by row bytes, not width: a 100 px wide ARGB_8888 row takes at least 400 bytes.
		info.imageRaw = new byte[bmp.getRowBytes() * bmp.getHeight()];

		// ByteBuffer is big endian by default, no byte order is set here
		ByteBuffer bb = ByteBuffer.wrap(info.imageRaw);

		bmp.copyPixelsToBuffer(bb);
	}

	/**
	 * Shared in/out record: the caller fills the text and style fields, calculateRect fills
	 * stringRect and renderString fills imageRaw.
	 */
	public static class EscSpriteTextInfo
	{
		public int alignment; // 0 LEFT, 1 CENTER, 2 RIGHT
		public int clipping; // 0 NORMAL, 1 WRAPCHAR

		public int maxLineWidth;

		public EscRect stringRect = new EscRect();
		public EscRect textureBounds = new EscRect();

		public float fontSize;
		public String fontName;

		public String spriteText;

		public byte[] imageRaw;

		public boolean useShadows;
		public float shadowOffset;
		public EscColor textColor = new EscColor();
		public EscColor shadowColor = new EscColor();

		@Override
		public String toString()
		{
			return "EscSpriteTextInfo [alignment=" + alignment + ", clipping=" + clipping + ", maxLineWidth="
					+ maxLineWidth + ", stringRect=" + stringRect + ", textureBounds=" + textureBounds + ", fontSize="
					+ fontSize + ", fontName=" + fontName + ", spriteText=" + spriteText + ", useShadows="
					+ useShadows + ", shadowOffset=" + shadowOffset + ", textColor=" + textColor + ", shadowColor="
					+ shadowColor + "]";
		}
	}

	/**
	 * Channels are 0-255, as passed to Paint.setARGB and shifted into one int for the shadow.
	 */
	public static class EscColor
	{
		public int r;
		public int g;
		public int b;
		public int a;

		@Override
		public String toString()
		{
			return "EscColor [r=" + r + ", g=" + g + ", b=" + b + ", a=" + a + "]";
		}
	}

	public static class EscRect
	{
		public int x;
		public int y;
		public int width;
		public int height;

		@Override
		public String toString()
		{
			return "EscRect [x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "]";
		}
	}
}
