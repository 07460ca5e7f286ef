package dk.cyvovio.simpit.md80;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BooleanSupplier;

final class TestSupport
{
	private TestSupport()
	{
	}

	/**
	 * Replaces a file of the working directory in one step, so a feed never reads it half written.
	 */
	static void writeFile(String name, String... lines) throws Exception
	{
		Path temp = Files.write(Path.of(name + ".tmp"), List.of(lines));
		Files.move(temp, Path.of(name), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/**
	 * Copies the panel's buffer while holding its lock, so no repaint draws into it meanwhile.
	 */
	static BufferedImage snapshot(MD80PFD panel)
	{
		BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		synchronized (panel)
		{
			panel.paint(image.getGraphics());
		}
		return image;
	}

	static void await(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 500; i++)
		{
			if (condition.getAsBoolean())
			{
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met within 10 s");
	}
}
