// Stand-in for the okaeri config library (not served here): base class whose public fields are bound to a file.
package eu.okaeri.configs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import eu.okaeri.configs.configurer.Configurer;
import eu.okaeri.configs.exception.OkaeriException;
import eu.okaeri.configs.serdes.OkaeriSerdesPack;
import eu.okaeri.configs.serdes.SerdesRegistry;

/**
 * Bound fields: public, non-static, non-transient fields of the subclasses, superclass first. The
 * key is the @CustomKey value or the field name. Subclasses used as nested sections only need a
 * no-arg constructor.
 */
public abstract class OkaeriConfig {

    private Configurer configurer;
    private SerdesRegistry registry;
    private File bindFile;

    public OkaeriConfig() {
    }

    public OkaeriConfig withConfigurer(Configurer configurer, OkaeriSerdesPack... packs) {
        if (configurer == null) throw new OkaeriException("configurer is null");
        this.configurer = configurer;
        for (OkaeriSerdesPack pack : packs) withSerdesPack(pack);
        return this;
    }

    public OkaeriConfig withSerdesPack(OkaeriSerdesPack pack) {
        pack.register(registry());
        return this;
    }

    public OkaeriConfig withBindFile(File file) {
        this.bindFile = file;
        return this;
    }

    /** Writes the file only when it does not exist yet. */
    public OkaeriConfig saveDefaults() {
        if (!file().exists()) save();
        return this;
    }

    /**
     * Binds the keys present in the file (missing keys keep the current values). With update, the
     * file is saved back so missing keys get written.
     */
    public OkaeriConfig load(boolean update) {
        File file = file();
        if (file.exists()) {
            String text;
            try {
                text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new OkaeriException("Failed to read " + file, e);
            }
            Map<String, Object> data;
            try {
                data = configurer().load(text);
            } catch (RuntimeException e) {
                throw new OkaeriException("Failed to parse " + file + ": " + e.getMessage(), e);
            }
            try {
                registry().bind(this, data);
            } catch (RuntimeException e) {
                throw new OkaeriException("Failed to load " + file + ": " + e.getMessage(), e);
            }
        }
        if (update) save();
        return this;
    }

    /** Writes all bound fields to the file, creating parent folders. */
    public OkaeriConfig save() {
        File file = file();
        Map<List<Object>, List<String>> comments = new LinkedHashMap<>();
        String text = configurer().dump(registry().serializeConfig(this, comments), comments);
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) Files.createDirectories(parent.toPath());
            Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new OkaeriException("Failed to write " + file, e);
        }
        return this;
    }

    private SerdesRegistry registry() {
        if (registry == null) registry = new SerdesRegistry();
        return registry;
    }

    private Configurer configurer() {
        if (configurer == null) throw new OkaeriException(getClass().getName() + " has no configurer");
        return configurer;
    }

    private File file() {
        if (bindFile == null) throw new OkaeriException(getClass().getName() + " has no bind file");
        return bindFile;
    }
}
