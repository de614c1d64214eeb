// Stand-in for FML's ModConfig: one registered config (its spec and file name).
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type { COMMON }

    private final IConfigSpec spec;
    private final String fileName;

    public ModConfig(IConfigSpec spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public IConfigSpec getSpec() { return spec; }

    public String getFileName() { return fileName; }
}
