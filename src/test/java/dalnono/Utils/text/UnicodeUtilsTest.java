/*
 * Checks that closing a UnicodeOutputStream also flushes the BufferedOutputStream it wraps, so the
 * target holds the UTF-8 byte order mark followed by the written bytes.
 */
package dalnono.Utils.text;

import static org.junit.Assert.assertArrayEquals;

import dalnono.Utils.text.UnicodeUtils.UnicodeEncoding;
import dalnono.Utils.text.UnicodeUtils.UnicodeOutputStream;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.junit.Test;

public class UnicodeUtilsTest {

	@Test
	public void closingTheStreamWritesOutWhatTheWrappedStreamBuffers() throws Exception {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		OutputStream out = new UnicodeOutputStream(new BufferedOutputStream(file), UnicodeEncoding.UTF_8);
		out.write("Ann".getBytes("UTF-8"));
		// If close() did not reach the BufferedOutputStream, its buffer would stay unwritten and
		// the byte array would be empty.
		out.close();
		assertArrayEquals(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'A', 'n', 'n'}, file.toByteArray());
	}
}
