/*
 * Checks FileSystem.SYSTEM on real files in a temporary folder: writing, appending, renaming over
 * an existing file, deleting, sizes, clearing a folder, and the cases that must throw IOException.
 */
package filesystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemTest {
    @Rule public final TemporaryFolder tmp = new TemporaryFolder();

    private final FileSystem fs = FileSystem.SYSTEM;

    @Test
    public void systemWritesAppendsRenamesDeletesAndSizes() throws IOException {
        File dir = tmp.newFolder();
        File a = new File(dir, "sub/a.txt"); // the parent is made on the way
        write(fs.sink(a), "hello");
        write(fs.appendingSink(a), " world");
        // 5 bytes of hello plus 6 of " world" make 11, so the appending sink kept what was already
        // written.
        assertEquals(11, fs.size(a));

        File b = new File(dir, "b.txt");
        write(fs.sink(b), "old");
        // b already holds old, and the rename replaces it with a's contents.
        fs.rename(a, b);
        assertFalse(fs.exists(a));
        try (BufferedSource in = Okio.buffer(fs.source(b))) {
            assertEquals("hello world", in.readUtf8());
        }

        fs.delete(b);
        fs.delete(b); // a missing file is no error
        // A missing file reports size 0 rather than failing.
        assertEquals(0, fs.size(b));
        // The folder itself stays and only what is inside it goes.
        fs.deleteContents(dir);
        assertArrayEquals(new String[0], dir.list());

        try {
            // a was renamed away, so there is nothing to move.
            fs.rename(a, b);
            fail();
        } catch (IOException expected) {
        }
        try {
            fs.deleteContents(new File(dir, "none"));
            fail();
        } catch (IOException expected) {
        }
    }

    private static void write(Sink sink, String text) throws IOException {
        try (BufferedSink out = Okio.buffer(sink)) {
            out.writeUtf8(text);
        }
    }
}
