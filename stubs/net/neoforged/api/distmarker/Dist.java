// Stand-in for NeoForge's Dist: the physical side the host runs as.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
