/*
 * Holds one YAML file as nested maps, falling back to added defaults for keys the file lacks.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's FileConfiguration: a YAML file with nested keys, where "A.B" is B under A,
 * read and written with SnakeYAML. A key that the file lacks gives its default.
 */
public class FileConfiguration
{
    private final Map<String, Object> root;
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    private FileConfiguration(Map<String, Object> root)
    {
        this.root = root == null ? new LinkedHashMap<>() : root;
    }

    public static FileConfiguration load(File file)
    {
        if (!file.exists())
            return new FileConfiguration(null);
        try (Reader reader = new FileReader(file))
        {
            return new FileConfiguration(new Yaml().load(reader));
        } catch (IOException e)
        {
            // A read error throws here, while Bukkit's YAML loader logs it and keeps an empty
            // configuration.
            throw new UncheckedIOException(e);
        }
    }

    /** With copyDefaults(true), saving writes the keys that the file lacks. */
    public void save(File file)
    {
        if (copyDefaults)
            defaults.forEach((path, value) -> {
                if (find(path) == null)
                    set(path, value);
            });
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file))
        {
            new Yaml(options).dump(root, writer);
        } catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public void addDefault(String path, Object value)
    {
        defaults.put(path, value);
    }

    public FileConfiguration options()
    {
        return this;
    }

    public FileConfiguration copyDefaults(boolean value)
    {
        copyDefaults = value;
        return this;
    }

    public boolean getBoolean(String path)
    {
        // A value that is present but not a boolean gives false here, while Bukkit returns the
        // default instead.
        return get(path) instanceof Boolean value && value;
    }

    public String getString(String path)
    {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    private Object get(String path)
    {
        Object value = find(path);
        return value != null ? value : defaults.get(path);
    }

    private Object find(String path)
    {
        Object value = root;
        for (String key : path.split("\\."))
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        return value;
    }

    @SuppressWarnings("unchecked")
    private void set(String path, Object value)
    {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++)
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        section.put(keys[keys.length - 1], value);
    }
}
