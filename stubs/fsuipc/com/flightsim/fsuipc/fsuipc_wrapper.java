package com.flightsim.fsuipc;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the FSUIPC library's connection to a running flight simulator, which is not
 * available here. The simulator's offset memory (64 KiB) is filled from the text file fsuipc.txt
 * in the working directory, one value a line: OFFSET TYPE VALUE, for example "0x02B4 int 6553600".
 * TYPE is byte, short, int or double; integer values may be decimal or hex. Values are stored
 * little-endian at their offset.
 */
public class fsuipc_wrapper
{
	private static volatile byte[] memory = new byte[0x10000];

	/**
	 * Reads fsuipc.txt again on every call. Returns 0 (not connected) when it can't be read.
	 */
	public static int Open(int simulator)
	{
		byte[] read = new byte[0x10000];
		try
		{
			for (String line : Files.readAllLines(Paths.get("fsuipc.txt")))
			{
				String[] field = line.trim().split("\\s+");
				if (field.length < 3)
				{
					continue;
				}
				int offset = Integer.decode(field[0]);
				switch (field[1])
				{
				case "byte":
					store(read, offset, Long.decode(field[2]), 1);
					break;
				case "short":
					store(read, offset, Long.decode(field[2]), 2);
					break;
				case "int":
					store(read, offset, Long.decode(field[2]), 4);
					break;
				case "double":
					store(read, offset, Double.doubleToLongBits(Double.parseDouble(field[2])), 8);
					break;
				default:
					throw new IOException("Unknown type in fsuipc.txt: " + line);
				}
			}
		}
		catch (IOException | RuntimeException e)
		{
			return 0;
		}
		memory = read;
		return 1;
	}

	/**
	 * The file is read whole by Open, so there is no connection left to release.
	 */
	public static void Close()
	{
	}

	public static void ReadData(int offset, int size, byte[] data)
	{
		System.arraycopy(memory, offset, data, 0, size);
	}

	private static void store(byte[] target, int offset, long value, int size)
	{
		for (int i = 0; i < size; i++)
		{
			target[offset + i] = (byte) (value >> (8 * i));
		}
	}
}
