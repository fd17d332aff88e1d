/*
 * Parses INI text into ordered section maps, keeps the comments attached to keys, and writes the
 * result back as text. Every loader sends its lines to parseIniContent, which fills three shared
 * structures: sections (section to key/value), comments (section to key/comment text) and
 * headerLines (comment and blank lines before the first section). Getters and setters work on
 * those maps, and serialize rebuilds text from them, so the insertion order of sections and keys
 * is the output order. Loads add to the existing state rather than replacing it, so loading two
 * sources merges them.
 */
package com.melvelia.platform.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * <p>
 * INI file reader and writer which keeps comments.
 * <p>
 * Leader comments start with # on their own line and apply to the next key
 * <p>
 * Inline comments start with # after a value and end with the current line
 */
public class IniConfigHandler {
    /**
     * Null-tolerant emptiness check; whitespace-only strings count as non-empty.
     */
    private static boolean isNullOrEmpty(String value) {
        if (value == null) {
            return true;
        }

        return StringUtils.isEmpty(value);
    }

    /**
     * Decodes as UTF-8 and drops line terminators; try-with-resources closes the reader and with
     * it the given stream, including the caller's stream in loadFromInputStream.
     */
    private static List<String> readAllLines(InputStream inputStream)
            throws IOException {
        List<String> results = new ArrayList<String>();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                results.add(line);
            }
        }

        return results;
    }

    private static List<String> readAllLines(File file) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(file)) {
            return readAllLines(inputStream);
        }
    }

    /**
     * Section name mapped to its keys in the order read; being a LinkedHashMap, it makes serialize
     * write sections and keys in the order they were read or first set.
     */
    private final LinkedHashMap<String, LinkedHashMap<String, String>> sections;

    /**
     * Parallel map keyed by the same section names, holding the combined comment text of each
     * commented key; removeKey and removeSection keep it in step with sections.
     */
    private final LinkedHashMap<String, LinkedHashMap<String, String>> comments;

    private final List<String> headerLines;

    public IniConfigHandler() {
        sections = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        comments = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        headerLines = new ArrayList<String>(); // lines before the first section
    }

    /**
     * A missing key or any parse failure gives the default; for example "1e3" yields 1000.0 and
     * "abc" yields defaultValue.
     */
    public double getDoubleValue(String section, String key, double defaultValue) {
        try {
            String value = getValue(section, key);
            if (value != null) {
                return Double.parseDouble(value);
            }
        } catch (Exception ignored) {

        }

        return defaultValue;
    }

    /**
     * Integer.parseInt takes whole numbers only, so a stored "1.5" returns defaultValue.
     */
    public int getIntValue(String section, String key, int defaultValue) {
        try {
            String value = getValue(section, key);
            if (value != null) {
                return Integer.parseInt(value);
            }
        } catch (Exception ignored) {

        }

        return defaultValue;
    }

    /**
     * Null for an unknown section or key; a key written with an empty value returns "" rather than
     * null.
     */
    public String getValue(String section, String key) {
        Map<String, String> map = sections.get(section);
        if (map != null) {
            return map.get(key);
        }
        return null;
    }

    public String getValue(String section, String key, String defaultValue) {
        String v = getValue(section, key);
        return v != null ? v : defaultValue;
    }

    public void loadFromFile(File file) throws IOException {
        parseIniContent(readAllLines(file));
    }

    public void loadFromFile(String filename) throws IOException {
        loadFromFile(new File(filename));
    }

    public void loadFromInputStream(InputStream is) throws IOException {
        parseIniContent(readAllLines(is));
    }

    /**
     * Splits on "\n" only; a trailing "\r" from CRLF text is removed by the trim in
     * parseIniContent.
     */
    public void loadFromString(String content) {
        parseIniContent(Arrays.asList(content.split("\n")));
    }

    /**
     * Keys before any section header are dropped because currentKVs is still null, and lines
     * inside a section without '=' are ignored.
     */
    private void parseIniContent(List<String> fileContent) {
        String currentSection = null;
        Map<String, String> currentKVs = null;
        Map<String, String> currentKs = null;

        String leaderComment = null;
        String inlineComment;

        for (String rawLine : fileContent) {
            String readLine = rawLine.trim();

            // A repeated section name replaces both maps for it, so keys from an earlier block
            // with the same name are lost.
            if (readLine.startsWith("[") && readLine.endsWith("]")) {
                // new section
                currentSection = readLine.substring(1, readLine.length() - 1);
                currentKVs = new LinkedHashMap<String, String>();
                sections.put(currentSection, (LinkedHashMap<String, String>) currentKVs);
                currentKs = new LinkedHashMap<String, String>();
                comments.put(currentSection, (LinkedHashMap<String, String>) currentKs);
                leaderComment = null;
            } else if (readLine.startsWith("#")) {
                // Inside a section only the last comment line before a key survives, since each
                // one overwrites leaderComment; a blank line between them does not clear it.
                if (currentSection != null)
                    leaderComment = readLine;
                else
                    // global comment
                    headerLines.add(rawLine);
            } else if (readLine.contains("=") && currentKVs != null) {
                // Splits at the first '=' only, so "url = a=b" gives key "url" and value "a=b".
                String[] keyValueSplit = readLine.split("=", 2);
                String currentKey = keyValueSplit[0].trim();
                String currentValue = keyValueSplit[1].trim();

                // key value with inline comment
                int inlineCommentStart = currentValue.indexOf('#');
                // The first '#' in the value starts the comment: "port = 80 # web" gives value
                // "80" and comment "# web".
                if (inlineCommentStart >= 0) {
                    inlineComment = currentValue.substring(inlineCommentStart).trim();
                    currentValue = currentValue.substring(0, inlineCommentStart).trim();
                } else {
                    inlineComment = null;
                }

                currentKVs.put(currentKey, currentValue);
                // Joins leader and inline text: "# leader" followed by "port = 80 # web" stores "#
                // leader # web" for port. Keys with neither kind of comment get no entry.
                if (leaderComment != null || !isNullOrEmpty(inlineComment)) {
                    if (leaderComment != null && !isNullOrEmpty(inlineComment))
                        leaderComment += " " + inlineComment;
                    else if (leaderComment == null)
                        leaderComment = inlineComment;
                    currentKs.put(currentKey, leaderComment);
                }

                // Reset so a leader comment applies only to the key that directly follows it.
                leaderComment = null;
            } else if (isNullOrEmpty(readLine)) {
                // empty line before the first section
                if (currentSection == null) {
                    headerLines.add(rawLine);
                }
            }
        }
    }

    public void removeKey(String section, String key) {
        Map<String, String> map = sections.get(section);
        if (map != null) {
            map.remove(key);
        }
        Map<String, String> mapComments = comments.get(section);
        if (mapComments != null) {
            mapComments.remove(key);
        }
    }

    public void removeSection(String section) {
        sections.remove(section);
        comments.remove(section);
    }

    /**
     * Replaces the file's contents, written as UTF-8.
     */
    public void saveToFile(File file) throws IOException {
        try (OutputStreamWriter outputStream = new OutputStreamWriter(new FileOutputStream(
                file), StandardCharsets.UTF_8)) {
            outputStream.write(serialize());
        }
    }

    public void saveToFile(String filename) throws IOException {
        saveToFile(new File(filename));
    }

    /**
     * Writes the header lines, then each section as "[name]", one "key = value" line per key with
     * any stored comment appended after a space, and a blank line after every section. Leader
     * comments therefore come back as inline text on the key line, and comment lines with no
     * following key are not written.
     */
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        for (String comments : headerLines) {
            sb.append(comments);
            sb.append('\n');
        }

        for (String section : sections.keySet()) {
            sb.append('[');
            sb.append(section);
            sb.append("]\n");

            Map<String, String> map = sections.get(section);
            Map<String, String> mapComments = comments.get(section);
            for (String key : map.keySet()) {
                sb.append(key);
                sb.append(" = ");
                sb.append(map.get(key));
                if (mapComments != null && !isNullOrEmpty(mapComments.get(key))) {
                    sb.append(' ');
                    sb.append(mapComments.get(key));
                }
                sb.append('\n');
            }

            sb.append('\n');
        }

        return sb.toString();
    }

    /**
     * String.valueOf gives "2.0" for 2.0, so getIntValue on the same key then returns its default.
     */
    public void setValue(String section, String key, double value) {
        setValue(section, key, String.valueOf(value));
    }

    public void setValue(String section, String key, int value) {
        setValue(section, key, String.valueOf(value));
    }

    /**
     * Creates both maps for a new section so that serialize and removeKey find a comments map; an
     * existing comment on the key is kept when its value changes.
     */
    public void setValue(String section, String key, String value) {
        sections.computeIfAbsent(section, k -> new LinkedHashMap<String, String>());
        comments.computeIfAbsent(section, k -> new LinkedHashMap<String, String>());

        Objects.requireNonNull(sections.get(section)).put(key, value);
    }

    /**
     * Closing the writer in try-with-resources also closes the given stream.
     */
    public void writeToOutputStream(OutputStream outputStream) throws IOException {
        try (OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8)) {
            streamWriter.write(serialize());
        }
    }
}
