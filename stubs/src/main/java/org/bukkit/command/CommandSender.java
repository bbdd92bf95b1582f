// Stand-in for the Bukkit API's command sender: it prints each message it is sent, with its name.
package org.bukkit.command;

public class CommandSender {
	private final String name;

	public CommandSender(String name){
		this.name = name;
	}

	public String getName(){
		return this.name;
	}

	public void sendMessage(String message){
		System.out.println(this.name + ": " + message);
	}
}
