// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public record class_12074(class_2338 comp_4932, boolean comp_4933, class_265 comp_4935) {
}
