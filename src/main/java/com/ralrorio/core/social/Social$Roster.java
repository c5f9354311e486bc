package com.ralrorio.core.social;

import java.util.List;

public record Social$Roster(List<Social$Friend> incoming, List<Social$Friend> sent,
                            List<Social$Friend> online, List<Social$Friend> offline) {}
