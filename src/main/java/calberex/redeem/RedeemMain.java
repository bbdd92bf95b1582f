package calberex.redeem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class RedeemMain extends JavaPlugin {
	
	/**
	 * Static and filled by the Redeem constructor, so every Redeem created anywhere appears here.
	 */
	private static HashMap<String, Redeem> redeemCodes = new HashMap<String, Redeem>();
	
	public void onEnable(){
		if(this.loadCodes()){
			Bukkit.getLogger().log(Level.INFO, "[Redeem] " + redeemCodes.size() + " codes loaded successfully!");
		}else{
			Bukkit.getLogger().log(Level.WARNING, "[Redeem] Could not find codes to load. Add codes to the config.yml and loadCodes the config using /rreload");
		}
	}
	
	public void onDisable(){
		this.save();
	}
	
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
        if(command.getName().equals("redeem")){
            if(sender instanceof Player){
            	Redeem redeem = this.get(sender, command, args);
            	if(redeem != null){
	        		if(redeem.redeem((Player)sender)){
	            		this.sendMessage(sender, ChatColor.GREEN, "Code redeemed successfully.");
	            	}else{
	            		this.sendMessage(sender, ChatColor.RED, "This code it out of uses.");
	            	}
            	}
            }else{
                this.sendMessage(sender, ChatColor.RED, "Only players can redeem codes.");
            }
            // Returning true stops Bukkit from also printing the command's usage text; false at
            // the end lets it.
            return true;
        }else if(command.getName().equals("rreload")){
        	if(this.loadCodes()){
        		this.sendMessage(sender, ChatColor.GREEN, "Codes reloaded successfully.");
        	}else{
        		this.sendMessage(sender, ChatColor.RED, "Could not find any codes to load in the config.");
        	}
        	if(!(sender instanceof ConsoleCommandSender)) {	//Prevent repetition if reloading codes via console
        		Bukkit.getLogger().log(Level.INFO, ChatColor.GREEN + "[Redeem] Codes reloaded successfully.");
        	}
        	return true;
        }else if(command.getName().equals("resetcode")){
        	Redeem redeem = this.get(sender, command, args);
        	if(redeem != null){
        		redeem.refresh();
        		this.sendMessage(sender, ChatColor.GREEN, "Reset code \"" + redeem.code + "\" (" + redeem.uses + " uses).");
        	}
        	return true;
        }
        return false;
    }
    
    /***
     * Gets the redeem code from the arguments
     * @param sender CommandSender
     * @param command Command
     * @param args arguments to grab the redeem code from
     * @return Redeem code object
     */
    private Redeem get(CommandSender sender, Command command, String[] args){
    	if(args.length == 0){
            sender.sendMessage(ChatColor.RED + "[Redeem] Please specify a redeem code!");
            sender.sendMessage(ChatColor.RED + " Ex: /" + command.getName() + " 1234");
    	}else{
    		// Only the first argument is used, matched exactly against the config key, case
    		// included.
    		Redeem redeem = redeemCodes.get(args[0]);
    		if(redeem != null){
    			return redeem;
    		}else{
    			this.sendMessage(sender, ChatColor.RED, "Could not find code: \"" + args[0] + "\".");
    		}
    	}
    	return null;
    }
    
    private void sendMessage(CommandSender sender, ChatColor color, String message){
    	sender.sendMessage(color + "[Redeem] " + message);
    }
    
    /***
     * Loads the redeem codes
     * @return true if codes were loaded, false otherwise
     */
    public boolean loadCodes(){
    	this.saveDefaultConfig();
    	this.reloadConfig();
    	// Must run before the clear below, because save() writes uses only for codes still in the
    	// map; clearing first would drop the remaining counts.
    	this.save();
    	redeemCodes.clear();
    	ConfigurationSection codeSection = this.getConfig().getConfigurationSection("codes");
    	if(codeSection == null){
    		return false;
    	}
    	for(String code: codeSection.getKeys(false)){
    		List<String> commands = codeSection.getStringList(code + ".commands");
    		// getStringList gives an empty list for a missing key, so a missing list and an empty
    		// one are both skipped.
    		if(commands.size() == 0){
    			Bukkit.getLogger().log(Level.WARNING, ChatColor.RED + "[Redeem] Could not load code: \"" + code + "\"; commands section not found.");
    			continue;
    		}
    		// The constructor registers itself in redeemCodes, so the new object needs no
    		// variable. A missing "uses" key reads as 0, which makes the code unusable; a missing
    		// "initialUses" key falls back to the uses.
    		new Redeem(code, codeSection.getInt(code + ".uses"), codeSection.getInt(code + ".initialUses", codeSection.getInt(code + ".uses")) , commands);
    	}
    	return true;
    }
    
    public void save(){
    	for(Redeem redeem: this.getRedeemCodes()){
    		this.getConfig().set("codes." + redeem.code + ".uses", redeem.uses);
    	}
    	this.saveConfig();
    }
    
    /***
     * Gets the loaded redeem codes
     * @return the loaded redeem codes
     */
    public Collection<Redeem> getRedeemCodes(){
    	// A live view of the map, emptied when loadCodes() runs.
    	return redeemCodes.values();
    }
    
    public Redeem getCode(String code){
    	return redeemCodes.get(code);
    }
    
    /***
     * Redeem code object
     */
	public static class Redeem{
		
		private final List<String> commands;
		
		private final String code;
		private int initialUses;
		private int uses;
		
		/***
		 * Creates the Redeem class, and add it to the redeem codes map
		 * @param code
		 * @param uses
		 * @param initialUses
		 * @param commands
		 */
		public Redeem(String code, int uses, int initialUses, List<String> commands){
			this.code = code;
			this.uses = uses;
			this.initialUses = initialUses;
			// Copied, so later changes to the caller's list do not alter the rewards.
			this.commands = new ArrayList<String>(commands);
			redeemCodes.put(code, this);
		}
		
		/***
		 * Creates the Redeem class, and add it to the redeem codes map
		 * @param code
		 * @param uses
		 * @param commands
		 */
		public Redeem(String code, int uses, List<String> commands){
			// With no separate initial value, refresh() restores the starting uses.
			this(code, uses, uses, commands);
		}
		
		/***
		 * Gets the code value
		 * @return code
		 */
		public String getCode() {
			return code;
		}
		
		/***
		 * Gets the initial uses of the code
		 * @return uses
		 */
		public int getInitialUses() {
			return initialUses;
		}
		
		/***
		 * Gets a copy of the commands run when this code is redeemed
		 * @return commands
		 */
		public ArrayList<String> getCommands(){
			return new ArrayList<String>(commands);
		}
		
		/***
		 * Redeems the code, and executes the rewards
		 * @param player
		 * @return true if the code was redeemed, false if out of uses
		 */
		public boolean redeem(Player player){
			// Only exactly zero blocks redemption; a negative count only moves further from zero,
			// so such a code keeps working.
			if(this.uses != 0){
				for(String command: this.commands){
					// Commands run as the console, so the player's own permissions do not limit
					// them.
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), this.getCommand(player, command));
				}
				// The lower count stays in memory only until save() runs on reload or disable.
				this.uses--;
				return true;
			}else{
				return false;
			}
		}
		
		/***
		 * Resets the uses of this code to it's initial uses value
		 */
		public void refresh(){
			this.uses = this.initialUses;
		}
		
		/***
		 * Parses the any custom string and replace it with player data (eg. {player} -> playerName)
		 * @param player
		 * @param command
		 * @return command
		 */
		protected String getCommand(Player player, String command){
			return command.replace("{player}", player.getName());
		}
	}
}
