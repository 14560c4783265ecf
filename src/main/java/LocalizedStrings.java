/**
 * Holds the game's on-screen text in five languages and returns one string at a time by numeric
 * key. Static initialization numbers the public short constants upward from 0 using a shared
 * counter, and the final count sets the length of every language table. Constructing an instance
 * fills five static arrays, one per language, each indexed by those constants. The constructor has
 * to run before any call to getString. getString picks a table by comparing
 * GameCanvas.languageIndex with the LANG_ constants and returns the entry at the requested index,
 * or null when the index is outside the table.
 */
public class LocalizedStrings
{
	/**
	 * Shared counter that hands out keys. Static fields are initialized in textual order, so it is
	 * already 0 when the first constant reads it. Each postfix increment yields the current value
	 * and then bumps it: LANG_ENGLISH gets 0, LANG_DEUTSCH gets 1, and so on. Inserting a new
	 * constant anywhere shifts every key after it. That is harmless as long as all loaders assign
	 * by name, but the numbers are only fixed at runtime.
	 */
	private static short nextIndex = 0;
	/**
	 * Each key is initialized from a counter expression, not a literal, so none of these finals is
	 * a compile-time constant. They cannot be used as switch case labels, and other classes read
	 * their values at class initialization rather than inlining them.
	 */
	public static final short LANG_ENGLISH = nextIndex++;
	/**
	 * The five LANG_ keys (0 to 4) serve two purposes. They index the language-name entries in
	 * every table, and they are the values getString compares against GameCanvas.languageIndex to
	 * choose a table.
	 */
	public static final short LANG_DEUTSCH = nextIndex++;
	public static final short LANG_ITALIANO = nextIndex++;
	public static final short LANG_ESPANOL = nextIndex++;
	/**
	 * LANG_FRANCAIS is 4, the last language key. getString has no explicit test for it: French is
	 * reached through the final else branch, which also catches every unmatched language value.
	 */
	public static final short LANG_FRANCAIS = nextIndex++;
	
	/**
	 * SPACE is 5, the first non-language entry. From here on, keys are grouped by screen, and the
	 * blank lines between groups have no effect on numbering.
	 */
	public static final short SPACE = nextIndex++;
	public static final short OK = nextIndex++;
	public static final short NEXT = nextIndex++;
	public static final short PAUSE = nextIndex++;
	public static final short BACK = nextIndex++;
	public static final short QUIT = nextIndex++;
	public static final short EXIT = nextIndex++;
	public static final short CLEAR = nextIndex++;
	public static final short SELECT = nextIndex++;
	public static final short MENU = nextIndex++;
	public static final short CANCEL = nextIndex++;
	
	/**
	 * Sound-test keys run from 16 (SOUND_TEST) to 21 (RINGTONE). The three hint texts that follow
	 * take 22 to 24.
	 */
	public static final short SOUND_TEST = nextIndex++;
	public static final short SOUND_TEST_CONFIRM = nextIndex++;
	public static final short AMR = nextIndex++;
	public static final short WAV = nextIndex++;
	public static final short MIDI = nextIndex++;
	public static final short RINGTONE = nextIndex++;
	
	public static final short SOUND_TEST_DEVICE_HINT = nextIndex++;
	public static final short SOUND_TEST_OPTIONS_HINT = nextIndex++;
	public static final short SOUND_TEST_INTRO = nextIndex++;
	
	/**
	 * PLAY starts the menu group at 25. SETTINGS and SETTINGS_MENU are separate keys even though
	 * several languages give them the same text, so a translation can make them differ without
	 * code changes.
	 */
	public static final short PLAY = nextIndex++;
	public static final short START = nextIndex++;
	public static final short CONTINUE = nextIndex++;
	public static final short NEW_GAME = nextIndex++;
	public static final short SETTINGS = nextIndex++;
	public static final short INSTRUCTIONS = nextIndex++;
	
	public static final short SETTINGS_MENU = nextIndex++;
	public static final short HIGH_SCORES = nextIndex++;
	public static final short ABOUT = nextIndex++;
	
	/**
	 * VIEW_HIGH_SCORES (34) through YES (38) cover the high-score and confirmation prompts. NO and
	 * YES stay separate from OFF and ON below, even where a language reuses the same words.
	 */
	public static final short VIEW_HIGH_SCORES = nextIndex++;
	public static final short CLEAR_HIGH_SCORES = nextIndex++;
	public static final short ARE_YOU_SURE = nextIndex++;
	public static final short NO = nextIndex++;
	public static final short YES = nextIndex++;
	
	public static final short SOUND = nextIndex++;
	public static final short VIBRATION = nextIndex++;
	public static final short OFF = nextIndex++;
	public static final short ON = nextIndex++;
	
	public static final short HOW_TO_PLAY = nextIndex++;
	public static final short CONTROLS = nextIndex++;
	
	/**
	 * The four game-mode names take keys 45 to 48 in this order. HELP_TEXT describes the modes in
	 * the same order in each language.
	 */
	public static final short SIMON_SAYS = nextIndex++;
	public static final short YOU_RE_IT = nextIndex++;
	public static final short PLAYER_ADDS = nextIndex++;
	public static final short FAST_HANDS = nextIndex++;
	
	public static final short SEQUENCE_LENGTH = nextIndex++;
	public static final short NUMBER_OF_PLAYERS = nextIndex++;
	public static final short SELECT_SKILL_LEVEL = nextIndex++;
	
	/**
	 * ONE_PLAYER to EIGHT_PLAYERS are consecutive (52 to 59), so a player count n maps to
	 * ONE_PLAYER + n - 1. For example, 3 gives 52 + 2 = 54, which is THREE_PLAYERS. This holds
	 * only while no key is inserted between them.
	 */
	public static final short ONE_PLAYER = nextIndex++;
	public static final short TWO_PLAYERS = nextIndex++;
	public static final short THREE_PLAYERS = nextIndex++;
	public static final short FOUR_PLAYERS = nextIndex++;
	public static final short FIVE_PLAYERS = nextIndex++;
	public static final short SIX_PLAYERS = nextIndex++;
	public static final short SEVEN_PLAYERS = nextIndex++;
	public static final short EIGHT_PLAYERS = nextIndex++;
	
	/**
	 * DIGIT_1 to DIGIT_4 are consecutive (60 to 63), so DIGIT_1 + k - 1 selects digit k. For
	 * example, k = 4 gives 63, which is DIGIT_4.
	 */
	public static final short DIGIT_1 = nextIndex++;
	public static final short DIGIT_2 = nextIndex++;
	public static final short DIGIT_3 = nextIndex++;
	public static final short DIGIT_4 = nextIndex++;
	
	public static final short TONES = nextIndex++;
	public static final short MUSIC = nextIndex++;
	
	public static final short SKIN_SELECT = nextIndex++;
	public static final short SOUND_THEME = nextIndex++;
	public static final short SOUND_TYPE = nextIndex++;
	
	/**
	 * Skin names occupy the consecutive keys 69 to 74, from CLASSIC to TRANSPARENT, so an offset
	 * from CLASSIC picks a skin label.
	 */
	public static final short CLASSIC = nextIndex++;
	public static final short MODERN_YELLOW = nextIndex++;
	public static final short CHROME = nextIndex++;
	public static final short SOLID_GOLD = nextIndex++;
	public static final short MAHOGANY = nextIndex++;
	public static final short TRANSPARENT = nextIndex++;

	/**
	 * Sound-theme names occupy the consecutive keys 75 to 81, from ORGAN to TRIP_HOP, so an offset
	 * from ORGAN picks a theme label.
	 */
	public static final short ORGAN = nextIndex++;
	public static final short PIPES = nextIndex++;
	public static final short XYLOPHONE = nextIndex++;
	public static final short GUITAR = nextIndex++;
	public static final short ROCK = nextIndex++;
	public static final short DRUM_N_BASS = nextIndex++;
	public static final short TRIP_HOP = nextIndex++;
	
	public static final short SIMON = nextIndex++;
	public static final short PLAYER = nextIndex++;
	
	public static final short LONGEST_SEQUENCE = nextIndex++;
	public static final short SUCCESSFUL_HITS = nextIndex++;
	public static final short SCORE = nextIndex++;
	public static final short FINAL_SCORE = nextIndex++;
	public static final short WELL_DONE = nextIndex++;
	public static final short GET_READY = nextIndex++;
	
	/**
	 * WINS and IS_OUT hold only the verb part of a result message. English uses "WINS" and "is
	 * OUT", with no player name, so whatever shows them supplies the name separately.
	 */
	public static final short WINS = nextIndex++;
	public static final short IS_OUT = nextIndex++;
	
	/**
	 * Keys 92 to 96 hold the long multi-line texts: help, control legend, high-score label, name
	 * prompt and credits.
	 */
	public static final short HELP_TEXT = nextIndex++;
	public static final short CONTROLS_LEGEND = nextIndex++;
	public static final short HIGH_SCORE_LABEL = nextIndex++;
	public static final short ENTER_NAME_PROMPT = nextIndex++;
	public static final short CREDITS = nextIndex++;
	
	public static final short GAME_OVER = nextIndex++;
	
	/**
	 * GET_READY_UPPER (98) is kept apart from GET_READY (89). English uses an all-caps form here,
	 * while other languages set their own casing or punctuation.
	 */
	public static final short GET_READY_UPPER = nextIndex++;
	
	public static final short COMPLETE = nextIndex++;
	public static final short CONGRATULATIONS = nextIndex++;
	public static final short PLEASE_WAIT = nextIndex++;
	/**
	 * SAVING_DATA takes 102, the last key handed out, so the counter ends at 103.
	 */
	public static final short SAVING_DATA = nextIndex++;

	/**
	 * STRING_COUNT is the total number of keys, 103 here, and every loader sizes its array with
	 * it. It must stay after the last key declaration. If a key were declared after it, that key
	 * would equal or exceed the array length, and getString would return null for it.
	 */
	private final static short STRING_COUNT = nextIndex;
	
	/**
	 * The five tables are static, so one constructor call makes them visible to the static
	 * getString. Until that call each field is null, and getString would throw a
	 * NullPointerException when it reads the selected table's length.
	 */
	private static String[] englishStrings;
	private static String[] frenchStrings;
	private static String[] italianStrings;
	private static String[] spanishStrings;
	private static String[] germanStrings;

	
	/**
	 * Builds all five tables eagerly and stores them in the static fields. The three parameters
	 * are not read in this body. Creating a second instance replaces each table with a freshly
	 * built array holding the same text.
	 */
	LocalizedStrings(String locale, String encoding, String version) {
		englishStrings = loadEnglish();
		frenchStrings = loadFrench();
		italianStrings = loadItalian();
		spanishStrings = loadSpanish();
		germanStrings = loadGerman();
	}
	
	/**
	 * Returns a new English table of STRING_COUNT entries, filled by assigning each key by name.
	 * Assignment order does not matter, but any key a loader omits stays null, and getString
	 * returns null for it. The other four loaders follow the same pattern, so a new key needs an
	 * assignment in all five.
	 */
	private String[] loadEnglish()
	{
		String[] strings = new String[STRING_COUNT];
		// The five language names appear in their own spelling in every table. A language chooser
		// therefore shows the same labels whichever language is active.
		strings[LANG_ENGLISH] = "English";
		strings[LANG_DEUTSCH] = "Deutsch";
		strings[LANG_ITALIANO] = "Italiano";
		strings[LANG_ESPANOL] = "Español";
		strings[LANG_FRANCAIS] = "Français";
		// SPACE holds a single blank character, the same in every table.
		strings[SPACE]= " ";
		strings[OK]= "OK";
		strings[NEXT]= "Next";
		strings[PAUSE]= "Pause";
		strings[BACK]= "Back";
		strings[QUIT]= "Quit";
		strings[EXIT]= "Exit";
		strings[CLEAR]= "Clear";
		strings[SELECT]= "Select";
		strings[MENU]= "Menu";
		strings[CANCEL]= "Cancel";
		strings[SOUND_TEST]= "Sound Test";
		strings[SOUND_TEST_CONFIRM]= "Does that sound OK?";
		strings[AMR]= "AMR";
		strings[WAV]= "WAV";
		strings[MIDI]= "MIDI";
		strings[RINGTONE]= "RINGTONE";
		// These three sound-test hints are long single-line sentences. Any line breaking is left
		// to whatever draws them, because none is built in here.
		strings[SOUND_TEST_DEVICE_HINT] = "Please ensure your handset sound is on and run the test again from the main menu.";
		strings[SOUND_TEST_OPTIONS_HINT] = "Please turn sound on in Options menu before running sound test.";
		strings[SOUND_TEST_INTRO] = "This sound test will configure the game sound to suit your handset.";

		strings[PLAY]= "Play";
		strings[START]= "Start";
		strings[CONTINUE]= "Continue";
		strings[NEW_GAME]= "New Game";
		strings[SETTINGS]= "Settings";
		strings[INSTRUCTIONS]= "Instructions";
		strings[SETTINGS_MENU]= "Settings";
		strings[HIGH_SCORES]= "High Scores";
		strings[ABOUT]= "About";
		strings[VIEW_HIGH_SCORES]= "View High Scores";
		strings[CLEAR_HIGH_SCORES]= "Clear High Scores";
		strings[ARE_YOU_SURE]= "Are you sure?";
		strings[NO]= "No";
		strings[YES]= "Yes";
		strings[SOUND]= "Sound";
		strings[VIBRATION]= "Vibration";
		strings[OFF]= "Off";
		strings[ON]= "On";
		strings[HOW_TO_PLAY]= "How To Play";
		strings[CONTROLS]= "Controls";
		strings[SIMON_SAYS]= "Simon Says";
		strings[YOU_RE_IT]= "You're It!";
		strings[PLAYER_ADDS]= "Player Adds";
		strings[FAST_HANDS]= "Fast Hands";
		strings[SEQUENCE_LENGTH]= "Sequence Length";
		strings[NUMBER_OF_PLAYERS]= "Number Of Players";
		strings[SELECT_SKILL_LEVEL]= "Select Skill Level";
		strings[ONE_PLAYER]= "1 Player";
		strings[TWO_PLAYERS]= "2 Players";
		strings[THREE_PLAYERS]= "3 Players";
		strings[FOUR_PLAYERS]= "4 Players";
		strings[FIVE_PLAYERS]= "5 Players";
		strings[SIX_PLAYERS]= "6 Players";
		strings[SEVEN_PLAYERS]= "7 Players";
		strings[EIGHT_PLAYERS]= "8 Players";
		strings[DIGIT_1]= "1";
		strings[DIGIT_2]= "2";
		strings[DIGIT_3]= "3";
		strings[DIGIT_4]= "4";
		strings[TONES]= "Tones";
		strings[MUSIC]= "Music";
		strings[SKIN_SELECT]= "Skin Select";
		strings[SOUND_THEME]= "Sound Theme";
		strings[SOUND_TYPE]= "Sound Type";
		strings[CLASSIC]= "Classic";
		strings[MODERN_YELLOW]= "Modern Yellow";
		strings[CHROME]= "Chrome";
		strings[SOLID_GOLD]= "Solid Gold";
		strings[MAHOGANY]= "Mahogany";
		strings[TRANSPARENT]= "Transparent";
		strings[ORGAN]= "Organ";
		strings[PIPES]= "Pipes";
		strings[XYLOPHONE]= "Xylophone";
		strings[GUITAR]= "Guitar";
		strings[ROCK]= "Rock";
		strings[DRUM_N_BASS]= "Drum n Bass";
		strings[TRIP_HOP]= "Trip Hop";
		strings[SIMON]= "Simon";
		strings[PLAYER]= "Player";
		strings[LONGEST_SEQUENCE]= "Longest Sequence";
		strings[SUCCESSFUL_HITS]= "Successful Hits";
		strings[SCORE]= "Score";
		strings[FINAL_SCORE]= "Final Score";
		strings[WELL_DONE]= "Well Done";
		strings[GET_READY]= "Get Ready";
		strings[WINS] = "WINS";
		strings[IS_OUT] = "is OUT";
		// The help text is one string, with paragraphs separated by a blank line ("\n\n"). The
		// signal limits (8, 14, 20, 31) and the 5-second timeout are display text only and nothing
		// in this class reads them. Changing the game rules means editing the matching sentences
		// in all five loaders.
		strings[HELP_TEXT]= ""
				+ "Follow the sequence of lights - one wrong move and it's game over!\n\n"
				+ "Game Modes:\n\n"
				+ "Simon Says - Classic Simon.  Copy the sequence of lights.\n\n"
				+ "You're It! - An elimination game for up to 8 players.  Simon generates a signal and "
				+ "chooses a random player to repeat it; if the player gets it right, Simon adds another "
				+ "tone to the sequence and passes it on to another player.  If the player gets it wrong, "
				+ "or waits more than 5 seconds, they are eliminated from the game.  The winner is the "
				+ "last player in the game.\n\n"
				+ "Player Adds - Simon will play one signal, and the player must repeat the signal and "
				+ "add one of their own.  The next player must repeat this, and add another one of their "
				+ "own, and so on. Any player who gets a signal out of turn, or takes longer than 5 "
				+ "seconds to respond, is out.  The winner is the last person in the game.\n\n"
				+ "Fast Hands - A single player lightning reactions test for the seasoned player. "
				+ "Simon will show a signal, and the player must press the corresponding button while "
				+ "the lens is still lit. If the response is correct and fast enough Simon will activate "
				+ "another signal.  The game is over when the player presses the wrong button or takes "
				+ "too long to respond.\n\n"
				+ "Simon Says and You're It! both feature different skill levels. In "
				+ "Level 1, a maximum of 8 signals can be reached; in Level 2 it's 14 signals; Level 3 "
				+ "is 20 signals and Level 4 is the maximum 31 signals.";

		String dPadNote = "(The D-Pad can also be used if available)\n\n";
		// The legend lists one key per line joined by single "\n" breaks, with no trailing
		// newline. The key numbers 1, 3, 7 and 9 are the same in every language, so a change to
		// the key mapping must be repeated in each loader.
		strings[CONTROLS_LEGEND]= ""
				+ "1 = Green Lens\n"
				+ "3 = Red Lens\n"
				+ "7 = Yellow Lens\n"
				+ "9 = Blue Lens\n"
				+ "Left softkey = Pause";
		
		strings[HIGH_SCORE_LABEL]= "HIGH SCORE";
		strings[ENTER_NAME_PROMPT]= "Enter your name\nUse cursor keys";
		strings[CREDITS]= ""
				+ "ORBITOY and its logo, and SIMON are trademarks of Orbitoy "
				+ "and are used with permission. " + '\u00A9'
				+ " 2005 Orbitoy. All Rights Reserved. Published by Palmcall.\n\n"
				+ "For further information please go to: www.publisher.example/simon\n\n"
				+ "Developed by Harbor Studio\n\n"
				+ "Executive Producer:\n"
				+ "Sam Carter\n\n"
				+ "Project Manager:\n"
				+ "Dana Price\n\n"
				+ "Programmer:\n"
				+ "Chris Wells\n\n"
				+ "Additional Audio Programming:\n"
				+ "Pat Moreno\n\n"
				+ "Game Art:\n"
				+ "Lee Norton\n\n"
				+ "Audio and Music:\n"
				+ "Jordan Hale\n\n"
				+ "v0.0.26 r0.38";
		// GAME_OVER is all capitals in English. Other tables follow their own casing.
		strings[GAME_OVER]= "GAME OVER";
		strings[GET_READY_UPPER]= "GET READY";
		strings[COMPLETE]= "Complete";
		strings[CONGRATULATIONS]= "Congratulations";
		strings[PLEASE_WAIT]= "Please wait";
		strings[SAVING_DATA]= "Saving data...";
		
		return strings;
	}	
	/**
	 * Builds the German table with the same keys as the English one. Accented letters are inserted
	 * as Unicode char escapes between string pieces, which keeps this method's source ASCII-only.
	 * The result therefore does not depend on the encoding the compiler assumes for the source
	 * file.
	 */
	private String[] loadGerman()
	{
		String[] strings = new String[STRING_COUNT];
		strings[LANG_ENGLISH] = "English";
		strings[LANG_DEUTSCH] = "Deutsch";
		strings[LANG_ITALIANO] = "Italiano";
		strings[LANG_ESPANOL] = "Español";
		strings[LANG_FRANCAIS] = "Français";
		strings[SPACE]= " ";
		strings[OK]= "OK";
		strings[NEXT]= "Weiter";
		strings[PAUSE]= "Pause";
		// The pattern is String + char + String. Since the expression starts with a String, each
		// char is concatenated as a character. If two chars were added together first, they would
		// be summed as numbers instead.
		strings[BACK]= "Zur" + '\u00FC' + "ck";
		strings[QUIT]= "Beenden";
		strings[EXIT]= "Verlassen";
		strings[CLEAR]= "L" + '\u00F6' + "schen";
		strings[SELECT]= "W" + '\u00E4' + "hlen";
		strings[MENU]= "Men" + '\u00FC';
		strings[CANCEL]= "Abbrechen";
		strings[SOUND_TEST]= "Soundtest";
		strings[SOUND_TEST_CONFIRM]= "Ist der Sound OK?";
		strings[AMR]= "AMR";
		strings[WAV]= "WAV";
		strings[MIDI]= "MIDI";
		strings[RINGTONE]= "KLINGELTON";
		// The hint is split across two source lines. The concatenation adds no separator, so the
		// trailing space on the first piece is what keeps the words apart.
		strings[SOUND_TEST_DEVICE_HINT] = "Vergewissere dich, dass der Sound deines Handys an "
				+"ist und teste nocheinmal vom Hauptmen" + '\u00FC' + " aus.";
		strings[SOUND_TEST_OPTIONS_HINT] = "Schalte bitte den Sound unter Optionen ein, bevor du den Sound testest.";
		strings[SOUND_TEST_INTRO] = "Der Soundtest wird den Spielsound bestimmen, der zu deinem Handy passt.";

		strings[PLAY]= "Spielen";
		strings[START]= "Start";
		strings[CONTINUE]= "Fortsetzen";
		strings[NEW_GAME]= "Neues Spiel";
		strings[SETTINGS]= "Einstellungen";
		strings[INSTRUCTIONS]= "Anleitungen";
		strings[SETTINGS_MENU]= "Einstellungen";
		strings[HIGH_SCORES]= "Rekorde";
		strings[ABOUT]= "" + '\u00dc' + "ber das Spiel";
		strings[VIEW_HIGH_SCORES]= "Rekorde ansehen";
		strings[CLEAR_HIGH_SCORES]= "Rekorde l" + '\u00F6' + "schen";
		strings[ARE_YOU_SURE]= "Bist du dir sicher?";
		strings[NO]= "Nein";
		strings[YES]= "Ja";
		strings[SOUND]= "Sound";
		strings[VIBRATION]= "Vibration";
		strings[OFF]= "Aus";
		strings[ON]= "Ein";
		strings[HOW_TO_PLAY]= "So wird gespielt";
		strings[CONTROLS]= "Steuerung";
		strings[SIMON_SAYS]= "Simon sagt";
		strings[YOU_RE_IT]= "Du bist es!";
		// One label split across two source lines. The pieces join with no space, so the escape
		// completes the word.
		strings[PLAYER_ADDS]= "Der Spieler f"
				+ '\u00FC' + "gt hinzu";
		strings[FAST_HANDS]= "Flinke Finger";
		strings[SEQUENCE_LENGTH]= "L" + '\u00E4' + "nge des Ablaufs";
		strings[NUMBER_OF_PLAYERS]= "W" + '\u00E4' + "hle Spieleranzahl";
		strings[SELECT_SKILL_LEVEL]= "W" + '\u00E4' + "hle Schwierigkeitsgrad";
		strings[ONE_PLAYER]= "1 Spieler";
		strings[TWO_PLAYERS]= "2 Spieler";
		strings[THREE_PLAYERS]= "3 Spieler";
		strings[FOUR_PLAYERS]= "4 Spieler";
		strings[FIVE_PLAYERS]= "5 Spieler";
		strings[SIX_PLAYERS]= "6 Spieler";
		strings[SEVEN_PLAYERS]= "7 Spieler";
		strings[EIGHT_PLAYERS]= "8 Spieler";
		strings[DIGIT_1]= "1";
		strings[DIGIT_2]= "2";
		strings[DIGIT_3]= "3";
		strings[DIGIT_4]= "4";
		strings[TONES]= "T" + '\u00F6' + "ne";
		strings[MUSIC]= "Musik";
		strings[SKIN_SELECT]= "Kulisse w" + '\u00E4' + "hlen";
		strings[SOUND_THEME]= "Soundmelodie";
		strings[SOUND_TYPE]= "Soundtyp";
		strings[CLASSIC]= "Klassisch";
		strings[MODERN_YELLOW]= "Modernes Gelb";
		strings[CHROME]= "Chrom";
		strings[SOLID_GOLD]= "Gediegenes Gold";
		strings[MAHOGANY]= "Mahagoni";
		strings[TRANSPARENT]= "Transparent";
		strings[ORGAN]= "Orgel";
		strings[PIPES]= "Fl" + '\u00F6' + "ten";
		strings[XYLOPHONE]= "Xylophon";
		strings[GUITAR]= "Gitarre";
		strings[ROCK]= "Rock";
		strings[DRUM_N_BASS]= "Drum And Bass";
		strings[TRIP_HOP]= "Trip Hop";
		strings[SIMON]= "Simon";
		strings[PLAYER]= "Spieler";
		strings[LONGEST_SEQUENCE]= "L" + '\u00E4' + "ngster Ablauf";
		strings[SUCCESSFUL_HITS]= "Erfolgreiche Treffer";
		strings[SCORE]= "Spielstand";
		strings[FINAL_SCORE]= "Endstand";
		strings[WELL_DONE]= "Gut gemacht";
		strings[GET_READY]= "Mach dich bereit";
		strings[WINS] = "GEWINNT";
		strings[IS_OUT] = "ist DRAUSSEN";
		// The German help text keeps the English paragraph order and the same figures: modes in
		// key order, then the 8/14/20/31 level limits.
		strings[HELP_TEXT]= ""
				+ "Folge dem Ablauf der Leuchten - eine falsche Bewegung und das Spiel ist vorbei!\n\n"
				+ "Spielmodi:\n\n"
				+ "Simon sagt - klassischer Simon. Wiederhole den Ablauf des Leuchtens.\n\n"
				+ "Du bist es! - Ein Ausscheidungsspiel f" + '\u00FC' + "r bis zu 8 Spieler. Simon erzeugt ein Signal "
				+ "und w" + '\u00E4' + "hlt einen Zufallsspieler, um es zu wiederholen; falls es der Spieler richtig "
				+ "macht, f" + '\u00FC' + "gt Simon dem Ablauf einen weiteren Ton hinzu und  reicht es zum nächsten "
				+ "Spieler weiter. Falls der Spieler es falsch macht oder mehr als 5 Sekunden wartet, wird "
				+ "er vom Spiel ausgeschlossen. Der letzte Spieler gewinnt.\n\n"
				+ "Der Spieler f" + '\u00FC' + "gt hinzu - Simon wird ein Signal spielen und der Spieler muss das Signal "
				+ "wiederholen und ein Eigenes hinzuf" + '\u00FC' + "gen. Der n" + '\u00E4' + "chste Spieler muss "
				+ "das wiederholen und sein Eigenes hinzuf" + '\u00FC' + "gen und so weiter. Jeder Spieler, der einen "
				+ "Fehler macht oder l" + '\u00E4' + "nger als 5 Sekunden braucht, um zu reagieren, ist "
				+ "drau" + '\u00df' + "en. Die letzte Person im Spiel ist der Gewinner.\n\n"
				+ "Flinke Finger - Ein schneller Reaktionstest f" + '\u00FC' + "r den erfahrenen "
				+ "Teilnehmer. Simon wird ein Signal zeigen und der Spieler muss die zugeh" +
						'\u00F6' + "rige "
				+ "Taste dr" + '\u00FC' + "cken, w" + '\u00E4' + "hrend die Linse immer noch "
				+ "beleuchtet ist. Simon wird ein anderes Signal aktivieren, falls die Reaktion richtig "
				+ "und schnell genug ist. Das Spiel ist vorbei, falls der Spieler die falsche Taste "
				+ "gedr" + '\u00FC' + "ckt hat oder die Reaktion zu lange gedauert hat.\n\n"
				+ "\"Simon sagt\" und \"Du bist es!\" Beide charakterisieren unterschiedliche "
				+ "Schwierigkeitsgrade. Im Level 1 k" + '\u00F6' + "nnen maximal 8 Signale erzielt "
				+ "werden; im Level 2 sind es 14 Signale; im Level 3, 20 Signale und im Level 4 sind "
				+ "31 Signale das Maximum.";

		String dPadNote = "(Die Steuertaste kann auch genutzt werden, falls sie verf"
				+ '\u00FC' + "gbar ist)\n\n";
		// Same four key-to-lens lines as English, in the same order 1, 3, 7, 9. Only the lens
		// names and the pause-key label are translated.
		strings[CONTROLS_LEGEND]= ""
				+ "1 = Gr" + '\u00FC' + "ne Linse\n"
				+ "3 = Rote Linse\n"
				+ "7 = Gelbe Linse\n"
				+ "9 = Blaue Linse\n"
				+ "Linke Anhaltetaste = Pause";
		strings[HIGH_SCORE_LABEL]= "REKORD";
		strings[ENTER_NAME_PROMPT]= "Gib deinen Namen ein\nVerwende die Cursortasten";
		// The credits follow the English layout: a notice paragraph, then role/name pairs
		// separated by blank lines, ending with a build label. Only the role titles and notice
		// text are translated.
		strings[CREDITS]= ""
				+ "ORBITOY und das Orbitoy-Logo sowie SIMON sind gesch" + '\u00FC' + "tzte Marken von "
				+ "Orbitoy und werden mit Genehmigung benutzt. " + '\u00A9'
				+ " 2005 Orbitoy. Alle Rechte vorbehalten. Ver" + '\u00F6' + "ffentlicht von Palmcall.\n\n"
				+ "F" + '\u00FC' + "r weitere Informationen, gehe bitte auf: www.publisher.example/simon\n\n"
				+ "Entwickelt von Harbor Studio\n\n"
				+ "Ausf" + '\u00FC' + "hrender Produzent:\n"
				+ "Sam Carter\n\n"
				+ "Projektmanager:\n"
				+ "Dana Price\n\n"
				+ "Programmierer:\n"
				+ "Chris Wells\n\n"
				+ "Zus" + '\u00E4' + "tzliche Audio-programmierung:\n"
				+ "Pat Moreno\n\n"
				+ "Spielgrafik:\n"
				+ "Lee Norton\n\n"
				+ "Ton und Musik:\n"
				+ "Jordan Hale\n\n"
				+ "v0.0.26 r0.38";
		strings[GAME_OVER]= "SPIELENDE";
		// In German, GET_READY_UPPER is mixed case with an exclamation mark rather than all
		// capitals. Callers get whatever text each table holds for this key.
		strings[GET_READY_UPPER]= "Mach dich bereit!";
		strings[COMPLETE]= "Vollst" + '\u00E4' + "ndig";
		strings[CONGRATULATIONS]= "Gl" + '\u00FC' + "ckwunsch";
		strings[PLEASE_WAIT]= "Bitte warten";
		strings[SAVING_DATA]= "Daten werden gespeichert...";
		
		return strings;
	}	
	/**
	 * Builds the French table. Unlike the German loader, accented letters here are written
	 * directly in the string literals. They come out correctly only if the compiler reads the
	 * source in the encoding the file was saved in.
	 */
	private String[] loadFrench()
	{
		String[] strings = new String[STRING_COUNT];
		strings[LANG_ENGLISH] = "English";
		strings[LANG_DEUTSCH] = "Deutsch";
		strings[LANG_ITALIANO] = "Italiano";
		strings[LANG_ESPANOL] = "Español";
		strings[LANG_FRANCAIS] = "Français";
		strings[SPACE]= " ";
		strings[OK]= "OK";
		strings[NEXT]= "Suivant";
		strings[PAUSE]= "Pause";
		strings[BACK]= "Retour";
		strings[QUIT]= "Quitter";
		// QUIT and EXIT have the same French text. The keys stay distinct, so screens that use
		// either still resolve.
		strings[EXIT]= "Quitter";
		strings[CLEAR]= "Terminer";
		strings[SELECT]= "Choisir";
		strings[MENU]= "Menu";
		strings[CANCEL]= "Annuler";
		strings[SOUND_TEST]= "Test Audio";
		strings[SOUND_TEST_CONFIRM]= "Audio acceptable?";
		strings[AMR]= "AMR";
		strings[WAV]= "WAV";
		strings[MIDI]= "MIDI";
		strings[RINGTONE]= "SONNERIE";

		strings[SOUND_TEST_DEVICE_HINT] = "Veuillez vérifier que le son du téléphone est bien activé, puis relancez le test depuis le menu principal.";
		strings[SOUND_TEST_OPTIONS_HINT] = "Veuillez activer le son dans le menu Options avant d'activer le test audio.";
		strings[SOUND_TEST_INTRO] = "Ce test audio configurera le son du jeu pour votre portable.";

		strings[PLAY]= "Jouer";
		strings[START]= "Commencer";
		strings[CONTINUE]= "Continuer";
		strings[NEW_GAME]= "Nouveau jeu";
		strings[SETTINGS]= "Réglages";
		strings[INSTRUCTIONS]= "Instructions";
		strings[SETTINGS_MENU]= "Réglages";
		strings[HIGH_SCORES]= "Records";
		strings[ABOUT]= "À propos";
		strings[VIEW_HIGH_SCORES]= "Voir Meilleurs Scores";
		strings[CLEAR_HIGH_SCORES]= "Effacer Meilleurs Scores";
		strings[ARE_YOU_SURE]= "Confirmer?";
		strings[NO]= "Non";
		strings[YES]= "Oui";
		strings[SOUND]= "Son";
		strings[VIBRATION]= "Vibration";
		// French OFF and ON reuse the words for no and yes, so a toggle displays the same text as
		// a confirmation answer.
		strings[OFF]= "Non";
		strings[ON]= "Oui";
		strings[HOW_TO_PLAY]= "Comment jouer";
		strings[CONTROLS]= "Commandes";
		strings[SIMON_SAYS]= "Simon Dit";
		strings[YOU_RE_IT]= "À Ton Tour!";
		strings[PLAYER_ADDS]= "Le Joueur Ajoute";
		strings[FAST_HANDS]= "Mains Éclair";
		strings[SEQUENCE_LENGTH]= "Durée de la Séquence";
		strings[NUMBER_OF_PLAYERS]= "Sélect. Nombre de Joueurs";
		strings[SELECT_SKILL_LEVEL]= "Sélect. Difficulté";
		strings[ONE_PLAYER]= "1 Joueur";
		strings[TWO_PLAYERS]= "2 Joueurs";
		strings[THREE_PLAYERS]= "3 Joueurs";
		strings[FOUR_PLAYERS]= "4 Joueurs";
		strings[FIVE_PLAYERS]= "5 Joueurs";
		strings[SIX_PLAYERS]= "6 Joueurs";
		strings[SEVEN_PLAYERS]= "7 Joueurs";
		strings[EIGHT_PLAYERS]= "8 Joueurs";
		strings[DIGIT_1]= "1";
		strings[DIGIT_2]= "2";
		strings[DIGIT_3]= "3";
		strings[DIGIT_4]= "4";
		strings[TONES]= "Tonalité";
		strings[MUSIC]= "Musique";
		strings[SKIN_SELECT]= "Sélect. Affichage";
		strings[SOUND_THEME]= "Style musical";
		strings[SOUND_TYPE]= "Format Audio";
		strings[CLASSIC]= "Classique";
		strings[MODERN_YELLOW]= "Jaune";
		strings[CHROME]= "Chrome";
		strings[SOLID_GOLD]= "Or";
		strings[MAHOGANY]= "Boisé";
		strings[TRANSPARENT]= "Transparent";
		strings[ORGAN]= "Orgue";
		strings[PIPES]= "Flûte";
		strings[XYLOPHONE]= "Xylophone";
		strings[GUITAR]= "Guitare";
		strings[ROCK]= "Rock";
		strings[DRUM_N_BASS]= "Drum And Bass";
		strings[TRIP_HOP]= "Trip Hop";
		strings[SIMON]= "Simon";
		strings[PLAYER]= "Joueur";
		strings[LONGEST_SEQUENCE]= "Séquence la plus longue";
		strings[SUCCESSFUL_HITS]= "Bonnes Réponses";
		strings[SCORE]= "Score";
		strings[FINAL_SCORE]= "Score Final";
		strings[WELL_DONE]= "Bien Joué";
		strings[GET_READY]= "Préparez-vous";
		strings[WINS] = "GAGNE";
		strings[IS_OUT] = "est ÉLIMINÉ";
		// The French help text mirrors the English one, with the same mode order and limits. The
		// fourth paragraph adds a note that the mode is for one player only.
		strings[HELP_TEXT]= ""
				+ "Suivez la séquence lumineuse - une seule erreur et le jeu sera terminé!\n\n"
				+ "Modes de Jeu:\n\n"
				+ "Simon Dit - Simon Traditionnel. Répétez la séquence lumineuse.\n\n"
				+ "À Ton Tour! - Un jeu d' élimination pour 8 joueurs maximum.  Simon génère un "
				+ "signal et choisit un joueur au hasard qui doit le répéter. Si le joueur répond "
				+ "correctement, Simon ajoute une autre tonalité à la séquence et fait jouer un "
				+ "autre joueur. Si le joueur se trompe ou prend plus de 5 secondes, il sera "
				+ "éliminé du jeu. Le dernier joueur restant gagne.\n\n"
				+ "Le Joueur Ajoute - Simon génère un signal, et le joueur doit le répéter puis "
				+ "en rajouter un au choix. Le prochain joueur doit répéter ceci, et en rajouter "
				+ "un autre à son tour, et ainsi de suite. Si un joueur se trompe ou prend plus "
				+ "de 5 secondes, il sera éliminé du jeu. Le dernier joueur restant gagne.\n\n"
				+ "Mains Eclair - Test de réflexes à la vitesse de la lumière pour joueurs "
				+ "aguerris (1 joueur seulement). Simon montre un signal, et le joueur doit "
				+ "appuyer sur le bouton correspondant pendant que la lumière est encore allumée. "
				+ "Si la réponse est correcte et dans les temps, Simon activera un autre signal. "
				+ "Le jeu se termine quand le joueur se trompe ou si sa réponse n' est pas "
				+ "assez rapide.\n\n"
				+ "\"Simon Dit\" et \"À Ton Tour!\" ont tous deux des niveaux de difficulté "
				+ "différents. Au niveau 1, le maximum à atteindre est de 8 signaux, au niveau "
				+ "2 il est de 14 signaux, au niveau 3 il est de 20 signaux et au niveau 4 le "
				+ "maximum est de 31 signaux.";

		String dPadNote = "(Le pavé directionnel peut être utilisé si disponible)\n\n";
		// The legend keeps the digit keys 1, 3, 7 and 9 with translated lens names, one per line,
		// ending at the pause line with no newline.
		strings[CONTROLS_LEGEND]= ""
				+ "1 = Diode verte\n"
				+ "3 = Diode rouge\n"
				+ "7 = Diode jaune\n"
				+ "9 = Diode bleue\n"
				+ "Touche de sélection gauche = Pause";
		strings[HIGH_SCORE_LABEL]= "RECORD";
		strings[ENTER_NAME_PROMPT]= "Entrez nom\nUtilisez T"
				+"ches fléchées";
		// The French credits end each name with a period, which the other tables do not. The
		// layout of role/name pairs separated by blank lines is otherwise the same.
		strings[CREDITS]= ""
				+ "Orbitoy, son logo, et SIMON sont des marques déposées d' Orbitoy et sont utilisées "
				+ "avec autorisation. " + '\u00A9'
				+ " 2005 Orbitoy. Tous droits réservés. Publié par Palmcall.\n\n"
				+ "Pour plus d'informations, veuillez vous rendre à: www.publisher.example/simon\n\n"
				+ "Développé par Harbor Studio.\n\n"
				+ "Producteur:\n"
				+ "Sam Carter.\n\n"
				+ "Directeur de projet:\n"
				+ "Dana Price.\n\n"
				+ "Programmation:\n"
				+ "Chris Wells.\n\n"
				+ "Programmation audio supplémentaire:\n"
				+ "Pat Moreno.\n\n"
				+ "Graphisme:\n"
				+ "Lee Norton.\n\n"
				+ "Son et musique:\n"
				+ "Jordan Hale.\n\n"
				+ "v0.0.26 r0.38";
		strings[GAME_OVER]= "JEU TERMINÉ";
		strings[GET_READY_UPPER]= "Préparez-vous";
		strings[COMPLETE]= "Terminé";
		strings[CONGRATULATIONS]= "Félicitations";
		strings[PLEASE_WAIT]= "Patientez";
		strings[SAVING_DATA]= "Sauvegarde...";
		
		return strings;
	}	
	/**
	 * Builds the Italian table, with accented characters written directly in the literals as in
	 * the French loader.
	 */
	private String[] loadItalian()
	{
		String[] strings = new String[STRING_COUNT];
		strings[LANG_ENGLISH] = "English";
		strings[LANG_DEUTSCH] = "Deutsch";
		strings[LANG_ITALIANO] = "Italiano";
		strings[LANG_ESPANOL] = "Español";
		strings[LANG_FRANCAIS] = "Français";
		strings[SPACE]= " ";
		strings[OK]= "OK";
		strings[NEXT]= "Avanti";
		strings[PAUSE]= "Pausa";
		strings[BACK]= "Indietro";
		strings[QUIT]= "Esci";
		strings[EXIT]= "Esci";
		strings[CLEAR]= "Elimina";
		strings[SELECT]= "Seleziona";
		strings[MENU]= "Menu";
		strings[CANCEL]= "Annulla";
		strings[SOUND_TEST]= "Test Suono";
		strings[SOUND_TEST_CONFIRM]= "Suono OK?";
		strings[AMR]= "AMR";
		strings[WAV]= "WAV";
		strings[MIDI]= "MIDI";
		strings[RINGTONE]= "SUONERIA";
		strings[SOUND_TEST_DEVICE_HINT] = "Assicurati che il suono del tuo cellulare sia attivo "
				+ "e testa di nuovo dal menu principale.";
		strings[SOUND_TEST_OPTIONS_HINT] = "Attiva l'audio dal menu Opzioni prima di procedere con il test sull'audio.";
		strings[SOUND_TEST_INTRO] = "Questo test configurerà l'audio del gioco in modo che si adatti al tuo telefono.";

		strings[PLAY]= "Gioca";
		strings[START]= "Inizia";
		strings[CONTINUE]= "Continua";
		strings[NEW_GAME]= "Nuova partita";
		strings[SETTINGS]= "Impostazioni";
		strings[INSTRUCTIONS]= "Istruzioni";
		strings[SETTINGS_MENU]= "Impostazioni";
		strings[HIGH_SCORES]= "Record";
		strings[ABOUT]= "Informazioni";
		// VIEW_HIGH_SCORES and HIGH_SCORES share the Italian text. Separate keys let each screen
		// keep its own label.
		strings[VIEW_HIGH_SCORES]= "Record";
		strings[CLEAR_HIGH_SCORES]= "Elimina Record";
		strings[ARE_YOU_SURE]= "Sicuro?";
		strings[NO]= "No";
		strings[YES]= "Sì";
		strings[SOUND]= "Audio";
		strings[VIBRATION]= "Vibrazione";
		// Italian OFF and ON reuse the no/yes words, as in French.
		strings[OFF]= "No";
		strings[ON]= "Sì";
		strings[HOW_TO_PLAY]= "Come giocare";
		strings[CONTROLS]= "Comandi";
		strings[SIMON_SAYS]= "Simon dice";
		strings[YOU_RE_IT]= "Tocca a te!";
		strings[PLAYER_ADDS]= "Il Giocatore aggiunge";
		strings[FAST_HANDS]= "Mani Leste";
		strings[SEQUENCE_LENGTH]= "Lunghezza sequenza";
		strings[NUMBER_OF_PLAYERS]= "Seleziona Nr. giocatori";
		strings[SELECT_SKILL_LEVEL]= "Seleziona livello";
		strings[ONE_PLAYER]= "1 Giocatore";
		strings[TWO_PLAYERS]= "2 Giocatori";
		strings[THREE_PLAYERS]= "3 Giocatori";
		strings[FOUR_PLAYERS]= "4 Giocatori";
		strings[FIVE_PLAYERS]= "5 Giocatori";
		strings[SIX_PLAYERS]= "6 Giocatori";
		strings[SEVEN_PLAYERS]= "7 Giocatori";
		strings[EIGHT_PLAYERS]= "8 Giocatori";
		strings[DIGIT_1]= "1";
		strings[DIGIT_2]= "2";
		strings[DIGIT_3]= "3";
		strings[DIGIT_4]= "4";
		strings[TONES]= "Toni";
		strings[MUSIC]= "Musica";
		strings[SKIN_SELECT]= "Seleziona Sfondo";
		strings[SOUND_THEME]= "Genere";
		strings[SOUND_TYPE]= "Tipo di suono";
		strings[CLASSIC]= "Classico";
		strings[MODERN_YELLOW]= "Giallo Moderno";
		strings[CHROME]= "Cromo";
		strings[SOLID_GOLD]= "Oro";
		strings[MAHOGANY]= "Mogano";
		strings[TRANSPARENT]= "Trasparente";
		strings[ORGAN]= "Organo";
		strings[PIPES]= "Flauti";
		strings[XYLOPHONE]= "Xilofono";
		strings[GUITAR]= "Chitarra";
		strings[ROCK]= "Rock";
		strings[DRUM_N_BASS]= "Drum And Bass";
		strings[TRIP_HOP]= "Trip Hop";
		strings[SIMON]= "Simon";
		strings[PLAYER]= "Giocatore";
		strings[LONGEST_SEQUENCE]= "Sequenza più lunga";
		strings[SUCCESSFUL_HITS]= "Mosse Vincenti";
		strings[SCORE]= "Punteggio";
		strings[FINAL_SCORE]= "Punteggio Finale";
		strings[WELL_DONE]= "Ben Fatto";
		strings[GET_READY]= "Preparati";
		strings[WINS] = "VINCE";
		strings[IS_OUT] = "è FUORI";
		// The Italian help text keeps the same five paragraphs and figures as the other languages.
		strings[HELP_TEXT]= ""
				+ "Segui la sequenza delle luci - una mossa sbagliata e il gioco è finito!\n\n"
				+ "Modalità di gioco:\n\n"
				+ "Simon Dice - Simon Classico. Copia la sequenza delle luci.\n\n"
				+ "Tocca a Te! - Una partita ad eliminazione a cui possono partecipare fino ad 8 "
				+ "giocatori. Simon crea un segnale e sceglie un giocatore a caso per ripeterlo; "
				+ "se il giocatore lo ripete in modo corretto, Simon aggiunge un altro tono alla "
				+ "sequenza e la passa ad un altro giocatore. Il giocatore che sbagli la sequenza "
				+ "o impieghi più di 5 secondi per rispondere, è eliminato dal gioco. Vince chi "
				+ "rimane in gioco per ultimo.\n\n"
				+ "Il Giocatore Aggiunge - Simon crea un segnale ed il giocatore dovrà ripeterlo "
				+ "ed aggiungerne un altro. Il giocatore successivo dovrà ripeterlo ed aggiungerne "
				+ "un altro a sua volta, e così via. Il giocatore che sbagli la sequenza o impieghi "
				+ "più di 5 secondi per rispondere, è eliminato dal gioco. Vince chi rimane in "
				+ "gioco per ultimo.\n\n"
				+ "Mani Leste - Un test di abilità per un singolo giocatore esperto. Simon dà un "
				+ "segnale ed il giocatore dovrà premere il tasto corrispondente finché è ancora "
				+ "illuminato. Se la risposta è corretta ed abbastanza veloce, Simon mostrerà un "
				+ "altro segnale. Il gioco finisce quando il giocatore preme un tasto sbagliato o "
				+ "impiega troppo tempo per rispondere.\n\n"
				+  "Simon Dice e Tocca a Te! entrambi propongono vari livelli d'abilità. Nel "
				+ "Livello 1, al massimo 8 segnali possono essere ottenuti; nel Livello 2 al "
				+ "massimo 14 segnali; nel Livello 3 20 segnali e nel Livello 4 al massimo 31 segnali.";

		String dPadNote = "(È possibile usare i tasti direzionali se disponibili)\n\n";
		// The Italian legend calls each lens a key (Tasto) rather than a lens. The key digits and
		// line order match the other tables.
		strings[CONTROLS_LEGEND]= ""
				+ "1 = Tasto Verde\n"
				+ "3 = Tasto Rosso\n"
				+ "7 = Tasto Giallo\n"
				+ "9 = Tasto Blu\n"
				+ "Tasto funzione sinistro = Pausa";
		strings[HIGH_SCORE_LABEL]= "RECORD";
		strings[ENTER_NAME_PROMPT]= "Inserisci nome\nUsa i tasti direzionali";
		strings[CREDITS]= ""
				+ "ORBITOY, il suo logo e SIMON sono marchi registrati della Orbitoy "
				+ "e sono usati con il loro permesso. " + '\u00A9'
				+ " 2005 Orbitoy. Tutti i diritti sono riservati. Pubblicato da Palmcall.\n\n"
				+ "Per ulteriori informazioni: www.publisher.example/simon\n\n"
				+ "Sviluppato da Harbor Studio\n\n"
				+ "Produttore Esecutivo:\n"
				+ "Sam Carter\n\n"
				+ "Project Manager:\n"
				+ "Dana Price\n\n"
				+ "Programmatore:\n"
				+ "Chris Wells\n\n"
				+ "Programmazione aggiuntiva del suono:\n"
				+ "Pat Moreno\n\n"
				+ "Grafica del gioco:\n"
				+ "Lee Norton\n\n"
				+ "Suono e Musica:\n"
				+ "Jordan Hale\n\n"
				+ "v0.0.26 r0.38";
		strings[GAME_OVER]= "FINE PARTITA";
		strings[GET_READY_UPPER]= "Preparati";
		strings[COMPLETE]= "Completo";
		strings[CONGRATULATIONS]= "Congratulazioni";
		strings[PLEASE_WAIT]= "Attendere";
		strings[SAVING_DATA]= "Salvataggio...";
		
		return strings;
	}
	/**
	 * Builds the Spanish table, with accented letters and inverted punctuation written directly in
	 * the literals. It depends on the compiler's source encoding in the same way as the French and
	 * Italian loaders.
	 */
	private String[] loadSpanish()
	{
		String[] strings = new String[STRING_COUNT];
		strings[LANG_ENGLISH] = "English";
		strings[LANG_DEUTSCH] = "Deutsch";
		strings[LANG_ITALIANO] = "Italiano";
		strings[LANG_ESPANOL] = "Español";
		strings[LANG_FRANCAIS] = "Français";
		strings[SPACE]= " ";
		strings[OK]= "OK";
		strings[NEXT]= "Siguiente";
		strings[PAUSE]= "Pausa";
		strings[BACK]= "Atrás";
		strings[QUIT]= "Salir";
		strings[EXIT]= "Salir";
		strings[CLEAR]= "Borrar";
		strings[SELECT]= "Seleccionar";
		strings[MENU]= "Menú";
		strings[CANCEL]= "Cancelar";
		strings[SOUND_TEST]= "Comprobar sonido";
		strings[SOUND_TEST_CONFIRM]= "¿Suena bien?";
		strings[AMR]= "AMR";
		strings[WAV]= "WAV";
		strings[MIDI]= "MIDI";
		strings[RINGTONE]= "MELODÍA";
		strings[SOUND_TEST_DEVICE_HINT] = "Asegúrate de que la opción de sonido en tu móvil está "
				+"activada y compruébalo otra vez en el menú principal.";
		strings[SOUND_TEST_OPTIONS_HINT] = "Activa el sonido en el menú de opciones antes de comprobarlo.";
		strings[SOUND_TEST_INTRO] = "Esta comprobación configurará el sonido del juego de manera que se ajuste a tu teléfono móvil.";

		strings[PLAY]= "Jugar";
		// START and PLAY share the Spanish text, while other tables give them different words.
		strings[START]= "Jugar";
		strings[CONTINUE]= "Continuar";
		strings[NEW_GAME]= "Nueva partida";
		strings[SETTINGS]= "Configuración";
		strings[INSTRUCTIONS]= "Instrucciones";
		strings[SETTINGS_MENU]= "Configuración";
		strings[HIGH_SCORES]= "Récords";
		strings[ABOUT]= "Información";
		strings[VIEW_HIGH_SCORES]= "Ver récords";
		strings[CLEAR_HIGH_SCORES]= "Borrar récords";
		strings[ARE_YOU_SURE]= "¿Estás seguro/a?";
		strings[NO]= "No";
		strings[YES]= "Sí";
		strings[SOUND]= "Sonido";
		strings[VIBRATION]= "Vibración";
		strings[OFF]= "No";
		strings[ON]= "Sí";
		strings[HOW_TO_PLAY]= "Cómo jugar";
		strings[CONTROLS]= "Controles";
		strings[SIMON_SAYS]= "Simon Dice";
		strings[YOU_RE_IT]= "¡Tú la Llevas!";
		strings[PLAYER_ADDS]= "Jugador Añade";
		strings[FAST_HANDS]= "Manos Rápidas";
		strings[SEQUENCE_LENGTH]= "Duración de la secuencia";
		strings[NUMBER_OF_PLAYERS]= "Selec. número de jugadores";
		strings[SELECT_SKILL_LEVEL]= "Seleccionar nivel";
		strings[ONE_PLAYER]= "1 Jugador";
		strings[TWO_PLAYERS]= "2 Jugadores";
		strings[THREE_PLAYERS]= "3 Jugadores";
		strings[FOUR_PLAYERS]= "4 Jugadores";
		strings[FIVE_PLAYERS]= "5 Jugadores";
		strings[SIX_PLAYERS]= "6 Jugadores";
		strings[SEVEN_PLAYERS]= "7 Jugadores";
		strings[EIGHT_PLAYERS]= "8 Jugadores";
		strings[DIGIT_1]= "1";
		strings[DIGIT_2]= "2";
		strings[DIGIT_3]= "3";
		strings[DIGIT_4]= "4";
		strings[TONES]= "Tonos";
		strings[MUSIC]= "Música";
		strings[SKIN_SELECT]= "Seleccionar fondo";
		strings[SOUND_THEME]= "Estilo de sonido";
		strings[SOUND_TYPE]= "Tipo de sonido";
		strings[CLASSIC]= "Clásico";
		strings[MODERN_YELLOW]= "Amarillo";
		strings[CHROME]= "Cromo";
		strings[SOLID_GOLD]= "Oro";
		strings[MAHOGANY]= "Caoba";
		strings[TRANSPARENT]= "Transparente";
		strings[ORGAN]= "Órgano";
		strings[PIPES]= "Flauta";
		strings[XYLOPHONE]= "Xilófono";
		strings[GUITAR]= "Guitarra";
		strings[ROCK]= "Rock";
		// The two theme names are translated into plain descriptive words rather than kept as in
		// the other tables. The keys are the same, so theme selection is unaffected.
		strings[DRUM_N_BASS]= "Tambor";
		strings[TRIP_HOP]= "Electrónico";
		strings[SIMON]= "Simon";
		strings[PLAYER]= "Jugador";
		strings[LONGEST_SEQUENCE]= "Secuencia más larga";
		strings[SUCCESSFUL_HITS]= "Aciertos";
		strings[SCORE]= "Puntuación";
		strings[FINAL_SCORE]= "Puntuación final";
		strings[WELL_DONE]= "Bien hecho";
		strings[GET_READY]= "Preparado";
		strings[WINS] = "HA GANADO";
		strings[IS_OUT] = "está ELIMINADO";
		// The Spanish help text follows the same structure. Its "Manos Rápidas" paragraph has no
		// single-player note, but the mode's rules are described the same way.
		strings[HELP_TEXT]= ""
				+ "Sigue la secuencia de luces - ¡Un movimiento en falso y la partida se acaba!\n\n"
				+ "Tipos de partida:\n\n"
				+ "Simon Dice - Juego Clásico de Simon. Repite la secuencia de luces.\n\n"
				+ "¡Tú la Llevas! - Un juego de eliminación de hasta 8 jugadores. Simon emite una "
				+ "secuencia de señales y elige un jugador al azar para repetirla; si el jugador lo "
				+ "hace correctamente, Simon añadirá otra señal a la secuencia y la pasará a otro "
				+ "jugador. Si el jugador lo hace incorrectamente o tarda más de 5 segundos, éste "
				+ "será eliminado del juego. El ganador será el último jugador que permanezca en "
				+ "el juego.\n\n"
				+ "Jugador Añade - Simon emitirá una secuencia y el jugador tendrá que repetirla "
				+ "y añadir un tono a la secuencia. El próximo jugador tendrá que repetirla y añadir "
				+ "su propio tono y así sucesivamente. Si un jugador lo hace incorrectamente o tarda "
				+ "más de 5 segundos, éste será eliminado del juego. El ganador será el último "
				+ "jugador que permanezca en el juego.\n\n"
				+ "Manos Rápidas - Simon mostrará una señal y el jugador debe presionar el botón "
				+ "de la lente correspondiente mientras la lente esté todavía encendida. Si la "
				+ "respuesta es correcta y bastante rápida Simon activará otra señal. La partida "
				+ "se acaba cuando el jugador no presione el botón correcto o tarde demasiado "
				+ "tiempo en hacerlo.\n\n"
				+ "Simon Dice y ¡Tú la Llevas! tienen varios niveles con diferentes habilidades. "
				+ "En el nivel 1, puedes alcanzar una secuencia de hasta 8 señales; en el nivel 2, "
				+ "hasta 14 señales; en el nivel 3, son 20 señales y en el nivel 4, un máximo de "
				+ "31 señales.";

		String dPadNote = "(Puedes usar el panel direccional si está disponible.)\n\n";
		strings[CONTROLS_LEGEND]= ""
				+ "1 = Lente verde\n"
				+ "3 = Lente roja\n"
				+ "7 = Lente amarilla\n"
				+ "9 = Lente azul\n"
				+ "Tecla de selección izquierda = pausa";
		// HIGH_SCORE_LABEL in Spanish is the word for score, not for record. Screens using this
		// key show whatever the active table holds.
		strings[HIGH_SCORE_LABEL]= "PUNTUACIÓN";
		strings[ENTER_NAME_PROMPT]= "Introduce tu nombre\nUsa las teclas de dirección";
		strings[CREDITS]= ""
				+ "ORBITOY y su logotipo, y SIMON son marcas registradas de Orbitoy "
				+ "y son usadas con permiso. " + '\u00A9'
				+ " 2005 Orbitoy. Todos los derechos reservados. Publicado por Palmcall.\n\n"
				+ "Para más información ve a: www.publisher.example/simon\n\n"
				+ "Desarrollado por Harbor Studio\n\n"
				+ "Productor ejecutivo:\n"
				+ "Sam Carter\n\n"
				+ "Encargado de proyecto:\n"
				+ "Dana Price\n\n"
				+ "Programador:\n"
				+ "Chris Wells\n\n"
				+ "Programación adicional de sonido:\n"
				+ "Pat Moreno\n\n"
				+ "Ilustraciones:\n"
				+ "Lee Norton\n\n"
				+ "Música y sonido:\n"
				+ "Jordan Hale\n\n"
				+ "v0.0.26 r0.38";
		strings[GAME_OVER]= "FIN DE PARTIDA";
		strings[GET_READY_UPPER]= "Preparado";
		strings[COMPLETE]= "Completado";
		strings[CONGRATULATIONS]= "¡FELICIDADES!";
		strings[PLEASE_WAIT]= "Espera";
		strings[SAVING_DATA]= "Guardando datos...";
		
		return strings;
	}

	/**
	 * Returns the text for stringIndex in the active language. It first picks a table from
	 * GameCanvas.languageIndex, then bounds-checks the index against that table's length. The
	 * parameter is an int, so short keys widen to it without a cast.
	 */
	public static String getString(int stringIndex)
	{
		String[] localStrings;
		
		// Tests run in the order English (0), Spanish (3), Italian (2), German (1), with
		// everything else falling to French. A languageIndex of 4 selects French, and so does any
		// unexpected value such as 7 or -1, rather than failing.
		if (GameCanvas.languageIndex == LANG_ENGLISH)
			localStrings = englishStrings;		
		else if (GameCanvas.languageIndex == LANG_ESPANOL)
			localStrings = spanishStrings;		
		else if (GameCanvas.languageIndex == LANG_ITALIANO)
			localStrings = italianStrings;		
		else if (GameCanvas.languageIndex == LANG_DEUTSCH)
			localStrings = germanStrings;		
		else
			localStrings = frenchStrings;
	
		// The check covers both ends. stringIndex -1 or 103 (STRING_COUNT) skips the lookup. An
		// in-range key that a loader never assigned also returns null, from the array itself.
		if (stringIndex >= 0 && stringIndex < localStrings.length)
			return localStrings[stringIndex];
		
		// Callers receive null for an out-of-range key and must handle it before drawing or
		// concatenating. Concatenation would insert the text "null".
		return null;
	}	

	
}
