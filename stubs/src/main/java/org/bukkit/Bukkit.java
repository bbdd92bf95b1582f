// Stand-in for the Bukkit API: the entry point to the one server, its console and its log.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;

public final class Bukkit {
	private static final Server server = new Server();
	private static final ConsoleCommandSender console = new ConsoleCommandSender();

	public static Server getServer(){
		return server;
	}

	public static Logger getLogger(){
		return Logger.getLogger("Minecraft");
	}

	public static ConsoleCommandSender getConsoleSender(){
		return console;
	}
}
