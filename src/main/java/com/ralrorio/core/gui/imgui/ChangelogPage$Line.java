package com.ralrorio.core.gui.imgui;

record ChangelogPage$Line(String text, boolean first) {}
