package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Стенд Minecraft: class_640 = PlayerListEntry (строка таба). */
public class class_640 {
    private final GameProfile profile;

    public class_640(GameProfile profile) { this.profile = profile; }

    /** getProfile */
    public GameProfile method_2966() { return profile; }
}
