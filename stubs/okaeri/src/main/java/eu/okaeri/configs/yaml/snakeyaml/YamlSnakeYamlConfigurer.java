// Stand-in for the okaeri config library (not served here): YAML reading and writing through a given Yaml instance.
package eu.okaeri.configs.yaml.snakeyaml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.Mark;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.SequenceNode;

import eu.okaeri.configs.configurer.Configurer;
import eu.okaeri.configs.exception.OkaeriException;

/**
 * Converts between YAML text and a map with string keys, through the Yaml instance it is given.
 * Loading turns an empty document into an empty map, rejects a top level that is not a mapping,
 * and turns each key into a string. Dumping writes the map, then parses the written text again to
 * find where each commented key path starts. It inserts the comment lines above that key, indented
 * to its column, working from the last line up so the earlier offsets stay valid.
 */
public class YamlSnakeYamlConfigurer extends Configurer {

    private final Yaml yaml;

    public YamlSnakeYamlConfigurer(Yaml yaml) {
        if (yaml == null) throw new OkaeriException("yaml is null");
        this.yaml = yaml;
    }

    @Override
    public Map<String, Object> load(String text) {
        Object document = yaml.load(text);
        Map<String, Object> out = new LinkedHashMap<>();
        if (document == null) return out;
        if (!(document instanceof Map<?, ?> map)) {
            throw new OkaeriException("the top level of the document is not a mapping");
        }
        map.forEach((key, value) -> out.put(String.valueOf(key), value));
        return out;
    }

    /**
     * Dumps the map, then composes the dumped text again to find the line and column of each
     * commented key, and inserts the comment lines there, from the bottom up.
     */
    @Override
    public String dump(Map<String, Object> data, Map<List<Object>, List<String>> comments) {
        String text = yaml.dump(data);
        if (comments.isEmpty()) return text;

        Node root = yaml.compose(new StringReader(text));
        record Insert(int line, int column, List<String> lines) {
        }
        List<Insert> inserts = new ArrayList<>();
        comments.forEach((path, lines) -> {
            Node key = findKey(root, path);
            if (key == null || lines.isEmpty()) return;
            Mark mark = key.getStartMark();
            inserts.add(new Insert(mark.getLine(), mark.getColumn(), lines));
        });
        inserts.sort(Comparator.comparingInt(Insert::line).reversed());

        List<Integer> lineStarts = lineStarts(text);
        String lineBreak = text.contains("\r\n") ? "\r\n" : text.contains("\r") && !text.contains("\n") ? "\r" : "\n";
        StringBuilder out = new StringBuilder(text);
        for (Insert insert : inserts) {
            if (insert.line() >= lineStarts.size()) continue;
            out.insert(lineStarts.get(insert.line()), format(insert.lines(), insert.column(), lineBreak));
        }
        return out.toString();
    }

    private static Node findKey(Node root, List<Object> path) {
        Node node = root;
        Node key = null;
        for (Object part : path) {
            if (node instanceof MappingNode mapping) {
                NodeTuple match = null;
                for (NodeTuple tuple : mapping.getValue()) {
                    if (tuple.getKeyNode() instanceof ScalarNode scalar && scalar.getValue().equals(String.valueOf(part))) {
                        match = tuple;
                        break;
                    }
                }
                if (match == null) return null;
                key = match.getKeyNode();
                node = match.getValueNode();
            } else if (node instanceof SequenceNode sequence && part instanceof Integer index
                    && index >= 0 && index < sequence.getValue().size()) {
                key = null;
                node = sequence.getValue().get(index);
            } else {
                return null;
            }
        }
        return key;
    }

    /** Offsets where each line starts, counting line breaks the way the YAML reader's marks do. */
    private static List<Integer> lineStarts(String text) {
        List<Integer> starts = new ArrayList<>();
        starts.add(0);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean lineBreak = c == '\n' || c == '\u0085' || c == '\u2028' || c == '\u2029'
                    || (c == '\r' && (i + 1 >= text.length() || text.charAt(i + 1) != '\n'));
            if (lineBreak) starts.add(i + 1);
        }
        return starts;
    }

    private static String format(List<String> comments, int column, String lineBreak) {
        String indent = " ".repeat(column);
        StringBuilder out = new StringBuilder();
        for (String comment : comments) {
            for (String line : comment.split("\r\n|\r|\n", -1)) {
                if (line.isEmpty()) out.append(lineBreak);
                else if (line.startsWith("#")) out.append(indent).append(line).append(lineBreak);
                else out.append(indent).append("# ").append(line).append(lineBreak);
            }
        }
        return out.toString();
    }
}
