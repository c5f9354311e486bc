package com.ralrorio.core.render;

import java.util.UUID;

record TrailRenderer$Strand(UUID player, int side) {}
