// Stand-in of the host (Minecraft): the game's own end credits, shown as a plain screen; closing it runs onFinished.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class WinScreen extends Screen {
	private final Runnable onFinished;

	public WinScreen(boolean poem, Runnable onFinished) {
		super(Component.literal("End credits"));
		this.onFinished = onFinished;
	}

	@Override
	public void onClose() {
		this.onFinished.run();
	}
}
