/*
 * main runs the steps in one fixed order, and one aapt argument list grows as it goes. Each AAR
 * named in target/aars.txt is unpacked under target/aars, and its classes are merged into
 * target/classes. Any res directory it has is normalised and added to the aapt arguments, along
 * with its manifest package. The app's resources are then copied to target/res, the ids read from
 * R.java are pinned, and binding sources are generated. Finally aapt runs once over all resource
 * directories. The helpers unzip, copyTree and deleteTree do the file work. readR and writePublic
 * carry the id map from R.java into values files.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The Android build steps that Maven has no plugin for, run by exec-maven-plugin before compiling:
 * jetifies uCrop's AAR, puts every unpacked AAR's classes.jar on the class path (target/classes),
 * pins the first commit's R.java ids with a generated public.xml, writes the view-binding classes
 * of the layouts that have no hand-written one, and links all resources with Debian's aapt.
 * Arguments: project dir, framework-res.apk; the AARs are listed in target/aars.txt.
 */
public class AndroidPrep {
    static final String PKG = "com.dormelia.zdysyxj";
    /**
     * Only these R inner classes get entries in public.xml; any other type listed in R.java, such
     * as string, is never pinned here.
     */
    static final Set<String> PINNED = Set.of("color", "drawable", "id", "layout", "style");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]), target = base.resolve("target"), aars = target.resolve("aars");
        Path res = base.resolve("src/main/res"), gen = target.resolve("generated-sources/android");

        // The app's copied resources are the first -S; each AAR appends its own -S inside the
        // loop, and the output options are appended after it, so aapt starts only when the list is
        // complete.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-S", target.resolve("res").toString()));
        List<String> packages = new ArrayList<>();
        // Every run starts from an empty target/aars; target/classes and the cached jetified AAR
        // are not cleared and carry over between runs.
        deleteTree(aars);
        // aars.txt holds a class path joined with the platform path separator; jars and any other
        // non-AAR entries are skipped, and so is a blank line.
        for (String entry : Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator)) {
            if (!entry.endsWith(".aar")) continue;
            // lib is the AAR file name with .aar removed, e.g. foo-1.2.aar unpacks to
            // target/aars/foo-1.2, and the ucrop- prefix is tested on that name.
            Path aar = Path.of(entry), lib = aars.resolve(aar.getFileName().toString().replace(".aar", ""));
            if (lib.getFileName().toString().startsWith("ucrop-")) {
                Path jetified = target.resolve("ucrop-jetified.aar");
                // The jetified copy is made only when it is absent, so later runs reuse it;
                // deleting target/ucrop-jetified.aar forces a new transform.
                if (!Files.exists(jetified)) {
                    // transform2 writes the rewritten AAR to the FileMapping's output file, which
                    // the rest of the loop then reads instead of the original.
                    Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false,
                            false, false, null).transform2(Set.of(new FileMapping(aar.toFile(), jetified.toFile())), false, true);
                }
                aar = jetified;
            }
            // Only what the build uses is extracted: the classes jar, the manifest (for its
            // package attribute) and the res tree.
            unzip(Files.newInputStream(aar), lib, n -> n.equals("classes.jar") || n.equals("AndroidManifest.xml") || n.startsWith("res/"));
            Path classes = lib.resolve("classes.jar");
            if (Files.exists(classes)) {
                // All AARs share target/classes and REPLACE_EXISTING is used, so a class found in
                // two AARs ends up as the copy from the later entry in aars.txt.
                unzip(Files.newInputStream(classes), target.resolve("classes"), n -> !n.equals("META-INF/MANIFEST.MF"));
            }
            // An AAR without a res directory adds no -S and no extra package, so aapt writes no R
            // class for it.
            if (Files.isDirectory(lib.resolve("res"))) {
                rewriteIds(lib.resolve("res"));
                command.addAll(List.of("-S", lib.resolve("res").toString()));
                // The first package attribute in the manifest text is taken by regex; a manifest
                // without one adds no package.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(lib.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }

        // Maps each R inner class name to its field names and int ids, read from the checked-in
        // R.java.
        Map<String, Map<String, Integer>> r = readR(base.resolve("src/main/java/com/dormelia/zdysyxj/R.java"));
        // target/res is rebuilt from the sources on every run, so the generated values files are
        // written only under target and stale ones never survive.
        deleteTree(target.resolve("res"));
        copyTree(res, target.resolve("res"));
        // Resource names are read from src/main/res, while the generated files go into the copy's
        // values directory.
        writePublic(r, res, target.resolve("res/values"));
        // Layouts are read from the sources; a class already present in the databinding source
        // package suppresses the generated one.
        writeBindings(res.resolve("layout"), base.resolve("src/main/java/com/dormelia/zdysyxj/databinding"),
                gen.resolve("com/dormelia/zdysyxj/databinding"));

        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            command.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        }
        Files.createDirectories(gen);
        // With no AAR resources, String.join gives an empty --extra-packages value.
        command.addAll(List.of("-F", target.resolve("resources.ap_").toString(), "-J", gen.toString(),
                "--extra-packages", String.join(":", packages)));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        // inheritIO sends aapt's output to the build log; a non-zero exit stops main before the
        // generated R.java is deleted.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The first commit's R.java is the app's R; aapt's copy would clash with it.
        Files.delete(gen.resolve("com/dormelia/zdysyxj/R.java"));
    }

    /** aapt v1 knows ids in values files only as item elements. */
    static void rewriteIds(Path res) throws IOException {
        // Only XML files whose parent directory starts with values are scanned, e.g.
        // res/values-v21/ids.xml. A file is written back only when the replacement changed it.
        // Example: <id name="foo"/> becomes <item type="id" name="foo"/>. Only the self-closing
        // form with name as its first attribute matches.
        try (Stream<Path> s = Files.walk(res)) {
            for (Path p : s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).toList()) {
                String text = Files.readString(p);
                String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                if (!fixed.equals(text)) Files.writeString(p, fixed);
            }
        }
    }

    /**
     * Reads R.java line by line. A static final class X line opens a new map for X, and each later
     * public static int line goes into the most recent map. Fields before any class line are
     * dropped. Only decimal literals match, so hex ids and int arrays are ignored. A value beyond
     * int range makes parseInt throw. A repeated class name replaces the earlier map.
     */
    static Map<String, Map<String, Integer>> readR(Path rJava) throws IOException {
        Map<String, Map<String, Integer>> r = new TreeMap<>();
        Map<String, Integer> current = null;
        for (String line : Files.readAllLines(rJava)) {
            Matcher type = Pattern.compile("static final class (\\w+)").matcher(line);
            Matcher field = Pattern.compile("public static int (\\w+) = (\\d+);").matcher(line);
            if (type.find()) r.put(type.group(1), current = new TreeMap<>());
            else if (field.find() && current != null) current.put(field.group(1), Integer.parseInt(field.group(2)));
        }
        return r;
    }

    /** Pins R.java's values for the types that code uses, where the resource exists (every R.java id is declared). */
    static void writePublic(Map<String, Map<String, Integer>> r, Path res, Path values) throws IOException {
        // Keys use R.java's spelling. Outside values, the key is the directory type with
        // qualifiers removed plus the file name cut at its first dot:
        // res/drawable-xhdpi/ic_a.9.png gives drawable/ic_a mapped to ic_a. In values files only
        // color and style elements count, with dots changed to underscores: style Theme.App gives
        // style/Theme_App mapped to Theme.App.
        Map<String, String> defined = new TreeMap<>(); // "type/field" -> resource name
        try (Stream<Path> s = Files.walk(res)) {
            for (Path p : s.filter(Files::isRegularFile).toList()) {
                String dir = p.getParent().getFileName().toString().split("-")[0];
                String file = p.getFileName().toString().replaceAll("\\..*$", "");
                if (!dir.equals("values")) {
                    defined.put(dir + "/" + file, file);
                    continue;
                }
                Matcher m = Pattern.compile("<(color|style)\\s+name=\"([^\"]+)\"").matcher(Files.readString(p));
                while (m.find()) defined.put(m.group(1) + "/" + m.group(2).replace('.', '_'), m.group(2));
            }
        }
        StringBuilder ids = new StringBuilder("<resources>\n"), pub = new StringBuilder("<resources>\n");
        // Set.of has no defined iteration order, so the order of types in public.xml can vary;
        // within a type the TreeMap keeps field names sorted.
        for (String type : PINNED) {
            for (Map.Entry<String, Integer> e : r.getOrDefault(type, Map.of()).entrySet()) {
                // Ids skip the existence check: every id field is both declared in
                // generated_ids.xml and pinned. Other types are pinned only when a matching
                // resource was found in defined.
                String name = type.equals("id") ? e.getKey() : defined.get(type + "/" + e.getKey());
                if (name == null) continue;
                if (type.equals("id")) ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                // %08x prints the id as eight lowercase hex digits, e.g. 255 becomes 0x000000ff.
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, e.getValue()));
            }
        }
        Files.createDirectories(values);
        // Both files are always written, even when they hold only an empty resources element.
        Files.writeString(values.resolve("generated_ids.xml"), ids + "</resources>\n");
        Files.writeString(values.resolve("public.xml"), pub + "</resources>\n");
    }

    /** Writes a binding class, as Android's view binding does, for each layout without a hand-written one. */
    static void writeBindings(Path layouts, Path handWritten, Path out) throws Exception {
        Files.createDirectories(out);
        try (Stream<Path> s = Files.list(layouts)) {
            // Sorting fixes the order of generation. The class name comes from the file name, e.g.
            // activity_main.xml gives ActivityMainBinding.
            for (Path layout : s.sorted().toList()) {
                String name = layout.getFileName().toString().replace(".xml", "");
                String cls = camel(name, true) + "Binding";
                if (Files.exists(handWritten.resolve(cls + ".java"))) continue;
                // The default factory is not namespace aware, so the id attribute is looked up by
                // its literal android:id name.
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(layout.toFile()).getDocumentElement();
                Map<String, String> views = new LinkedHashMap<>();
                collect(root, views);
                // The root tag's class becomes the type of rootView and getRoot.
                Files.writeString(out.resolve(cls + ".java"), binding(name, cls, type(root.getTagName()), views));
            }
        }
    }

    static void collect(Element e, Map<String, String> views) {
        String id = e.getAttribute("android:id");
        if (id.startsWith("@+id/") || id.startsWith("@id/")) views.put(id.substring(id.indexOf('/') + 1), type(e.getTagName()));
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element child) collect(child, views);
        }
    }

    static String type(String tag) {
        // A tag containing a dot is already a full class name. Bare tags get android.view for the
        // four listed names and android.widget otherwise, e.g. TextView becomes
        // android.widget.TextView.
        if (tag.contains(".")) return tag;
        return (Set.of("View", "TextureView", "SurfaceView", "ViewStub").contains(tag) ? "android.view." : "android.widget.") + tag;
    }

    /**
     * Splits on underscores and skips the empty parts left by doubled, leading or trailing ones.
     * Each part except possibly the first gets an upper-case first letter, and the rest is kept as
     * is. Example: back_iv with upper false gives backIv; activity_me with upper true gives
     * ActivityMe.
     */
    static String camel(String snake, boolean upper) {
        StringBuilder b = new StringBuilder();
        for (String part : snake.split("_")) {
            if (part.isEmpty()) continue;
            b.append(b.length() == 0 && !upper ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return b.toString();
    }

    static String binding(String layout, String cls, String rootType, Map<String, String> views) {
        StringBuilder fields = new StringBuilder(), params = new StringBuilder("@NonNull " + rootType + " rootView"),
                assign = new StringBuilder(), lookups = new StringBuilder(), args = new StringBuilder("(" + rootType + ") rootView");
        // One pass over views fills every buffer, so constructor parameters, assignments, lookups
        // and bind's arguments all follow the same id order.
        views.forEach((id, type) -> {
            String f = camel(id, false);
            fields.append("  @NonNull\n  public final ").append(type).append(' ').append(f).append(";\n\n");
            params.append(", @NonNull ").append(type).append(' ').append(f);
            assign.append("    this.").append(f).append(" = ").append(f).append(";\n");
            // id is set before each lookup, so when a view is missing, the break to missingId
            // leaves that id for the exception message.
            lookups.append("      id = R.id.").append(id).append(";\n      ").append(type).append(' ').append(f)
                    .append(" = ViewBindings.findChildViewById(rootView, id);\n      if (").append(f)
                    .append(" == null) {\n        break missingId;\n      }\n");
            args.append(", ").append(f);
        });
        // The generated inflate always inflates with attachToParent false and adds the root itself
        // only when asked, then passes it to bind.
        return "// Generated by build/AndroidPrep.java from res/layout/" + layout + ".xml.\n"
                + "package com.dormelia.zdysyxj.databinding;\n\n"
                + "import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n"
                + "import androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n"
                + "import androidx.viewbinding.ViewBinding;\nimport androidx.viewbinding.ViewBindings;\n"
                + "import com.dormelia.zdysyxj.R;\n\n"
                + "public final class " + cls + " implements ViewBinding {\n  @NonNull\n  private final " + rootType + " rootView;\n\n"
                + fields + "  private " + cls + "(" + params + ") {\n    this.rootView = rootView;\n" + assign + "  }\n\n"
                + "  @Override\n  @NonNull\n  public " + rootType + " getRoot() {\n    return rootView;\n  }\n\n"
                + "  @NonNull\n  public static " + cls + " inflate(@NonNull LayoutInflater inflater) {\n    return inflate(inflater, null, false);\n  }\n\n"
                + "  @NonNull\n  public static " + cls + " inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {\n"
                + "    View root = inflater.inflate(R.layout." + layout + ", parent, false);\n    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n\n"
                + "  @NonNull\n  public static " + cls + " bind(@NonNull View rootView) {\n    int id = 0;\n    missingId: {\n" + lookups
                + "      return new " + cls + "(" + args + ");\n    }\n"
                + "    throw new NullPointerException(\"Missing required view with ID: \".concat(rootView.getResources().getResourceName(id)));\n  }\n}\n";
    }

    interface NameFilter {
        boolean accept(String name);
    }

    /**
     * Each accepted file entry is written under dir at its zip path, overwriting any existing
     * file. Directory entries are skipped because parents are created per file. Files.copy reads
     * only the current entry's bytes. The ZipInputStream, and with it the caller's stream, is
     * closed at the end.
     */
    static void unzip(InputStream in, Path dir, NameFilter filter) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.accept(e.getName())) continue;
                Path out = dir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            // Files.walk lists a directory before its contents, so each target directory exists
            // before its files are copied into it.
            for (Path p : s.toList()) {
                Path dest = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(dest);
                else Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts a directory's children before the directory itself, so each
            // directory is empty when it is deleted. A missing dir makes the method return at
            // once.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
