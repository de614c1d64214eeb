// Stand-in for FML's ModContainer: a loaded mod's id and the configs it registers.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) { this.modId = modId; }

    public String getModId() { return modId; }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        configs.add(new ModConfig(spec, modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }

    public List<ModConfig> getConfigs() { return configs; }
}
