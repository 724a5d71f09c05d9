package unnamed;

import java.io.IOException;

/** Size of one packed resource (see Decoder). */
public class ResourceFile {
    public int size;

    public ResourceFile(int id) throws IOException {
        size = new Decoder(id).length;
    }
}
