// Stand-in for the Bukkit API's config section: a view of the nested maps read from YAML, reached by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	private final Map<String, Object> values;

	public ConfigurationSection(Map<String, Object> values){
		this.values = values;
	}

	public Set<String> getKeys(boolean deep){
		// deep is ignored: Bukkit with true also lists nested paths such as "a.b".
		return this.values.keySet();
	}

	public ConfigurationSection getConfigurationSection(String path){
		Object value = this.get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>)value) : null;
	}

	public int getInt(String path){
		return this.getInt(path, 0);
	}

	public int getInt(String path, int def){
		Object value = this.get(path);
		return value instanceof Number ? ((Number)value).intValue() : def;
	}

	public List<String> getStringList(String path){
		List<String> list = new ArrayList<String>();
		Object value = this.get(path);
		if(value instanceof List){
			for(Object item: (List<?>)value){
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		Map<String, Object> section = this.values;
		for(int i = 0; i < keys.length - 1; i++){
			if(!(section.get(keys[i]) instanceof Map)){
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>)section.get(keys[i]);
		}
		// A null value is stored under the key, whereas Bukkit's set removes the key.
		section.put(keys[keys.length - 1], value);
	}

	private Object get(String path){
		Object value = this.values;
		for(String key: path.split("\\.")){
			value = value instanceof Map ? ((Map<?, ?>)value).get(key) : null;
		}
		return value;
	}
}
