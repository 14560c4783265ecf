/*
 * Holds the state and per-frame logic of a memory game: a random button sequence is flashed, then
 * each player must repeat it on keys 1, 3, 7 and 9. GameCanvas drives it through update() and
 * paint(), and update() runs tick() as a state machine on three countdowns: timer (the gap before
 * the next flash, or the player's deadline), litTimer (how long a lit button stays lit) and
 * panelTimer (the panel shown between turns). startGame() must run before play, since it sets the
 * mode, the players, the first sequence entry and the skin images that paint() draws. Static
 * fields such as mode, level, score and the best tables are shared with other screens, and
 * serialize() saves or restores a game in one fixed field order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameData
{
	//Game modes
	private static final int MODE_CHALLENGE = 1;
	/**
	 * Mode 0 has no constant here and is labelled by the first entry of modeLabels; the code tests
	 * only for these three values, so mode 0 takes every default branch.
	 */
	private static final int MODE_PLAYER_ADDS = 2;
	private static final int MODE_FAST_HANDS = 3;

	//Game phases
	private static final int GPHASE_GAME = 0;
	private static final int GPHASE_GAMEOVER = 1;

	/**
	 * Supplies the frame delta, key state, audio, scene manager and screen size, all read through
	 * it every frame.
	 */
	public final GameCanvas canvas;

	/**
	 * Holds GPHASE_GAME or GPHASE_GAMEOVER; update() and paint() switch on it.
	 */
	public byte phase;//game phase
	
	//Score for the current turn
	public static int score;
	
	//Current game mode selected
	public static int mode;
	
	//Mode titles
	private static final short[] modeLabels =
	{
		LocalizedStrings.SIMON_SAYS,
		LocalizedStrings.YOU_RE_IT,
		LocalizedStrings.PLAYER_ADDS,
		LocalizedStrings.FAST_HANDS
	};
	
	private static final int[] colors =
	{
		0x00FF00, 0xFF0000, 0xFFFF00, 0x8080FF, 0xFF00FF, 0xFF8000, 0x808080, 0x00FFFF,
	};
			
	//Sounds per variant: green, red, yellow, blue, razz
	private static final byte[][] buttonSounds =
	{
		{
			SoundPlayer.SFX_CLASSIC_GREEN,
			SoundPlayer.SFX_CLASSIC_RED,
			SoundPlayer.SFX_CLASSIC_YELLOW,
			SoundPlayer.SFX_CLASSIC_BLUE,
			SoundPlayer.SFX_RAZZ
		},
		{
			SoundPlayer.SFX_ORGAN_GREEN,
			SoundPlayer.SFX_ORGAN_RED,
			SoundPlayer.SFX_ORGAN_YELLOW,
			SoundPlayer.SFX_ORGAN_BLUE,
			SoundPlayer.SFX_RAZZ
		},
		{
			SoundPlayer.SFX_PIPES_GREEN,
			SoundPlayer.SFX_PIPES_RED,
			SoundPlayer.SFX_PIPES_YELLOW,
			SoundPlayer.SFX_PIPES_BLUE,
			SoundPlayer.SFX_RAZZ
		},
		{
			SoundPlayer.SFX_XYLOPHONE_GREEN,
			SoundPlayer.SFX_XYLOPHONE_RED,
			SoundPlayer.SFX_XYLOPHONE_YELLOW,
			SoundPlayer.SFX_XYLOPHONE_BLUE,
			SoundPlayer.SFX_RAZZ
		},
		{
			SoundPlayer.SFX_GUITAR_GREEN,
			SoundPlayer.SFX_GUITAR_RED,
			SoundPlayer.SFX_GUITAR_YELLOW,
			SoundPlayer.SFX_GUITAR_BLUE,
			SoundPlayer.SFX_RAZZ
		}
	};
		
	//Current pressed button
	private int button;
	
	//Delay before the next flash
	private int timer;

	//Time allowed for the player to press a button
	private int baseDelay;
	
	//Countdown shown on the round status panel
	private int panelTimer;
		
	//Current tempo step
	private int tempoStep;
	
	//Tempo thresholds
	private static final int[] tempoThresholds =
		{ 5, 9, 13, 99 };
		
	//Tempo deltas
	private static final int[] tempoDelays =
		{ 0, -150, -300, -450 };
		
	//How long the current button stays lit
	private int litTimer;
	
	//Current sequence
	private int[] sequence;
	/**
	 * Number of valid entries in sequence; addToSequence writes at this index and then increments
	 * it, so it must stay at most 31, the array size and the longest level length.
	 */
	private int length;
	
	//Current step in sequence
	private int index;
	
	//Current difficulty level
	public static int level = 1;
	
	//Number of players
	public static int playerCount = 1;
	
	//Skin in use
	public static int skin = 1;
	
	//Current sound variant
	public static int variant = 0;
	
	//Last skin/level loaded
	private int lastSkin;
	private int lastLevel;
	
	//Current player
	private int currentPlayer;
		
	//Active players
	private boolean[] playerActive;
	
	//Scores
	private int[] playerScores;
	
	//Best sessions
	private int[] playerBest;
	
	//length and bonus for levels
	private static final int[] levelLengths =
	{
		8,
		14,
		20,
		31
	};
	
	/**
	 * Indexed by level, like levelLengths: when a turn completes a sequence exactly
	 * levelLengths[level] long, levelBonus[level] is added if multiPlayer is false, and the sequence
	 * restarts from empty; at level 1 a 14-step sequence earns 2000.
	 */
	private static final int[] levelBonus =
	{
		1000,
		2000,
		3000,
		5000
	};
		
    
	/**
	 * showingSequence is true while the game flashes the sequence and false while the player
	 * repeats it; failed is set by fail() and consumed in tick when the lit button goes out.
	 */
	private boolean showingSequence,failed;
	
	//Multiplayer mode?
	private boolean multiPlayer;
	
	//Round status: 0 playing, 1 turn passed, 2 player out
	private int roundState;
	
	//Player whose turn just ended
	private int lastPlayer;
	
	//Start the next game from the best sequence reached
	public static boolean resumePending = false;

	//Best scores
	public static int[] bestScores = { 0, 0, 0 };
	/**
	 * Indexed by mode; bestScores holds the longest completed sequence for that mode and
	 * bestLevels the level it was reached at, which startGame uses when resumePending is set.
	 */
	public static int[] bestLevels = { 0, 0, 0 };

	public Image skinImage;
	public Image buttonsImage;

	public Image[] buttonImages; //Green, red, yellow, blue

	/**
	 * Top-left position of each lit-button image per skin, set by loadSkin and shifted vertically
	 * by paint's newY.
	 */
	private int[] buttonX;
	private int[] buttonY;
		
	/**
	 * Only allocates and zeroes fields; the game is not playable until startGame runs. The player
	 * arrays have 8 slots, the size the turn rotation wraps at.
	 */
	public GameData(GameCanvas canvas)
	{
		buttonImages = new Image[4];
		button = 0;
		timer = 0;
		baseDelay = 5000;
		panelTimer = 0;
		tempoStep = 0;
		litTimer = 0;
		sequence = new int[31];
		length = 0;
		index = 0;
		
		// -1 matches no skin, so the first loadSkin always loads images.
		lastSkin = -1;
		lastLevel = -1;
		currentPlayer = 0;
		playerActive = new boolean[8];
		playerScores = new int[]{ 0, 0, 0, 0, 0,0, 0,0 };
		playerBest = new int[]{ 0, 0, 0, 0, 0,0, 0,0 };

		showingSequence = true;
		failed = false;
		multiPlayer = false;
		roundState = 0;
		
		lastPlayer = 0;

		buttonX = new int[] { 0, 0, 0, 0 };
		buttonY = new int[] { 0, 0, 0, 0 };

		this.canvas = canvas;
	}

	/**
	 * Writes when os is given and reads when is is given, and does neither if skipGame is set. Both
	 * blocks must keep exactly the same field order and types, because the stream carries no tags.
	 * The sequence is stored as its length followed by that many ints, and on read that length
	 * must not exceed 31, the size of sequence. Step position and timers are not stored; resume()
	 * restarts the replay from step 0.
	 */
	public void serialize(DataInputStream is, DataOutputStream os, boolean skipGame)
		throws IOException
	{
		if (os != null && !skipGame)
		{
			os.writeInt(score);
			os.writeInt(mode);
			os.writeInt(level);
			os.writeInt(playerCount);
			
			for(int i = 0; i < 8; i++)
			{
				os.writeBoolean(playerActive[i]);
				os.writeInt(playerScores[i]);
				os.writeInt(playerBest[i]);
			}

			os.writeBoolean(multiPlayer);

			os.writeInt(tempoStep);
			os.writeInt(length);
			
			for(int i = 0; i < length; i++)
				os.writeInt(sequence[i]);
			
			os.writeBoolean(showingSequence);
			os.writeBoolean(failed);
			os.writeInt(roundState);
			os.writeInt(lastPlayer);

			for(int i = 0; i < 3; i++)
			{
				os.writeInt(bestScores[i]);
				os.writeInt(bestLevels[i]);
			}
		}

		if (is != null && !skipGame)
		{
			score = is.readInt();

			mode = is.readInt();
			level = is.readInt();
			playerCount = is.readInt();
			
			for(int i = 0; i < 8; i++)
			{
				playerActive[i] = is.readBoolean();
				playerScores[i] = is.readInt();
				playerBest[i] = is.readInt();
			}

			multiPlayer = is.readBoolean();

			tempoStep = is.readInt();
			length = is.readInt();
			
			for(int i = 0; i < length; i++)
				sequence[i] = is.readInt();
			
			showingSequence = is.readBoolean();
			failed = is.readBoolean();
			roundState = is.readInt();
			lastPlayer = is.readInt();

			for(int i = 0; i < 3; i++)
			{
				bestScores[i] = is.readInt();
				bestLevels[i] = is.readInt();
			}
		}
	}
	
	/**
	 * Runs after a restore or return: reloads images and clears the wrapped status text. If no
	 * status panel was up, it replays the current sequence from its first step and resets the
	 * turn's score.
	 */
	public void resume()
	{
		loadSkin();
		canvas.sceneManager.clearLines();

		if(roundState == 0)
		{
			// While a player-adds player is repeating, length already includes the open slot their
			// last press fills, so that slot is removed before the replay.
			if (mode == MODE_PLAYER_ADDS && !showingSequence)
				length--;

			//Replay the sequence from the start
			showingSequence = true;

			index = 0;
			score = 0;
			
			litTimer = 0;

			resetTimer();
		}
		
		canvas.needsRepaint = true;
	}

	/**
	 * Skin 1 uses its own button positions and the image set with the o suffix; every other skin
	 * shares the second layout, so skin 3 gets the plain button images plus gold.png.
	 */
	public void loadSkin()
	{
		if (skin < 0)
			skin = 0;

		if(lastSkin == skin)
			return;

		// lastSkin is updated before loading, so a failed load is not tried again until the skin
		// value changes.
		lastSkin = skin;
		
		if(skin == 1)
		{
			//Green
			buttonX[0] = 0 + 26;
			buttonY[0] = 0 + 58;

			//Red
			buttonX[1] = 0 + 96;
			buttonY[1] = 0 + 58;

			//Yellow
			buttonX[2] = 0 + 25;
			buttonY[2] = 0 + 112;

			//Blue
			buttonX[3] = 0 + 96;
			buttonY[3] = 0 + 112;
		}
		else
		{
			//Green
			buttonX[0] = 0 + 24;
			buttonY[0] = 0 + 42;

			//Red
			buttonX[1] = 0 + 99;
			buttonY[1] = 0 + 42;

			//Yellow
			buttonX[2] = 0 + 22;
			buttonY[2] = 0 + 117;

			//Blue
			buttonX[3] = 0 + 99;
			buttonY[3] = 0 + 118;
		}

		// Old images are released before new ones are created. Any failure is caught and only
		// logged, leaving the remaining images null.
		try
		{
			buttonsImage = null;
			buttonImages[0] = null;
			buttonImages[1] = null;
			buttonImages[2] = null;
			buttonImages[3] = null;

			if (skin == 1)
			{
				buttonsImage = Image.createImage("/gfx/buttonso.png");
				buttonImages[0] = Image.createImage("/gfx/greeno.png");
				buttonImages[1] = Image.createImage("/gfx/redo.png");
				buttonImages[2] = Image.createImage("/gfx/yellowo.png");
				buttonImages[3] = Image.createImage("/gfx/blueo.png");
			}
			else
			{
				buttonsImage = Image.createImage("/gfx/buttons.png");
				buttonImages[0] = Image.createImage("/gfx/green.png");
				buttonImages[1] = Image.createImage("/gfx/red.png");
				buttonImages[2] = Image.createImage("/gfx/yellow.png");
				buttonImages[3] = Image.createImage("/gfx/blue.png");
			}
			
			skinImage = null;
			
			String skinPath = "";
								
			if(skin == 0)
				skinPath = "skins_176x208/simon.png";
			else if(skin == 1)
				skinPath = "skins_176x208/simon2.png";
			else if(skin == 2)
				skinPath = "skins_176x208/chrome.png";	
			else if(skin == 3)
				skinPath = "skins_176x208/gold.png";
			else if(skin == 4)
				skinPath = "skins_176x208/wood.png";	
			else if(skin == 5)
				skinPath = "skins_176x208/transparent.png";
						
			// Only the part from the first slash on is kept and prefixed with /gfx, so
			// skins_176x208/gold.png loads /gfx/gold.png; a skin above 5 leaves skinPath empty, no
			// slash is found, and skinImage stays null.
			if(skinPath.indexOf('/') != -1)
				skinImage = Image.createImage("/gfx" + skinPath.substring(skinPath.indexOf('/')));
		}
		catch (Exception error)
		{
			System.out.println("ERROR loadSkin");
		}
	}
    
	//Plays a sound for a button
	public void playButtonSound(int index)
	{
		//Only when sound is on and the playing option is selected
		if(!canvas.sceneManager.musicOn || canvas.sceneManager.currentOpt != FrontendScreen.OPT_FIRST)
			return;
			
		// Index 0-3 picks the button's note in the current variant and 4 picks the razz used on a
		// miss; the sound is loaded before every play.
		canvas.audio.loadSound(buttonSounds[variant][index]);
		canvas.audio.play(buttonSounds[variant][index],127, 1);
	}

	/**
	 * tick calls this each time a lit button goes out, and update calls it on leaving game over;
	 * it releases nothing while the second option is selected.
	 */
	public void stopAudio()
	{
		if(canvas.sceneManager.currentOpt != FrontendScreen.OPT_SECOND)
			canvas.audio.releaseAll();
	}

	public void pauseGame()
	{
	}
		
	
	//Begins a new game
	public void startGame
	(
		int thisMode)
	{
		// update() clears this flag again when the player leaves the game-over phase.
		canvas.gameInProgress[0] = true;
		
		phase = GPHASE_GAME;
		mode = thisMode;
		
		length = 0;
		index = 0;
		// Two seconds pass before the first flash.
		timer = 2000;
		tempoStep = 0;
		panelTimer = 0;
		litTimer = 0;
		showingSequence = true;
		failed = false;
		// multiPlayer is true when more than one player starts; it suppresses the level bonus and the
		// high-score check on leaving game over, and picks the status panel's wording.
		multiPlayer = (playerCount > 1);
		roundState = 0;
						
		//Inactive extra players...
		for(int i = 0; i < playerCount; i++)
			playerActive[i] = true;

		// Slots past playerCount are made inactive so the turn rotation skips them.
		for(int i = playerCount; i < 8; i++)
			playerActive[i] = false;

		for(int i = 0; i < playerCount; i++)
		{
			playerScores[i] = 0;
			playerBest[i] = 0;
		}
		
		score = 0;
		currentPlayer = 0;
		
		// Player-adds always uses the top level, whose length of 31 fills the whole sequence
		// array.
		if(mode == MODE_PLAYER_ADDS)
			level = 3;

		// With resumePending set, the sequence is regrown to the best length recorded for this
		// mode, one random button per step, and that level is restored; otherwise play starts with
		// one entry.
		if (resumePending)
		{
			resumePending = false;
			level = bestLevels[mode];

			for (int i = 0; i < bestScores[mode]; i++)
				addToSequence();

		}
		else
			addToSequence();

		// Out-of-range skins fall back to 0; the valid values 0-5 match the six images in
		// loadSkin.
		if(skin < 0 || skin >= 6)
			skin = 0;

		loadSkin();
		canvas.sceneManager.clearLines();

		canvas.frameDeltaMillis = 0;
		canvas.needsRepaint = true;
	}
			
	/**
	 * While the game-over phase waits for fire, a one-player game opens the game-over entry
	 * screen only when the final score beats the tenth entry of the matching high-score table.
	 */
	public void update()
	{
		switch (phase)
		{
			case GPHASE_GAME:
			{
				tick();
				break;
			}

			case GPHASE_GAMEOVER:
			{
				if(canvas.keyFirePressed)
				{
					//Back to menu
					stopAudio();
					canvas.keyFirePressed = false;
					
					canvas.keyBackPressed = false;
					canvas.gameInProgress[0] = false;
					canvas.sceneManager.resumeMenu();
					
					//Only for single player games
					if(!multiPlayer)
					{
						//Modes after the first use the score table one below
						int tableIndex = mode;
						
						// Modes 0 and 1 share table 0, mode 2 uses table 1 and fast hands (3) uses
						// hiScores[2].
						if(tableIndex >= 1)
							tableIndex--;
							
						// With one player only slot 0 is active, so currentPlayer is 0 and this is
						// the final total.
						score = playerScores[currentPlayer];
						
						if(score > canvas.sceneManager.hiScores[tableIndex][9])
							canvas.sceneManager.showGameOver();
					}
				}
				break;
			}

			default:
				break;
		}
	}
		
	/**
	 * One frame of play, in priority order. Fire abandons the game. An open status panel counts
	 * down and freezes everything else. A lit button counts down, and when it goes out the code
	 * scores or knocks out the player and advances the sequence. Otherwise the gap timer counts
	 * down and then lights the next button, or during the player's turn it expires as a timeout.
	 * Keys 1, 3, 7 and 9 held in numberKeyHeld map to buttons 0-3, and the lowest held key wins.
	 */
	public void tick()
	{
		//Quit the game early?
		if(canvas.keyFirePressed)
		{
			// Fire during play goes straight to the menu and skips the game-over phase.
			canvas.keyFirePressed = false;
			canvas.keyBackPressed = false;
			canvas.sceneManager.resumeMenu();
			return;
		}
		
		// When the panel's 4000 ms run out, play resumes with the next turn, which the turn-end
		// code below already set up.
		if(roundState > 0)
		{
			//Wait until end
			if(panelTimer > 0)
			{
				canvas.needsRepaint = true;
				
				panelTimer -= canvas.frameDeltaMillis;
				if(panelTimer <= 0)
				{
					panelTimer = 0;
					
					//last one standing...
					if(playerCount == 0)
						gameOver();
					else
					{
						roundState = 0;
						
						// drawStatusPanel builds its text only when no lines are held, so clearing
						// them here lets the next panel compose fresh text.
						canvas.sceneManager.clearLines();
					}
				}
			}
							
			return;
		}
		
		//Button lit?
		if (litTimer > 0)
		{
			litTimer -= canvas.frameDeltaMillis;
			
			// In fast hands the lit button is the target: the player must press the first sequence
			// entry before litTimer runs out, or button becomes 4, a miss. onButtonPress clears
			// showingSequence, so only one press is read per flash.
			if(mode == MODE_FAST_HANDS)
			{
				//Handle input keys
				if(showingSequence)
				{
					//Time ran out
					if(litTimer <= 0)
					{
						button = 4;
						showingSequence = false;
					}					
					else if(canvas.numberKeyHeld[1])
					{
						onButtonPress(0);
					}
					else if(canvas.numberKeyHeld[3])
					{
						onButtonPress(1);
					}									
					else if (canvas.numberKeyHeld[7])
					{
						onButtonPress(2);
					}						
					else if (canvas.numberKeyHeld[9])
					{
						onButtonPress(3);
					}
				}
			}
			else if (canvas.sceneManager.currentOpt != FrontendScreen.OPT_SECOND && litTimer < 500)
			{
				// Outside the second option, a light in its last 500 ms goes out as soon as its
				// sound has finished; -1 makes the check below treat it as expired.
				if (!canvas.audio.isPlaying())
				{
					//All done
					litTimer = -1;
				}
			}
						
			// Everything below runs once per light, whether the game flashed it or the player
			// pressed it.
			if (litTimer <= 0)
			{
				canvas.needsRepaint = true;
				
				stopAudio();
				
				// Button 4 marks a timeout or a wrong fast-hands press; a wrong press in other
				// modes already called fail() from onButtonPress.
				if (button == 4)
					fail();

				litTimer = 0;
				
				// A miss ends this player's game: the turn's score is banked, the player leaves
				// the rotation, and the panel reports them out.
				if (failed)
				{
					playerScores[currentPlayer] += score;
					score = 0;
					failed = false;
				
					//Knock the player out
					playerActive[currentPlayer] = false;
					playerCount--;
					
					//Flag out state
					roundState = 2;
					lastPlayer = currentPlayer;
					
					// The open slot this player was meant to fill is dropped, so the next player
					// repeats only the settled entries.
					if(mode == MODE_PLAYER_ADDS)
						length--;
											
					//Everyone out?
					if(playerCount == 0)
					{
						//For single player FH, multiply by 10 for the final score
						if(mode == MODE_FAST_HANDS && !multiPlayer)
							playerScores[currentPlayer] *= 10;
						
						gameOver();
						return;
					}
								
					//4 secs of countdown
					panelTimer = 4000;
					
					//Skip to the end of the sequence
					index = length - 1;
				}
				else if (!showingSequence)
				{
					//Fast Hands scores 1 per hit, other modes 10
					if(mode == MODE_FAST_HANDS)
						score++;
					else
						score += 10;
				}
				
				// After a miss during the player's turn index is length - 1, so this increment
				// reaches length and the completed-sequence branch passes the turn on.
				index++;

				//Sequence shown, player's turn next
				if (showingSequence)
				{
					// The whole sequence has flashed, and the player's turn starts at step 0. In
					// player-adds an open slot is appended for the player to fill, in multiplayer
					// only when the sequence holds a single entry.
					if (index == length)
					{
						showingSequence = false;
						index = 0;
						
						//Stretch the sequence?
						if(mode == MODE_PLAYER_ADDS)
						{
							// Add for solo or on the first step; a sequence continued at the
							// level's full length has no room left to add to.
							if((playerCount == 1 || length == 1) && length < levelLengths[level])
							addToSequence();
						}
					}

					//Step the tempo up at some points
					if (index == tempoThresholds[tempoStep])
					{
						// Once tempoStep moves up, a replay that reaches step 5, 9 and then 13
						// shortens the flash gap by 150 ms each time: 700, 550, 400, then 250 ms.
						// Index never exceeds 31, so the final threshold of 99 is never reached
						// and tempoStep stops at 3.
						tempoStep++;
					}
				}
				else if(index == length)
				{
					//Sequence completed
					playerScores[currentPlayer] += score;
					score = 0;
					
					// The check is skipped when the turn ended in a knockout, so a failed player
					// sets no best length and opens no second panel.
					if(roundState == 0)
					{
						//Announce the next player
						if(playerCount > 1)
						{
							//Flag update text
							roundState = 1;
							lastPlayer = currentPlayer;
						
							//Show the countdown bar
							panelTimer = 4000;
						}
						
						if(length > playerBest[currentPlayer])
							playerBest[currentPlayer] = length;
							
						// Fast hands sequences always hold one entry, so they never enter
						// bestScores.
						if(mode != MODE_FAST_HANDS && length > bestScores[mode])
						{
							bestScores[mode] = length;
							bestLevels[mode] = level;
						}
					}
					
										
					// Reaching the level's full length restarts the sequence from empty at the
					// starting tempo; the turn-start code below then seeds it with one entry.
					if(length == levelLengths[level])
					{
						if(!multiPlayer)
							playerScores[currentPlayer] += levelBonus[level];
												
						//Clear the sequence
						length = 0;

						tempoStep = 0;
					}
					
					//Pick the next player: random in Challenge, else the next active one
					if(mode == MODE_CHALLENGE)
					{
						int i;
						// Walks the active slots from 0 and stops on the i-th active one. With
						// players 0, 2 and 5 active and i = 2, it skips slot 1 and stops on 2. The
						// player who just finished can be picked again.
						i = GameCanvas.randomInt(playerCount) + 1;
						currentPlayer = 0;
						
						while (i > 0)
						{
							while (!playerActive[currentPlayer])
							{
								currentPlayer++;
								
								if (currentPlayer == 8)
									currentPlayer = 0;
							}
							
							i--;
							
							//Take the last one
							if (i == 0)
								break;
							
							currentPlayer++;
						}
						
					}
					else
					{
						// Round-robin to the next active slot, wrapping at 8; at least one player
						// is active here, because an empty table already returned through
						// gameOver.
						do
						{
							currentPlayer++;
							
							//Increase next player
							if(currentPlayer == 8)
								currentPlayer = 0;
						}
						while(!playerActive[currentPlayer]);
					}
					
					//Begin the new turn...										
					showingSequence = true;					
					index = 0;
					
					// Fast hands plays every turn as a fresh one-entry sequence.
					if(mode == MODE_FAST_HANDS)
						length = 0;
						
					//Stretch player sequence?
					if(mode == MODE_PLAYER_ADDS)
					{
						//Always add if multi
						if(playerCount > 1)
						{
							// In multiplayer the next player gets no replay: they repeat the
							// sequence from memory, and their press on the new last slot becomes
							// the added entry (see onButtonPress).
							showingSequence = false;
							addToSequence();
						}
						else if(length == 0)//forced start
							addToSequence();
					}
					else
						addToSequence();
				}
				
				resetTimer();
			}
		}
		else if (timer > 0)
		{
			timer -= canvas.frameDeltaMillis;

			if (timer <= 0)
			{
				timer = 0;
				canvas.needsRepaint = true;

				// The next light lasts 1000 ms, or 700 ms under the second option.
				litTimer = 1000;
				
				//Double speed...
				if(canvas.sceneManager.currentOpt == FrontendScreen.OPT_SECOND)
					litTimer = 700;
														
				// Fast hands shrinks the window by 8 ms per hit already banked: with 50 hits it is
				// 1000 - 400 = 600 ms, plus 1000 outside the second option.
				if(mode == MODE_FAST_HANDS)
				{
					//Base 1 sec minus score
					litTimer = 1000 - (playerScores[currentPlayer] << 3);

					//Add an extra second on "normal" speed
					if(canvas.sceneManager.currentOpt != FrontendScreen.OPT_SECOND)
						litTimer += 1000;
				}
				
				// During the replay the next entry is lit and sounded. During the player's turn
				// the gap ran out with no key pressed, so button 4 lights nothing and counts as a
				// miss when litTimer expires.
				if (showingSequence)
				{
					button = sequence[index];
					
					playButtonSound(button);
				}
				else
				{ 
					//Player took too long
					button = 4;
				}
			}
			else if (!showingSequence && mode != MODE_FAST_HANDS)
			{
				// Keys are read only while the player's gap timer runs; a press sets litTimer,
				// which moves the next frames into the lit-button branch, so a held key is not
				// read again until that light goes out.
				if (canvas.numberKeyHeld[1])
				{
					onButtonPress(0);
				}
				else if (canvas.numberKeyHeld[3])
				{
					onButtonPress(1);
				}
				else if (canvas.numberKeyHeld[7])
				{
					onButtonPress(2);
				}
				else if (canvas.numberKeyHeld[9])
				{
					onButtonPress(3);
				}
			}
		}
	}
	
	//Sets the base delay
	public void resetTimer()
	{
		//Implement delays for modes...
		if(mode == MODE_FAST_HANDS)
			timer = 700;
		else
		{
			// The replay gap follows the tempo step, for example 700 - 300 = 400 ms at step 2; the
			// player gets baseDelay, 5000 ms, for each press.
			if (showingSequence)
				timer = 700 + tempoDelays[tempoStep];
			else
				timer = baseDelay;
		}
	}
	
	//Adds a new button index to the sequence
	public void addToSequence()
	{
		// length must be below 31 here, the size of sequence.
		button = GameCanvas.randomInt(4);
		
		sequence[length] = button;
		
		length++;
	}
	
	//Button press handler
	public void onButtonPress(int index)
	{
		// The parameter is the pressed button, while this.index is the step being repeated.
		button = index;
		
		//Any hit replaces last sequence tap for vs mode
		if(mode == MODE_PLAYER_ADDS && this.index == length - 1)
			sequence[this.index] = button;
			
		//Nothing else to do, just freeze the sequence
		if(mode == MODE_FAST_HANDS)
		{
			//Stop the sequence mode
			showingSequence = false;
			
			//Check against first button, any other is invalid
			if(button != sequence[0])
				this.button = 4;
				
			// In fast hands a press gets no light or sound of its own; the flash already showing
			// is scored when its litTimer expires.
			return;
		}
		
		canvas.needsRepaint = true;
		
		litTimer = 1000;
			
		//Double speed...
		if(canvas.sceneManager.currentOpt == FrontendScreen.OPT_SECOND)
			litTimer = 700;
		
		// In player-adds the last step was just overwritten with this press, so it always matches;
		// a wrong press elsewhere still lights but plays the razz through fail().
		if (button == sequence[this.index])
			playButtonSound(this.button);
		else
			fail();
	}
	
	//Fail handler
	public void fail()
	{
		// Only flags the miss; the knockout happens in tick when the current light goes out.
		failed = true;
		playButtonSound(4);
	}
	
	//Game over action
	public void gameOver()
	{
		// update() then waits for fire to return to the menu.
		phase = GPHASE_GAMEOVER;

		canvas.keyAnyPressed = false;
	}
	
	//Rendering handler
	public void paint(Graphics g)
	{
		g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);

		int newY = 0;
					
		// The layout is built for a 208-pixel-high screen; a shorter screen shifts everything up
		// by half the difference, so a 176-pixel screen gives newY = -16 and crops top and bottom
		// equally.
		if(208 > canvas.screenHeight)																
			newY = -((208 - canvas.screenHeight) >> 1);

		if(skinImage != null)
			g.drawImage(skinImage, 0, newY, Graphics.TOP | Graphics.LEFT);

		if(buttonsImage != null)
		{
			// Each skin's button sheet has its own offset, matching the buttonX and buttonY sets
			// in loadSkin.
			if (skin == 1)
				g.drawImage(buttonsImage, 24, 57 + newY, Graphics.TOP | Graphics.LEFT);
			else
				g.drawImage(buttonsImage, 21, 41 + newY, Graphics.TOP | Graphics.LEFT);
		}

		switch (phase)
		{
			case GPHASE_GAME:
			{
				//Dont draw flasher when round over
				if(roundState == 0)
				{
					int y;							

					// The bottom message ends at the layout's 208-pixel edge when that edge is on
					// screen with less than one glyph height below it, otherwise at the screen
					// bottom; with a 220-pixel screen and 14-pixel glyphs, y = 194.
					if(208 < canvas.screenHeight && 208 + canvas.maxGlyphHeight >= canvas.screenHeight)
						y = 208 - canvas.maxGlyphHeight;
					else
						y = canvas.screenHeight - canvas.maxGlyphHeight;
						
					drawFlash(g, newY);

					if(mode == MODE_FAST_HANDS)
						drawMessage(g, LocalizedStrings.getString(LocalizedStrings.SUCCESSFUL_HITS) + ": " + (playerScores[currentPlayer] + GameData.score), y);
					else if(showingSequence)
						drawMessage(g, LocalizedStrings.getString(LocalizedStrings.SIMON), y);
					else					
						drawMessage(g, LocalizedStrings.getString(LocalizedStrings.PLAYER) + " " + (currentPlayer + 1) + " : " + (playerScores[currentPlayer] + GameData.score), y);								
				}
				
				canvas.setSoftKeys(GameCanvas.ITEM_MENU, -1);
					
				break;
		
			}
			
			case GPHASE_GAMEOVER:
			{
				canvas.setSoftKeys(GameCanvas.ITEM_OK, -1);				
				break;
			}
			
			default:
				break;
		}
		
		g.setColor(0xFFFFFF);
		
		//Mode title
		drawMessage(g, LocalizedStrings.getString(modeLabels[mode]), 1);

		// The panel is drawn last so it covers the board and messages.
		if(roundState > 0)
			drawStatusPanel(g);
	}

	public void drawFlash(Graphics g, int newY)
	{
		// Draws only while a button is lit; button 4, a miss, has no image.
		if (litTimer > 0 && button >= 0 && button != 4)
		{
			g.drawImage(buttonImages[button], buttonX[button], buttonY[button] + newY, 0);
		}
	}

	/**
	 * Draws a black box with a red border holding the between-turns message, plus countdown bars.
	 * The message is composed and wrapped only when the scene manager holds no lines, so it is
	 * built once per panel; tick clears the lines when the panel closes.
	 */
	public void drawStatusPanel(Graphics g)
	{
		g.setColor(0xFF0000);
		
		// With 12-pixel glyphs on 176x208 the margin is 18, capped to 10, and yPos = 10 + 16 = 26.
		int buffer = canvas.maxGlyphHeight + (canvas.maxGlyphHeight >> 1);
		
		if(buffer > 10)
			buffer = 10;

		int yPos = buffer + ((canvas.screenHeight - canvas.screenWidth) >> 1);
		
		// Narrow screens shrink only the side margin; yPos was already computed from the larger
		// value.
		if(canvas.screenWidth <= 128)
			buffer = 4;
		
		if(canvas.screenHeight <= 100)
			buffer = yPos = 0;
												
		g.fillRect(buffer, yPos, canvas.screenWidth - (buffer << 1), canvas.screenHeight - (yPos << 1));
		
		g.setColor(0x000000);
		
		// Shift binds looser than +, so buffer + 2 << 1 is (buffer + 2) * 2 and the inner box sits
		// 2 pixels in on each side.
		g.fillRect(buffer + 2, yPos + 2, canvas.screenWidth - (buffer + 2 << 1), canvas.screenHeight - (yPos + 2 << 1));
					
		g.setColor(0xFFFFFF);
		
		if(canvas.sceneManager.lineCount == 0)
		{ 
			String nextText = "\n\n";
			
			// With narrow margins a single line break separates the text blocks instead of two.
			if(buffer <= 4)
				nextText = "\n";
												
			canvas.needsRepaint = true;
								
			String myText = "";
							
			switch(roundState)
			{
				case 1:
				{
					myText += LocalizedStrings.getString(LocalizedStrings.WELL_DONE);
					myText += " " + LocalizedStrings.getString(LocalizedStrings.PLAYER);
					myText += " " + (lastPlayer + 1) + nextText;
					
					myText += LocalizedStrings.getString(LocalizedStrings.GET_READY);
					myText += " " + LocalizedStrings.getString(LocalizedStrings.PLAYER);
					myText += " " + (currentPlayer + 1);
					
					break;
				}
															
				case 2:
				{	
					// playerCount already excludes the player just knocked out, so zero means
					// nobody is left.
					if(multiPlayer)
					{
						if(playerCount > 0)
						{
							//Player is out, next player gets ready
							myText += LocalizedStrings.getString(LocalizedStrings.PLAYER);
							myText += " " + (lastPlayer + 1);
							myText += " " + LocalizedStrings.getString(LocalizedStrings.IS_OUT) + nextText;
							myText += LocalizedStrings.getString(LocalizedStrings.FINAL_SCORE);
							myText += ": " + playerScores[lastPlayer] + "\n";
							myText += LocalizedStrings.getString(LocalizedStrings.LONGEST_SEQUENCE);
							myText += ": " + playerBest[lastPlayer] + nextText;
							
							myText += LocalizedStrings.getString(LocalizedStrings.GET_READY);
							myText += " " + LocalizedStrings.getString(LocalizedStrings.PLAYER);
							myText += " " + (currentPlayer + 1);
						}
						else //Game over screen
						{ 
							myText += LocalizedStrings.getString(LocalizedStrings.PLAYER);
							myText += " " + (lastPlayer + 1);
							myText += " " + LocalizedStrings.getString(LocalizedStrings.WINS) + nextText;
							myText += LocalizedStrings.getString(LocalizedStrings.FINAL_SCORE);
							myText += ": " + playerScores[lastPlayer] + nextText;
							myText += LocalizedStrings.getString(LocalizedStrings.LONGEST_SEQUENCE);
							myText += ": " + playerBest[lastPlayer];
							
							// tick already called gameOver for this case, so -1 only keeps the
							// countdown bars hidden.
							panelTimer = -1;							
						}
					}
					else 
					{
						// In fast hands tick already multiplied the stored score by 10 for the final
						// score; it is divided back for the hit count.
						myText += LocalizedStrings.getString(LocalizedStrings.GAME_OVER) + nextText;
							
						myText += LocalizedStrings.getString(LocalizedStrings.FINAL_SCORE);
						myText += ": " + playerScores[lastPlayer] + nextText;
						
						//For FH, say adjusted hits
						if(mode == MODE_FAST_HANDS)
						{
							myText += LocalizedStrings.getString(LocalizedStrings.SUCCESSFUL_HITS);
							myText += ": " + (playerScores[lastPlayer] / 10);
						}
						else
						{
							myText += LocalizedStrings.getString(LocalizedStrings.LONGEST_SEQUENCE);
							myText += ": " + playerBest[lastPlayer];						
						}
							
						panelTimer = -1;
					}
				
					break;
				}
			}
			
			canvas.sceneManager.wrapText(myText, canvas.screenWidth - (buffer << 1));
		}

		if(panelTimer > 0)
		{
			canvas.needsRepaint = true;
		
			//Countdown bars fade from green to red
			int green = (panelTimer * 255) / 4000;
			int red = (255 - green) << 1;
			
			if(red > 255)
				red = 255;
			
			g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
				
			g.setColor((red << 16) | (green << 8));
			
			// Two bars, near the bottom and the top of the box, shrink from the full inner width
			// to nothing as panelTimer falls.
			g.fillRect
			(
				buffer + 4,
				canvas.screenHeight - yPos - 4 - 8,
				((canvas.screenWidth - (buffer + 4 << 1)) * panelTimer) / 4000,
				8
			);
			g.fillRect
			(
				buffer + 4,
				yPos + 4,
				((canvas.screenWidth - (buffer + 4 << 1)) * panelTimer) / 4000,
				8
			);	
		}

		//Update lines...
		canvas.sceneManager.paintLines(g, 0, 0xFFFFFF, false, -1, -1);
	}
	
	//Draws a single line message
	public void drawMessage
	(
		Graphics g,
		String message,
		int y
	)
	{
		//Centred horizontally, anchored at the top
		canvas.drawText
		(
			g,
			message,
			canvas.centerX,
			y,
			Graphics.HCENTER | Graphics.TOP,
			-1,
			false,
			-1,
			-1,
			false
		);

		g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
	}
}
