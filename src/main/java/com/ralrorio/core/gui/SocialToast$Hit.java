package com.ralrorio.core.gui;

record SocialToast$Hit(int x, int y, int w, int h, Runnable act) {
	}
