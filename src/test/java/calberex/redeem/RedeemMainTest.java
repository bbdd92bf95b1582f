/*
 * Exercises RedeemMain end to end against the Bukkit stubs, through its config file and its
 * commands. Each test starts with plugins/Redeem/config.yml deleted and the code list cleared. It
 * writes YAML with write, drives onEnable, onCommand (through run) and onDisable, then searches
 * what reached System.out. The stub senders print "name: message" and the stub server prints "name
 * ran: command", so both replies and dispatched rewards show up as text. The buffer only grows
 * within a test, so printed matches anything written earlier in that test, and an assertFalse
 * covers the whole run.
 */
package calberex.redeem;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

public class RedeemMainTest {
	/**
	 * Two codes: 1234 with one of three uses left and a give reward, and bad, which has uses but
	 * no commands list.
	 */
	private static final String CODES = "codes:\n  1234:\n    uses: 1\n    initialUses: 3\n    commands:\n    - give {player} diamond 1\n  bad:\n    uses: 5\n";
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The relative path resolves against the working directory, and it matches the stub
	 * JavaPlugin's plugins/<name>/config.yml only while plugin.yml names the plugin Redeem.
	 */
	private final File config = new File("plugins/Redeem/config.yml");
	private final Player steve = new Player("Steve");
	private RedeemMain plugin;

	@Before
	public void start() throws Exception{
		System.setOut(new PrintStream(this.out, true));
		// Deleting the file first makes onEnable see a first start unless the test writes its own
		// config before it.
		this.config.delete();
		this.plugin = new RedeemMain();
		// Cleared because codes can outlive a plugin instance: the last test shows a Redeem
		// registering itself without being handed the plugin.
		this.plugin.getRedeemCodes().clear();
	}

	private void write(String yaml) throws Exception{
		// The folder may not exist yet, because the file was deleted and no onEnable has run.
		this.config.getParentFile().mkdirs();
		Files.writeString(this.config.toPath(), yaml);
	}

	private void run(CommandSender sender, String... line){
		// The first word serves as both command name and label, and the rest become args, so
		// run(steve, "redeem", "1234") passes args {"1234"}; line must hold at least one word.
		this.plugin.onCommand(sender, new Command(line[0]), line[0], Arrays.copyOfRange(line, 1, line.length));
	}

	private boolean printed(String text){
		return this.out.toString().contains(text);
	}

	@Test
	public void firstStartWritesDefaultConfigAndLoadsItsCode(){
		this.plugin.onEnable();
		assertTrue(this.config.exists());
		assertNotNull(this.plugin.getCode("1234"));
	}

	@Test
	public void loadNeedsCodesSectionAndSkipsCodesWithoutCommands() throws Exception{
		this.write("other: 1\n");
		this.plugin.onEnable();
		// The config has no codes section, so the reload must report that rather than fail.
		this.run(Bukkit.getConsoleSender(), "rreload");
		assertTrue(this.printed("Could not find any codes to load in the config."));
		this.write(CODES);
		this.run(Bukkit.getConsoleSender(), "rreload");
		assertEquals(1, this.plugin.getRedeemCodes().size());
		// bad is dropped because it has no commands, leaving only 1234.
		assertNull(this.plugin.getCode("bad"));
	}

	@Test
	public void redeemRunsRewardsUntilOutOfUses() throws Exception{
		this.write(CODES);
		this.plugin.onEnable();
		this.run(this.steve, "redeem", "1234");
		// {player} in the stored command is replaced with the redeemer's name before it is
		// dispatched.
		assertTrue(this.printed("console ran: give Steve diamond 1"));
		assertTrue(this.printed("Steve: \u00a7a[Redeem] Code redeemed successfully."));
		// This fails because CODES leaves 1234 a single use.
		this.run(this.steve, "redeem", "1234");
		assertTrue(this.printed("Steve: \u00a7c[Redeem] This code it out of uses."));
	}

	@Test
	public void redeemRejectsMissingAndUnknownCodesAndTheConsole() throws Exception{
		this.write(CODES);
		this.plugin.onEnable();
		this.run(this.steve, "redeem");
		this.run(this.steve, "redeem", "nope");
		this.run(Bukkit.getConsoleSender(), "redeem", "1234");
		assertTrue(this.printed("Steve: \u00a7c[Redeem] Please specify a redeem code!"));
		assertTrue(this.printed("Could not find code: \"nope\"."));
		assertTrue(this.printed("console: \u00a7c[Redeem] Only players can redeem codes."));
		// None of the three rejected calls may reach the server's dispatch.
		assertFalse(this.printed(" ran: "));
	}

	@Test
	public void rreloadReadsEditedConfigAndKeepsUses() throws Exception{
		this.write(CODES);
		this.plugin.onEnable();
		this.run(this.steve, "redeem", "1234");
		// gift is appended while the plugin runs; the reload must load it without reviving 1234's
		// spent use, and the last assert shows the edit was not overwritten.
		this.write(CODES + "  gift:\n    uses: 1\n    commands:\n    - say {player}\n");
		this.run(Bukkit.getConsoleSender(), "rreload");
		this.run(this.steve, "redeem", "gift");
		this.run(this.steve, "redeem", "1234");
		assertTrue(this.printed("console ran: say Steve"));
		assertTrue(this.printed("out of uses"));
		assertTrue(Files.readString(this.config.toPath()).contains("gift:"));
	}

	@Test
	public void resetcodeRestoresInitialUses() throws Exception{
		this.write(CODES);
		this.plugin.onEnable();
		this.run(this.steve, "redeem", "1234");
		this.run(Bukkit.getConsoleSender(), "resetcode", "1234");
		// 3 comes from initialUses, not from the current uses of 0.
		assertTrue(this.printed("Reset code \"1234\" (3 uses)."));
		this.run(this.steve, "redeem", "1234");
		// No out-of-uses message anywhere means both redeems succeeded.
		assertFalse(this.printed("out of uses"));
	}

	@Test
	public void stopSavesRemainingUses() throws Exception{
		this.write(CODES);
		this.plugin.onEnable();
		this.run(this.steve, "redeem", "1234");
		this.plugin.onDisable();
		// 1234 started at 1 and was redeemed once, so disable must have written 0 back.
		assertTrue(Files.readString(this.config.toPath()).contains("uses: 0"));
	}

	@Test
	public void otherPluginsCreateAndRedeemCodes(){
		// Built directly with no config file; getCode must then return this very object.
		RedeemMain.Redeem gift = new RedeemMain.Redeem("gift", 1, Arrays.asList("say {player}"));
		assertSame(gift, this.plugin.getCode("gift"));
		assertTrue(this.plugin.getRedeemCodes().contains(gift));
		assertTrue(gift.redeem(this.steve));
		assertTrue(this.printed("console ran: say Steve"));
		assertFalse(gift.redeem(this.steve));
		gift.refresh();
		assertTrue(gift.redeem(this.steve));
	}
}
