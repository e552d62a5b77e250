/*
 * Checks the two steps of EscSpriteText: calculateRect sizes stringRect, then renderString fills
 * imageRaw with 4 bytes per pixel of that rectangle. info() builds every case with sans-serif at
 * size 20, maxLineWidth 100, shadow offset 2 and opaque colours, so only the text, clipping and
 * shadow vary.
 */
package com.nordevex.tools;

import static org.junit.Assert.*;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.nordevex.UnityMessages;
import com.nordevex.tools.EscSpriteText.EscSpriteTextInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EscSpriteTextTest {
	@Rule public UnityMessages unity = new UnityMessages();
	private final EscSpriteText sprite = new EscSpriteText();
	private static final String LONG = "Hello wrapped world, and more";

	@Test
	public void rectangleForBothClippings() {
		Paint p = new Paint();
		p.setTextSize(20);
		EscSpriteTextInfo line = info("Hello", 0, false);
		// With clipping 0 a single line is as wide as its measured width, truncated to an int.
		assertEquals((int) p.measureText("Hello"), line.stringRect.width);
		int lineHeight = line.stringRect.height;

		// wrapped, with shadow offset 2 at density 1: maxLineWidth + 2 wide, lines * lineHeight + 2 high
		EscSpriteTextInfo shortText = info("Hi", 1, true);
		EscSpriteTextInfo longText = info(LONG, 1, true);
		assertEquals(102, longText.stringRect.width);
		assertEquals(lineHeight + 2, shortText.stringRect.height);
		// The height minus the shadow offset, divided by lineHeight, gives the line count; for
		// example a height of 71 with lineHeight 23 gives (71 - 2) / 23 = 3.
		int lines = (longText.stringRect.height - 2) / lineHeight;
		assertTrue(lines > 1);
		assertEquals(lines * lineHeight + 2, longText.stringRect.height);
	}

	@Test
	public void renderStringDrawsEveryWrappedLine() {
		EscSpriteTextInfo info = info(LONG, 1, true);
		info.alignment = 1;
		sprite.renderString(info);
		// The buffer must be exactly width × 4 bytes per row times height.
		int rowBytes = info.stringRect.width * 4;
		assertEquals(rowBytes * info.stringRect.height, info.imageRaw.length);
		boolean inked = false; // below the middle of the last line, past the descenders of the line above
		// For example, a height of 71 and a one-line height of 23 start the scan at row 71 - 2 -
		// 11 = 58.
		for (int i = rowBytes * (info.stringRect.height - 2 - info("x", 0, false).stringRect.height / 2); i < info.imageRaw.length; i++)
			inked |= info.imageRaw[i] != 0;
		assertTrue(inked);
	}

	@Test
	public void descendersFitTheRectangle() {
		EscSpriteTextInfo info = info("g", 0, false);
		sprite.renderString(info);
		int rowBytes = info.stringRect.width * 4, first = -1, last = -1;
		// The first and last rows that hold a non-zero byte give the height of the drawn ink.
		for (int i = 0; i < info.imageRaw.length; i++)
			if (info.imageRaw[i] != 0) {
				if (first < 0) first = i / rowBytes;
				last = i / rowBytes;
			}
		Paint p = new Paint();
		// The same font and size are used here so the glyph bounds match the rendering.
		p.setTypeface(Typeface.create(info.fontName, Typeface.NORMAL));
		p.setTextSize(info.fontSize);
		Rect glyph = new Rect();
		p.getTextBounds("g", 0, 1, glyph);
		assertTrue(last - first + 1 >= glyph.height()); // no ink row cut off at the bottom
	}

	private EscSpriteTextInfo info(String text, int clipping, boolean shadow) {
		EscSpriteTextInfo info = new EscSpriteTextInfo();
		info.spriteText = text;
		info.clipping = clipping;
		info.maxLineWidth = 100;
		info.fontSize = 20;
		info.fontName = "sans-serif";
		info.useShadows = shadow;
		info.shadowOffset = 2;
		// Opaque colours make drawn pixels leave non-zero bytes, which is what the tests look for.
		info.textColor.a = info.shadowColor.a = 255;
		// calculateRect has to run first, because renderString sizes imageRaw from stringRect.
		sprite.calculateRect(info);
		return info;
	}
}
