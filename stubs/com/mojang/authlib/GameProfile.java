package com.mojang.authlib;

import java.util.UUID;

/** Стенд authlib: GameProfile (uuid и имя игрока). */
public record GameProfile(UUID id, String name) {
}
