// Stand-in for the Bukkit API of a Minecraft server: only the members that the plug-ins and bStats call.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings read by dotted paths, such as "messages.successful" for the key successful under
 * messages; a path that is not set falls back to the defaults added for it.
 */
public abstract class FileConfiguration {
    protected Map<String, Object> root = new LinkedHashMap<>();
    protected final Map<String, Object> defaults = new LinkedHashMap<>();

    /**
     * The value set at the path, or null.
     */
    protected Object findSet(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    protected Object find(String path) {
        Object value = findSet(path);
        return value != null ? value : defaults.get(path);
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = find(path);
        return value != null ? value.toString() : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object found = find(path);
        if (found instanceof List) {
            for (Object value : (List<?>) found) {
                list.add(String.valueOf(value));
            }
        }
        return list;
    }
}
