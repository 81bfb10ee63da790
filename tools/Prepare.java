import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec plugin, generate-sources): unpacks the AARs that Maven resolved,
 * puts their classes on the class path (target/classes, or target/test-classes for test-only AARs),
 * compiles their res/ and src/main/res with aapt2, links everything against the framework
 * resources into target/resources.ap_ with R sources under target/generated-sources/aapt, and
 * writes the config through which Robolectric finds the app's manifest and resources.
 *
 * Arguments: project dir, framework-res.apk, main AAR class path, test AAR class path.
 */
public class Prepare {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        String framework = args[1];
        List<String> mainAars = split(args[2]);
        List<String> testAars = new ArrayList<>(split(args[3]));
        // A path listed in both class paths counts as main only, so its resources are linked and
        // its classes land in target/classes.
        testAars.removeAll(mainAars);
        Path target = base.resolve("target");
        Path aarDir = target.resolve("aars");
        Path flatDir = target.resolve("aapt");
        Files.createDirectories(flatDir);

        List<String> linkInputs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (String aar : concat(mainAars, testAars)) {
            boolean test = testAars.contains(aar);
            // The directory name is the file name minus .aar, e.g. /repo/foo-1.0.aar unpacks to
            // target/aars/foo-1.0.
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = aarDir.resolve(name);
            // The .done marker is created only after unzip returns, so an interrupted extraction
            // is redone on the next run rather than reused half-written.
            if (!Files.exists(dir.resolve(".done"))) {
                unzip(Paths.get(aar), dir);
                Files.createFile(dir.resolve(".done"));
            }
            Path classes = target.resolve(test ? "test-classes" : "classes");
            List<Path> jars = new ArrayList<>();
            jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                    for (Path p : ds) jars.add(p);
                }
            }
            for (Path jar : jars) {
                // Jars that do not exist are skipped, since an AAR need not contain classes.jar.
                if (Files.exists(jar)) unzipClasses(jar, classes);
            }
            // Test-only AARs contribute classes but no compiled resources or R packages.
            if (test) continue;
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) {
                Path flata = flatDir.resolve(name + ".flata");
                // A library archive is reused across runs once present, unlike the app archive,
                // which is rebuilt every time.
                if (!Files.exists(flata)) {
                    run("aapt2", "compile", "--dir", res.toString(), "-o", flata.toString());
                }
                linkInputs.add(flata.toString());
            }
            Path rtxt = dir.resolve("R.txt");
            // Only libraries that declare symbols in R.txt get an R class under their own package
            // via --extra-packages; the TreeSet keeps those names sorted and unique.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
            }
        }

        Path appRes = base.resolve("src/main/res");
        Path appFlata = flatDir.resolve("app.flata");
        // Deleting first means the app archive is always recompiled, and no stale archive remains
        // when src/main/res has no files.
        Files.deleteIfExists(appFlata);
        if (Files.isDirectory(appRes) && hasFiles(appRes)) {
            run("aapt2", "compile", "--dir", appRes.toString(), "-o", appFlata.toString());
            linkInputs.add(appFlata.toString());
        }

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        List<String> link = new ArrayList<>(Arrays.asList("aapt2", "link", "-o", apk.toString(),
                "--manifest", manifest.toString(), "-I", framework, "--auto-add-overlay",
                "--no-version-vectors", "--java", gen.toString(),
                "--extra-packages", String.join(":", packages)));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            link.add("-A");
            link.add(assets.toString());
        }
        // The app archive was added last, so under aapt2's overlay rule that the last -R wins a
        // conflict, app resources override library ones.
        for (String in : linkInputs) {
            link.add("-R");
            link.add(in);
        }
        run(link.toArray(new String[0]));

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Absolute paths let the tests find these files whatever their working directory is.
        String props = "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_merged_assets=" + assets.toAbsolutePath() + "\n"
                + "android_custom_package=com.sollalio.opacity\n";
        Files.write(config, props.getBytes("UTF-8"));
    }

    /**
     * Trims entries and drops empty ones, e.g. "a.aar: :b.aar:" on Unix gives [a.aar, b.aar]; an
     * empty argument gives an empty list.
     */
    static List<String> split(String cp) {
        List<String> out = new ArrayList<>();
        for (String s : cp.split(File.pathSeparator)) if (s.trim().length() > 0) out.add(s.trim());
        return out;
    }

    static List<String> concat(List<String> a, List<String> b) {
        List<String> out = new ArrayList<>(a);
        out.addAll(b);
        return out;
    }

    /**
     * True only if some regular file exists anywhere below dir, so a res tree holding only empty
     * directories is skipped.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /**
     * Takes the first package="..." attribute matched by regex in the raw text rather than parsing
     * XML, and throws if there is none.
     */
    static String manifestPackage(Path manifest) throws IOException {
        String text = new String(Files.readAllBytes(manifest), "UTF-8");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(text);
        if (!m.find()) throw new IOException("no package in " + manifest);
        return m.group(1);
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries whose normalized path would land outside dir are skipped, and existing
                // files are overwritten.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void unzipClasses(Path jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Only .class entries are copied, so jar resources and manifests never reach the
                // class directory.
                if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void run(String... cmd) throws Exception {
        // Tool output goes straight to this process's console; a nonzero exit aborts the build
        // with the full command line in the message.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new RuntimeException("failed: " + String.join(" ", cmd));
    }
}
