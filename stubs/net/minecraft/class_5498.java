package net.minecraft;

/** Стенд Minecraft: class_5498 = Perspective (FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT). */
public enum class_5498 {
    field_26664, field_26665, field_26666;

    /** isFirstPerson */
    public boolean method_31034() { return this == field_26664; }
}
