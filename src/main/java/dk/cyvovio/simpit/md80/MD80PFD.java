/*
 * Draws a round attitude display into an off-screen image: a sky and ground split with a pitch
 * ladder rotated by bank, a bank scale, a fixed aircraft symbol, flight director bars, a speed
 * target circle, flap marks, ground speed, a NAV1 or ILS deviation scale and, near the ground, a
 * scrolling altitude band. Feeds write the public setters, and a 40 ms Swing timer calls the
 * synchronized repaint. That call first lets checkBuffers rebuild the buffer, the altitude band
 * image and the clip shapes whenever the panel size or diameter changes. It then has redrawBuffer
 * paint the whole frame from the current field values and copies it to the screen. Text is filled
 * as cached glyph outlines, and all geometry scales from diameter around the panel center rather
 * than from the panel size.
 */
package dk.cyvovio.simpit.md80;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.AttributedString;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.Timer;

public class MD80PFD extends JPanel {

	//
	// images
	//
	private Color blue = new Color(16, 132, 230);
	private Color brown = new Color(147, 115, 20);
	private Color yellow = new Color(242, 242, 128);
	private Color purple = new Color(223, 70, 194);
	private Color lightGreen = new Color(00, 210, 55);
	/**
	 * Fill color of the aircraft symbol's center square and wing bars.
	 */
	private Color blueGray = new Color(110, 152, 165);

	/**
	 * Off-screen RGB frame the size of the panel; redrawBuffer repaints all of it each tick and
	 * paint only copies it out.
	 */
	private BufferedImage screenbuffer;
	private BufferedImage horizon;
	/**
	 * Tall pre-rendered altitude scale, built in checkBuffers; redrawBuffer shows only the window
	 * of it that bandWidthClip lets through.
	 */
	private BufferedImage altitudeBand;
	private GeneralPath bandWidthClip;
	/**
	 * Panel size the buffers were last built for; checkBuffers compares the live size against
	 * width and height to decide whether to rebuild.
	 */
	private int width;
	private int height;
	/**
	 * Pixel diameter of the attitude circle; nearly every coordinate is a multiple of it or of
	 * radius, so setDiameter rescales the whole display while a larger panel only adds black
	 * margin.
	 */
	private int diameter = 300;
	private double radius = diameter / 2d;
	/**
	 * Set by setDiameter so the next checkBuffers rebuilds even when the panel size is unchanged.
	 */
	private boolean diameterChanged = false;

	/**
	 * Attitude area: the circle with its left and right sides cut flat; built in checkBuffers and
	 * used both as the sky fill and as the clip for the ladder and flight director.
	 */
	private Area horizonClip;

	private Font gcFont;
	private Font horizonFont;
	private Font smallFont;
	private Font altitudeFont;

	private BasicStroke defaultStroke = new BasicStroke(1.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
	private BasicStroke frontStroke = new BasicStroke(2f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
	private BasicStroke frameStroke = new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
	private BasicStroke fdStroke = new BasicStroke(3f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
	private BasicStroke stripeStroke = new BasicStroke(7f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);

	/**
	 * Glyph outlines keyed only by their text; refreshFont replaces the map because the outlines
	 * depend on the font size.
	 */
	private HashMap<String, Shape> strings = new HashMap<String, Shape>();
	/**
	 * Identity transform, so each cached outline keeps the coordinates of its own layout, with the
	 * baseline at y = 0.
	 */
	private AffineTransform tx = new AffineTransform();

	private Image bgRefImage;
	private boolean showRefImage = false;

	/**
	 * 60 % translucent drawing for the ring around the attitude circle; defaultComposite restores
	 * opaque drawing afterwards.
	 */
	private AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);
	private AlphaComposite defaultComposite = AlphaComposite.getInstance(AlphaComposite.SRC);

	//
	// values and flags
	//
	private double pitch = 0; // +/- degrees depending on up or down
	private double bank = 0; // +/- degrees depending on leaning left or right
	private int groundSpeed = 0;
	private boolean groundSpeedActive = false;
	private boolean nav1Active = false;
	private boolean nav1IsIls = false;
	private int flapsIndicatorPosition = 0;
	private boolean flightDirectorActive = false;
	private double flightDirectorPitch = 0;
	private double flightDirectorBank = 0;
	private double indicatedAirspeed = 0;
	private int autopilotAirSpeed = 0;
	private int altitude = 0;
	/**
	 * Pixels per 100 units of altitude on the band, as a fraction of radius; at radius 150 one
	 * hundred is 0.7 * 150 = 105 px.
	 */
	private double altitude100feetFraction = 0.7;
	/**
	 * Needle deflections share one scale: a value of 122 lands on the outer dot at diameter / 4.5
	 * from the scale center, and negative values move the bar the other way.
	 */
	private int glideslopeNeedle = 0;
	private int localizerNeedle = 0;
	/**
	 * Both start as failed, so the ILS view shows the red failure text until a feed clears the
	 * flags.
	 */
	private boolean glideslopeFail = true;
	private boolean localizerFail = true;
	

	/**
	 * The reference image is read from a path relative to the working directory; if it is missing,
	 * bgRefImage stays null and the toggle has no effect. The 40 ms timer gives 25 redraws per
	 * second through the overridden repaint.
	 */
	public MD80PFD() {
		super();
		setBackground(Color.black);
		setFocusable(true);
		refreshFont();

		try {
			bgRefImage = ImageIO.read(new File("images/pfdref.jpg"));
		} catch (IOException e) {
			System.err.println("Could not find bg image.");
		}

		new Timer(40, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				repaint();
			}
		}).start();
	}

	/**
	 * Truncates to a whole point size; at the default diameter of 300 the result is 300 * 0.08333
	 * = 24.999, giving 24.
	 */
	private int getFontSize() {
		return (int) (diameter * 0.08333);
	}

	/**
	 * Loads the TrueType file through the system class loader and derives the three sizes from it:
	 * 24, 19.2 and 25.2 at diameter 300. Any failure, including a missing resource that leaves
	 * resource null, falls back to a logical font by that name, with the altitude font at 0.9
	 * rather than 1.05 of the base size.
	 */
	private void refreshFont() {
		strings = new HashMap<String, Shape>();
		URL resource = ClassLoader.getSystemResource("fonts/GlassCockpit.ttf");
		try {
			InputStream inputStream = resource.openStream();
			gcFont = Font.createFont(Font.TRUETYPE_FONT, inputStream);
			horizonFont = gcFont.deriveFont((float) getFontSize());
			smallFont = gcFont.deriveFont((float) (getFontSize() * 0.8));
			altitudeFont = gcFont.deriveFont((float) (getFontSize() * 1.05));
			inputStream.close();
		} catch (Exception e) {
			horizonFont = new Font("GlassCockpit", Font.PLAIN, getFontSize());
			smallFont = new Font("GlassCockpit", Font.PLAIN, (int) (getFontSize() * 0.8));
			altitudeFont = new Font("GlassCockpit", Font.PLAIN, (int) (getFontSize() * 0.9));
			System.err.println(e.getMessage());
		}
	}

	public double getBank() {
		return bank;
	}

	/**
	 * Degrees; the attitude picture is rotated by minus this value about the panel center.
	 */
	public void setBank(double bank) {
		this.bank = bank;
	}

	public double getPitch() {
		return pitch;
	}

	/**
	 * Degrees; each degree shifts the horizon and ladder by r = radius / 27.5 px, so positive
	 * values push the horizon down the screen.
	 */
	public void setPitch(double pitch) {
		this.pitch = pitch;
	}

	public double getIndicatedAirspeed() {
		return indicatedAirspeed;
	}

	public void setIndicatedAirspeed(double indicatedAirspeed) {
		this.indicatedAirspeed = indicatedAirspeed;
	}

	public int getAutopilotAirSpeed() {
		return autopilotAirSpeed;
	}

	public void setAutopilotAirSpeed(int autopilotAirSpeed) {
		this.autopilotAirSpeed = autopilotAirSpeed;
	}

	public boolean isFlightDirectorActive() {
		return flightDirectorActive;
	}

	public void setFlightDirectorActive(boolean flightDirectorActive) {
		this.flightDirectorActive = flightDirectorActive;
	}

	public double getFlightDirectorPitch() {
		return flightDirectorPitch;
	}

	public void setFlightDirectorPitch(double flightDirectorPitch) {
		this.flightDirectorPitch = flightDirectorPitch;
	}

	public double getFlightDirectorBank() {
		return flightDirectorBank;
	}

	public void setFlightDirectorBank(double flightDirectorBank) {
		this.flightDirectorBank = flightDirectorBank;
	}

	public int getFlapsIndicatorPosition() {
		return flapsIndicatorPosition;
	}

	public void setFlapsIndicatorPosition(int flapsIndicatorPosition) {
		this.flapsIndicatorPosition = flapsIndicatorPosition;
	}
	
	public boolean nav1IsIls() {
		return nav1IsIls;
	}

	public void setNav1IsIls(boolean nav1IsIls) {
		this.nav1IsIls = nav1IsIls;
	}

	public void toggleShowBgRefImage() {
		showRefImage = !showRefImage;
		repaint();
	}

	public int getAltitude() {
		return altitude;
	}

	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}

	public boolean isGlideslopeFail() {
		return glideslopeFail;
	}

	public void setGlideslopeFail(boolean glideslopeFail) {
		this.glideslopeFail = glideslopeFail;
	}

	public boolean isLocalizerFail() {
		return localizerFail;
	}

	public void setLocalizerFail(boolean localizerFail) {
		this.localizerFail = localizerFail;
	}

	public int getGlideslopeNeedle() {
		return glideslopeNeedle;
	}
	
	/**
	 * Scaled as value / 122 * diameter / 4.5; at diameter 300 a value of 61 moves the bar 33 px,
	 * and the scale clip hides the bar beyond about 67 px.
	 */
	public void setGlideslopeNeedle(int glideslopeNeedle) {
		this.glideslopeNeedle = glideslopeNeedle;
	}
	
	public int getLocalizerNeedle() {
		return localizerNeedle;
	}
	
	public void setLocalizerNeedle(int localizerNeedle) {
		this.localizerNeedle = localizerNeedle;
	}
	
	/**
	 * Draws the parts that never move: the bank scale, the speed column labels and marks, and the
	 * dark rounded frame. It takes a fresh Graphics from screenbuffer, so its translations and
	 * rotations do not leak into the caller's transform. It paints over whatever the buffer
	 * already holds.
	 */
	private void drawBackground() {
		Graphics2D graphics = (Graphics2D) screenbuffer.getGraphics();
		double r = radius / 27.5d;

		graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		graphics.setColor(Color.white);
		graphics.setStroke(defaultStroke);
		graphics.translate(width / 2, height / 2);

		// Equals -radius, so ticks and the fixed pointer start on the rim of the attitude circle;
		// the 0.4 px lifts them just off the ring.
		float start = -(float) (27.5 * r);

		// Fixed zero-bank pointer, with its tip on the rim and its base radius / 12 further out.
		GeneralPath gb = new GeneralPath();
		gb.moveTo(0, start - 0.4f);
		gb.lineTo((float) -radius / 18f, start - 0.4f - (float) radius / 12f);
		gb.lineTo((float) radius / 18f, start - 0.4f - (float) radius / 12f);
		gb.lineTo(0, start - 0.4f);
		graphics.draw(gb);

		// The rotations accumulate, putting ticks at -60, -45, -30, -20, -10, 10, 20, 30, 45 and
		// 60 degrees, long (4r) at 30 and 60, short (2r) elsewhere; the final -60 turn brings the
		// transform back to upright.
		graphics.rotate(-Math.PI * 60d / 180d);
		gb = new GeneralPath();
		gb.moveTo(0, start - 0.4f);
		gb.lineTo(0, (float) (start - 4d * r));
		graphics.draw(gb);

		graphics.rotate(Math.PI * 15d / 180d);
		gb = new GeneralPath();
		gb.moveTo(0, start - 0.4f);
		gb.lineTo(0, (float) (start - 2d * r));
		graphics.draw(gb);

		graphics.rotate(Math.PI * 15d / 180d);
		gb = new GeneralPath();
		gb.moveTo(0, start - 0.4f);
		gb.lineTo(0, (float) (start - 4d * r));
		graphics.draw(gb);

		graphics.rotate(Math.PI * 10d / 180d);
		gb = new GeneralPath();
		gb.moveTo(0, start - 0.4f);
		gb.lineTo(0, (float) (start - 2d * r));
		graphics.draw(gb);

		graphics.rotate(Math.PI * 10d / 180d);
		gb = new GeneralPath();
		gb.moveTo(0, start - 0.4f);
		gb.lineTo(0, (float) (start - 2d * r));
		graphics.draw(gb);

		graphics.rotate(Math.PI * 20d / 180d);
		gb = new GeneralPath();
		gb.moveTo(0, start - 0.4f);
		gb.lineTo(0, (float) (start - 2d * r));
		graphics.draw(gb);

		graphics.rotate(Math.PI * 10d / 180d);
		gb = new GeneralPath();
		gb.moveTo(0, start - 0.4f);
		gb.lineTo(0, (float) (start - 2d * r));
		graphics.draw(gb);

		graphics.rotate(Math.PI * 10d / 180d);
		gb = new GeneralPath();
		gb.moveTo(0, start - 0.4f);
		gb.lineTo(0, (float) (start - 4d * r));
		graphics.draw(gb);

		graphics.rotate(Math.PI * 15d / 180d);
		gb = new GeneralPath();
		gb.moveTo(0, start - 0.4f);
		gb.lineTo(0, (float) (start - 2d * r));
		graphics.draw(gb);

		graphics.rotate(Math.PI * 15d / 180d);
		gb = new GeneralPath();
		gb.moveTo(0, start - 0.4f);
		gb.lineTo(0, (float) (start - 4d * r));
		graphics.draw(gb);

		graphics.rotate(-Math.PI * 60d / 180d);

		graphics.setFont(smallFont);
		FontMetrics metrics = graphics.getFontMetrics();

		// Extra baseline drop for the lower label so both letters sit at a similar distance from
		// the center line despite drawString using the baseline.
		int step = (int) (metrics.stringWidth(" ") * 1.4);
		// Moves to the speed column at -0.49 * diameter; the marks at plus and minus 0.16 *
		// diameter match the clip height used later for the speed target circle.
		graphics.translate(-diameter * 0.49d, 0);
		graphics.drawString("F", 0 - metrics.stringWidth("I") / 2, (int) (-diameter * 0.19));
		graphics.drawString("S", 0 - metrics.stringWidth("I") / 2, (int) (diameter * 0.19) + step);

		graphics.setStroke(frontStroke);
		gb = new GeneralPath();
		gb.moveTo(diameter * 0.03d, diameter * 0.16d);
		gb.lineTo(-diameter * 0.03d, diameter * 0.16d);
		graphics.draw(gb);

		gb = new GeneralPath();
		gb.moveTo(diameter * 0.03d, -diameter * 0.16d);
		gb.lineTo(-diameter * 0.03d, -diameter * 0.16d);
		graphics.draw(gb);

		graphics.setStroke(defaultStroke);
		// A square rotated 45 degrees becomes a diamond at the column center, with a half side of
		// 0.016 * diameter; the rotation is undone right after.
		graphics.rotate(Math.PI / 4d);
		gb = new GeneralPath();
		gb.moveTo(-diameter * 0.016d, diameter * 0.016d);
		gb.lineTo(diameter * 0.016d, diameter * 0.016d);
		gb.lineTo(diameter * 0.016d, -diameter * 0.016d);
		gb.lineTo(-diameter * 0.016d, -diameter * 0.016d);
		gb.closePath();
		graphics.draw(gb);
		graphics.rotate(-Math.PI / 4d);

		graphics.translate(diameter * 0.49d, 0);

		// Rounded frame of 520 by 430 px with 90 px corner arcs at diameter 300.
		double w = diameter * 1.7333d;
		double h = diameter * 1.4333d;
		double e = diameter * 0.15d;
		RoundRectangle2D.Double r2d = new RoundRectangle2D.Double(-(w / 2d), -(h / 2d), w, h, 1d * 2d * e, 1d * 2d * e);
		graphics.setStroke(frameStroke);
		graphics.setColor(new Color(50, 50, 50));
		graphics.draw(r2d);
	}

	/**
	 * Rebuilds the whole frame from scratch each call, in painter's order: sky and ground, ladder
	 * and bank pointer under the bank rotation, ring, aircraft symbol, flight director, fixed
	 * scales via drawBackground, then the speed, flap, nav and altitude layers on top. It relies
	 * on checkBuffers having set horizonClip, altitudeBand and bandWidthClip first. Every
	 * translate is paired with its reverse so each block starts from the panel center.
	 */
	private void redrawBuffer() {
		Graphics2D graphics = (Graphics2D) screenbuffer.getGraphics();
		graphics.setColor(Color.BLACK);
		graphics.fillRect(0, 0, width, height);

		// The reference image is centered and drawn first, so the live display paints over it.
		if (bgRefImage != null && showRefImage)
			graphics.drawImage(bgRefImage, width / 2 - bgRefImage.getWidth(null) / 2,
					height / 2 - bgRefImage.getHeight(null) / 2, null);
		// Pixels per degree: 27.5 degrees span one radius, 5.45 px at diameter 300.
		double r = radius / 27.5d;
		graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.translate(width / 2, height / 2);

		graphics.setColor(blue);
		graphics.fill(horizonClip);

		// From here until the matching rotate, drawing is clipped to the attitude area and turned
		// by the bank angle.
		graphics.setClip(horizonClip);
		graphics.setColor(Color.white);
		graphics.setFont(horizonFont);
		graphics.rotate(-bank * Math.PI / 180d);
		graphics.setStroke(defaultStroke);

		// The horizon line is pitch * r, clamped to plus or minus 0.8 radius, so it stays visible
		// in steep attitudes. At r = 5.45 the clamp (120 px) takes effect past about 22 degrees of
		// pitch.
		float startY = (float) -(r * -pitch);

		if (startY > radius * 0.8d)
			startY = (float) (radius * 0.8d);

		if (startY < -radius * 0.8d)
			startY = (float) -(radius * 0.8d);

		graphics.setColor(blue);
		// The sky rectangle ends at the unclamped horizon, while the ground starts at the clamped
		// one and paints over any overlap.
		graphics.fill(new Rectangle2D.Float(-width, -height, 2 * width, (float) (height - r * -pitch)));
		graphics.setColor(brown);
		graphics.fill(new Rectangle2D.Float(-width, startY, 2 * width, height));
		graphics.setColor(Color.white);
		GeneralPath gb = new GeneralPath();
		gb.moveTo(-width, startY);
		gb.lineTo(width, startY);
		graphics.draw(gb);

		FontMetrics metrics = graphics.getFontMetrics();
		// Width of a two-character label, used to right-align the left-hand ladder numbers.
		int stringWidth = metrics.stringWidth("2O");
		int stringHeight = metrics.getHeight();

		// bank indicator
		gb = new GeneralPath();
		// Bank pointer, just inside the fixed pointer and pointing outward; it turns with the
		// rotated transform.
		float bankTop = -(float) (27.3 * r);
		gb.moveTo(0, bankTop);
		gb.lineTo((float) -radius / 18f, bankTop + (float) radius / 12f);
		gb.lineTo((float) radius / 18f, bankTop + (float) radius / 12f);
		gb.lineTo(0, bankTop);
		graphics.draw(gb);

		gb = new GeneralPath();
		// i counts tenths of a degree from -90 to +90 in 2.5 degree steps; line half-widths are
		// radius / 3 for whole tens, radius / 6 for fives and radius / 12 otherwise. The zero line
		// is skipped because the horizon line already marks it.
		for (int i = -900; i <= 900; i += 25) {
			int div = 12;
			if (i % 100 == 0)
				div = 3;
			else if (i % 50 == 0)
				div = 6;

			if (i != 0)
				graphics.draw(new Line2D.Double(-radius / div, -(r * i / 10d) + -(r * -pitch), radius / div, -(r * i
						/ 10d)
						+ -(r * -pitch)));

			// Only the tens get numbers, shown without sign: i = -300 gives "30". y adds a third
			// of the text height to center the outline on the line.
			if ((i % 100 == 0) && (i != 0)) {
				String text = Math.abs(i / 100) + "0";
				float x = (float) radius / div;
				float y = -(float) (r * i / 10d) + (float) -(r * -pitch) + (float) (stringHeight / 3.1d);
				graphics.translate(-(x + stringWidth) - 4d, y);
				graphics.fill(getDrawString(text, graphics));
				graphics.translate(x + stringWidth + 4d, -y);
				graphics.translate(x + 4d, y);
				// Reads the map directly; this works only because getDrawString above has just
				// cached the same text.
				graphics.fill(strings.get(text));
				graphics.translate(-(x + 4f), -y);
			}
		}
		graphics.draw(gb);
		// Undoes the bank rotation; the clip is released next, so the later layers stay level and
		// can extend outside the circle.
		graphics.rotate(bank * Math.PI / 180d);

		graphics.setClip(null);
		graphics.setColor(Color.black);
		graphics.setComposite(alphaComposite);
		graphics.setStroke(frameStroke);
		graphics.draw(new Area(new Ellipse2D.Float(-diameter / 2, -diameter / 2, diameter, diameter)));
		graphics.setComposite(defaultComposite);

		// setRenderingHints replaces every hint, so the pure stroke control set earlier is also
		// dropped; the symbol is drawn without antialiasing.
		graphics.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF));
		graphics.setStroke(frontStroke);
		graphics.setColor(Color.white);

		// center aircraft symbol
		Rectangle2D.Float r2d = new Rectangle2D.Float(-4f, -4f, 8f, 8f);
		// The aircraft symbol is an 8 px center square plus two L-shaped wing bars from radius / 6
		// to radius / 6 + 15r, about 25 to 107 px out at diameter 300, mirrored by sign.
		graphics.setColor(blueGray);
		graphics.fill(r2d);
		graphics.setColor(Color.white);
		graphics.draw(r2d);

		gb = new GeneralPath();
		gb.moveTo((float) radius / 6f, -4f);
		gb.lineTo((float) radius / 6f + (float) r * 15f, -4f);
		gb.lineTo((float) radius / 6f + (float) r * 15f, 4f);
		gb.lineTo((float) radius / 6f + 8f, 4f);
		gb.lineTo((float) radius / 6f + 8f, (float) (r * 5d));
		gb.lineTo((float) radius / 6f, (float) (r * 5d));
		gb.lineTo((float) radius / 6f, -4f);
		graphics.setColor(blueGray);
		graphics.fill(gb);
		graphics.setColor(Color.white);
		graphics.draw(gb);

		gb = new GeneralPath();
		gb.moveTo((float) -radius / 6f, -4f);
		gb.lineTo((float) -radius / 6f - (float) r * 15f, -4f);
		gb.lineTo((float) -radius / 6f - (float) r * 15f, 4f);
		gb.lineTo((float) -radius / 6f - 8f, 4f);
		gb.lineTo((float) -radius / 6f - 8f, (float) (r * 5d));
		gb.lineTo((float) -radius / 6f, (float) (r * 5d));
		gb.lineTo((float) -radius / 6f, -4f);
		graphics.setColor(blueGray);
		graphics.fill(gb);
		graphics.setColor(Color.white);
		graphics.draw(gb);

		// flight director
		if (flightDirectorActive && getFlightDirectorPitch() < 5000) {
			// The bars show only when the flight director is active and its pitch is below 5000,
			// so larger values hide them without clearing the flag.
			graphics.setColor(purple);
			graphics.setClip(horizonClip);
			graphics.setStroke(fdStroke);

			// The horizontal bar moves r px per degree of difference between actual and commanded
			// pitch and is clipped to the attitude area.
			double pitch = getPitch() - getFlightDirectorPitch();

			graphics.translate(0, pitch * r);
			gb = new GeneralPath();
			gb.moveTo(19d * r, 0);
			gb.lineTo(-19d * r, 0);
			graphics.draw(gb);
			graphics.translate(0, -pitch * r);

			// The vertical bar moves half the bank difference, limited to 22 degrees worth (120 px
			// at diameter 300); a 30 degree difference gives 15 degrees, about 82 px.
			double fdBank = (getFlightDirectorBank() - getBank()) / 2d;
			if (fdBank > 22)
				fdBank = 22;
			if (fdBank < -22)
				fdBank = -22;

			graphics.translate(fdBank * r, 0);
			gb = new GeneralPath();
			gb.moveTo(0, 19d * r);
			gb.lineTo(0, -19d * r);
			graphics.draw(gb);
			graphics.translate(-fdBank * r, 0);

			graphics.setClip(null);
		}

		// Placed here so the fixed scales cover the horizon and flight director bars but lie under
		// the layers drawn after it.
		drawBackground();

		graphics.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON));
		// autopilot airspeed marker
		if (autopilotAirSpeed > 0) {
			// Target minus indicated speed, limited to plus or minus 10, moves the circle 0.9r px
			// per unit; a target 10 above moves it about 49 px down at diameter 300.
			double fdAirspeed = (autopilotAirSpeed - indicatedAirspeed);
			if (fdAirspeed > 10)
				fdAirspeed = 10;
			if (fdAirspeed < -10)
				fdAirspeed = -10;
			graphics.translate(-diameter * 0.49d, 0);
			double ww = 0.06 * diameter;
			Ellipse2D.Double cr = new Ellipse2D.Double(-ww / 2d, -ww / 2d, ww, ww);

			// The clip matches the column marks at plus and minus 0.16 * diameter (48 px at 300),
			// so a full 49 px offset is partly cut.
			graphics.setClip(new Rectangle2D.Double(-(ww * 1.2d) / 2d, -diameter * 0.16d, ww * 1.2d, diameter * 0.32d));
			graphics.setStroke(fdStroke);
			graphics.setColor(purple);
			graphics.translate(0, fdAirspeed * r * 0.9);
			graphics.draw(cr);
			graphics.translate(0, -fdAirspeed * r * 0.9);
			graphics.setClip(null);
			graphics.translate(diameter * 0.49d, 0);
		}

		// Position 1 puts the flap mark at 11r above center and any higher value at 15r; zero or
		// negative values draw nothing.
		if (flapsIndicatorPosition > 0) {
			double l;
			double s = r * 15.0d;
			if (flapsIndicatorPosition == 1) {
				s = r * 11d;
			}

			gb = new GeneralPath();
			l = -s;

			gb.moveTo((float) radius / 4f, (float) l);
			gb.lineTo((float) radius / 4f + (float) radius / 7f, (float) l);

			gb.moveTo((float) radius / 4f, (float) l);
			gb.lineTo((float) radius / 4f + (float) radius / 10f, (float) l - (float) radius / 10f);

			// s is reused as the spacing of the slanted strokes: a third of the radius / 7 bar,
			// about 7 px at diameter 300.
			s = (float) radius / 7f / 3f;
			gb.moveTo((float) radius / 4f + (float) s, (float) l);
			gb.lineTo((float) radius / 4f + (float) s + (float) radius / 10f, (float) l - (float) radius / 10f);

			gb.moveTo((float) radius / 4f + (float) s * 2f, (float) l);
			gb.lineTo((float) radius / 4f + (float) s * 2f + (float) radius / 10f, (float) l - (float) radius / 10f);

			gb.moveTo((float) radius / 4f + (float) s * 3f, (float) l);
			gb.lineTo((float) radius / 4f + (float) s * 3f + (float) radius / 10f, (float) l - (float) radius / 10f);

			graphics.setStroke(defaultStroke);
			graphics.setColor(Color.white);
			graphics.draw(gb);
			graphics.draw(gb);
			// Mirroring in x draws the same mark on the left side; the second scale call undoes
			// it.
			graphics.scale(-1, 1);
			graphics.draw(gb);
			graphics.draw(gb);
			graphics.scale(-1, 1);

		}

		// The text uses horizonFont, which the graphics still holds, and metrics measured at the
		// start of the method.
		if (groundSpeedActive) {
			graphics.setColor(Color.white);
			Shape gsDrawString = getDrawString("GS", graphics);
			graphics.translate(-diameter * 0.73, diameter * 0.58);
			graphics.fill(gsDrawString);

			// Right-aligns the number within the width of "000"; a speed of 5 is shifted by the
			// width of two zeros.
			int strW = metrics.stringWidth("000") - metrics.stringWidth("" + groundSpeed);
			graphics.translate(0, -diameter * 0.1);
			Shape speedString = getDrawString("" + groundSpeed, graphics);
			graphics.translate(strW, 0);
			graphics.fill(speedString);
			graphics.translate(-strW, 0);

			// Net move is zero: the block moved by -0.73d, 0.58d, then by -0.1d in y, and 0.58 -
			// 0.1 - 0.48 = 0.
			graphics.translate(diameter * 0.73, -diameter * 0.48);
		}

		// With nav1Active false, nothing from this block is drawn, including the deviation scales.
		if (nav1Active) {
			// The ILS view shows a localizer scale below and a glideslope scale to the right, each
			// replaced by red failure text when its flag is set.
			if (nav1IsIls) {
				graphics.setColor(Color.white);
				graphics.translate(diameter * 0.67, diameter * 0.58);

				Shape drawString = getDrawString("ILS", graphics);
				int sw = metrics.stringWidth("ILS");
				graphics.translate(-sw, 0);
				graphics.fill(drawString);
				graphics.translate(sw, 0);

				// The failure words sit three "ILS" widths left of the label, with LOC one text
				// line above FAIL.
				if (localizerFail) {
					graphics.setColor(Color.red);
					Shape f1 = getDrawString("LOC", graphics);
					Shape f2 = getDrawString("FAIL", graphics);
					graphics.translate(-sw * 3, -(stringHeight + 4));
					graphics.fill(f1);
					graphics.fill(f1);

					graphics.translate(0, stringHeight + 4);
					graphics.fill(f2);
					graphics.fill(f2);
					graphics.translate(sw * 3, 0);
				}
				graphics.translate(-diameter * 0.67, -diameter * 0.58);

				// Localizer scale at 0.55 * diameter below center with dots only at plus and minus
				// diameter / 4.5; the non-ILS branch adds half-way dots.
				if (!localizerFail) {
					GeneralPath scaleClip, centerMark;
					scaleClip = new GeneralPath();
					scaleClip.moveTo(-diameter / 4.5, -0.1 * diameter);
					scaleClip.lineTo(-diameter / 4.5, 0.1 * diameter);
					scaleClip.lineTo(diameter / 4.5, 0.1 * diameter);
					scaleClip.lineTo(diameter / 4.5, -0.1 * diameter);
					scaleClip.closePath();

					centerMark = new GeneralPath();
					centerMark.moveTo(0, diameter / 35);
					centerMark.lineTo(0, -diameter / 35);
					graphics.setStroke(frontStroke);
					graphics.setColor(Color.white);

					graphics.translate(0, diameter * 0.55);
					graphics.draw(centerMark);
					double ww = 0.025 * diameter;
					Ellipse2D.Double cr = new Ellipse2D.Double(-ww / 2d, -ww / 2d, ww, ww);
					graphics.translate(-diameter / 4.5, 0);
					graphics.draw(cr);
					graphics.translate(2 * (diameter / 4.5), 0);
					graphics.draw(cr);

					graphics.translate(-diameter / 4.5, 0);

					// Uses the same needle / 122 * diameter / 4.5 mapping as the non-ILS scale, so
					// both views move the bar alike.
					double localizerBarX = localizerNeedle / 122d * (diameter / 4.5d);
					
					// The rectangle's width takes the height variable and its height is twice the
					// width variable: 12 by 20 px at diameter 300.
					int width = (int)(diameter * 0.035);
					int height = (int)(diameter * 0.04);
					RoundRectangle2D.Float localizerBarR2d = new RoundRectangle2D.Float(-height / 2, -width, height,
							width * 2, 5f, 5f);
					graphics.setClip(scaleClip);
					graphics.translate(localizerBarX, 0);
					graphics.setColor(purple);
					graphics.setStroke(fdStroke);
					graphics.draw(localizerBarR2d);
					graphics.draw(localizerBarR2d);
					graphics.setClip(null);
					graphics.translate(-localizerBarX, 0);
					graphics.translate(0, -diameter * 0.55);
				}

				if (glideslopeFail) {
					graphics.setColor(Color.red);
					Shape f1 = getDrawString("G", graphics);
					Shape f2 = getDrawString("/", graphics);
					Shape f3 = getDrawString("S", graphics);
					Shape f4 = getDrawString("F", graphics);
					Shape f5 = getDrawString("A", graphics);
					Shape f6 = getDrawString("I", graphics);
					Shape f7 = getDrawString("L", graphics);

					// Letters stack down from (0.47d, -0.22d) in steps of 0.065d, with the fourth
					// slot left empty to separate "G/S" from "FAIL".
					graphics.translate(diameter * 0.47, -diameter * 0.22);
					graphics.fill(f1);
					graphics.fill(f1);
					double s = 0.065d;
					graphics.translate(0, diameter*s);
					graphics.fill(f2);
					graphics.fill(f2);
					graphics.translate(0, -diameter*s);
					graphics.translate(0, diameter*s*2);
					graphics.fill(f3);
					graphics.fill(f3);
					graphics.translate(0, -diameter*s*2);
					graphics.translate(0, diameter*s*4);
					graphics.fill(f4);
					graphics.fill(f4);
					graphics.translate(0, -diameter*s*4);
					graphics.translate(0, diameter*s*5);
					graphics.fill(f5);
					graphics.fill(f5);
					graphics.translate(0, -diameter*s*5);
					graphics.translate(0, diameter*s*6);
					graphics.fill(f6);
					graphics.fill(f6);
					graphics.translate(0, -diameter*s*6);
					graphics.translate(0, diameter*s*7);
					graphics.fill(f7);
					graphics.fill(f7);
					graphics.translate(0, -diameter*s*7);
					graphics.translate(-diameter * 0.47, diameter * 0.22);
				} else {
					// Glideslope scale at 0.5 * diameter right of center with dots at plus and
					// minus a half and a whole diameter / 4.5; the clip limits the bar to that
					// span vertically.
					GeneralPath scaleClip, centerMark;
					scaleClip = new GeneralPath();
					scaleClip.moveTo(-0.1 * diameter, -diameter / 4.5);
					scaleClip.lineTo(0.1 * diameter, -diameter / 4.5);
					scaleClip.lineTo(0.1 * diameter, diameter / 4.5);
					scaleClip.lineTo(-0.1 * diameter, diameter / 4.5);
					scaleClip.closePath();

					centerMark = new GeneralPath();
					centerMark.moveTo(diameter / 35, 0);
					centerMark.lineTo(-diameter / 35, 0);
					graphics.setStroke(frontStroke);
					graphics.setColor(Color.white);

					graphics.translate(diameter * 0.5, 0);
					graphics.draw(centerMark);
					double ww = 0.025 * diameter;
					Ellipse2D.Double cr = new Ellipse2D.Double(-ww / 2d, -ww / 2d, ww, ww);
					graphics.translate(0, -(diameter / 4.5));
					graphics.draw(cr);
					graphics.translate(0, 0.5 * diameter / 4.5);
					graphics.draw(cr);
					graphics.translate(0, diameter / 4.5);
					graphics.draw(cr);
					graphics.translate(0, 0.5 * diameter / 4.5);
					graphics.draw(cr);

					graphics.translate(0, -diameter / 4.5);

					// Positive needle values move the bar down, using the same 122-to-outer-dot
					// scale as the localizer.
					double glideslopeBarY = glideslopeNeedle / 122d * (diameter / 4.5d);
					
					int width = (int)(diameter * 0.02);
					int height = (int)(diameter * 0.07);
					RoundRectangle2D.Float glideslopeBarR2d = new RoundRectangle2D.Float(-height / 2, -width, height,
							width * 2, 5f, 5f);
					
					graphics.setClip(scaleClip);
					graphics.translate(0, glideslopeBarY);
					graphics.setColor(purple);
					graphics.setStroke(fdStroke);
					graphics.draw(glideslopeBarR2d);
					graphics.draw(glideslopeBarR2d);
					graphics.setClip(null);
					graphics.translate(0, -glideslopeBarY);
					graphics.translate(-diameter * 0.5, 0);
				}
			} else { //not ILS
				// Without ILS, the label turns yellow and only the localizer scale is drawn,
				// whatever the glideslope flags say.
				graphics.setColor(yellow);
				graphics.translate(diameter * 0.73, diameter * 0.58);

				Shape drawString = getDrawString("NAV1", graphics);
				int sw = metrics.stringWidth("NAV1");
				graphics.translate(-sw, 0);
				graphics.fill(drawString);
				graphics.translate(sw, 0);

				// The box around the label appears only while altitude is below 10000.
				if (altitude < 10000) {
					int height = stringHeight + 5;
					int width = sw + 5;
					RoundRectangle2D.Float nav1Box = new RoundRectangle2D.Float(-width / 2, -height, width, height, 5f, 5f);
					graphics.translate(-(width / 2) + 1, 4);
					graphics.setStroke(frontStroke);
					graphics.draw(nav1Box);
					graphics.translate(width / 2 - 1, -4);
				}

				graphics.translate(-diameter * 0.73, -diameter * 0.58);

				GeneralPath scaleClip, centerMark;
				scaleClip = new GeneralPath();
				scaleClip.moveTo(-diameter / 4.5, -0.1 * diameter);
				scaleClip.lineTo(-diameter / 4.5, 0.1 * diameter);
				scaleClip.lineTo(diameter / 4.5, 0.1 * diameter);
				scaleClip.lineTo(diameter / 4.5, -0.1 * diameter);
				scaleClip.closePath();

				centerMark = new GeneralPath();
				centerMark.moveTo(0, diameter / 35);
				centerMark.lineTo(0, -diameter / 35);
				graphics.setStroke(frontStroke);
				graphics.setColor(Color.white);

				graphics.translate(0, diameter * 0.55);
				graphics.draw(centerMark);
				double ww = 0.025d * diameter;
				Ellipse2D.Double cr = new Ellipse2D.Double(-ww / 2d, -ww / 2d, ww, ww);
				// The dot steps go to -1, -0.5, +0.5 and +1 times diameter / 4.5, and the next
				// translate returns to the scale center.
				graphics.translate(- (diameter / 4.5), 0);
				graphics.draw(cr);
				graphics.translate(0.5 * diameter / 4.5, 0);
				graphics.draw(cr);
				graphics.translate(diameter / 4.5, 0);
				graphics.draw(cr);
				graphics.translate(0.5 * diameter / 4.5, 0);
				graphics.draw(cr);

				graphics.translate(-diameter / 4.5, 0);

				double localizerBarX = localizerNeedle / 122d * (diameter / 4.5d);
				
				int width = (int)(diameter * 0.035);
				int height = (int)(diameter * 0.04);
				
				RoundRectangle2D.Float localizerBarR2d = new RoundRectangle2D.Float(-height / 2, -width, height, width * 2,
						5f, 5f);
				graphics.setClip(scaleClip);
				graphics.translate(localizerBarX, 0);
				graphics.setColor(purple);
				graphics.setStroke(fdStroke);
				graphics.draw(localizerBarR2d);
				graphics.draw(localizerBarR2d);
				graphics.setClip(null);
				graphics.translate(-localizerBarX, 0);
				graphics.translate(0, -diameter * 0.55);

			}
		}

		// The band image is positioned so the row for the current altitude lands on y = 0. The
		// clip set here stays in force into the next block.
		if (altitude < 2650) {
			graphics.setColor(Color.blue);

			graphics.setClip(bandWidthClip);
			// Example at radius 150 and altitude 1000: 150 * 0.7 * 1600 / 100 = 1680, and the
			// "1000" label sits 1680 px down the image, so it lands on the center line.
			double altInPix = radius * altitude100feetFraction * (2600 - altitude);
			altInPix /= 100.0f;

			graphics.drawImage(altitudeBand, (int) (radius * 1.15), -(int) altInPix, null);
		} else {
			graphics.setClip(null);
		}

		// The band's left edge and a center index line are drawn up to 3000, so between 2650 and
		// 3000 they appear without the band.
		if (altitude <= 3000) {
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			graphics.setStroke(frontStroke);
			graphics.setClip(bandWidthClip);

			gb = new GeneralPath();
			gb.moveTo(radius * 1.15 + 1, radius * altitude100feetFraction);
			gb.lineTo(radius * 1.15 + 1, -radius * altitude100feetFraction);

			gb.moveTo(radius * 1.15, 0);
			gb.lineTo(radius * 1.55 - 2, 0);

			graphics.setColor(Color.white);
			graphics.draw(gb);

			graphics.draw(gb);

			graphics.setClip(null);
		}
	}

	/**
	 * Builds the outline from the graphics' current font on first use and returns the cached shape
	 * afterwards. Because the key is the text alone, a later request for the same text in another
	 * font gets the first outline. Each distinct text adds an entry until refreshFont replaces the
	 * map.
	 */
	private Shape getDrawString(String text, Graphics2D graphics) {
		if (!strings.containsKey(text)) {
			AttributedString as = new AttributedString(text);
			as.addAttribute(TextAttribute.FONT, graphics.getFont());
			as.addAttribute(TextAttribute.FOREGROUND, Color.WHITE);

			TextLayout tl = new TextLayout(as.getIterator(), graphics.getFontRenderContext());
			strings.put(text, tl.getOutline(tx));
		}
		return strings.get(text);
	}

	/**
	 * Renders synchronously: it rebuilds the buffer and paints it through getGraphics instead of
	 * queueing a Swing repaint. Only this no-argument form is overridden. Before the panel has a
	 * positive size there is no buffer and the call does nothing. The timer calls it on the event
	 * thread and the feeds on their own, so one call draws at a time.
	 */
	public synchronized void repaint() {
		// Must run before redrawBuffer, which uses the buffer and the clip shapes that
		// checkBuffers creates.
		checkBuffers();
		if (screenbuffer == null)
			return;
		redrawBuffer();
		Graphics g = getGraphics();
		if (g != null)
			paint(g);
	}

	/**
	 * Only flags the change; the buffers and clip shapes are rebuilt on the next repaint, while
	 * the fonts and the text cache are renewed at once.
	 */
	public void setDiameter(int d) {
		diameter = d;
		refreshFont();
		diameterChanged = true;
		radius = diameter / 2d;
	}

	// guarantees that buffers will be available and correct
	private void checkBuffers() {
		// Rebuilds only when the diameter changed, no buffer exists yet or the panel size differs
		// from the last build.
		Dimension dimension = getSize();
		if (!diameterChanged && screenbuffer != null && dimension.width == width && dimension.height == height)
			return;

		// A zero or negative size leaves both the old buffer and diameterChanged as they were, so
		// the rebuild is retried on a later call.
		if ((dimension.width <= 0) || (dimension.height <= 0))
			return;

		diameterChanged = false;
		screenbuffer = new BufferedImage(dimension.width, dimension.height, BufferedImage.TYPE_INT_RGB);

		width = dimension.width;
		height = dimension.height;

		// Must follow the width and height assignment, since drawBackground centers on them;
		// createAltitudeBand also sets bandWidthClip.
		drawBackground();
		createAltitudeBand();

		// The circle is intersected with a centered vertical band 0.87 * diameter wide, flattening
		// its sides at about plus or minus 130 px for diameter 300.
		horizonClip = new Area(new Ellipse2D.Float(-diameter / 2, -diameter / 2, diameter, diameter));
		Area a = new Area(new Rectangle2D.Float((int) (-diameter * 0.435), -diameter / 2, (int) (diameter * 0.87),
				diameter));

		horizonClip.intersect(a);
	}

	/**
	 * The image is 0.4 * radius wide and 29 units tall, one unit being radius *
	 * altitude100feetFraction (105 px at radius 150). A value a sits at y = unit * (2600 - a) /
	 * 100, so 2500 is at one unit and 0 at 26 units. Its labels go into the shared text cache in
	 * altitudeFont.
	 */
	private void createAltitudeBand() {
		int width = (int) (radius * 0.4d);
		altitudeBand = new BufferedImage(width, (int) (29 * radius * altitude100feetFraction),
				BufferedImage.TYPE_INT_ARGB);

		Graphics2D graphics = (Graphics2D) altitudeBand.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setStroke(defaultStroke);

		graphics.setColor(Color.black);
		// Black above 2500, gray down to 0, then green from the 500 row to the bottom; the green
		// overlaps and covers the lower gray.
		graphics.fillRect(0, 0, width, (int) (radius * altitude100feetFraction));

		graphics.setColor(new Color(138, 138, 138));
		graphics.fillRect(0, (int) (radius * altitude100feetFraction), width,
				(int) (25 * radius * altitude100feetFraction));

		graphics.setColor(new Color(0, 160, 40));
		graphics.fillRect(0, (int) (21 * radius * altitude100feetFraction), width,
				(int) (26 * radius * altitude100feetFraction));

		// Yellow strip from 0 down to -200 on the scale, later hatched in black.
		GeneralPath gs = new GeneralPath();
		gs.moveTo(0, 26 * radius * altitude100feetFraction);
		gs.lineTo(width, 26 * radius * altitude100feetFraction);
		gs.lineTo(width, 28 * radius * altitude100feetFraction);
		gs.lineTo(0, 28 * radius * altitude100feetFraction);
		gs.closePath();

		graphics.setColor(yellow);
		graphics.fill(gs);

		graphics.setStroke(stripeStroke);
		graphics.setColor(Color.black);

		graphics.setClip(gs);
		// Each stripe runs from half a width left of the image to half a width right of it, rising
		// 2 * width over that same 2 * width, which gives 45 degree hatching clipped to the strip.
		for (int i = 0; i < 30; i++) {
			int stripeStart = -(width) / 2;
			int stripeEnd = width + width / 2;

			int top = (int) (26 * radius * altitude100feetFraction) + i
					* (int) (radius * altitude100feetFraction / 5.3d)
					+ (int) (0.5 * (radius * altitude100feetFraction) / 5.3d);

			graphics.drawLine(stripeStart, top, stripeEnd, top - (2 * width));
		}
		graphics.setClip(null);

		// Green triangle from mid-width at the 0 row up to the right edge at the 200 row.
		GeneralPath b = new GeneralPath();
		b.moveTo(width / 2, 26 * radius * altitude100feetFraction);
		b.lineTo(width, 24 * radius * altitude100feetFraction);
		b.lineTo(width, 26 * radius * altitude100feetFraction);
		b.closePath();
		graphics.setColor(lightGreen);
		graphics.fill(b);

		graphics.setColor(Color.white);
		graphics.setFont(altitudeFont);
		graphics.setStroke(defaultStroke);

		FontMetrics metrics = graphics.getFontMetrics();
		int stringHeight = metrics.getHeight();
		int stringWidth = metrics.stringWidth("0000");

		for (int i = 0; i < 26; i++) { // draw 0-2500

			// Row i carries the value 2500 - 100 * i at (1 + i) units down; label widths are
			// padded to four digits so the numbers are right-aligned.
			int alt = 25 * 100 - i * 100;
			Shape drawString = getDrawString("" + alt, graphics);

			int sw = metrics.stringWidth("" + alt);

			int x = width / 20;
			double y = radius * altitude100feetFraction * (1 + i);
			graphics.translate(x, y);
			if (alt > 0) {
				int ofstX = stringWidth - sw;
				int ofstY = -2 + stringHeight / 2;
				// Row 0 gets no number but still gets its ticks.
				if (alt != 2500) { // discard 2500==0
					graphics.translate(ofstX + 2, ofstY);
					graphics.fill(drawString);
					graphics.translate(-(ofstX + 2), -ofstY);
				}
				// Each labeled row draws a short tick at the next hundred below it and a half-way
				// tick, long down to the 200 row and short at the 100 row, which also gets a "50"
				// label.
				int l = 12;

				graphics.drawLine(-1, (int) (radius * altitude100feetFraction), width / l,
						(int) (radius * altitude100feetFraction));

				if (i < 24) {
					graphics.drawLine(-1, (int) (radius * altitude100feetFraction) / 2, width / 2,
							(int) (radius * altitude100feetFraction) / 2);

				} else {
					graphics.drawLine(-1, (int) (radius * altitude100feetFraction) / 2, width / 20,
							(int) (radius * altitude100feetFraction) / 2);

					drawString = getDrawString("50 ", graphics);

					graphics.translate(ofstX, 2 + stringHeight / 2 + (int) (radius * altitude100feetFraction) / 2);
					graphics.fill(drawString);
					graphics.translate(-ofstX,
							-(2 + stringHeight / 2 + (int) (radius * altitude100feetFraction) / 2));

				}
			}

			// fine ticks for the lowest hundreds
			if (i > 19 && i < 25) {
				// Rows 20 to 24 (500 down to 100) get tenth-unit ticks at every step but the
				// fifth, which the half-way tick already marks.
				double p = (radius * altitude100feetFraction) / 10f;
				graphics.drawLine(-1, 1 + (int) p, width / 4, 1 + (int) p);
				graphics.drawLine(-1, 1 + (2 * (int) p), width / 4, 1 + (2 * (int) p));
				graphics.drawLine(-1, 1 + (3 * (int) p), width / 4, 1 + (3 * (int) p));
				graphics.drawLine(-1, 1 + (4 * (int) p), width / 4, 1 + (4 * (int) p));
				graphics.drawLine(-1, 1 + (6 * (int) p), width / 4, 1 + (6 * (int) p));
				graphics.drawLine(-1, 1 + (7 * (int) p), width / 4, 1 + (7 * (int) p));
				graphics.drawLine(-1, 1 + (8 * (int) p), width / 4, 1 + (8 * (int) p));
				graphics.drawLine(-1, 1 + (9 * (int) p), width / 4, 1 + (9 * (int) p));
			}

			graphics.translate(-x, -y);
		}

		// Matches the band's x range (1.15 to 1.55 radius) and shows 0.92 of a unit above and
		// below center, about 97 px at radius 150.
		bandWidthClip = new GeneralPath();
		double padding = 0.92d;
		bandWidthClip.moveTo(radius * 1.15, radius * altitude100feetFraction * padding);
		bandWidthClip.lineTo(radius * 1.55, radius * altitude100feetFraction * padding);
		bandWidthClip.lineTo(radius * 1.55, -radius * altitude100feetFraction * padding);
		bandWidthClip.lineTo(radius * 1.15, -radius * altitude100feetFraction * padding);
		bandWidthClip.closePath();
	}

	/**
	 * Overrides the whole Swing paint chain, so no border or child components are painted; before
	 * the first buffer exists it draws nothing.
	 */
	public void paint(Graphics graphics) {
		if (screenbuffer != null)
			graphics.drawImage(screenbuffer, 0, 0, this);
	}

	public int getGroundSpeed() {
		return groundSpeed;
	}

	public void setGroundSpeed(int groundSpeed) {
		this.groundSpeed = groundSpeed;
	}

	public boolean isGroundSpeedActive() {
		return groundSpeedActive;
	}

	public void setGroundSpeedActive(boolean groundSpeedActive) {
		this.groundSpeedActive = groundSpeedActive;
	}

	public boolean isNav1Active() {
		return nav1Active;
	}

	public void setNav1Active(boolean nav1Active) {
		this.nav1Active = nav1Active;
	}

}
