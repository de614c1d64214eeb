/*
 * Adds one named pack, or every stored pack when the name is null or blank, to the server's
 * selected data packs and starts a resource reload. Names are checked against the store from
 * PackLiveIndex and then mapped to repository ids. The reload finishes asynchronously on the
 * server executor, which rebinds ExModifierCatalog and calls PackNetwork.syncOpen. The returned
 * result only reports that the reload was started.
 */
package net.cyrivex.exmodifier.pack;

import java.util.ArrayList;
import java.util.List;

import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.PackRepository;

public final class PackApply {
    private PackApply() {
    }

    public static PackResult apply(MinecraftServer server, String name, ServerPlayer notify) {
        PackStore store = PackLiveIndex.store(server);
        List<String> names = name == null || name.isBlank() ? store.packs() : List.of(name);
        if (names.isEmpty()) {
            return PackResult.fail("没有可应用的包");
        }
        // Every name is checked before the repository is touched, so a single unknown name aborts
        // with nothing changed.
        for (String pack : names) {
            if (!store.packs().contains(pack)) {
                return PackResult.fail("包不存在: " + pack);
            }
        }
        PackRepository repo = server.getPackRepository();
        // Rescans the pack sources so that folders written since the last scan show up in
        // getAvailableIds.
        repo.reload();
        // This is a mutable copy. Packs that are already selected keep their place, and each newly
        // found id is appended once.
        List<String> selected = new ArrayList<>(repo.getSelectedIds());
        for (String pack : names) {
            String found = find(repo, pack);
            if (found == null) {
                return PackResult.fail("世界没有识别数据包 " + PackIds.folder(pack));
            }
            if (!selected.contains(found)) {
                selected.add(found);
            }
        }
        try {
            // Errors from the reload arrive in this callback instead of being thrown. The callback
            // runs on the server, which serves as the executor.
            server.reloadResources(selected).whenCompleteAsync((done, error) -> {
                if (error != null) {
                    Component message = Component.literal("重载失败: " + error.getMessage());
                    if (notify != null) {
                        notify.sendSystemMessage(message);
                    }
                    return;
                }
                ExModifierCatalog.bind(server.registryAccess());
                PackNetwork.syncOpen(server, false, "已应用数据包");
                if (notify != null) {
                    notify.sendSystemMessage(Component.translatable("command.exmodifier.pack.applied"));
                }
            }, server);
        } catch (RuntimeException ex) {
            // Only failures thrown while starting the reload reach this catch.
            return PackResult.fail("无法重载: " + ex.getMessage());
        }
        // Success means only that the reload was scheduled. Later failures go to notify, or
        // nowhere when notify is null.
        return PackResult.ok("正在重载数据包");
    }

    private static String find(PackRepository repo, String name) {
        String folder = PackIds.folder(name);
        for (String id : repo.getAvailableIds()) {
            // The first match wins.
            if (id.equals("file/" + folder) || id.endsWith("/" + folder)) {
                return id;
            }
        }
        return null;
    }
}
