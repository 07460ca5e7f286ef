/*
 * Checks that JFDSConnectionPFDSource reads jfds.txt, puts the truncated ground speed on the panel
 * and prints the bank to standard output.
 */
package dk.cyvovio.simpit.md80;

import static dk.cyvovio.simpit.md80.TestSupport.await;
import static dk.cyvovio.simpit.md80.TestSupport.writeFile;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class JFDSConnectionPFDSourceTest
{
	@Test
	void feedSetsGroundSpeedAndPrintsBank() throws Exception
	{
		writeFile("jfds.txt", "groundSpeedKnots=245.6", "bank=-12.5");
		MD80PFD panel = new MD80PFD();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Bank only reaches standard output, so the test swaps in a buffer that the await can
		// search.
		System.setOut(new PrintStream(printed, true));
		try
		{
			JFDSConnectionPFDSource source = new JFDSConnectionPFDSource();
			source.setPfdPanel(panel);
			source.start();
			await(() -> panel.getGroundSpeed() == 245 && printed.toString().contains("-12.5"));
		}
		finally
		{
			// Restored in finally, so a failed await doesn't leave later tests printing into the
			// buffer.
			System.setOut(out);
		}
		assertTrue(panel.isGroundSpeedActive());
	}
}
