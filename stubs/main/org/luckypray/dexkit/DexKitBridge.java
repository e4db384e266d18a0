/*
 * Stand-in for DexKit's DexKitBridge (a native dex searcher, not served). It searches JVM class
 * files instead of dex: create(path) reads every .class file under a directory or in a jar (on a
 * device the path is the APK at appInfo.sourceDir), keeping each class's name, super class and
 * constant-pool strings. g is findClass: the query a ClassFinder's matcher writes is read back from
 * the finished buffer and every class it fits is returned.
 */
package org.luckypray.dexkit;

import buffer.TableBuilder;
import kotlin.jvm.functions.Function1;
import enums.MatchTypes;
import finder.ClassFinder;
import org.luckypray.dexkit.result.ClassData;
import org.luckypray.dexkit.result.ClassDataList;
import schema.MethodMatcherSchema;
import schema.StringMatcherSchema;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class DexKitBridge implements Closeable {
    private final Map<String, ClassData> classes = new LinkedHashMap<>();

    private DexKitBridge() {
    }

    public static DexKitBridge create(String path) throws IOException {
        DexKitBridge bridge = new DexKitBridge();
        File file = new File(path);
        if (file.isDirectory()) {
            List<Path> paths;
            try (Stream<Path> files = Files.walk(file.toPath())) {
                paths = files.filter(p -> p.toString().endsWith(".class")).sorted().collect(Collectors.toList());
            }
            for (Path p : paths) {
                bridge.read(Files.readAllBytes(p));
            }
        } else {
            try (ZipFile zip = new ZipFile(file)) {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = zip.getInputStream(entry)) {
                            bridge.read(in.readAllBytes());
                        }
                    }
                }
            }
        }
        return bridge;
    }

    /** Reads a class file's constant pool, this_class and super_class. */
    private void read(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        in.skipBytes(8); // magic, minor and major version
        int count = in.readUnsignedShort();
        Object[] pool = new Object[count];
        int[] tags = new int[count];
        for (int i = 1; i < count; i++) {
            int tag = tags[i] = in.readUnsignedByte();
            switch (tag) {
                case 1: // Utf8
                    pool[i] = in.readUTF();
                    break;
                case 7: case 8: case 16: case 19: case 20: // Class, String, MethodType, Module, Package
                    pool[i] = in.readUnsignedShort();
                    break;
                case 15: // MethodHandle
                    in.skipBytes(3);
                    break;
                case 5: case 6: // Long and Double take two entries
                    in.skipBytes(8);
                    i++;
                    break;
                default: // Integer, Float, the member refs, NameAndType, Dynamic, InvokeDynamic
                    in.skipBytes(4);
            }
        }
        in.skipBytes(2); // access flags
        String name = className(pool, in.readUnsignedShort());
        String superName = className(pool, in.readUnsignedShort());
        Set<String> strings = new HashSet<>();
        for (int i = 1; i < count; i++) {
            if (tags[i] == 8) {
                strings.add((String) pool[(Integer) pool[i]]);
            }
        }
        classes.put(name, new ClassData(name, superName, strings));
    }

    private static String className(Object[] pool, int index) {
        return index == 0 ? null : ((String) pool[(Integer) pool[index]]).replace('/', '.');
    }

    public final ClassDataList findClass(Function1 init) {
        ClassFinder finder = new ClassFinder();
        init.invoke(finder);
        MethodMatcherSchema query = null;
        if (finder.matcher != null) {
            TableBuilder builder = new TableBuilder();
            builder.finish(finder.matcher.computeIndex(builder));
            query = MethodMatcherSchema.getRoot(ByteBuffer.wrap(builder.sizedByteArray()).order(ByteOrder.LITTLE_ENDIAN));
        }
        ClassDataList results = new ClassDataList();
        for (ClassData cls : classes.values()) {
            if (query == null || matches(cls, query)) {
                results.add(cls);
            }
        }
        return results;
    }

    /**
     * A class fits when its name fits the name matcher, its constant pool holds a string fitting
     * each using string, and, given a nested matcher, a class up its superclass chain fits that.
     * The chain is followed through the searched classes; an outside super class is known by name
     * only.
     */
    private boolean matches(ClassData cls, MethodMatcherSchema matcher) {
        StringMatcherSchema name = matcher.name();
        if (name != null && !fits(name, cls.name)) {
            return false;
        }
        for (int i = 0; i < matcher.usingStringsLength(); i++) {
            StringMatcherSchema using = matcher.usingString(i);
            if (cls.strings.stream().noneMatch(s -> fits(using, s))) {
                return false;
            }
        }
        MethodMatcherSchema inner = matcher.inner();
        if (inner == null) {
            return true;
        }
        for (String sup = cls.superName; sup != null; ) {
            ClassData known = classes.get(sup);
            if (matches(known != null ? known : new ClassData(sup, null, Collections.emptySet()), inner)) {
                return true;
            }
            sup = known != null ? known.superName : null;
        }
        return false;
    }

    private static boolean fits(StringMatcherSchema matcher, String text) {
        return MatchTypes.matches(matcher.matchType(), text, matcher.value(), matcher.ignoreCase());
    }

    @Override
    public final void close() {
        classes.clear();
    }
}
