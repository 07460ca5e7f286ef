/*
 * Every 500 ms, opens the native connection, refreshes it, prints the bank to standard output,
 * sends the ground speed (truncated by the cast) to the panel, repaints and closes again. Return
 * codes are ignored.
 */
package dk.cyvovio.simpit.md80;

import dk.cyvovio.flightdisplay.data.JFDSConnection;

public class JFDSConnectionPFDSource extends AbstractPFDDataSource
{
	private JFDSConnection fds = new JFDSConnection();
	@Override
	public void run()
	{
		MD80PFD pfdPanel = getPfdPanel();
		while(true)
		{
			fds.open();
			fds.refreshData();
			double groundSpeed = fds.getGroundSpeedKnots();
			System.out.println(fds.getBank());
			pfdPanel.setGroundSpeedActive(true);
			pfdPanel.setGroundSpeed((int)groundSpeed);
			pfdPanel.repaint();
			fds.close();
			try
			{
				sleep(500);
			}
			catch(InterruptedException ie)
			{
				System.err.println(ie.getMessage());
			}
		}
	}

}
