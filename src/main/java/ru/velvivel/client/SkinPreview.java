package ru.velvivel.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.joml.Matrix3x2f;

/**
 * Minimal software 3D skin-body renderer for the character preview.
 *
 * <p>Each of the 12 body boxes is split into its cube faces; every visible face is drawn as one
 * skin-atlas region mapped through an affine matrix, after yaw/pitch rotation and back-to-front
 * (painter's algorithm) sorting, and shaded by a fixed light direction so sides sit darker than
 * faces.
 */
final class SkinPreview {

    private SkinPreview() {}

    /** A skin-atlas region of a body box: origin (u,v) and box dimensions (w,h,d). */
    private record Box(int u, int v, int w, int h, int d, float x0, float y0, float z0, float inf) {}

    /** One face to draw: skin texture + atlas origin + rotated origin and two edge vectors. */
    private record Face(class_2960 tex, float u, float v, int fw, int fh,
                        float[] o, float[] du, float[] dv, float depth, int color) {}

    /**
     * Builds the 12 base boxes in model pixels, feet at y = 0. uv follows vanilla cube unwrap:
     * top (u+d,v), bottom (u+d+w,v), left (u,v+d), front (u+d,v+d), right (u+d+w,v+d), back (u+2d+w,v+d).
     */
    private static List<Box> boxes(boolean slim) {
        // Slim arms are 3 px wide instead of 4.
        int aw = slim ? 3 : 4;
        List<Box> l = new ArrayList<>();
        l.add(new Box(0, 0, 8, 8, 8, -4, 24, -4, 0));                  // head
        l.add(new Box(16, 16, 8, 12, 4, -4, 12, -2, 0));               // body
        // The arm ends exactly at the body's x = -4 edge. Wide arms span -8..-4 and slim arms span
        // -7..-4.
        l.add(new Box(40, 16, aw, 12, 4, -4 - aw, 12, -2, 0));         // right arm
        l.add(new Box(32, 48, aw, 12, 4, 4, 12, -2, 0));               // left arm
        l.add(new Box(0, 16, 4, 12, 4, -4, 0, -2, 0));                 // right leg
        l.add(new Box(16, 48, 4, 12, 4, 0, 0, -2, 0));                 // left leg
        l.add(new Box(32, 0, 8, 8, 8, -4, 24, -4, .5f));               // hat (overlay, inflated 0.5)
        l.add(new Box(16, 32, 8, 12, 4, -4, 12, -2, .25f));            // jacket
        l.add(new Box(40, 32, aw, 12, 4, -4 - aw, 12, -2, .25f));      // right sleeve
        l.add(new Box(48, 48, aw, 12, 4, 4, 12, -2, .25f));            // left sleeve
        l.add(new Box(0, 32, 4, 12, 4, -4, 0, -2, .25f));              // right pants
        l.add(new Box(0, 48, 4, 12, 4, 0, 0, -2, .25f));               // left pants
        return l;
    }

    private static final List<Box> WIDE = boxes(false);
    private static final List<Box> SLIM = boxes(true);

    private static final float[] LIGHT = norm(-0.45f, 0.75f, 0.6f); // light direction in model space: upper-left-front

    private static float[] norm(float x, float y, float z) {
        float n = (float) Math.sqrt(x * x + y * y + z * z);
        return new float[] {x / n, y / n, z / n};
    }

    /**
     * Draws the skin body with its feet-center at (cx, footY), {@code scale} = screen pixels per
     * model pixel, rotated by {@code yaw} and {@code pitch} (degrees). {@code bright} scales the
     * shading.
     */
    static void draw(class_332 g, class_2960 tex, boolean slim, float cx, float footY, float scale,
                     float yaw, float pitch, float bright) {
        // cy and sy are yaw cosine and sine, and cp and sp are the pitch pair. They are computed
        // once and shared by every face.
        float cy = (float) Math.cos(Math.toRadians(yaw)), sy = (float) Math.sin(Math.toRadians(yaw));
        float cp = (float) Math.cos(Math.toRadians(pitch)), sp = (float) Math.sin(Math.toRadians(pitch));
        // 12 boxes × 6 faces = 72 is the most faces that can be added.
        List<Face> faces = new ArrayList<>(72);
        for (Box b : slim ? SLIM : WIDE) {
            // overlay boxes are inflated outward (hat +0.5, other overlays +0.25)
            float i = b.inf, X0 = b.x0 - i, Y0 = b.y0 - i, Z0 = b.z0 - i,
                    X1 = b.x0 + b.w + i, Y1 = b.y0 + b.h + i, Z1 = b.z0 + b.d + i;
            int u = b.u, v = b.v, w = b.w, h = b.h, d = b.d;
            // The origin is the face's top-left corner. du runs along the texture u axis and dv
            // runs downward (Y0 - Y1 < 0), so texture v grows down the face.
            face(faces, tex, u + d, v + d, w, h, new float[]{X0, Y1, Z1}, new float[]{X1 - X0, 0, 0}, new float[]{0, Y0 - Y1, 0}, new float[]{0, 0, 1}, cy, sy, cp, sp, bright);               // front (+Z)
            face(faces, tex, u + 2 * d + w, v + d, w, h, new float[]{X1, Y1, Z0}, new float[]{X0 - X1, 0, 0}, new float[]{0, Y0 - Y1, 0}, new float[]{0, 0, -1}, cy, sy, cp, sp, bright); // back
            face(faces, tex, u, v + d, d, h, new float[]{X0, Y1, Z0}, new float[]{0, 0, Z1 - Z0}, new float[]{0, Y0 - Y1, 0}, new float[]{-1, 0, 0}, cy, sy, cp, sp, bright);             // left (-X)
            face(faces, tex, u + d + w, v + d, d, h, new float[]{X1, Y1, Z1}, new float[]{0, 0, Z0 - Z1}, new float[]{0, Y0 - Y1, 0}, new float[]{1, 0, 0}, cy, sy, cp, sp, bright);            // right (+X)
            face(faces, tex, u + d, v, w, d, new float[]{X0, Y1, Z0}, new float[]{X1 - X0, 0, 0}, new float[]{0, 0, Z1 - Z0}, new float[]{0, 1, 0}, cy, sy, cp, sp, bright);             // top
            face(faces, tex, u + d + w, v, w, d, new float[]{X0, Y0, Z1}, new float[]{X1 - X0, 0, 0}, new float[]{0, 0, Z0 - Z1}, new float[]{0, -1, 0}, cy, sy, cp, sp, bright);        // bottom
        }
        // Visible faces have positive rotated z, so a larger depth is nearer. Sorting in ascending
        // order draws the nearest faces last.
        faces.sort((p, q) -> Float.compare(p.depth, q.depth)); // far → near (painter's; alpha cutouts tolerate it)
        for (Face f : faces) {
            float ox = cx + f.o[0] * scale, oy = footY - f.o[1] * scale; // model y up → screen y down
            // These map one texel step to screen pixels. For the head front (du 8, fw 8) at scale
            // 4, ax = 4. For the hat (du 9), ax = 4.5.
            float ax = f.du[0] * scale / f.fw, ay = -f.du[1] * scale / f.fw;
            float bx = f.dv[0] * scale / f.fh, by = -f.dv[1] * scale / f.fh;
            g.method_51448().pushMatrix();
            // The columns are the texel x axis (ax, ay), the texel y axis (bx, by), and the
            // translation (ox, oy). The blit below draws in texel units at 0,0.
            g.method_51448().mul(new Matrix3x2f(ax, ay, bx, by, ox, oy));
            // The skin atlas is treated as 64×64 texels.
            g.method_25293(class_10799.field_56883, f.tex, 0, 0, f.u, f.v, f.fw, f.fh, f.fw, f.fh, 64, 64, f.color);
            g.method_51448().popMatrix();
        }
    }

    /**
     * Adds one cube face to the list unless it faces away from the camera. Culling and depth use
     * the rotated vectors; shading uses the model-space normal.
     */
    private static void face(List<Face> out, class_2960 tex, int u, int v, int fw, int fh,
                             float[] o, float[] du, float[] dv, float[] n, float cy, float sy, float cp, float sp, float bright) {
        float[] rn = rot(n, cy, sy, cp, sp);
        // The small threshold also drops faces seen exactly edge-on.
        if (rn[2] <= 0.001f) return; // faces away from the camera
        float[] ro = rot(o, cy, sy, cp, sp), rdu = rot(du, cy, sy, cp, sp), rdv = rot(dv, cy, sy, cp, sp);
        // Face centre = origin plus half of each edge vector.
        float depth = ro[2] + rdu[2] / 2 + rdv[2] / 2; // face center depth
        // Using the unrotated normal makes the light turn with the model. The range is 0.55..1.0.
        // The top face gets 0.55 + 0.45 × 0.707 ≈ 0.87.
        float lit = 0.55f + 0.45f * Math.max(0f, n[0] * LIGHT[0] + n[1] * LIGHT[1] + n[2] * LIGHT[2]);
        // bright above 1 could push the value past 255, so it is clamped.
        int c = Math.max(0, Math.min(255, Math.round(255 * lit * bright)));
        // The result is an opaque grey tint with equal R, G and B.
        out.add(new Face(tex, u, v, fw, fh, ro, rdu, rdv, depth, 0xFF000000 | (c << 16) | (c << 8) | c));
    }

    /** Rotates a vector: yaw about the vertical axis first, then pitch about the x axis. */
    private static float[] rot(float[] p, float cy, float sy, float cp, float sp) {
        // Yaw rotates about y. The y component is unchanged here.
        float x = p[0] * cy + p[2] * sy, z = -p[0] * sy + p[2] * cy, y = p[1];
        // Pitch about x is applied to the already-yawed vector, so the order matters.
        float y2 = y * cp - z * sp, z2 = y * sp + z * cp;
        return new float[] {x, y2, z2};
    }
}
