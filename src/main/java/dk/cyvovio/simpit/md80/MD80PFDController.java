/*
 * Singleton that starts the program: it loads md80pfd.ini from the working directory, builds the
 * frame, and applies the window and diameter settings. The data source class named in the settings
 * is created by reflection and its thread started. Missing settings get defaults that are written
 * back to the file. Afterwards the controller only reacts to key presses and to focus changes,
 * which pause or resume the source. checkProperties must run before any getProperty, and
 * setPfdPanel before src.start.
 */
package dk.cyvovio.simpit.md80;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

public class MD80PFDController implements KeyListener, FocusListener
{
	private MD80PFD panel;
	private MD80PFDFrame mainGUI;
	private static MD80PFDController instance;
	private Properties programProperties = new Properties();
	private AbstractPFDDataSource src;

	private MD80PFDController()
	{}

	public static MD80PFDController getInstance()
	{
		if (instance == null)
		{
			instance = new MD80PFDController();
		}
		return instance;
	}

	public void startProgram()
	{
		checkProperties();
		mainGUI = new MD80PFDFrame();
		panel = mainGUI.getPFDPanel();
		panel.addKeyListener(this);
		// For each missing key, a default is saved, which rewrites the whole file, and then read
		// back. A non-numeric value makes parseInt throw an uncaught exception.
		String mainCircleDiameter = getProperty("mainCircleDiameter");
		System.out.println("mainCircleDiameter: " + mainCircleDiameter);
		if (mainCircleDiameter == null)
		{
			saveProperty("mainCircleDiameter", "300");
			mainCircleDiameter = getProperty("mainCircleDiameter");
		}
		panel.setDiameter(Integer.parseInt(mainCircleDiameter));
		String winW = getProperty("windowWidth");
		if (winW == null)
		{
			saveProperty("windowWidth", "900");
			winW = getProperty("windowWidth");
		}
		String winH = getProperty("windowHeight");
		if (winH == null)
		{
			saveProperty("windowHeight", "700");
			winH = getProperty("windowHeight");
		}
		mainGUI.setSize(Integer.parseInt(winW), Integer.parseInt(winH));
		String dataSourceClass = getProperty("dataSourceClass");
		if (dataSourceClass == null)
		{
			saveProperty("dataSourceClass", "dk.cyvovio.simpit.md80.TestPFDDataSource");
			dataSourceClass = getProperty("dataSourceClass");
		}

		try
		{
			// The named class needs an accessible no-argument constructor and must extend
			// AbstractPFDDataSource. Only a missing class exits the program; the other handled
			// failures show a dialog and leave the frame hidden.
			src = (AbstractPFDDataSource) Class.forName(dataSourceClass).newInstance();
			src.setPfdPanel(panel);
			src.start();
			// The focus listener is added only after src is set, because both focus handlers
			// dereference src.
			panel.addFocusListener(this);
			mainGUI.setVisible(true);
			// "dk.cyvovio.simpit.md80.TestPFDDataSource" gives the title "MD-80 PFD:
			// TestPFDDataSource".
			mainGUI.setTitle(mainGUI.getTitle() + ": " + dataSourceClass.substring(dataSourceClass.lastIndexOf(".") + 1));
		}
		catch (InstantiationException ie)
		{
			JOptionPane.showMessageDialog(null, ie.getMessage());
		}
		catch (IllegalAccessException ie)
		{
			JOptionPane.showMessageDialog(null, ie.getMessage());
		}
		catch (ClassNotFoundException ce)
		{
			JOptionPane.showMessageDialog(null, "The class " + dataSourceClass + " could not be found.");
			System.exit(0);
		}
	}

	/**
	 * If the file is missing or unreadable, the error is printed and the properties stay empty, so
	 * every default applies.
	 */
	private void checkProperties()
	{
		try (FileInputStream in = new FileInputStream("md80pfd.ini"))
		{
			programProperties.load(in);
		}
		catch (IOException e)
		{
			System.err.println(e);
		}
	}

	/**
	 * A missing key returns null, which startProgram relies on to apply defaults. A null key
	 * triggers the caught exception and returns "".
	 */
	public String getProperty(String key)
	{
		String value = "";
		try
		{
			value = programProperties.getProperty(key);
		}
		catch (NullPointerException ne)
		{
			System.err.println(ne);
		}
		return value;
	}

	/**
	 * Each call stores every property, not just the changed one, overwriting md80pfd.ini.
	 */
	public void saveProperty(String key, String value)
	{
		programProperties.setProperty(key, value);
		try (FileOutputStream out = new FileOutputStream("md80pfd.ini"))
		{
			programProperties.store(out, null);
		}
		catch (IOException e)
		{
			System.err.println(e.getMessage());
		}
	}

	public static void main(String[] args)
	{
		MD80PFDController.getInstance().startProgram();
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		switch (e.getKeyCode())
		{
		// F toggles the flight director on the panel, but a data source that sets it every pass,
		// as FsuipcPFDDataSource does, overrides the toggle. Q exits, and B toggles the background
		// reference image.
		case KeyEvent.VK_F:
		{
			panel.setFlightDirectorActive(!panel.isFlightDirectorActive());
			break;
		}
		case KeyEvent.VK_Q:
		{
			System.exit(0);
			break;
		}
		case KeyEvent.VK_B:
		{
			panel.toggleShowBgRefImage();
		}
		}

	}

	@Override
	public void keyReleased(KeyEvent e)
	{
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		src.setPaused(false);
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		src.setPaused(true);
	}

}
