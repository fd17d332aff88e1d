import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Rewrites android.support.* references to androidx.* (Jetifier's default map) in the class
 * files of a directory, in place, as a Gradle build with jetifier does for a library that was built
 * against the support library (here ARouter, whose route launcher calls support ActivityCompat and
 * checks for the support Fragment).
 * Usage: java -cp <jetifier-processor class path> tools/Jetify.java <classes dir> <work dir> <path prefix>
 * where only class files whose relative path starts with the prefix are rewritten.
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Path classes = Paths.get(args[0]);
        Path work = Files.createDirectories(Paths.get(args[1]));
        Path in = work.resolve("in.jar"), out = work.resolve("out.jar");
        String prefix = args[2];
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes)) {
            files = walk.filter(p -> p.toString().endsWith(".class"))
                    .filter(p -> {
                        String rel = classes.relativize(p).toString().replace('\\', '/');
                        return rel.startsWith(prefix);
                    })
                    .filter(Jetify::mentionsSupport)
                    .collect(Collectors.toList());
        }
        if (files.isEmpty()) { System.out.println("jetify: nothing to do in " + classes); return; }
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(in))) {
            for (Path p : files) {
                zip.putNextEntry(new ZipEntry(classes.relativize(p).toString().replace('\\', '/')));
                Files.copy(p, zip);
                zip.closeEntry();
            }
        }
        Files.deleteIfExists(out);
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        Processor processor = Processor.Companion.createProcessor3(
                config, false, false, true, false, false, null);
        processor.transform2(Set.of(new FileMapping(in.toFile(), out.toFile())), true, false);
        for (Path p : files) Files.delete(p);   // class names may change: write back what came out
        int n = 0;
        try (ZipFile zip = new ZipFile(out.toFile())) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (entry.isDirectory()) continue;
                Path target = classes.resolve(entry.getName());
                Files.createDirectories(target.getParent());
                try (InputStream s = zip.getInputStream(entry)) {
                    Files.copy(s, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                n++;
            }
        }
        System.out.println("jetify: rewrote " + n + " class files in " + classes);
    }

    private static boolean mentionsSupport(Path p) {
        try {
            byte[] b = Files.readAllBytes(p);
            return new String(b, java.nio.charset.StandardCharsets.ISO_8859_1).contains("android/support/");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
