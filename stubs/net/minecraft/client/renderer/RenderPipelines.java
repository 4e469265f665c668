// Stand-in of the host (Minecraft's renderer): names of render pipelines.
package net.minecraft.client.renderer;

public final class RenderPipelines {
	public static final String GUI_TEXTURED = "gui_textured";

	private RenderPipelines() {
	}
}
