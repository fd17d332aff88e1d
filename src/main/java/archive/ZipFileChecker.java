package archive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells a zip archive by its first bytes (the local file header "PK\3\4", or "PK\5\6" of an empty
 * archive), whatever the file is named.
 */
public class ZipFileChecker {

    private final String path;

    public ZipFileChecker(String path) {
        this.path = path;
    }

    public boolean isZip() throws IOException {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) != 4) {
                return false;
            }
        }
        return head[0] == 'P' && head[1] == 'K'
                && ((head[2] == 3 && head[3] == 4) || (head[2] == 5 && head[3] == 6));
    }
}
