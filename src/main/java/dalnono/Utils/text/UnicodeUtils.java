package dalnono.Utils.text;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class UnicodeUtils {
	public enum UnicodeEncoding {
		/**
		 * The second value is the BOM length in bytes: 3 for UTF-8, 2 for UTF-16 and 4 for UTF-32.
		 */
		UTF_8("UTF-8", 3), UTF_16LE("UTF-16LE", 2), UTF_16BE("UTF-16BE", 2), UTF_32LE("UTF-32LE", 4), UTF_32BE("UTF-32BE", 4);
		
		private String encoding;
		private int bomOffset;
		
		private UnicodeEncoding(String enc, int offset) {
			this.encoding = enc;
			this.bomOffset = offset;
		}
		
		public String getEncoding() {
			return encoding;
		}
		
		public int getBomOffset() {
			return bomOffset;
		}
	}
	
	/**
	 * Converts the given byte array to an unicode byte array.
	 * 
	 * @param bytes				The byte array
	 * @param inputEncoding		The encoding of the given byte array
	 * @param outputEncoding	The desired output encoding
	 * @return					The converted byte array
	 */
	public static byte[] convert(byte[] bytes, Charset inputEncoding, UnicodeEncoding outputEncoding) throws UnsupportedEncodingException, IOException {
		byte[] bom = getBOM(outputEncoding);
		UnicodeEncoding inputEnc = checkForUnicode(bytes);
		// An input BOM is skipped by its length. The remaining bytes are still decoded with
		// inputEncoding, not with the detected encoding.
		int offset = inputEnc==null?0:inputEnc.getBomOffset();
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();		
		BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes, offset, bytes.length-offset), inputEncoding));
		BufferedWriter wr = null;
		try {
			// The BOM is written as raw bytes before the writer wraps out, so it appears exactly
			// once, ahead of the encoded text. The named LE, BE and UTF-8 charsets add no BOM of
			// their own.
			out.write(bom);
			wr = new BufferedWriter(new OutputStreamWriter(out, outputEncoding.getEncoding()));
			
			char[] buffer = new char[4096];
			int length;
			while((length = br.read(buffer)) != -1) {
				wr.write(buffer, 0, length);
			}
		} catch(IOException e) {
		} finally {
			// Closing the writer flushes its buffer into out. Calling toByteArray after closing a
			// ByteArrayOutputStream still returns its contents.
			if(wr != null)
				wr.close();
			out.close();
		}
		
		return out.toByteArray();
	}
	
	/**
	 * Converts the given byte array to UTF-8.
	 * 
	 * @param bytes			The byte array
	 * @param inputEncoding	The encoding of the given byte array
	 * @return				The converted byte array
	 */
	public static byte[] convert(byte[] bytes, Charset inputEncoding) throws UnsupportedEncodingException, IOException {
		return convert(bytes, inputEncoding, UnicodeEncoding.UTF_8);
	}
	
	/**
	 * Returns the corresponding BOM for the given encoding.
	 * 
	 * @param encoding	The encoding
	 * @return			The BOM
	 */
	public static byte[] getBOM(UnicodeEncoding encoding) throws UnsupportedEncodingException {
		byte[] bom = null;
		
		// Every constant has a case, so a non-null argument never yields null. A null argument
		// throws from the switch.
		switch(encoding) {
		case UTF_8:
			bom = new byte[3];
			bom[0] = (byte)0xEF;
			bom[1] = (byte)0xBB;
			bom[2] = (byte)0xBF;
			break;
		case UTF_16BE:
			bom = new byte[2];
			bom[0] = (byte)0xFE;
			bom[1] = (byte)0xFF;
			break;
		case UTF_16LE:
			bom = new byte[2];
			bom[0] = (byte)0xFF;
			bom[1] = (byte)0xFE;
			break;
		case UTF_32BE:
			bom = new byte[4];
			bom[0] = (byte)0x00;
			bom[1] = (byte)0x00;
			bom[2] = (byte)0xFE;
			bom[3] = (byte)0xFF;
			break;
		case UTF_32LE:
			bom = new byte[4];
			bom[0] = (byte)0xFF;
			bom[1] = (byte)0xFE;
			bom[2] = (byte)0x00;
			bom[3] = (byte)0x00;
			break;
		}
	
		return bom;
	}
	
	/**
	 * Checks the given byte array for an BOM.
	 * 
	 * @param bytes The byte array
	 * @return      The encoding or null if it contains no BOM.
	 */
	public static UnicodeEncoding checkForUnicode(byte[] bytes) {
		// UTF-32 marks are tested before UTF-16 because FF FE 00 00 begins with the UTF-16LE mark
		// FF FE. A UTF-16LE text whose first character is U+0000 is therefore reported as
		// UTF-32LE.
		if(bytes.length>=4 && bytes[0]==(byte)0x00 && bytes[1]==(byte)0x00 && bytes[2]==(byte)0xFE && bytes[3]==(byte)0xFF) {
			return UnicodeEncoding.UTF_32BE;
		} else if(bytes.length>=4 && bytes[0]==(byte)0xFF && bytes[1]==(byte)0xFE && bytes[2]==(byte)0x00 && bytes[3]==(byte)0x00) {
			return UnicodeEncoding.UTF_32LE;
		} else if(bytes.length>=3 && bytes[0]==(byte)0xEF && bytes[1]==(byte)0xBB && bytes[2]==(byte)0xBF) {
			return UnicodeEncoding.UTF_8;
		} else if(bytes.length>=2 && bytes[0]==(byte)0xFE && bytes[1]==(byte)0xFF) {
			return UnicodeEncoding.UTF_16BE;
		} else if(bytes.length>=2 && bytes[0]==(byte)0xFF && bytes[1]==(byte)0xFE) {
			return UnicodeEncoding.UTF_16LE;
		} else {
			return null;
		}
	}
	
	/**
	 * Removes the BOM and returns the byte array without BOM if it contained one.
	 * Otherwise returns the original byte array.
	 * 
	 * @param unicodeBytes	The unicode byte array with BOM
	 * @return			The byte array without BOM
	 */
	public static byte[] removeBOM(byte[] unicodeBytes) {
		UnicodeEncoding enc = checkForUnicode(unicodeBytes);
		
		if(enc != null) {
			try {
				byte[] bom = getBOM(enc);
				// Drops as many bytes as the detected BOM has, e.g. 3 for UTF-8. Input without a
				// BOM is returned as the same array.
				return Arrays.copyOfRange(unicodeBytes, bom.length, unicodeBytes.length);
			} catch (UnsupportedEncodingException e) {
				return unicodeBytes;
			}
		}
		
		return unicodeBytes;
	}
	
	/**
	 * This class writes an BOM to the OutputStream and then behaves like a
	 * normal OutputStream.
	 */
	public static class UnicodeOutputStream extends OutputStream {
		private OutputStream out;
		
		/**
		 * Constructor
		 * 
		 * @param out			The OutputStream to wrap
		 * @param outputEncoding	The new encoding
		 */
		public UnicodeOutputStream(OutputStream out, UnicodeEncoding outputEncoding) throws IOException {
			this.out = out;
			try {
				// The BOM is written once, at construction. If that write fails, out is closed and
				// the error thrown to the caller.
				out.write(getBOM(outputEncoding));
			} catch (UnsupportedEncodingException e) {
				out.close();
				throw e;
			} catch (IOException e) {
				out.close();
				throw e;
			}
		}

		@Override
		public void write(int b) throws IOException {
			// Bulk writes reach out one byte at a time through OutputStream's defaults. Flush and
			// close are passed on to out below.
			out.write(b);
		}

		@Override
		public void flush() throws IOException {
			out.flush();
		}

		@Override
		public void close() throws IOException {
			out.close();
		}
	}
	
}
