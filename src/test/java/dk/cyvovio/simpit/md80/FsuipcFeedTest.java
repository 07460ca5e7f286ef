/*
 * Checks that the FSUIPC readers and FsuipcPFDDataSource turn offsets written to fsuipc.txt into
 * panel values. Each test writes the file with writeFile. It then either calls fsuipc_wrapper.Open
 * itself and reads through FsuipcPFD, or starts the data source and waits for its background
 * updates to reach an MD80PFD.
 */
package dk.cyvovio.simpit.md80;

import static dk.cyvovio.simpit.md80.TestSupport.await;
import static dk.cyvovio.simpit.md80.TestSupport.writeFile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.flightsim.fsuipc.fsuipc_wrapper;

class FsuipcFeedTest
{
	/**
	 * Without fsuipc.txt, Open returns 0, so removing the file makes the next test start
	 * disconnected instead of with this test's offsets.
	 */
	@AfterEach
	void disconnect() throws Exception
	{
		Files.deleteIfExists(Path.of("fsuipc.txt"));
	}

	@Test
	void readingsAreScaled() throws Exception
	{
		writeFile("fsuipc.txt", "0x02B4 int 6553600", "0x0810 short 0xFF80", "0x0020 int 25700", "0x0574 int 1000");
		// Open loads the file into the offset memory that every reader copies from, so it has to
		// succeed before any getter is called.
		assertNotEquals(0, fsuipc_wrapper.Open(0));
		FsuipcPFD pfd = new FsuipcPFD();
		assertEquals(194.384, pfd.getGroundSpeed(), 0.001);
		// Low byte 0x80 counts as 128, high byte 0xFF as -256.
		assertEquals(-128, pfd.getATArmed());
		// 25700 / 256 truncates to 100: (1000 - 100) * 3.28 - 6.
		assertEquals(2946, pfd.getAltitude());
	}

	@Test
	void feedSetsThePanelFromTheSimulatorOffsets() throws Exception
	{
		// ILS on 110.30, heading 90 against OBS 270, 650 ft with flaps 3277.
		writeFile("fsuipc.txt", "0x0578 int -67108864", "0x057C int 134217728", "0x0580 int 0x40000000",
				"0x02B4 int 6553600", "0x02BC int 32000", "0x07E2 short 260", "0x2EE0 short 1", "0x2EE8 double 2.5",
				"0x2EF0 double -10", "0x0350 short 0x1030", "0x3300 short 66", "0x0872 short 30", "0x0C48 byte 60",
				"0x0C49 byte -40", "0x0C4E short 270", "0x0020 int 25600", "0x0574 int 300", "0x0BDC int 3277");
		MD80PFD panel = new MD80PFD();
		FsuipcPFDDataSource source = new FsuipcPFDDataSource();
		source.setPfdPanel(panel);
		// The source updates the panel on its own schedule, so each group of checks first waits
		// for a value that only the new file can produce.
		source.start();
		await(panel::nav1IsIls);
		// FSAircraft.Pitch gives -67108864 * 360 / 2^32 = -5.625 and Bank gives 11.25, so the
		// panel receives both with the sign turned.
		assertEquals(5.625, panel.getPitch());
		assertEquals(-11.25, panel.getBank());
		assertEquals(194, panel.getGroundSpeed());
		assertTrue(panel.isGroundSpeedActive());
		assertTrue(panel.isFlightDirectorActive());
		// The flight director doubles are negated the same way: 2.5 becomes -2.5 and -10 becomes
		// 10.
		assertEquals(-2.5, panel.getFlightDirectorPitch());
		assertEquals(10, panel.getFlightDirectorBank());
		assertEquals(250, panel.getIndicatedAirspeed());
		assertEquals(260, panel.getAutopilotAirSpeed());
		assertTrue(panel.isNav1Active());
		assertEquals(-40, panel.getGlideslopeNeedle());
		assertFalse(panel.isGlideslopeFail());
		assertFalse(panel.isLocalizerFail());
		// The localiser byte is 60 and shows as -60 with the OBS opposite the heading, but as 60
		// against OBS 100 below.
		assertEquals(-60, panel.getLocalizerNeedle());
		// The altitude uses the same formula as the scaling test: 25600 / 256 = 100, and (300 -
		// 100) * 3.28 - 6 = 650.
		assertEquals(650, panel.getAltitude());
		assertEquals(1, panel.getFlapsIndicatorPosition());

		// NAV1 on 112.00, heading 90 against OBS 100, 2946 ft: the glideslope and both fail flags
		// keep their ILS values, and the flaps mark goes to 0 above 1500.
		writeFile("fsuipc.txt", "0x0580 int 0x40000000", "0x2EE0 short 0", "0x0350 short 0x1200",
				"0x3300 short 2", "0x0872 short 0", "0x0C48 byte 60", "0x0C49 byte 20", "0x0C4E short 100",
				"0x0020 int 25600", "0x0574 int 1000", "0x0BDC int 3277");
		await(() -> !panel.nav1IsIls());
		assertFalse(panel.isFlightDirectorActive());
		assertTrue(panel.isNav1Active());
		assertEquals(-40, panel.getGlideslopeNeedle());
		assertFalse(panel.isGlideslopeFail());
		assertFalse(panel.isLocalizerFail());
		assertEquals(60, panel.getLocalizerNeedle());
		assertEquals(2946, panel.getAltitude());
		assertEquals(0, panel.getFlapsIndicatorPosition());

		// Not connected: the panel keeps what it has.
		Files.delete(Path.of("fsuipc.txt"));
		// Each sleep gives the source time to poll, and the ground speed set in between must
		// survive the second poll.
		Thread.sleep(300);
		panel.setGroundSpeed(-1);
		Thread.sleep(300);
		assertEquals(-1, panel.getGroundSpeed());
	}
}
