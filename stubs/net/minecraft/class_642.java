package net.minecraft;

/** Стенд Minecraft: class_642 = ServerInfo (имя и адрес сервера). */
public class class_642 {
    public String field_3752;   // name
    public String address;

    public class_642(String name, String address) {
        this.field_3752 = name;
        this.address = address;
    }
}
