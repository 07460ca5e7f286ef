/*
 * Drives the panel with synthetic motion every 50 ms. Bank sweeps between -60 and 60 in steps of
 * 0.2. Pitch rises by 0.14 and falls by 0.28 between -40 and 40. Altitude climbs from 1200 to 5000
 * and then holds. Ground speed moves one unit every fourth pass.
 */
package dk.cyvovio.simpit.md80;

public class TestPFDDataSource extends AbstractPFDDataSource
{
	private double bank = 0;
	private double pitch = 0;
	private boolean bankIncrease = true;
	private boolean pitchIncrease = true;
	private int groundSpeed = 0;
	private boolean groundSpeedIncrease = true;
	private int altitude = 1200;
	private int count = 0;

	@Override
	public void run()
	{
		MD80PFD pfdPanel = getPfdPanel();
		while (true)
		{
			count++;
			if (bankIncrease)
			{
				// Starting from 0, bank reaches 60 after about 300 passes, roughly 15 seconds.
				// Small float overshoot past the limit is possible before the direction flips.
				bank += 0.2;
			}
			else
			{
				bank -= 0.2;
			}
			if (bank <= -60)
			{
				bankIncrease = true;
			}
			if (bank >= 60)
			{
				bankIncrease = false;
			}
			if (pitchIncrease)
			{
				pitch += 0.14;
			}
			else
			{
				pitch -= 0.28;
			}
			if (pitch <= -40)
			{
				pitchIncrease = true;
			}
			if (pitch >= 40)
			{
				pitchIncrease = false;
			}
			if (altitude < 5000)
			{
				altitude++;
			}
			pfdPanel.setNav1Active(true);
			pfdPanel.setGroundSpeedActive(true);
			// The speed is sent before it is updated, so the panel shows the previous pass's
			// value.
			pfdPanel.setGroundSpeed(groundSpeed);
			if (count % 4 == 0)
			{
				if (groundSpeedIncrease)
				{
					groundSpeed++;
					// Speed climbs to 501 before turning around, then falls back to exactly 0
					// before rising again.
					if (groundSpeed > 500)
					{
						groundSpeedIncrease = false;
					}
				}
				else
				{
					groundSpeed--;
					if (groundSpeed == 0)
					{
						groundSpeedIncrease = true;
					}
				}
			}
			pfdPanel.setBank(bank);
			pfdPanel.setPitch(pitch);
			pfdPanel.setAltitude(altitude);
			pfdPanel.repaint();
			try
			{
				sleep(50);
			}
			catch (InterruptedException ie)
			{
				System.err.println(ie.getMessage());
			}
		}

	}

}
