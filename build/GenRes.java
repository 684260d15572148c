import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: gives the resources the ids that R.java holds. Writes values/public.xml (one entry for each
 * R.java name that the resource folders define) and values/ids.xml (every R.id name) into the first folder.
 * Usage: java build/GenRes.java R.java OUT_RES [OTHER_RES...]
 */
public class GenRes {
    static final Pattern TYPE = Pattern.compile("class (\\w+) \\{");
    static final Pattern FIELD = Pattern.compile("public static final int (\\w+) = (-?\\d+);");
    static final Pattern VALUE = Pattern.compile("<(string|color|dimen|style|string-array|integer-array|array|attr|item|plurals|bool|integer)\\b([^>]*)>");
    static final Pattern NAME = Pattern.compile("name=\"([^\"]+)\"");
    static final Pattern ITEM_TYPE = Pattern.compile("type=\"(\\w+)\"");

    public static void main(String[] args) throws IOException {
        Map<String, Set<String>> defined = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            collect(Path.of(args[i]), defined);
        }
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        String type = null;
        for (String line : Files.readAllLines(Path.of(args[0]), StandardCharsets.UTF_8)) {
            Matcher t = TYPE.matcher(line);
            if (t.find()) {
                type = t.group(1);
                continue;
            }
            Matcher f = FIELD.matcher(line);
            if (type == null || type.equals("styleable") || !f.find()) {
                continue;
            }
            String name = f.group(1);
            String resName = defined.getOrDefault(type, Set.of()).stream()
                    .filter(n -> n.replace('.', '_').equals(name)).findFirst().orElse(null);
            if (type.equals("id")) {
                ids.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
                resName = name;
            }
            if (resName != null) {
                pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n",
                        type, resName, Integer.parseInt(f.group(2))));
            }
        }
        Path values = Path.of(args[1], "values");
        Files.createDirectories(values);
        Files.writeString(values.resolve("ids.xml"), ids.append("</resources>\n"));
        Files.writeString(values.resolve("public.xml"), pub.append("</resources>\n"));
    }

    static void collect(Path res, Map<String, Set<String>> defined) throws IOException {
        if (!Files.isDirectory(res)) {
            return;
        }
        try (Stream<Path> files = Files.walk(res)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String dir = p.getParent().getFileName().toString().split("-")[0];
                String file = p.getFileName().toString();
                if (!dir.equals("values")) {
                    defined.computeIfAbsent(dir, k -> new HashSet<>()).add(file.substring(0, file.indexOf('.')));
                    continue;
                }
                Matcher m = VALUE.matcher(Files.readString(p, StandardCharsets.UTF_8));
                while (m.find()) {
                    Matcher n = NAME.matcher(m.group(2));
                    if (!n.find() || n.group(1).startsWith("android:")) {
                        continue;
                    }
                    String kind = m.group(1);
                    if (kind.equals("item")) {
                        Matcher it = ITEM_TYPE.matcher(m.group(2));
                        kind = it.find() ? it.group(1) : "";
                    } else if (kind.endsWith("-array")) {
                        kind = "array";
                    }
                    defined.computeIfAbsent(kind, k -> new HashSet<>()).add(n.group(1));
                }
            }
        }
    }
}
