/*
 * Runs MD80PFDController.main once for the whole class and checks what it leaves behind: the
 * written md80pfd.ini, the visible frame, the test data source moving the panel, and the F and B
 * keys. All tests share the one frame and panel held in static fields, so each test reads the
 * current state before changing it instead of assuming defaults.
 */
package dk.cyvovio.simpit.md80;

import static dk.cyvovio.simpit.md80.TestSupport.await;
import static dk.cyvovio.simpit.md80.TestSupport.snapshot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the program once, as main does, in a working directory without md80pfd.ini.
 */
class ProgramTest
{
	private static MD80PFDFrame frame;
	private static MD80PFD panel;

	@BeforeAll
	static void start() throws Exception
	{
		// With no ini present, main writes the defaults that the first test reads back.
		Files.deleteIfExists(Path.of("md80pfd.ini"));
		Files.createDirectories(Path.of("images"));
		// The reference image toggled by B is copied into images under the working directory, from
		// the directory that the basedir property names.
		Files.copy(Path.of(System.getProperty("basedir"), "images", "pfdref.jpg"), Path.of("images", "pfdref.jpg"),
				StandardCopyOption.REPLACE_EXISTING);
		MD80PFDController.main(new String[0]);
		// main returns nothing, so the frame is found by type among all open AWT frames.
		frame = (MD80PFDFrame) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof MD80PFDFrame).findFirst().get();
		panel = frame.getPFDPanel();
		// Waiting here means every test starts after the data source has already updated the
		// panel.
		await(() -> panel.getAltitude() >= 1210);
	}

	@Test
	void startWritesTheDefaultsAndShowsTheFrame() throws Exception
	{
		Properties ini = new Properties();
		try (FileInputStream in = new FileInputStream("md80pfd.ini"))
		{
			ini.load(in);
		}
		assertEquals("300", ini.getProperty("mainCircleDiameter"));
		assertEquals("900", ini.getProperty("windowWidth"));
		assertEquals("700", ini.getProperty("windowHeight"));
		assertEquals("dk.cyvovio.simpit.md80.TestPFDDataSource", ini.getProperty("dataSourceClass"));
		assertTrue(frame.isVisible());
		assertEquals("MD-80 PFD: TestPFDDataSource", frame.getTitle());
	}

	@Test
	void testDataSourceMovesThePanel() throws Exception
	{
		double bank = panel.getBank();
		double pitch = panel.getPitch();
		int altitude = panel.getAltitude();
		Thread.sleep(300);
		assertNotEquals(bank, panel.getBank());
		assertNotEquals(pitch, panel.getPitch());
		assertTrue(panel.getAltitude() > altitude);
	}

	@Test
	void testDataSourceLeavesTheUiDelegateAlone() throws Exception
	{
		AtomicInteger reinstalls = new AtomicInteger();
		// Counts updateUI calls, and the count after construction is the baseline, so any call
		// made while the source runs shows up as a difference.
		MD80PFD ownPanel = new MD80PFD()
		{
			@Override
			public void updateUI()
			{
				reinstalls.incrementAndGet();
				super.updateUI();
			}
		};
		int constructed = reinstalls.get();
		TestPFDDataSource source = new TestPFDDataSource();
		source.setPfdPanel(ownPanel);
		source.start();
		await(() -> ownPanel.getAltitude() >= 1205);
		assertEquals(constructed, reinstalls.get());
	}

	@Test
	void keysToggleFlightDirectorAndReferenceImage() throws Exception
	{
		// The state is read first, since the shared panel may already have been toggled.
		boolean flightDirector = panel.isFlightDirectorActive();
		press(KeyEvent.VK_F);
		assertEquals(!flightDirector, panel.isFlightDirectorActive());

		// Top left, inside the reference image and outside everything else drawn.
		assertEquals(0, cornerPixel());
		press(KeyEvent.VK_B);
		await(() -> Math.abs((cornerPixel() & 0xff) - 128) < 8);
		press(KeyEvent.VK_B);
		await(() -> cornerPixel() == 0);
	}

	private static void press(int keyCode)
	{
		// The listeners are called directly on this thread, so no focus or event queue is needed
		// and the toggle is done when press returns.
		KeyEvent event = new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener listener : panel.getKeyListeners())
		{
			listener.keyPressed(event);
		}
	}

	private static int cornerPixel()
	{
		return snapshot(panel).getRGB(panel.getWidth() / 2 - 200, panel.getHeight() / 2 - 150) & 0xffffff;
	}
}
