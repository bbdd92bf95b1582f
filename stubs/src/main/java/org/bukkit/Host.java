// Stand-in for a server's start: runs the plug-in jar named as its argument on typed "<player or console> <command> [args]".
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Host {
	public static void main(String[] args) throws Exception{
		URLClassLoader loader = new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, Host.class.getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		Map<?, ?> commands = (Map<?, ?>)description.get("commands");
		JavaPlugin plugin = (JavaPlugin)loader.loadClass((String)description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		Scanner input = new Scanner(System.in);
		while(input.hasNextLine()){
			String[] words = input.nextLine().trim().split("\\s+");
			if(words.length < 2){
				continue;
			}
			CommandSender sender = words[0].equals("console") ? Bukkit.getConsoleSender() : new Player(words[0]);
			if(commands.containsKey(words[1])){
				// The boolean that onCommand returns is ignored here, unlike Bukkit, which shows
				// the command's usage from plugin.yml when it is false.
				plugin.onCommand(sender, new Command(words[1]), words[1], Arrays.copyOfRange(words, 2, words.length));
			}else{
				sender.sendMessage("Unknown command: /" + words[1]);
			}
		}
		plugin.onDisable();
	}
}
