// Stand-in for FML's IConfigSpec: what the loader needs of a config spec (check, correct, take the loaded values).
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec {
    /** Fills missing or invalid entries with defaults (and comments); true if anything changed. */
    boolean correct(CommentedConfig config);

    /** Copies the file's values into the spec's values. */
    void acceptConfig(CommentedConfig config);
}
