// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid = UUID.randomUUID();
    private class_1299<?> type;
    private class_1937 world;
    private int id;
    private double x, y, z;
    private double velX, velY, velZ;
    private float yaw, pitch;
    private float width, height;
    private boolean removed, invisible, sneaking, sprinting, onGround, touchingWater;
    private class_1297 vehicle;
    private class_4050 pose;
    private class_2561 name;
    public double field_6014, field_6036, field_5969;
    public double field_6038, field_5971, field_5989;
    public float field_5982, field_6004;
    public double field_6017;
    public int field_6012;
    public class_5819 field_5974;

    public class_1297() {
    }

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_1937 method_73183() {
        return world;
    }

    /**
     * Stays zero until method_5838 is called; Minecraft gives each new entity its own number at
     * construction.
     */
    public int method_5628() {
        return id;
    }

    public void method_5838(int id) {
        this.id = id;
    }

    /**
     * Nothing sets the name, so this is null, which Minecraft never returns.
     */
    public class_2561 method_5477() {
        return name;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    /** Eye height above the feet; the host sets it. */
    public double eyeHeight = 1.62;

    public double method_23320() {
        return y + eyeHeight;
    }

    public double method_23321() {
        return z;
    }

    public int method_31477() {
        return (int) Math.floor(x);
    }

    public int method_31479() {
        return (int) Math.floor(z);
    }

    public class_243 method_73189() {
        return new class_243(x, y, z);
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_23327(double x, double y, double z) {
        method_5814(x, y, z);
    }

    public void method_5719(class_1297 other) {
        method_5814(other.x, other.y, other.z);
        yaw = other.yaw;
        pitch = other.pitch;
    }

    public class_243 method_30950(float tickDelta) {
        return new class_243(field_6014 + (x - field_6014) * tickDelta, field_6036 + (y - field_6036) * tickDelta,
                field_5969 + (z - field_5969) * tickDelta);
    }

    public class_243 method_18798() {
        return new class_243(velX, velY, velZ);
    }

    /** No plain value is known to the stand-in: the zero vector. */
    public class_243 method_61411() {
        return class_243.field_1353;
    }

    public void method_18800(double x, double y, double z) {
        velX = x;
        velY = y;
        velZ = z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public float method_5705(float tickDelta) {
        return field_5982 + (yaw - field_5982) * tickDelta;
    }

    public float method_5695(float tickDelta) {
        return field_6004 + (pitch - field_6004) * tickDelta;
    }

    /**
     * Gives null, as do method_5836, method_33571, method_5829 and method_18377 below; Minecraft
     * always returns an object from these.
     */
    public class_243 method_5828(float tickDelta) {
        return null;
    }

    public class_243 method_5836(float tickDelta) {
        return null;
    }

    public class_243 method_33571() {
        return null;
    }

    public class_238 method_5829() {
        return null;
    }

    public float method_17681() {
        return width;
    }

    public float method_17682() {
        return height;
    }

    public class_4048 method_18377(class_4050 pose) {
        return null;
    }

    public float method_5739(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public class_5819 method_59922() {
        return field_5974;
    }

    public boolean method_5767() {
        return invisible;
    }

    public boolean method_7325() {
        return false;
    }

    public boolean method_31481() {
        return removed;
    }

    public void method_31472() {
        removed = true;
    }

    public void method_5650(class_5529 reason) {
        removed = true;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_5782() {
        return false;
    }

    public boolean method_5765() {
        return vehicle != null;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /**
     * Nothing sets these flags, so this and method_5799 always give false.
     */
    public boolean method_24828() {
        return onGround;
    }

    public boolean method_5799() {
        return touchingWater;
    }

    /**
     * Null until method_18380 is called; Minecraft starts every entity with a default pose.
     */
    public class_4050 method_18376() {
        return pose;
    }

    public void method_18380(class_4050 pose) {
        this.pose = pose;
    }

    /**
     * Always field_11043 whatever the yaw; Minecraft derives the direction from the yaw.
     */
    public class_2350 method_5735() {
        return class_2350.field_11043;
    }

    public static class class_5529 {
        public static final class_5529 field_26998 = new class_5529();
        public static final class_5529 field_26999 = new class_5529();
    }

    public void method_18799(class_243 velocity) {
        method_18800(velocity.field_1352, velocity.field_1351, velocity.field_1350);
    }
}
