// Stand-in for com.mojang.authlib.GameProfile: a player's id and name (no accounts).
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
