// Stand-in for the Bukkit API of a Minecraft server: only the members that the plug-ins and bStats call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Settings kept in a YAML file.
 */
public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    /**
     * Reads the file; a missing or unreadable file gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Map<String, Object> map = new Yaml().load(reader);
            if (map != null) {
                config.root = map;
            }
        } catch (FileNotFoundException ignored) {
            // Nothing saved yet
        } catch (IOException | YAMLException | ClassCastException e) {
            System.err.println("Cannot load " + file + ": " + e);
        }
        return config;
    }

    public boolean isSet(String path) {
        return findSet(path) != null;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = find(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    /**
     * Writes the settings, with the header as comments and, when copyDefaults is on, the defaults
     * of every path not set.
     */
    public void save(File file) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>(root);
        if (options.copyDefaults) {
            defaults.forEach(data::putIfAbsent);
        }
        String header = options.header == null ? "" : options.header.replaceAll("(?m)^", "# ") + "\n";
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), header + new Yaml(dumperOptions).dump(data));
    }
}
