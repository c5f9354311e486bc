// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_10799 {
    public static final RenderPipeline.Snippet field_56859 = new RenderPipeline.Snippet();
    public static final RenderPipeline.Snippet field_56860 = new RenderPipeline.Snippet();
    public static final RenderPipeline.Snippet field_60125 = new RenderPipeline.Snippet();
    public static final RenderPipeline.Snippet field_60127 = new RenderPipeline.Snippet();
    public static final RenderPipeline field_56879 = new RenderPipeline();
    public static final RenderPipeline field_56883 = new RenderPipeline();
    public static final RenderPipeline field_56890 = new RenderPipeline();
    public static final RenderPipeline field_56904 = new RenderPipeline();
    public static final RenderPipeline field_56906 = new RenderPipeline();

    /**
     * Returns the pipeline unchanged; the game also registers it by its location.
     */
    public static RenderPipeline method_67887(RenderPipeline pipeline) {
        return pipeline;
    }
}
