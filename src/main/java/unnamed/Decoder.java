/*
 * Loads a classpath resource named "/r/" plus a numeric id fully into memory when constructed,
 * then hands out its bytes in order through a private cursor. Both read methods advance that same
 * cursor, and close drops the buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** One packed resource: jar entry "/r/<id>" read whole (resource 0 is the name index). */
public class Decoder {
    public int length;
    private byte[] data;
    private int pos;

    public Decoder(int id) throws IOException {
        InputStream in = getClass().getResourceAsStream("/r/" + id);
        if (in == null) {
            throw new IOException("no resource " + id);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // read(buf) returns -1 at end of stream, which ends the copy loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        data = out.toByteArray();
        length = data.length;
    }

    public int read() {
        // Masking gives 0 to 255, so a stored byte of -1 stays distinct from the -1 end marker.
        return pos < length ? data[pos++] & 0xff : -1;
    }

    public int read(byte[] b) {
        // Copies only the bytes that remain, so at the end this returns 0 rather than -1.
        int n = Math.min(b.length, length - pos);
        System.arraycopy(data, pos, b, 0, n);
        pos += n;
        return n;
    }

    public void close() {
        data = null;
    }
}
