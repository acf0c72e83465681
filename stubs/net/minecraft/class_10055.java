package net.minecraft;

/**
 * Стенд Minecraft: class_10055 = PlayerEntityRenderState — снимок игрока для отрисовки кадра.
 * Поля надклассов (EntityRenderState, LivingEntityRenderState, BipedEntityRenderState) собраны здесь.
 * Хост создаёт {@code new class_10055()} и заполняет поля; {@code pose} — поза (поле LivingEntityRenderState).
 */
public class class_10055 {
    // EntityRenderState
    public double field_53325;   // x
    public double field_53327;   // z
    public float field_53328;    // age (тики + доля кадра)
    public boolean field_53333;  // invisible
    // LivingEntityRenderState
    public float field_53446;    // bodyYaw
    public float field_53447;    // relativeHeadYaw (градусы)
    public float field_53450;    // limbSwingAnimationProgress
    public float field_53451;    // limbSwingAmplitude
    public boolean field_53459;  // usingRiptide
    public class_4050 pose = class_4050.field_18076;
    // BipedEntityRenderState
    public float field_53403;    // leaningPitch (плавание)
    public float field_63604;    // handSwingProgress
    public class_1306 field_53408 = class_1306.field_6183;  // preferredArm (рука замаха)
    public class_1268 field_53409 = class_1268.field_5808;  // activeHand
    public boolean field_53410;  // isInSneakingPose
    public boolean field_53411;  // isGliding
    public boolean field_53413;  // hasVehicle
    public boolean field_53414;  // isUsingItem
    public class_1306 field_55303 = class_1306.field_6183;  // mainArm
    public class_572.class_573 field_55304 = class_572.class_573.field_3409; // rightArmPose
    public class_572.class_573 field_55306 = class_572.class_573.field_3409; // leftArmPose
    // PlayerEntityRenderState
    public int field_53528;      // id сущности

    public class_10055() {}

    /** isInPose(pose). */
    public boolean method_62613(class_4050 p) {
        return pose == p;
    }
}
