package com.ralrorio.core.gui;

import java.util.List;

import net.minecraft.class_11256;

public interface FigureScene extends class_11256 {
    List<PreviewScene.Figure> figures();
}
