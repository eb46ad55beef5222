/*
 * Measures and paints labels, buttons, check boxes, radios, combo boxes and text lists, working
 * from skin fonts, skin insets and icon sizes. The measure methods build a preferred Size from the
 * widest and tallest parts plus the insets; for an icon and text side by side, the widths add and
 * the larger height wins. Label-like widgets are painted through drawContent, which places the
 * icon and the text. drawContent calls drawAligned and drawTextLine, which clip, scroll or
 * truncate one line and return the width drawn. Check marks and combo arrows are drawn on a
 * 16-unit grid scaled by scaleToPixels, and shaded fills pair a color with its adjustColor
 * variant. Draw methods translate or clip the caller's Graphics2 and undo those changes before
 * they return.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

/** Renderer class for widgets.<br>
 * This class handles measuring and drawing of labels, buttons, check boxes, radios,
 * combo boxes and text lists.
 */
public final class WidgetRenderer extends Metrics
{
	private Controller[] iconImages = null;
	private Controller placeholderImage = null;
	private Controller[] overlayImages = null;
	// Passed on to labels whose text does not fit
	private long m_LabelMaxWidth = 50;
	private boolean enabled = true;
	
	/**
	 * Registers this renderer as a listener on Label widgets only, and only while enabled is set;
	 * other widgets pass through untouched.
	 */
	public final void dispatch(Widget widget)
	{
		if (enabled)
		{
			if (widget instanceof Label)
			{
				widget.addListener(this);
			}
		}
	}
	
	/** Common drawing operation for a button.
	 */
	public final void drawButton(Graphics2 aGraphics, Button aButton)
	{
		// The icon follows the button's state through selectIcon, so a hover or selected icon
		// replaces the default one when present.
		Controller icon = selectIcon(aButton);
		drawContent(aGraphics, aButton, icon, null, 0);
	}
	
	/** Common drawing operation for a checkbox
	 */
	public final void drawCheckBox(Graphics2 aGraphics, CheckBox aBox)
	{
		Skin skin = aBox.getSkin();
		// The box is a square whose side is the widget height, and that side is also passed as the
		// text indent so the text starts to the right of the box.
		int sizeRadio = aBox.getHeight();
		Controller icon = selectIcon(aBox);
		drawContent(aGraphics, aBox, icon, null, sizeRadio);
		int borderColor;
		if (aBox.isFlipped())
		{
			aGraphics.setColor(skin.getFillColorFlipped());
			borderColor = skin.getBorderColorFlipped();
		}
		else
		{
			aGraphics.setColor(skin.getFillColor());
			borderColor = skin.getBorderColor();
		}
		// The fill pairs the border color with its adjusted shade, while the current color set
		// just above is used for the outline stroke.
		int newColor = adjustColor(borderColor);
		int w = sizeRadio;
		int h = sizeRadio;
		int x = aBox.getX() + skin.getInset(1);
		// Centres the square inside the area left by inset 0 and inset 2: with height 20 and both
		// insets 2, y = Y + 2 + 8 - 10 = Y.
		int y = aBox.getY() + skin.getInset(0) + (aBox.getHeight() - skin.getInset(0) - skin.getInset(2)) / 2 - sizeRadio / 2;
		// From here on, all shapes are drawn relative to the box corner. The matching
		// translate(-x, -y) at the end restores the caller's origin.
		aGraphics.translate(x, y);
		// Box geometry is defined on a 16-unit grid and scaled to the box side. With w = 24, tx =
		// 1.56, which rounds up to 2.
		int tx = scaleToPixels(1.04f, 16, w);
		int ty = scaleToPixels(4, 16, h);
		int tw = scaleToPixels(10.9515f, 16, w);
		int th = scaleToPixels(10, 16, h);
		aGraphics.fillRoundRect(borderColor, newColor, tx + 1, ty + 1, tw - 2, th - 1, false);
		aGraphics.drawRoundRect(tx, ty, tw, th, 5, 5);
		if (aBox.isChecked())
		{
			// Draw a dark shadow one pixel below the check mark
			int oldColor = aGraphics.getColor();
			aGraphics.setColor(0x111111);
			aGraphics.translate(0, 1);
			drawCheckMark(aGraphics, w, h);
			aGraphics.setColor(oldColor);
			// Undoes the shadow shift before the second stroke, so the visible mark sits exactly
			// on the grid points.
			aGraphics.translate(0, -1);
			drawCheckMark(aGraphics, w, h);
		}
		aGraphics.translate(-x, -y);
	}
	
	/**
	 * Draws the check mark as two polylines that share the same last two points: one stroke comes
	 * from the lower left and one from the upper right.
	 */
	private static void drawCheckMark(Graphics2 aGraphics, int w, int h)
	{
		int x = scaleToPixels(2.0450494f, 16, w);
		int y = scaleToPixels(9.422772f, 16, h);
		int tx = scaleToPixels(5.8675723f, 16, w);
		int ty = scaleToPixels(13.921746f, 16, h);
		int sx = scaleToPixels(5.8675723f, 16, w);
		int sy = scaleToPixels(11, 16, h);
		aGraphics.drawPolyline(x, y, tx, ty, sx, sy);
		x = scaleToPixels(14.38995f, 16, w);
		y = scaleToPixels(0.887668f, 16, h);
		aGraphics.drawPolyline(x, y, tx, ty, sx, sy);
	}
	
	// Scales a coordinate from a coordsize grid to actual pixels, rounding to the nearest pixel
	private static int scaleToPixels(float point, float coordsize, int actualpixels)
	{
		// Values whose fraction is exactly .5 round down. For example, point 8 on an 8-pixel side
		// gives 4.0, and point 1 on an 8-pixel side gives 0.5, which becomes 0.
		float scaled = (point / coordsize) * actualpixels;
		int composite = (int)scaled;
		if (scaled - composite > .5f)
		{
			composite += 1;
		}
		return composite;
	}
	
	/** Common drawing operation for a label.
	 */
	public final void drawLabel(Graphics2 aGraphics, Label aLabel)
	{
		// Labels always draw their default icon; only buttons and their subtypes pick an icon by
		// state.
		Controller icon = aLabel.getDefaultIcon();
		drawContent(aGraphics, aLabel, icon, null, 0);
	}
	
	/** Common drawing operation for radios
	 */
	public final void drawRadio(Graphics2 aGraphics, Radio aRadio)
	{
		Skin skin = aRadio.getSkin();
		int sizeRadio = aRadio.getHeight();
		Controller icon = selectIcon(aRadio);
		// The indent is the circle size plus the radio spacing, so the text starts after the
		// circle and a gap.
		drawContent(aGraphics, aRadio, icon, null, sizeRadio + aRadio.getSpacing());
		if (aRadio.isFlipped())
		{
			aGraphics.setColor(skin.getFillColorFlipped());
		}
		else
		{
			aGraphics.setColor(skin.getFillColor());
		}
		// Draw the radio box
		sizeRadio = sizeRadio - (skin.getInset(0) + skin.getInset(2));
		int x = aRadio.getX() + skin.getInset(1);
		int y = aRadio.getY() + skin.getInset(0);
		aGraphics.drawArc(x, y, sizeRadio, sizeRadio, 0, 360);
		if (aRadio.isChecked())
		{
			int oldColor = aGraphics.getColor();
			int newColor = adjustColor(oldColor);
			// The dot sits 3 pixels inside the circle and is 5 pixels smaller, giving an 11-pixel
			// dot for a 16-pixel circle. It is shaded from the current fill color to its adjusted
			// variant.
			aGraphics.fillDot(oldColor, newColor, x + 3, y + 3, sizeRadio - 5, sizeRadio - 5);
		}
	}
	
	/** Common drawing operation for a text list
	 */
	public final void drawTextList(Graphics2 aGraphics, TextList aList)
	{
		drawFrame(aGraphics, aList);
		int itemCount = aList.getItemCount();
		// The clip is read once before the loop and used to skip rows that need no painting.
		int tx = aGraphics.getClipX();
		int ty = aGraphics.getClipY();
		int tw = aGraphics.getClipWidth();
		int th = aGraphics.getClipHeight();
		Font f = aList.getSkin().getFont();
		int itemSize = f.getHeight();
		int maxItemSize = itemSize;
		for (int i = 0; i < itemCount; i++)
		{
			int startX = aList.getX() + aList.getSkin().getInset(1);
			// Rows are stacked at a fixed pitch of font height plus list spacing. Row i starts at
			// i times that pitch below the top inset.
			int startY = aList.getY() + aList.getSkin().getInset(0) + (aList.getSpacing() + maxItemSize) * i;
			// Only draw the rows inside the clip
			if (Rect.contains(startX, startY, aList.getWidth(), maxItemSize, tx, ty, tw, th))
			{
				String item = aList.getItemText(i);
				String text = "";
				// Uses the MIDP TextField.PASSWORD constraint bit, and keeps one asterisk per
				// character so the masked row has the same length.
				if ((aList.getConstraints() & TextField.PASSWORD) != 0)
				{
					// Masked text
					for (int p = 0; p < item.length(); p++)
					{
						text += "*";
					}
				}
				else
				{
					text = item;
				}
				aGraphics.drawString(text, startX, startY);
			}
		}
	}
	
	/** Measure operation for a button.
	 */
	public final Size measureButton(Button aButton)
	{
		// Measures across all three state icons so the size does not change when the button's
		// state changes its icon.
		Controller[] icons = new Controller[] {
			aButton.getDefaultIcon(), aButton.getHoverIcon(), aButton.getSelectedIcon()
		};
		return measureContent(aButton, icons, null);
	}
	
	/** Measure operation for a checkbox.
	 */
	public final Size measureCheckBox(CheckBox aBox)
	{
		Controller[] icons = new Controller[] {
			aBox.getDefaultIcon(), aBox.getHoverIcon(), aBox.getSelectedIcon()
		};
		Size s = measureContent(aBox, icons, null);
		// Check boxes get at least 8 pixels of height so the drawn box has room.
		s.setHeight(Math.max(8, s.getHeight())); // Make sure we don't have a tiny height
		// Adds a square box as wide as the final height, plus the spacing between the box and the
		// text.
		s.setWidth(s.getWidth() + s.getHeight() + aBox.getSpacing());
		return s;
	}
	
	/** Measure operation for a label.
	 */
	public final Size measureLabel(Label aLabel)
	{
		Controller[] icons = new Controller[] {
			aLabel.getDefaultIcon()
		};
		return measureContent(aLabel, icons, null);
	}
	
	/**
	 * Combines icons, text and an optional extra image into one Size. For example, position 1 with
	 * a 16x16 icon, text 40 wide, font height 12, spacing 4 and all insets 2 gives w = 16 + 40 + 4
	 * + 4 = 64 and h = 16 + 4 = 20.
	 */
	private static Size measureContent(Label aLabel, Controller[] someIcons, Controller aExtra)
	{
		int w = 0, h = 0;
		Skin skin = aLabel.getSkin();
		int spacing = aLabel.getSpacing();
		for (int i = 0; i < someIcons.length; i++)
		{
			Controller icon = someIcons[i];
			if (null != icon)
			{
				w = Math.max(w, icon.getWidth());
				h = Math.max(h, icon.getHeight());
			}
		}
		String text = aLabel.getText();
		Font font = skin.getFont();
		if (null == font)
		{
			// Falls back to the default font, with a console note, so measuring still yields a
			// size.
			System.out.println("Missing font for " + aLabel);
			font = Font.getDefault();
		}
		if (null != text && text.length() > 0)
		{
			switch (aLabel.getPosition())
			{
				case 0:
				case 2:
					// Text and icon stacked vertically
					w = Math.max(w, font.getStringWidth(text));
					h += font.getHeight();
					break;
				case 1:
				case 3:
					// Text and icon side by side
					w += font.getStringWidth(text);
					h = Math.max(h, font.getHeight());
					break;
				default:
					break;
			}
		}
		if (null != aExtra)
		{
			w += aExtra.getWidth() + spacing;
			h = Math.max(h, aExtra.getHeight());
		}
		// Spacing between the icon and the text is counted only when the default icon, the first
		// entry, is present and there is text.
		if (someIcons[0] != null && text != null && text.length() > 0)
		{
			switch (aLabel.getPosition())
			{
				case 0:
				case 2:
					h += spacing;
					break;
				case 1:
				case 3:
					w += spacing;
					break;
				default:
					break;
			}
		}
		// Insets are added only to non-zero dimensions, so a label with no text and no icons
		// measures 0 by 0.
		if (0 != h)
		{
			h += skin.getInset(0) + skin.getInset(2);
		}
		if (0 != w)
		{
			w += skin.getInset(3) + skin.getInset(1);
		}
		return new Size(w, h);
	}
	
	/** Measure operation for a radio
	 */
	public final Size measureRadio(Radio aRadio)
	{
		Controller[] icons = new Controller[] {
			aRadio.getDefaultIcon(), aRadio.getHoverIcon(), aRadio.getSelectedIcon()
		};
		Size s = measureContent(aRadio, icons, null);
		s.setHeight(Math.max(8, s.getHeight())); // Make sure we don't have a tiny height
		// Radios widen by the font height with no extra spacing, unlike check boxes, which add
		// their own height plus spacing.
		s.setWidth(s.getWidth() + aRadio.getSkin().getFont().getHeight());
		return s;
	}
	
	/* Measure function for combos.
	*/
	public final Size measureCombo(ComboBox aCombo)
	{
		return measureItems(aCombo);
	}
	
	/* Generic measure operation for items.
	*/
	public final Size measureItems(ItemWidget aItemWidget)
	{
		int itemHeight = 0;
		int width = 0;
		ItemModel m = aItemWidget.getItemModel();
		int itemCount = m.getCount();
		Object item = null;
		int maxHeight;
		int maxWidth;
		if (null != item)
		{
			// Measure a single item in its normal and selected state
			ItemFactory factory = aItemWidget.getItemFactory();
			Widget widget = factory.createItem(item, 0, false);
			itemHeight = widget.getPreferredSize().getHeight();
			int itemWidth = widget.getPreferredSize().getWidth();
			widget = factory.createItem(item, 0, true);
			maxHeight = Math.max(itemHeight, widget.getPreferredSize().getHeight());
			maxWidth = Math.max(itemWidth, widget.getPreferredSize().getWidth());
		}
		else
		{
			// Just measure the first five items
			int size = Math.min(5, itemCount);
			ItemFactory factory = aItemWidget.getItemFactory();
			for (int i = 0; i < size; i++)
			{
				Widget widget = factory.createItem(m.getItem(i), i, false);
				itemHeight = Math.max(itemHeight, widget.getPreferredSize().getHeight());
				width = Math.max(width, widget.getPreferredSize().getWidth());
			}
			maxHeight = itemHeight;
			maxWidth = width;
			// The first item is also built in its selected form, because a selected item may
			// render larger than the unselected ones.
			if (itemCount > 0)
			{
				// Include the selected state of the first item
				Widget widget = factory.createItem(m.getItem(0), 0, true);
				maxHeight = Math.max(itemHeight, widget.getPreferredSize().getHeight());
				maxWidth = Math.max(width, widget.getPreferredSize().getWidth());
			}
		}
		int h = (aItemWidget.getSkin().getInset(0) + aItemWidget.getSkin().getInset(2));
		int w = (aItemWidget.getSkin().getInset(3) + aItemWidget.getSkin().getInset(1));
		// An empty model measures as the insets alone.
		if (itemCount == 0)
		{
			return new Size(w, h);
		}
		else if (aItemWidget instanceof ComboBox)
		{
			// A combo shows one row, plus a button area as wide as the font height plus 2 on the
			// right.
			return new Size(maxWidth + w + aItemWidget.getSkin().getFont().getHeight() + 2, maxHeight + h);
		}
		else
		{
			// A list's first row uses the larger selected height, and each further row adds the
			// unselected height plus spacing. For example, 3 items, item height 14, max height 16,
			// spacing 2 and insets 2+2 give 16 + 16*2 + 4 = 52.
			return new Size(maxWidth + w, maxHeight + (itemHeight + aItemWidget.getItemSpacing()) * (itemCount - 1) + h);
		}
	}
	
	// Returns a color that is darker or lighter than the given one
	private static int adjustColor(int rgb)
	{
		final int kMax = 0xff0000;
		final int kMid = 0x00ff00;
		final int kMin = 0x0000ff;
		// The alpha byte is dropped by the shifts and masks. Each channel is handled as 0 to 255.
		int max = (rgb >> 16) & 0x000000ff;
		int mid = (rgb >> 8) & 0x000000ff;
		int min = (rgb) & 0x000000ff;
		// Only colors with every channel above 128 are halved: 0xC0C0C0 becomes 0x606060.
		if (max > 128 && mid > 128 && min > 128)
		{
			max = Math.max(max >> 1, 0);
			mid = Math.max(mid >> 1, 0);
			min = Math.max(min >> 1, 0);
		}
		else
		{
			// Black would stay black when doubled, so it maps to a fixed dark grey instead.
			if (rgb == 0)
				return 0x222222;
			// Doubling is clamped per channel, so 0x336699 becomes 0x66CCFF. A channel of exactly
			// 128 counts as not bright and doubles to 0xFF.
			max = Math.min(max << 1, 0xff);
			mid = Math.min(mid << 1, 0xff);
			min = Math.min(min << 1, 0xff);
		}
		return max << 16 & kMax | mid << 8 & kMid | min & kMin;
	}
	
	/* Draws a combo: the selected item followed by the drop-down button.
	 */
	public final void drawComboBox(Graphics2 aGraphics, ComboBox aCombo)
	{
		Skin skin = aCombo.getSkin();
		int insetLeft = skin.getInset(1);
		int insetRight = skin.getInset(3);
		drawFrame(aGraphics, aCombo);
		ItemModel m = aCombo.getItemModel();
		ItemFactory factory = aCombo.getItemFactory();
		Object item = m.getItem(m.getSelectedIndex());
		int marginHeight = skin.getFont().getHeight();
		if (m.getCount() > 0)
		{
			// The combo's flipped flag is passed as the factory's selected flag for the shown
			// item.
			Widget widget = factory.createItem(item, m.getSelectedIndex(), aCombo.isFlipped());
			widget.setX(aCombo.getX() + insetLeft);
			widget.setY(aCombo.getY() + skin.getInset(0));
			// Leaves room on the right for the button, which is as wide as the font height, plus
			// twice the right inset.
			widget.setWidth(aCombo.getWidth() - marginHeight - insetRight * 2 - insetLeft);
			widget.setHeight(aCombo.getHeight() - skin.getInset(0) - skin.getInset(2));
			widget.onPaint(aGraphics);
		}
		{
			// Now render the button
			aGraphics.setColor(skin.getBorderColor());
			int y = aCombo.getY();
			int h = aCombo.getHeight();
			int offset = 2;
			int w2 = marginHeight + offset;
			// The button is font height plus 2 wide and ends the right inset in from the combo's
			// right edge.
			int x2 = aCombo.getX() + aCombo.getWidth() - marginHeight - insetRight - offset;
			int c = aGraphics.getColor();
			int newColor = adjustColor(c);
			aGraphics.fillRoundRect(aGraphics.getColor(), newColor, x2, y, w2, h, false);
			aGraphics.setColor(c);
			aGraphics.fillRect(x2, y, w2, h - 1);
			// The arrow grid is scaled to one pixel less than the button, so the one-pixel shadow
			// offset stays inside it.
			w2--;
			h--;
			// The arrow is drawn twice: a dark shadow, then one pixel up and left in the fill color
			final int sel = 1;
			aGraphics.translate(x2 + sel, y + sel);
			aGraphics.setColor(0x111111);
			int x = scaleToPixels(2.5652082f, 16, w2);
			int y2 = scaleToPixels(4.4753666f, 16, h);
			int x3 = scaleToPixels(8.287269f, 16, w2);
			int y3 = scaleToPixels(10, 16, h);
			int x4 = scaleToPixels(13.516078f, 16, w2);
			aGraphics.drawPolyline(x, y2, x3, y3, x4, y2);
			// Moves back by one pixel, so the fill-colored arrow sits up and left of the shadow.
			// The net translation is now (x2, y), which the last translate undoes.
			aGraphics.translate(-1, -1);
			if (aCombo.isFlipped())
				aGraphics.setColor(skin.getFillColorFlipped());
			else
				aGraphics.setColor(skin.getFillColor());
			aGraphics.drawPolyline(x, y2, x3, y3, x4, y2);
			aGraphics.translate(-x2, -y);
		}
	}
	
	/**
	* Calculates the text list size based on
	* the font used.  Will use rows or columns
	* as guide.
	*/
	public final Size measureTextList(TextList aTextList)
	{
		Font f = aTextList.getSkin().getFont();
		int width = 0;
		// With one column, the prototype text sets the width; otherwise the width of "W" is
		// multiplied by the row count.
		if (aTextList.getColumns() == 1)
		{
			width = f.getStringWidth(aTextList.getPrototypeText());
		}
		else
		{
			width = f.getStringWidth("W") * aTextList.getRows();
		}
		int columns = aTextList.getColumns();
		// Height allows the font height plus 2 pixels for each column count.
		int height = (f.getHeight() + 2) * columns;
		int rows = aTextList.getRows();
		String rowSize = "";
		for (int i = 0; i < rows; i++)
		{
			rowSize += 'W';
		}
		// Width is at least the width of as many "W" characters as there are rows.
		width = Math.max(width, f.getStringWidth(rowSize));
		height = Math.max(height, f.getHeight() * columns);
		return new Size(width + aTextList.getSkin().getInset(3) + aTextList.getSkin().getInset(1), height
				+ aTextList.getSkin().getInset(0) + aTextList.getSkin().getInset(2));
	}
	
	// for labels, buttons, etc with text
	private void drawContent(Graphics2 aGraphics, Label aLabel, Controller aIcon, Controller aExtra, int indent)
	{
		drawFrame(aGraphics, aLabel);
		int border = 0;
		int spacing = aLabel.getSpacing();
		String text = aLabel.getText();
		Skin skin = aLabel.getSkin();
		Font f = skin.getFont();
		int ih = 0;
		
		if (text == null)
		{
			text = "";
		}
		if (text.length() > 0)
		{
			ih = f.getHeight();
		}
		// An extra image is drawn at the left inset and replaces the indent with its width plus
		// spacing. It is centred vertically using its width as its height.
		if (aExtra != null)
		{
			int extraWidth = aExtra.getWidth();
			int y2 = aLabel.getY() + skin.getInset(0) + (aLabel.getHeight() - skin.getInset(0) - skin.getInset(2)) / 2 - extraWidth
					/ 2;
			indent = extraWidth + spacing;
			aGraphics.drawController(aExtra, aLabel.getX() + skin.getInset(1), y2);
		}
		int x = aLabel.getX() + skin.getInset(1) + indent;
		int y = aLabel.getY() + skin.getInset(0);
		// Layout 1 centres vertically using the full font height even when the text is empty.
		// Layouts 4 and 3 use ih, which is 0 for empty text. Any other layout keeps the inset
		// origin.
		if (aLabel.getLayout() == 1)
		{
			// Centre vertically only
			switch (aLabel.getPosition())
			{
				case 0:
					{
						y += (aLabel.getHeight() - (skin.getInset(0) + skin.getInset(2) + (aIcon == null ? 0 : aIcon.getHeight() + spacing) + skin.getFont().getHeight())) / 2;
						break;
					}
				case 2:
					{
						y += (aLabel.getHeight() - (skin.getInset(0) + skin.getInset(2) + (aIcon == null ? 0 : aIcon.getHeight() + spacing) + skin.getFont().getHeight())) / 2;
						break;
					}
				case 1:
				case 3:
					{
						y += (aLabel.getHeight() - (skin.getInset(0) + skin.getInset(2) + Math.max(aIcon == null ? 0 : aIcon.getHeight(), skin.getFont().getHeight()))) / 2;
						break;
					}
				default:
					break;
			}
		}
		else if (aLabel.getLayout() == 4)
		{
			// Centre horizontally and vertically
			switch (aLabel.getPosition())
			{
				case 0:
				case 2:
					{
						// Each centred or right-justified x is clamped with Math.max so content
						// wider than the label starts at the inset origin instead of left of it.
						x = Math.max(x + (aLabel.getWidth() - (indent + skin.getInset(1) + skin.getInset(3) + Math.max(aIcon == null ? 0 : aIcon.getWidth(), f.getStringWidth(text)))) / 2, aLabel.getX()
								+ skin.getInset(1) + indent);
						y += (aLabel.getHeight() - (skin.getInset(0) + skin.getInset(2) + (aIcon == null ? 0 : aIcon.getHeight() + spacing) + ih)) / 2;
						break;
					}
				case 1:
				case 3:
					{
						// Side by side, the icon and text widths add. For example, width 100,
						// insets 2 and 2, no indent, icon 16 and text 40 give x = X + 2 + (100 -
						// 60) / 2 = X + 22.
						x = Math
								.max(x
										+ (aLabel.getWidth() - (indent + skin.getInset(1) + skin.getInset(3) + (aIcon == null ? 0 : aIcon.getWidth()) + f.getStringWidth(text)))
										/ 2, aLabel.getX() + skin.getInset(1) + indent);
						y += (aLabel.getHeight() - (skin.getInset(0) + skin.getInset(2) + Math.max(aIcon == null ? 0 : aIcon.getHeight(), ih))) / 2;
						break;
					}
				default:
					break;
			}
		}
		else if (aLabel.getLayout() == 3)
		{
			// Right justify and centre vertically
			switch (aLabel.getPosition())
			{
				case 0:
				case 2:
					{
						x = Math.max(aLabel.getX() + aLabel.getWidth() - skin.getInset(3) - indent - Math.max(aIcon == null ? 0 : aIcon.getWidth(), f.getStringWidth(text)), aLabel.getX()
								+ skin.getInset(1) + indent);
						y += (aLabel.getHeight() - (skin.getInset(0) + skin.getInset(2) + (aIcon == null ? 0 : aIcon.getHeight() + spacing) + ih)) / 2;
						break;
					}
				case 1:
				case 3:
					{
						x = Math.max(aLabel.getX() + aLabel.getWidth() - skin.getInset(3) - (indent + (aIcon == null ? 0 : aIcon.getWidth() + spacing) + f.getStringWidth(text)), aLabel.getX()
								+ skin.getInset(1) + indent);
						y += (aLabel.getHeight() - (skin.getInset(0) + skin.getInset(2) + Math.max(aIcon == null ? 0 : aIcon.getHeight(), ih))) / 2;
						break;
					}
				default:
					break;
			}
		}
		// Text width limit: the space between the horizontal insets, less the side icon and less
		// the extra image or indent.
		int contentWidth = aLabel.getWidth() - skin.getInset(3) - skin.getInset(1);
		if (aIcon != null && (aLabel.getPosition() == 3 || aLabel.getPosition() == 1))
		{
			contentWidth -= aIcon.getWidth();
		}
		if (aExtra != null)
		{
			contentWidth -= aExtra.getWidth();
		}
		else
		{
			contentWidth -= indent;
		}
		if (aIcon == null)
		{
			// Without an icon, the text alone is drawn at the computed origin.
			drawTextLine(aGraphics, aLabel, text, x, y, contentWidth, indent);
		}
		else
		{
			int textWidth = aLabel.getSkin().getFont().getStringWidth(text);
			int h = aIcon.getHeight();
			int w = aIcon.getWidth();
			int textHeight = ih;
			switch (aLabel.getPosition())
			{
				case 0:
					{
						// Text above the icon
						if (w > textWidth)
						{
							border = (w - textWidth) / 2;
							drawTextLine(aGraphics, aLabel, text, x + border, y, contentWidth, indent);
							aGraphics.drawController(aIcon, x, y + textHeight + spacing);
						}
						else
						{
							border = (textWidth - w) / 2;
							drawTextLine(aGraphics, aLabel, text, x, y, contentWidth, indent);
							aGraphics.drawController(aIcon, x + border, y + textHeight + spacing);
						}
						break;
					}
				case 2:
					{
						// Text below the icon
						if (w > textWidth)
						{
							border = (w - textWidth) / 2;
							aGraphics.drawController(aIcon, x, y);
							drawTextLine(aGraphics, aLabel, text, x + border, y + h + spacing, contentWidth, indent);
						}
						else
						{
							border = (textWidth - w) / 2;
							aGraphics.drawController(aIcon, x + border, y);
							drawTextLine(aGraphics, aLabel, text, x, y + h + spacing, contentWidth, indent);
						}
						break;
					}
				case 1:
					{
						// Text left of the icon
						if (h > textHeight)
						{
							border = (h - textHeight) / 2;
							// Text comes first, so the icon's x is the text's drawn width returned
							// by drawAligned, plus spacing.
							aGraphics.drawController(aIcon, x + drawAligned(aGraphics, aLabel, text, x, y, border, h, contentWidth, textHeight, indent) + spacing, y);
						}
						else
						{
							border = (textHeight - h) / 2;
							aGraphics.drawController(aIcon, x + drawTextLine(aGraphics, aLabel, text, x, y, contentWidth, indent) + spacing, y + border);
						}
						break;
					}
				case 3:
					{
						// Text right of the icon
						if (h > textHeight)
						{
							border = (h - textHeight) / 2;
							// The icon is drawn at the origin, and the text follows after the icon
							// width and spacing.
							aGraphics.drawController(aIcon, x, y);
							drawAligned(aGraphics, aLabel, text, x + w + spacing, y, border, h, contentWidth, textHeight, indent);
						}
						else
						{
							border = (textHeight - h) / 2;
							aGraphics.drawController(aIcon, x, y + border);
							drawTextLine(aGraphics, aLabel, text, x + w + spacing, y, contentWidth, indent);
						}
						break;
					}
				default:
					break;
			}
		}
	}
	
	/**
	 * Places one text line inside a row of height h. Alignment 0 uses the row top, alignment 4
	 * uses h/2 - textHeight/2, and the default uses border. With h 20 and text height 13, these
	 * give offsets of 4 and 3. Returns the drawn width.
	 */
	private int drawAligned(Graphics2 g, Label aLabel, String text, int x, int y, int border, int h, int width, int textHeight, int indent)
	{
		int ans = 0;
		switch (aLabel.getAlignment())
		{
			case 0:
				{
					ans = drawTextLine(g, aLabel, text, x, y, width, indent);
					break;
				}
			case 4:
				{
					ans = drawTextLine(g, aLabel, text, x, y + h / 2 - textHeight / 2, width, indent);
					break;
				}
			default:
				{
					ans = drawTextLine(g, aLabel, text, x, y + border, width, indent);
					break;
				}
		}
		return ans;
	}
	
	/** Draws a single line of text, truncating it or updating its scroll offset as needed.
	* @return The drawn width of the text
	*/
	private int drawTextLine(Graphics2 aGraphics, Label aLabel, String aText, int x, int y, int aLimit, int indent)
	{
		// The caller's clip is saved here and restored before return, so narrowing it for this
		// line does not affect later drawing.
		Skin skin = aLabel.getSkin();
		int cx = aGraphics.getClipX();
		int cy = aGraphics.getClipY();
		int cw = aGraphics.getClipWidth();
		int ch = aGraphics.getClipHeight();
		int clipLeft;
		if (aLabel.getPosition() == 3)
		{
			// For position 3, the clip's left edge is measured from the label's right: its right
			// edge, less inset 1, less the limit.
			clipLeft = aLabel.getX() + (aLabel.getWidth() - skin.getInset(1) - aLimit);
			aGraphics.clipRect(aLabel.getX() + (aLabel.getWidth() - skin.getInset(1) - aLimit), cy, aLimit, ch);
		}
		else
		{
			clipLeft = x + indent;
		}
		aGraphics.clipRect(clipLeft, cy, aLimit, ch);
		if (aLabel.isScrollable())
		{
			// The scroll offset is stored on the label and wraps. Past the limit on the right, it
			// jumps to put the text just left of x. Once the text has scrolled fully left of the
			// clip, it restarts at the right edge of the limit.
			if (aLabel.getScrollOffset() > 0)
			{
				if (aLabel.getScrollOffset() > aLimit)
				{
					aLabel.setScrollOffset(x - aLabel.getX() - skin.getFont().getStringWidth(aText));
				}
			}
			else
			{
				if (x + aLabel.getScrollOffset() + skin.getFont().getStringWidth(aText) < clipLeft)
				{
					aLabel.setScrollOffset(aLimit - (x - clipLeft));
				}
			}
		}
		String text = aText;
		Font f = skin.getFont();
		if (!aLabel.isScrollable())
		{
			// If we need to truncate..
			int pixelW = f.getStringWidth(text);
			// Scrolling labels are never truncated, and a limit of 0 or less disables truncation.
			if (pixelW > aLimit && aLimit > 0 && aLabel.isTruncatable())
			{
				// ...keep as many chars as fit together with "..."
				int truncWidth = f.getStringWidth("...");
				String trunc = text.substring(0, 1);
				int numChars = 1;
				// Grows the prefix while it still fits with "..." and then drops one character.
				// With a limit of 50, "..." 9 wide and 6-pixel characters, the loop stops at 7
				// characters and keeps 6 (36 + 9 = 45).
				while (f.getStringWidth(trunc) + truncWidth < aLimit)
				{
					numChars++;
					if (numChars >= text.length())
					{
						break;
					}
					trunc = text.substring(0, numChars);
				}
				text = text.substring(0, numChars - 1) + "...";
			}
		}
		aGraphics.drawString(text, aLabel.getScrollOffset() + x, y);
		// The reported width is capped at the limit, so icons placed after the text stay inside
		// the content area.
		int res = Math.min(f.getStringWidth(text), aLimit);
		aGraphics.restoreClip(cx, cy, cw, ch);
		return res;
	}
	
	// Picks the icon matching the button state, falling back to the default icon
	private static Controller selectIcon(Button aButton)
	{
		Controller ans = null;
		// State 0 prefers the hover icon and state 1 the selected icon, each falling back to the
		// default icon. State 2 uses the default icon, and any other state gets no icon.
		switch (aButton.getState())
		{
			case 0:
				if ((ans = aButton.getHoverIcon()) == null)
				{
					ans = aButton.getDefaultIcon();
				}
				break;
			case 1:
				if ((ans = aButton.getSelectedIcon()) == null)
				{
					ans = aButton.getDefaultIcon();
				}
				break;
			case 2:
				ans = aButton.getDefaultIcon();
				break;
			default:
				break;
		}
		return ans;
	}
	
	/** If needed truncates a label (string)
	*/
	public final void truncateIfNeeded(Widget aWidget)
	{
		if (aWidget instanceof Label)
		{
			Label label = (Label)aWidget;
			Skin skin = label.getSkin();
			int textWidth = skin.getFont().getStringWidth(label.getText());
			// Works out the available text width the same way drawContent does: it removes the
			// side icon and, for radios and check boxes, the font height plus spacing.
			int lineWidth = label.getWidth() - skin.getInset(3) - skin.getInset(1);
			Controller icon = label.getDefaultIcon();
			if (label instanceof Button)
			{
				Button b = (Button)label;
				icon = selectIcon(b);
			}
			if (icon != null && (label.getPosition() == 3 || label.getPosition() == 1))
			{
				lineWidth -= icon.getWidth();
			}
			int taken = 0;
			if (label instanceof Radio)
			{
				taken = skin.getFont().getHeight() + ((Radio)label).getSpacing();
			}
			if (label instanceof CheckBox)
			{
				taken = skin.getFont().getHeight() + ((CheckBox)label).getSpacing();
			}
			lineWidth -= taken;
			// Truncation is requested only when there is positive room and the text exceeds it.
			if (textWidth > lineWidth && lineWidth > 0)
			{
				label.truncate(m_LabelMaxWidth, true);
			}
		}
	}
	
	public final void afterLayout(Widget aWidget)
	{
		// After layout, scrollable labels refresh their scroll state for their new size.
		if (aWidget instanceof Label)
		{
			if (((Label)aWidget).isScrollable())
			{
				((Label)aWidget).updateScroll();
			}
		}
	}
}
