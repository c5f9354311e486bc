// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_10042 extends class_10017 {
    public boolean field_53333;
    public float field_53446;
    public float field_53447;
    public float field_53448;
    public float field_53449;
    public float field_53450;
    public float field_53451;
    public float field_53453;
    public float field_53454;
    public boolean field_53455;
    public boolean field_53456;
    public boolean field_53457;
    public boolean field_53459;
    public boolean field_53460;
}
