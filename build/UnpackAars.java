import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step: for each AAR in a folder, puts the classes of its classes.jar (and libs/*.jar) into a
 * classes folder and copies its res/ folder out, one folder per AAR. Maven can't unpack AARs.
 * Arguments: aar folder, classes folder, resource folder.
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path aars = Path.of(args[0]), classes = Path.of(args[1]), res = Path.of(args[2]);
        if (!Files.isDirectory(aars)) return;
        try (var list = Files.list(aars)) {
            for (Path aar : (Iterable<Path>) list::iterator) {
                String name = aar.getFileName().toString();
                if (!name.endsWith(".aar")) continue;
                Path resOut = res.resolve(name.substring(0, name.length() - 4));
                try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                    for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                        String entry = e.getName();
                        if (e.isDirectory()) continue;
                        if (entry.equals("classes.jar") || entry.startsWith("libs/") && entry.endsWith(".jar")) {
                            unjar(zip, classes);
                        } else if (entry.startsWith("res/")) {
                            copy(zip, resOut.resolve(entry.substring(4)));
                        }
                    }
                }
                Files.createDirectories(resOut);
            }
        }
    }

    private static void unjar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (!e.isDirectory() && !e.getName().startsWith("META-INF")) copy(jar, classes.resolve(e.getName()));
        }
    }

    private static void copy(InputStream in, Path out) throws IOException {
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
    }
}
