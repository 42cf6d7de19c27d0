// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * ResourceManager: finds {@code assets/<namespace>/<path>} on the classpath (directories and jars).
 */
public class class_3300 {
    private final ClassLoader loader;

    public class_3300(ClassLoader loader) {
        this.loader = loader;
    }

    /** getResource: the file for the id, or empty when no classpath entry has it. */
    public Optional<class_3298> method_14486(class_2960 id) {
        URL url = loader.getResource("assets/" + id.method_12836() + "/" + id.method_12832());
        return url == null ? Optional.empty() : Optional.of(new class_3298(url));
    }

    /**
     * findResources: every file under {@code assets/<any namespace>/<startingPath>/} whose id passes
     * the filter; the first classpath entry wins for an id.
     */
    public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate) {
        Map<class_2960, class_3298> found = new LinkedHashMap<>();
        try {
            // Unlike Minecraft, which looks through its loaded resource packs, this stub scans
            // only the assets folders on the classpath, in directories and jars.
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                if ("jar".equals(uri.getScheme())) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    collect(fs.getPath("/assets"), startingPath, allowedPathPredicate, found);
                } else if ("file".equals(uri.getScheme())) {
                    collect(Path.of(uri), startingPath, allowedPathPredicate, found);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static void collect(Path assets, String startingPath, Predicate<class_2960> filter,
                                Map<class_2960, class_3298> found) throws IOException {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                Path start = ns.resolve(startingPath);
                if (!Files.isDirectory(start)) {
                    continue;
                }
                String namespace = ns.getFileName().toString().replace("/", "");
                try (Stream<Path> files = Files.walk(start)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        if (!Files.isRegularFile(file)) {
                            continue;
                        }
                        String path = ns.relativize(file).toString().replace('\\', '/');
                        class_2960 id;
                        try {
                            id = class_2960.method_60655(namespace, path);
                        } catch (IllegalArgumentException e) {
                            continue;
                        }
                        // The first classpath entry to supply an id keeps it here, whereas in
                        // Minecraft a higher-priority resource pack overrides a lower one.
                        if (filter.test(id) && !found.containsKey(id)) {
                            found.put(id, new class_3298(file.toUri().toURL()));
                        }
                    }
                }
            }
        }
    }
}
