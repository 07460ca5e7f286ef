package dk.cyvovio.simpit.md80;

import static dk.cyvovio.simpit.md80.TestSupport.await;
import static dk.cyvovio.simpit.md80.TestSupport.snapshot;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class MD80PFDTest
{
	private static final int SKY = 0x1084e6;
	private static final int GROUND = 0x937314;

	@Test
	void repaintDrawsSkyAboveAndGroundBelowTheHorizon()
	{
		MD80PFD panel = new MD80PFD();
		panel.setSize(900, 700);
		// Diameter 300: ten degrees of nose-up pitch put the horizon about 55 px below the centre.
		panel.setPitch(10);
		panel.repaint();
		BufferedImage image = snapshot(panel);

		// Right of the pitch ladder and the aircraft symbol.
		assertEquals(SKY, image.getRGB(560, 350 - 40) & 0xffffff);
		assertEquals(SKY, image.getRGB(560, 350 + 40) & 0xffffff);
		assertEquals(GROUND, image.getRGB(560, 350 + 70) & 0xffffff);
	}

	@Test
	void timerRedrawsAfterASetterWithoutARepaintCall() throws Exception
	{
		MD80PFD panel = new MD80PFD();
		panel.setSize(900, 700);
		panel.setPitch(10);
		await(() -> (snapshot(panel).getRGB(560, 350 + 40) & 0xffffff) == SKY);
	}
}
