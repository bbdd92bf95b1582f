// Stand-in for the Bukkit API's plug-in base class: it keeps the config in plugins/<name>/config.yml, as a server does.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private final File configFile;
	private Map<String, Object> values;

	public JavaPlugin(){
		Map<?, ?> description = new Yaml().load(this.getClass().getResourceAsStream("/plugin.yml"));
		this.configFile = new File("plugins/" + description.get("name"), "config.yml");
	}

	public void onEnable(){
	}

	public void onDisable(){
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}

	public void saveDefaultConfig(){
		if(!this.configFile.exists()){
			this.configFile.getParentFile().mkdirs();
			try(InputStream in = this.getClass().getResourceAsStream("/config.yml")){
				Files.copy(in, this.configFile.toPath());
			}catch(IOException e){
				throw new UncheckedIOException(e);
			}
		}
	}

	public ConfigurationSection getConfig(){
		if(this.values == null){
			this.reloadConfig();
		}
		return new ConfigurationSection(this.values);
	}

	/**
	 * No defaults from the jar's config.yml are attached, unlike Bukkit's reloadConfig.
	 */
	public void reloadConfig(){
		this.values = new LinkedHashMap<String, Object>();
		try{
			Object loaded = this.configFile.exists() ? new Yaml().load(Files.readString(this.configFile.toPath())) : null;
			if(loaded instanceof Map){
				this.values = keysAsStrings((Map<?, ?>)loaded);
			}
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig(){
		this.getConfig();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String text = new Yaml(options).dump(this.values);
		try{
			Files.writeString(this.configFile.toPath(), text);
		}catch(IOException e){
			// Bukkit's saveConfig logs a failed write instead of throwing.
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> keysAsStrings(Map<?, ?> map){
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for(Map.Entry<?, ?> entry: map.entrySet()){
			Object value = entry.getValue();
			values.put(String.valueOf(entry.getKey()), value instanceof Map ? keysAsStrings((Map<?, ?>)value) : value);
		}
		return values;
	}
}
