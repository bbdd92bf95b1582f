// Stand-in for a Minecraft server, which is not rebuilt: it prints each command line it is handed.
package org.bukkit;

import org.bukkit.command.CommandSender;

public class Server {
	public boolean dispatchCommand(CommandSender sender, String commandLine){
		System.out.println(sender.getName() + " ran: " + commandLine);
		// Always true here, unlike Bukkit, which returns false for an unknown command.
		return true;
	}
}
