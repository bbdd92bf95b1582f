// Stand-in for the Bukkit API's chat colours.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only GREEN and RED exist here; Bukkit's ChatColor has many more.
	 */
	GREEN('a'), RED('c');

	private final char code;

	ChatColor(char code){
		this.code = code;
	}

	@Override
	public String toString(){
		return "\u00a7" + this.code;
	}
}
