package se.braravo.android.tools;

/**
 * Scrambles a byte array so a saved file is not plain text.
 */
public class ByteArrayDistorter {

	/** Added to every byte after its bits are rotated. */
	private static final int KEY = 0x5B;

	/**
	 * Returns a distorted copy of the bytes: each byte is rotated three bits to the left, then
	 * KEY plus seven times its position is added. The input is left as it is.
	 */
	public static byte[] distort(byte[] data)
	{
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++)
		{
			int b = data[i] & 0xFF;
			int rotated = ((b << 3) | (b >>> 5)) & 0xFF;
			result[i] = (byte) (rotated + KEY + i * 7);
		}
		return result;
	}
}
