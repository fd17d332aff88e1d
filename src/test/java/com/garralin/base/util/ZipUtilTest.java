package com.garralin.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNull;

import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.rules.TemporaryFolder;

/** Media files are kept as password-protected zips: only the right password opens one. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipOpensWithItsPasswordOnly() throws Exception {
        File photo = tmp.newFile("IMG_1.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        String zip = new File(tmp.getRoot(), "IMG_1").getPath();

        assertEquals(zip, ZipUtil.zipFile(photo.getPath(), zip, "secret"));
        File wrong = tmp.newFolder("wrong");
        assertThrows(ZipException.class, () -> ZipUtil.unzipFile(zip, wrong.getPath(), "guess"));
        File out = tmp.newFolder("out");
        ZipUtil.unzipFile(zip, out.getPath(), "secret");
        assertEquals("jpeg bytes", new String(Files.readAllBytes(new File(out, "IMG_1.jpg").toPath()), StandardCharsets.UTF_8));

        assertNull(ZipUtil.zipFile(new File(tmp.getRoot(), "missing.jpg").getPath(), zip + "2", "secret"));
    }
}
