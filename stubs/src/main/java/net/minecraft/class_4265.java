// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_4265 {
    public static class class_4266 implements class_4069 {
        private final List<class_364> children = new ArrayList<>();
        /**
         * Nothing sets y, height or contentY here, so their getters always return 0.
         */
        private int y;
        private int height;
        private int contentY;

        public int method_46427() {
            return y;
        }

        public int method_25364() {
            return height;
        }

        public int method_73382() {
            return contentY;
        }

        @Override
        public List<class_364> method_25396() {
            return children;
        }
    }
}
