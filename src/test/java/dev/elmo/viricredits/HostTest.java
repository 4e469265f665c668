/*
 * Gives every JUnit test a new example host whose server and client folders sit in that test's
 * temporary folder. It also gives helpers that drive the host with console lines and read back
 * what it printed, a server file path or a client's open screen.
 */
package dev.elmo.viricredits;

import example.ExampleHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test gets the example host in a folder of its own; run gives what its lines printed.
 */
public abstract class HostTest {
	@TempDir
	protected Path folder;
	protected ExampleHost host;

	@BeforeEach
	void startServer() throws Exception {
		this.host = new ExampleHost(this.folder);
	}

	public String run(String... lines) {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			for (String line : lines) {
				this.host.line(line);
			}
		} finally {
			System.setOut(console);
		}
		// The text is echoed to the real console only after System.out is restored, so the test
		// log still shows it. Restoring in finally also keeps a line that throws from leaving
		// output redirected.
		String printed = out.toString(StandardCharsets.UTF_8);
		console.print(printed);
		return printed;
	}

	public Path server(String file) {
		return this.folder.resolve("server").resolve(file);
	}

	public Screen screen(String player) {
		return this.host.clients.get(player).screen;
	}
}
