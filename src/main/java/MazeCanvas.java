/*
 * Runs a turn-based chase on a 6×6 grid of cells numbered 0 to 35 (row = cell / 6, column = cell %
 * 6, 27 pixels per cell, board left edge at x 7 and top at boardTop). The constructor starts a
 * game thread, and each frame of at least 50 ms it tests for a catch, applies the last pressed
 * key, advances a state machine keyed by the byte field state, and repaints. handleKeys,
 * updateStateMachine and paint all switch on that same state, so a new screen needs matching cases
 * in each. The hero steps one cell per turn, then each monster tries two cells toward the hero,
 * with GameData in resources supplying walls, door, trap, start cells, images, music and records.
 * Reaching the door scores the level and moves on. Being caught or stepping on the trap ends the
 * run with name entry and rankings.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Serves as the game thread's Runnable and as the CommandListener for the name-entry form it
 * builds in showNameForm.
 */
public final class MazeCanvas extends FullCanvas implements Runnable, CommandListener {

	/**
	 * Set once by the constructor. run sets it going and keeps looping until quitRequested stops
	 * it.
	 */
	public static Thread gameThread = null; // 游戏线程

	/**
	 * Set by hideNotify and cleared by showNotify once music has been resumed, so music restarts
	 * only after a real hide.
	 */
	private boolean wasHidden; // 游戏暂停标志
	public boolean sceneActive; // 场景开关标志
	/**
	 * Copied from resources.moveMode in updateLoading. 0 selects column-first monster paths and
	 * the first monster and catch images; 1 selects row-first paths and the alternate images. No
	 * other value loads a monster or catch image.
	 */
	private byte moveMode; // 移动模式
	/**
	 * Read only in state -7. While set, that state holds for one more frame and clears the flag.
	 */
	public static boolean backPressed; // 回退键标志
	public boolean trainingMode; // 训练模式标志
	/**
	 * handleLevelKey keeps these three in 1..25 and wraps the neighbours, so level 1 shows 25
	 * above and 2 below.
	 */
	public byte prevLevel; // 上一关
	public byte selectedLevel; // 选择关
	public byte nextLevel; // 下一关
	public String[] soundOptions; // 音效选项
	/**
	 * Clamped to 0..1 by handleSettingsKey and used as an index into soundOptions when drawing.
	 */
	public byte settingIndex; // 设置选项.0:打开,1:关闭
	public boolean soundEnabled; // 声音是否可用
	/**
	 * drawHeartBorder increments this once per paint and flips blinkState each time it reaches 5.
	 */
	public byte blinkCounter; // 心形边框闪烁计数器
	public boolean blinkState; // 心形边框闪烁标志
	public Form nameForm; // 输入Form
	public TextField nameField; // 输入文本框
	public Command okCommand; // 命令
	/**
	 * Five rows of two strings, filled from records 1 to 5 by loadRankings. It is set to null when
	 * the ranking screen or the title screen is left.
	 */
	public String[][] rankings; // 排行榜
	public Vector helpLines; // 游戏帮助文本Vector
	public String helpText; // 游戏帮助文本
	public byte helpLineCount; // 游戏帮助文本行数
	/**
	 * Zero or negative, in lines. handleHelpKey keeps it between 5 - helpLineCount and 0.
	 */
	public byte helpScroll; // 游戏帮助文本滚动
	private static int screenWidth; // 屏幕宽度

	private static int screenHeight; // 屏幕高度
	public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); // 小字体
	public static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE); // 大字体
	/**
	 * Built in initScreen as multiples of screenHeight / 7. For example, a height of 208 gives 29,
	 * 58, 87, 116 and 145.
	 */
	public static int[] menuYs; // 菜单y坐标数组
	/**
	 * Shared by the main menu and the pause menu, kept in 0..4 with wrap-around. It is reset to 0
	 * when starting or resuming.
	 */
	public static byte menuIndex; // 菜单索引
	public final String[] mainMenuItems; // 主菜单文本
	public final String[] pauseMenuItems; // 暂停菜单文本
	/**
	 * Cached count of resources.walls. Every wall test and wall drawing loop runs to this bound,
	 * so it must be refreshed whenever the level changes, as setupLevel does.
	 */
	private byte segmentCount; // 墙线段总数
	private byte pickupCount; // 金币总数
	/**
	 * The door cell from the level script. Reaching it in moveHero ends the level as a win, and
	 * goalCol/goalRow place the door image and the light beam.
	 */
	private byte goalIndex; // 门索引
	private byte goalCol; // 门列
	private byte goalRow; // 门行

	private byte trapIndex; // 圣光索引
	private byte trapCol; // 圣光列
	private byte trapRow; // 圣光行
	/**
	 * Written on the UI thread by hideNotify, showNotify, showNameForm and commandAction, and read
	 * by the game thread's inner loop. While it is false, frames stop being processed.
	 */
	public volatile boolean renderEnabled; // 渲染标志
	/**
	 * Numeric screen or phase code. 3 waits for the hero's key, 4/5/6/9 animate a hero step, 10
	 * runs the monster turn, 11/20/21 are the win sequence, 12 and 22–24 and 27 the catch
	 * sequence, 73 the trap, 13 the score screen, 0/1/42/26/-7 level loading, 35/25 splash and
	 * title, 36/55 menus, and 98/99 quitting.
	 */
	public byte state; // 游戏状态
	public Image companyLogo; // 公司Logo图片
	public Image splashImage; // 启动图片

	public Image titleLogo; // 游戏主界面Logo

	public Image menuBackground; // 菜单界面背景图片
	public Image heroImage; // 主角图片
	public Image floorBuffer; // 离屏缓冲区
	public Image floorTileImage; // 地板砖图片
	public Image hWallImage; // 水平墙图片
	public Image vWallImage; // 垂直墙图片
	public Image doorImage; // 门
	public Image trapImage; // 圣光图片

	public Image coinImage; // 金币图片
	public Image monsterImage; // 怪物图片
	public Image titleTextImage; // 主界面标题文本图片(带框)
	private Image gasImage; // 圣光气体
	private Image trapAnimImage; // 圣光效果图片
	private AnimatedSprite trapSprite; // 圣光效果动画精灵
	public Image lightImage; // 圣光柱
	private Image tickImage; // 提示动画图片
	private Image caughtImage; // 被抓图片
	private AnimatedSprite bannerSprite; // 入场动画
	private AnimatedSprite catchSprite; // 怪物抓住迷二的动画精灵
	/**
	 * Shared frame counter reused by many states. Each state that counts with it resets it to 0 on
	 * leaving, except state 11, which hands 8 over to state 20 to count down. In states 0 and 42
	 * it is also the loading bar's width in pixels.
	 */
	public int frameTimer; // 动画帧计数器/备用计数器

	public AnimatedSprite heroSprite; // 要操纵动画精灵

	public Vector coins; // 金币精灵
	/**
	 * Updated each frame by most play states and by the main menu (36). The menus read it: 36
	 * means they were opened from the main menu, while a play state means they are a pause menu
	 * and "resume" returns there.
	 */
	public byte lastState; // 存储上一个状态
	/**
	 * The screen that settings, help or rankings go back to. It is set just before entering them,
	 * and commandAction sets it to 36.
	 */
	public byte returnState; // 从哪个游戏状态返回
	public byte levelNo; // 关卡(默认1)
	public Random random; // 随机数类
	/**
	 * Monster sprites in creation order, matching monsterCells by index. resetGame empties it
	 * before createMonsters appends the new level's monsters.
	 */
	public Vector monsterList;

	public boolean speakerIsHero; // 是否为开场对话(决定头像位置)
	public String[] dialogLines;
	public byte dialogIndex; // 当前对话索引
	public Vector dialogWrapped; // 用于在paint方法存储自动换行后的对话框文本
	public Image dialogBg;
	public Image monsterHead; // 怪物头

	public Image heroHead; // 迷二头

	/**
	 * Cell 0..35 of the hero. handleMoveKey changes it as soon as a move is accepted, before the
	 * six animation frames run, so catch and door tests see the destination cell.
	 */
	public byte heroCell; // 迷二单元格的行/列索引
	/**
	 * Refreshed only by planMonsterMove, so between monster steps they hold the hero's position as
	 * of the last plan.
	 */
	public byte heroRow; // 迷二行
	public byte heroCol; // 迷二列
	public int heroPx; // 迷二x
	public int heroPy; // 迷二y
	public byte heroSize; // 动画精灵帧的宽度
	/**
	 * Colour of the turn marker above the hero: green (0xff00) while waiting for the player in
	 * state 3, red (0xff0000) during the monster turn.
	 */
	public int flagColor; // 红旗/绿旗颜色
	public AnimatedSprite[] monsterSlots; // 动画精灵槽
	public byte monsterCount; // 怪物数量
	/**
	 * Updated at planning time, at the start of each monster step, before the sprite slides.
	 */
	public byte[] monsterCells; // 每个怪物的单元格索引

	public byte monsterRow; // 单个怪物的行索引
	public byte monsterCol; // 单个怪物的列索引
	/**
	 * Per monster: 1 means a step still has to be planned. 2, 3, 4 and 5 mean the planned step is
	 * animating up, down, left or right. A blocked plan leaves 1.
	 */
	public byte[] monsterMoves; // 每个怪物的移动状态

	/**
	 * Whole seconds from System.currentTimeMillis() / 1000. startTime is taken when state 26 ends
	 * and endTime when the hero reaches the door.
	 */
	public int startTime; // 开始时间
	public int endTime; // 结束时间
	public int elapsedSec; // 耗费时间
	public int hours; // 小时

	public int minutes; // 分钟
	public int seconds; // 秒
	public int bonusScore; // 奖励分
	public int totalScore; // 总分
	public int levelScore; // 本关得分
	public int stepCount; // 步数
	public int parSeconds; // 本关设定基准时间
	public int basePoints; // 本关基准分
	public int parSteps; // 本关基准步数
	public Image heartImage; // 红心
	public Image selectFlagImage; // 选择标记图片

	/**
	 * Counts 1..6 through a hero step. handleMoveKey resets it to 0 and moveHero ends the step at
	 * 6.
	 */
	public byte moveProgress; // 移动计数器
	/**
	 * Counts 1..14 through one monster turn and is reset to 0 when the turn ends.
	 * animateSpriteStep also derives monster animation frames from it.
	 */
	public byte cycleCounter; // 迷二/怪物同步周期计数器
	/**
	 * Pixel y of the board's top edge. The HUD is drawn in the band above it.
	 */
	public byte boardTop; // 棋盘顶部边距
	public GameData resources; // 数据类对象
	/**
	 * Last background track started: 0 none, 1 title (looped), 2 level start, 3 caught, 4 victory.
	 * showNotify replays it after the canvas is shown again.
	 */
	public static byte musicState; // 播放的背景音乐
	public boolean quitRequested; // 当为true时退出
	public boolean blinkOn; // 是否启用颜色与文字闪烁的标志
	public boolean catchAnimating; // 控制抓捕动画
	/**
	 * Written by keyPressed on the UI thread and zeroed by handleKeys each frame. Only the last
	 * key pressed during a frame is acted on, and 0 means none.
	 */
	public int pressedKey; // 缓存按下的键
	/**
	 * True until loadLevelImages first loads the images shared by all levels. After that, only the
	 * monster image is loaded per level.
	 */
	public boolean resourcesPending; // 通用图片是否尚未加载

	public MazeCanvas() {
		wasHidden = false;
		sceneActive = true;
		trainingMode = false;
		// These neighbours match selectedLevel 1 under the 1..25 wrap-around used by
		// handleLevelKey.
		prevLevel = 25;
		selectedLevel = 1;
		nextLevel = 2;
		soundOptions = new String[] { "\u97F3\u6548\uFF1A\u5F00", // 音效：开
				"\u97F3\u6548\uFF1A\u5173" }; // 音效：关
		settingIndex = 0;
		soundEnabled = true;
		blinkCounter = 0;
		blinkState = false;
		nameForm = null;
		nameField = null;
		okCommand = null;
		rankings = null;
		helpLines = null;
		helpText = null;
		helpScroll = 0;
		mainMenuItems = new String[] { "\u5F00\u59CB\u6E38\u620F", "\u8BAD\u7EC3\u6A21\u5F0F", // 开始游戏,训练模式
				"\u6E38\u620F\u8BBE\u7F6E", "\u6E38\u620F\u5E2E\u52A9", // 游戏设置,游戏帮助
				"\u6392 \u884C \u699C" }; // 排行榜
		pauseMenuItems = new String[] { "\u7EE7\u7EED\u6E38\u620F", "\u8FD4\u56DE\u4E3B\u83DC\u5355", // 继续游戏,返回主菜单
				"\u6E38\u620F\u8BBE\u7F6E", "\u6E38\u620F\u5E2E\u52A9", // 游戏设置,游戏帮助
				"\u6392 \u884C \u699C" }; // 排行榜
		renderEnabled = true;
		companyLogo = null;
		splashImage = null;
		titleLogo = null;
		menuBackground = null;
		heroImage = null;
		floorBuffer = null;
		floorTileImage = null;
		hWallImage = null;
		vWallImage = null;
		doorImage = null;
		trapImage = null;
		coinImage = null;
		monsterImage = null;
		titleTextImage = null;
		gasImage = null;
		trapAnimImage = null;
		trapSprite = null;
		lightImage = null;
		tickImage = null;
		caughtImage = null;
		bannerSprite = null;
		catchSprite = null;
		frameTimer = 0;
		heroSprite = null;
		coins = new Vector();
		levelNo = 1;
		random = new Random();
		monsterList = new Vector();
		speakerIsHero = true;
		dialogLines = null;
		dialogIndex = 0;
		dialogWrapped = null;
		dialogBg = null;
		monsterHead = null;
		heroHead = null;
		flagColor = 0xff00;
		monsterSlots = null;
		monsterMoves = null;
		elapsedSec = 0;
		bonusScore = 0;
		totalScore = 0;
		levelScore = 0;
		stepCount = 0;
		heartImage = null;
		selectFlagImage = null;
		moveProgress = 0;
		cycleCounter = 0;
		// Leaves a 40-pixel band above the board for the HUD title image and texts.
		boardTop = 40;
		resources = new GameData();
		quitRequested = false;
		blinkOn = true;
		catchAnimating = false;
		pressedKey = 0;
		resourcesPending = true;
		// initScreen sets the screen size and state 35 and loads the resource indexes before any
		// image is requested. The thread is started last, after every field has its first value.
		initScreen();
		loadTitleImages();
		loadHudImages();
		MazeCanvas.gameThread = new Thread(this);
		MazeCanvas.gameThread.start();
	}

	/**
	 * @Title: hideNotify
	 * @Description: 游戏暂停时的回调方法(根据musicState,和wasHidden结合以自动备份或者恢复播放的游戏音乐状态)
	 */
	public final void hideNotify() {
		// musicState is left unchanged so showNotify can restart the same track. Clearing
		// renderEnabled stops the game thread's frame loop until the canvas is shown again.
		resources.stopMusic();
		wasHidden = true;
		renderEnabled = false;
	}

	/**
	 * @Title: showNotify
	 * @Description: 游戏返回时的回调方法(根据musicState,和wasHidden结合以自动恢复之前游戏暂停时播放的音乐状态)
	 */
	public final void showNotify() {
		// Only a return after hideNotify restarts music. Track 1 is looped and tracks 2–4 play
		// once, and musicState 0 restarts nothing. renderEnabled is set in every case so the frame
		// loop resumes.
		if (wasHidden) {
			if (soundEnabled) {
				switch (musicState) {
				case 1:
					resources.playMidi("/title.mid", true);
					musicState = 1;
					break;
				case 2:
					resources.playMidi("/star.mid", false);
					musicState = 2;
					break;
				case 3:
					resources.playMidi("/fail.mid", false);
					musicState = 3;
					break;
				case 4:
					resources.playMidi("/victory.mid", false);
					musicState = 4;
					break;
				}
			}
			wasHidden = false;
		}
		renderEnabled = true;
	}

	public final void run() {
		// Sets light 0 to level 100 through the platform's DeviceControl before the first frame.
		DeviceControl.setLights(0, 100);
		boolean running = true;
		while (running) {
			// One pass is one frame. The outer loop keeps the thread alive while renderEnabled is
			// false and ends only once quitRequested is set.
			while (renderEnabled) {
				long beginTime = System.currentTimeMillis();
				// A catch is found before keys are handled, so a key pressed as the monster turn
				// ends cannot move the hero away from the monster.
				checkCaught();
				handleKeys();
				updateState();
				repaint();
				serviceRepaints();
				// Pads each frame to 50 ms. For example, 30 ms of work sleeps 20 ms. A frame of 50
				// ms or more is not padded, so the rate is at most about 20 frames a second.
				int elapsed = (int) (System.currentTimeMillis() - beginTime);
				try {
					if (elapsed < 50) {
						Thread.sleep(50 - elapsed);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Reached after state 99 clears renderEnabled and sets quitRequested. The application
			// exit is then requested from this thread.
			if (quitRequested) {
				running = false;
				Main.instance.exitApp();
			}
		}

	}

	public final void updateState() {
		// The catch test runs again before the state machine. The run loop's own test, made before
		// keys are handled, is the one that keeps a key from starting a hero move out of a catch.
		checkCaught();
		updateStateMachine();
	}

	/**
	 * @Title: checkCaught
	 * @Description: 判断怪物是否抓住迷二
	 */
	public final void checkCaught() {
		// Tested only while waiting for the player's key. A monster turn ends in state 3, so a
		// monster that landed on the hero's cell is found on the next frame.
		if (state == 3) {
			// After two monsters merge, monsterCount is 1 and the surviving monster is index 0, so
			// only monsterCells[0] is compared.
			if (monsterCount == 2) {
				if (heroCell == monsterCells[0]
						|| heroCell == monsterCells[1]) {
					createCatchSprite();
					if (soundEnabled) {
						resources.playMidi("fail.mid", false);
						musicState = 3;
					}
					// The frame counter is not reset here. State 12 counts it to 8 while
					// animateCatch flips the catch sprite.
					state = 12;
					return;
				}
			} else {
				if (heroCell == monsterCells[0]) {
					createCatchSprite();
					if (soundEnabled) {
						resources.playMidi("fail.mid", false);
						musicState = 3;
					}
					state = 12;
					return;
				}
			}
		}
	}

	public final void updateStateMachine() {

		switch (state) {
		case -7: // 关卡开始前的过渡状态
			// backPressed delays the start of play by one frame per setting.
			if (backPressed) {
				state = -7;
				backPressed = false;
			} else {
				state = 3;
			}
			break;
		case 0: // 加载资源状态
			updateLoading();
			break;
		case 1: // 初始化资源
			resetGame();
			releaseTitleImages();
			state = 0;
			break;
		case 3: // 游戏操作状态
			// Recorded so a pause opened from here can resume into state 3.
			lastState = 3;
			flagColor = 0xff00;
			break;
		case 4: // 迷二向上移动
			lastState = 4;
			// The direction codes are 1 up, 2 down, 3 left, 4 right, as animateSpriteStep expects.
			moveHero(1);
			break;
		case 5: // 迷二向下移动
			lastState = 5;
			moveHero(2);
			break;
		case 6: // 迷二向左移动
			lastState = 6;
			moveHero(3);
			break;
		case 9: // 迷二向右移动
			lastState = 9;
			moveHero(4);
			break;
		case 10: // 怪物移动状态
			lastState = 10;
			flagColor = 0xff0000;
			// One monster turn takes 14 frames. On frame 1, moveMonster plans a step, which
			// changes the cell at once and sets monsterMoves. Frames 2–6 slide the sprite
			// 6+6+5+5+5 = 27 px. Frame 7 (7 % 7 = 0) draws nothing new and re-arms planning.
			// Frames 8–13 repeat this for a second cell. Frame 14 ends the turn, so each monster
			// tries two cells.
			cycleCounter++;
			// 移动怪物
			for (int j = 0; j < monsterCount; j++) {
				moveMonster(j);
			}
			// Monsters are merged only at cell boundaries, when both sprites have finished
			// sliding. Resetting monsterMoves to 1 lets frame 8 plan the second step.
			if (cycleCounter == 7) {
				if (monsterCount == 2) {
					if (monsterCells[0] == monsterCells[1]) {
						monsterCount = 1;
						// The turn pauses for the gas effect. State 43 later decrements
						// cycleCounter so that this same boundary is handled again with one
						// monster.
						state = 43;
						return;
					}
				}
				for (int i = 0; i < monsterCount; i++) {
					monsterMoves[i] = 1;
				}
			} else if (cycleCounter == 14) {
				if (monsterCount == 2) {
					if (monsterCells[0] == monsterCells[1]) {
						monsterCount = 1;
						state = 43;
						return;
					}
				}
				// Both steps are done. The catch test runs again before the player can act.
				cycleCounter = 0;
				state = 3;
			}
			break;
		case 11: // 迷二已经到达门口,并播放光柱效果
			lastState = 11;
			// frameTimer rises 1..8 here, lengthening the light beam. State 20 then counts the
			// same value back down.
			if (++frameTimer == 8) {
				state = 20;
			}
			break;
		case 12: // 怪物抓住迷二状态
			lastState = 12;
			// After 8 frames of animateCatch the banner starts above the screen and the drop-in
			// sequence 22 → 23 → 24 → 27 begins.
			++frameTimer;
			animateCatch();
			if (frameTimer == 8) {
				frameTimer = 0;
				startBanner(1);
				state = 22;
			}
			break;
		case 13: // 结算画面状态
			animateChase();
			break;
		case 20: // 迷二到达门口后随光柱向上移动
			lastState = 20;
			// Eight frames of -27 px lift the hero 216 px, from frameTimer 7 down to 0.
			frameTimer--;
			heroSprite.move(0, -27);
			if (frameTimer == 0) {
				startBanner(2);
				state = 21;
			}
			break;
		case 21: // 迷二获胜状态,播放获胜音乐并显示下一关卡状态
			lastState = 21;
			// 如果是第25关通关还得显示结束对话框
			if (levelNo >= 25 && !trainingMode) {
				frameTimer = 0;
				loadDialogueEnding();
				musicState = 0;
				state = 41;
				break;
			}
			// About one second at 20 frames a second. placeAtStart lines up the sprites used by
			// the score screen's chase animation.
			if (++frameTimer == 20) {
				frameTimer = 0;
				musicState = 0;
				resources.stopMusic();
				placeAtStart();
				if (trainingMode) {// 训练模式返回关卡选择
					levelNo = 1;
					trainingMode = false;
					state = 37;
					if (soundEnabled) {
						resources.playMidi("/title.mid", true);
						musicState = 1;
					}
				} else {// 否则进入结算画面
					state = 13;
				}
			}
			break;
		case 22: // 开始动画
			lastState = 22;
			// The test comes before the move, so each phase overshoots by one step. Starting at
			// -75, +15 a frame reaches 75 on the tenth frame and then moves to 90. State 23 climbs
			// back by 5 and stops at 40, and state 24 descends by 5 and stops at 80.
			if (bannerSprite.y == 75) {
				state = 23;
			}
			// 提示图片以15的速度向下移动
			bannerSprite.move(0, 15);
			// 播放抓捕动画
			if (sceneActive) {
				// sceneActive is false after the trap, when there is no catch sprite to animate.
				catchSprite.nextFrame();
			}
			break;
		case 23: // 开始动画
			lastState = 23;
			if (bannerSprite.y == 45) {
				state = 24;
			}
			// 提示图片以5的速度向上移动到y为45处
			bannerSprite.move(0, -5);
			// 播放抓捕动画
			if (sceneActive) {
				catchSprite.nextFrame();
			}
			break;
		case 24: // 开始动画和通关动画
			lastState = 24;
			if (bannerSprite.y == 75) {
				state = 27;
			}
			// 提示图片以5的速度向下移动到y为75处
			bannerSprite.move(0, 5);
			// 播放抓捕动画
			if (sceneActive) {
				catchSprite.nextFrame();
			}
			break;
		case 26: // 从通关图片进入计时器阶段
			// For 20 frames, paint shows the level-start banner for the first 10 and the blinking
			// level number after that.
			++frameTimer;
			if (frameTimer == 20) {
				frameTimer = 0;
				musicState = 0;
				state = -7;
				// The level clock starts here, after the banner, so loading and the intro are not
				// counted in elapsedSec.
				startTime = (int) (System.currentTimeMillis() / 1000L);
			}
			break;
		case 27: // 开始动画结束后置状态
			// Waits for a key. handleKeys in state 27 chooses level select, name entry or the main
			// menu.
			musicState = 0;
			if (sceneActive) {
				catchSprite.nextFrame();
			}
			break;
		case 35: // logo图片切换
			// Over 60 frames, drawSplash shows three images for about one second each. The title
			// screen (25) then waits for key 5.
			++frameTimer;
			if (frameTimer > 60) {
				if (soundEnabled) {
					resources.playMidi("title.mid", true);
					musicState = 1;
				}
				state = 25;
				frameTimer = 0;
			}
			break;
		case 36: // 主菜单状态
			lastState = 36;
			break;
		case 42: // 加载图片状态
			// The loading bar grows 2 px a frame from the fifth of its width left by
			// updateLoading. For example, with a width of 176 it goes from 33 past 166, which
			// takes 67 frames.
			frameTimer += 2;
			if (frameTimer > (screenWidth - 10)) {
				frameTimer = 0;
				// The intro dialogue plays only on level 1 of a normal run. Every other start goes
				// directly to the level banner. The floor buffer is drawn once here for the whole
				// level.
				if (levelNo == 1 && !trainingMode) {
					state = 88;
					loadDialogueIntro();
					prepareFloor();
				} else {
					if (soundEnabled) {
						resources.playMidi("star.mid", false);
						musicState = 2;
					}
					prepareFloor();
					state = 26;
				}
			}
			break;
		case 43: // 两个怪物重合状态
			++frameTimer;
			// After 10 frames of gas, cycleCounter is stepped back one. The next increment in
			// state 10 then hits 7 or 14 again, re-arming the second step or ending the turn with
			// only monster 0 left.
			if (frameTimer == 10) {
				frameTimer = 0;
				cycleCounter--;
				state = 10;
			}
			break;
		case 73: // 圣光播放状态
			lastState = 73;
			// The trap effect flips frames at 10 and 20. At 30 the banner drops, and sceneActive
			// false keeps the catch states from using a catch sprite, since none was created.
			++frameTimer;
			if (frameTimer == 10) {
				trapSprite.currentFrame = 1;
			} else if (frameTimer == 20) {
				trapSprite.currentFrame = 0;
			} else {
				if (frameTimer == 30) {
					frameTimer = 0;
					startBanner(1);
					state = 22;
					sceneActive = false;
				}
			}
			break;
		case 99: // 游戏退出状态
			// Stops the frame loop. run then sees quitRequested and requests the application exit.
			renderEnabled = false;
			quitRequested = true;
			break;
		case 98: // 退出前关闭音效并停止音乐
			// Sound is turned off before stopping music so nothing in the final frames starts a
			// track again.
			soundEnabled = false;
			resources.stopMusic();
			state = 99;
			break;
		default:
			break;
		}
	}

	/**
	 * Painted after handleKeys and updateStateMachine in the same frame, so it always shows the
	 * state just chosen. Within a case, later calls draw over earlier ones: floor, door and trap
	 * go first and the HUD last.
	 */
	public final void paint(Graphics g) {
		switch (state) {
		case 0:
			drawLoading(g);
			break;
		case 1:
			break;
		case 3:
			drawBoard(g);
			drawHeroMarker(g);
			break;
		case 43: // 两个怪物重合时绘制气体效果
			drawFloorBuffer(g);
			drawDoor(g);
			drawTrap(g);
			drawHero(g);
			drawGasCloud(g);
			drawVerticalWalls(g);
			drawCoins(g);
			drawHorizontalWalls(g);
			drawHud(g);
			break;
		case 13:
			drawVictory(g);
			break;
		case 42:
			drawLoading(g);
			break;
		case -7:
			drawBoard(g);
			break;
		case 25:
			// The title screen waits for key 5 in handleKeys.
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(titleLogo, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0xff0000);
			g.setFont(smallFont);
			g.drawString("\u6309\u201C5\u201D\u952E\u7EE7\u7EED",
					screenWidth / 2, screenHeight * 7 / 9 + 15, Graphics.HCENTER | Graphics.TOP);
			break;
		case 35:
			drawSplash(g);
			break;
		case 41:
			// handleKeys switches state before repaint once dialogIndex passes the last line, so
			// the index used here stays inside dialogLines.
			drawDialogue(g, dialogLines[dialogIndex]);
			break;
		case 88:
			drawDialogue(g, dialogLines[dialogIndex]);
			break;
		case 36:
			drawMenu(g, mainMenuItems, menuYs[menuIndex]);
			break;
		case 55:
			drawMenu(g, pauseMenuItems, menuYs[menuIndex]);
			break;
		case 37:
			drawLevelSelect(g);
			break;
		case 39:
			drawSettings(g, settingIndex);
			break;
		case 40:
			drawRankings(g);
			break;
		case 38:
			drawHelp(g, helpScroll);
			break;
		case 77:
			break;
		case 4:
			drawBoard(g);
			break;
		case 5:
			drawBoard(g);
			break;
		case 6:
			drawBoard(g);
			break;
		case 9:
			drawBoard(g);
			break;
		case 10: // 怪物移动
			drawBoard(g);
			break;
		case 12: // 怪物抓住迷二
			drawFloorBuffer(g);
			drawDoor(g);
			drawTrap(g);
			drawVerticalWalls(g);
			drawCoins(g);
			drawHorizontalWalls(g);
			if (sceneActive) {
				// During the catch, the hero and monster sprites are not drawn. The catch sprite
				// stands in for them at the hero's cell.
				catchSprite.paint(g);
			}
			drawHud(g);
			break;
		case 23:
			drawFloorBuffer(g);
			drawDoor(g);
			drawTrap(g);
			drawVerticalWalls(g);
			drawCoins(g);
			drawHorizontalWalls(g);
			if (sceneActive) {
				catchSprite.paint(g);
			}
			bannerSprite.paint(g);
			drawHud(g);
			break;
		case 24:
			drawFloorBuffer(g);
			drawDoor(g);
			drawTrap(g);
			drawVerticalWalls(g);
			drawCoins(g);
			drawHorizontalWalls(g);
			if (sceneActive) {
				catchSprite.paint(g);
			}
			bannerSprite.paint(g);
			drawHud(g);
			break;
		case 11:
			drawFloorBuffer(g);
			drawDoor(g);
			drawTrap(g);
			drawHero(g);
			drawMonsters(g);
			drawVerticalWalls(g);
			drawCoins(g);
			drawHorizontalWalls(g);
			drawHud(g);
			// The beam is drawn after the HUD so it overlays everything on the door's column.
			drawLightBeam(g);
			break;
		case 20: // 迷二随光柱上升
			drawFloorBuffer(g);
			drawDoor(g);
			drawTrap(g);
			drawMonsters(g);
			drawVerticalWalls(g);
			drawCoins(g);
			drawHorizontalWalls(g);
			drawHud(g);
			drawLightBeam(g);
			// The hero is drawn after the beam so it rises in front of it.
			drawHero(g);
			break;
		case 21:
			drawFloorBuffer(g);
			drawDoor(g);
			drawTrap(g);
			drawMonsters(g);
			drawVerticalWalls(g);
			drawCoins(g);
			drawHorizontalWalls(g);
			bannerSprite.paint(g);
			drawHud(g);
			break;
		case 22:
			drawFloorBuffer(g);
			drawDoor(g);
			drawTrap(g);
			drawVerticalWalls(g);
			drawCoins(g);
			drawHorizontalWalls(g);
			if (sceneActive) {
				catchSprite.paint(g);
			}
			bannerSprite.paint(g);
			drawHud(g);
			break;
		case 26:
			drawBoard(g);
			// The first 10 frames of state 26 show the banner. After that, the level number is
			// drawn in blinking colour.
			if (frameTimer > 10) {
				g.setClip(0, 0, screenWidth, screenHeight);
				applyBlinkColor(g);
				g.setFont(largeFont);
				g.drawString("\u7B2C " + levelNo + " \u5173",
						screenWidth / 2 - 20, screenHeight / 2 - 20, Graphics.LEFT | Graphics.TOP);
			} else {
				bannerSprite.paint(g);
			}
			break;
		case 27:
			drawFloorBuffer(g);
			drawDoor(g);
			drawTrap(g);
			drawVerticalWalls(g);
			drawCoins(g);
			drawHorizontalWalls(g);
			if (sceneActive) {
				catchSprite.paint(g);
			}
			bannerSprite.paint(g);
			drawHud(g);
			g.setClip(0, 0, screenWidth, screenHeight);
			applyBlinkColor(g);
			g.drawString("\u6309\u4EFB\u610F\u952E\u7EE7\u7EED", 50, 160, Graphics.LEFT | Graphics.TOP);
			break;
		case 73:
			drawFloorBuffer(g);
			drawDoor(g);
			trapSprite.paint(g);
			drawMonsters(g);
			drawVerticalWalls(g);
			drawCoins(g);
			drawHorizontalWalls(g);
			drawHud(g);
			break;
		default:
			break;
		}
	}

	public final void handleKeys() {
		switch (state) {
		case 13: // 结算画面
			// The negative codes are FullCanvas keys: -1 to -4 are the arrows, -5 is select, -6 and
			// -7 are the left and right soft keys.
			if (pressedKey != KEY_NUM5
					&& pressedKey != -5)
				break;
			// After the final level the run is over: levelNo returns to 1 and the name form is
			// shown. Otherwise state 1 loads the next level.
			boolean lastLevel = levelNo >= 25;
			if (lastLevel) {
				levelNo = 1;
				showNameForm();
			} else {
				levelNo++;
				state = 1;
			}
			break;
		case 3: // 游戏操作
			handleMoveKey(pressedKey);
			break;
		case 27: // 开始/被抓动画结束
			// Any key leaves the end-of-run screen.
			if (pressedKey != 0) {
				sceneActive = true;
				if (trainingMode) {
					levelNo = 1;
					trainingMode = false;
					state = 37;
					if (soundEnabled) {
						resources.playMidi("/title.mid", true);
						musicState = 1;
					}
				} else if (levelNo > 1) {
					showNameForm();
				} else {
					if (soundEnabled) {
						resources.playMidi("/title.mid", true);
						musicState = 1;
					}
					state = 36;
				}
			}
			break;
		case 36: // 主菜单状态
			handleMainMenuKey(pressedKey);
			break;
		case 55: // 暂停菜单状态
			handleMainMenuKey(pressedKey);
			break;
		case 37: // 选择关卡状态
			handleLevelKey(pressedKey);
			break;
		case 39: // 设置声音状态
			handleSettingsKey(pressedKey);
			break;
		case 38: // 游戏帮助文本状态
			handleHelpKey(pressedKey);
			break;
		case 25: // logo到首界面
			if (pressedKey == KEY_NUM5) {
				state = 36;
				rankings = null;
			}
			break;
		case 40: // 排行榜状态
			// Only the left soft key leaves the ranking screen. rankings is dropped so
			// loadRankings reads the records again next time.
			if (pressedKey == -6) {
				state = returnState;
				rankings = null;
			}
			break;
		case 41: // 结束剧情对话
			handleDialogKey(pressedKey);
			break;
		case 88: // 开场剧情对话
			handleDialogKey(pressedKey);
			break;
		}
		// A key pressed in a state with no case above is discarded here, not kept for a later
		// state.
		pressedKey = 0;
	}

	public final void keyReleased(int i) {
	}

	/**
	 * @Title: keyPressed
	 * @Description: 键盘监听
	 * @param keycode
	 *            用于接收按键键值
	 */
	public final void keyPressed(int keycode) {
		// Runs on the UI thread and only records the key. All handling happens on the game thread
		// in handleKeys.
		this.pressedKey = keycode;
	}

	/**
	 * @Title: handleMainMenuKey
	 * @Description: 处理游戏暂停菜单状态和游戏主菜单
	 * @param keycode
	 *            从键盘监听方法接收到的键代码
	 */
	public final void handleMainMenuKey(int keycode) {
		// Down and 8 move to the next item, up and 2 to the previous one, wrapping within 0..4.
		// For example, pressing up at 0 gives -1, which becomes 4.
		switch (keycode) {
		case -2:
		case KEY_NUM8:
			menuIndex++;
			if (menuIndex > 4) {
				menuIndex = 0;
			}
			if (menuIndex < 0) {
				menuIndex = 4;
			}
			break;
		case -1:
		case KEY_NUM2:
			menuIndex--;
			if (menuIndex > 4) {
				menuIndex = 0;
			}
			if (menuIndex < 0) {
				menuIndex = 4;
			}
			break;
		case -5:
		case KEY_NUM5:
			switch (menuIndex) {
			case 1: // 训练模式
				// lastState other than 36 means this is the pause menu. Item 1 then abandons the
				// run and returns to the main menu; from the main menu it opens level select.
				if (lastState != 36) {
					levelNo = 1;
					menuIndex = 0;
					trainingMode = false;
					state = 36;
				} else {
					state = 37;
				}
				break;
			case 2: // 游戏设置
				returnState = state;
				state = 39;
				break;
			case 3: // 游戏帮助
				loadHelpText();
				returnState = state;
				state = 38;
				break;
			case 4: // 排行榜
				returnState = state;
				// The record store is opened before loadRankings reads records 1 to 5.
				resources.openRecords();
				loadRankings();
				state = 40;
				break;
			case 0: // 开始游戏
				// From the pause menu, item 0 resumes the interrupted play state. From the main
				// menu it starts a new run from levelNo with totalScore cleared.
				if (lastState != 36) {
					resources.stopMusic();
					menuIndex = 0;
					state = lastState;
				} else {
					totalScore = 0;
					state = 1;
					menuIndex = 0;
				}
				break;
			}
			break;
		// The left soft key does the same as select.
		case -6:
			switch (menuIndex) {
			case 1: // 训练模式
				if (lastState != 36) {
					levelNo = 1;
					menuIndex = 0;
					trainingMode = false;
					state = 36;
				} else {
					state = 37;
				}
				break;
			case 2: // 游戏设置
				returnState = state;
				state = 39;
				break;
			case 3: // 游戏帮助
				loadHelpText();
				returnState = state;
				state = 38;
				break;
			case 4: // 排行榜
				returnState = state;
				resources.openRecords();
				loadRankings();
				state = 40;
				break;
			case 0: // 开始游戏
				if (lastState != 36) {
					resources.stopMusic();
					menuIndex = 0;
					state = lastState;
				} else {
					totalScore = 0;
					state = 1;
					menuIndex = 0;
				}
				break;
			}
			break;
		case -7:
			// Title images are released only when quitting from the main menu. State 98 then stops
			// sound and quits.
			if (lastState == 36) {
				releaseTitleImages();
			}
			state = 98;
			break;
		}
	}

	/**
	 * @Title: handleLevelKey
	 * @Description: 处理关卡选择状态
	 * @param keycode
	 *            从键盘监听方法接收到的键代码
	 */
	public final void handleLevelKey(int keycode) {
		switch (keycode) {
		case -2:
		case KEY_NUM8:
			// The neighbours are recomputed and then wrapped into 1..25. For example, 24 → 25
			// shows 24 and 1, and 25 → 26 wraps to 1 with neighbours 25 and 2.
			selectedLevel++;
			prevLevel = (byte) (selectedLevel - 1);
			nextLevel = (byte) (selectedLevel + 1);
			if (selectedLevel == 25) {
				nextLevel = 1;
			} else if (selectedLevel > 25) {
				prevLevel = 25;
				selectedLevel = 1;
				nextLevel = 2;
			} else if (selectedLevel == 1) {
				prevLevel = 25;
			} else if (selectedLevel < 1) {
				prevLevel = 24;
				selectedLevel = 25;
				nextLevel = 1;
			}
			break;
		case -1:
		case KEY_NUM2:
			// For example, 2 → 1 shows neighbour 25 above. 1 → 0 wraps to 25 with neighbours 24
			// and 1.
			selectedLevel--;
			prevLevel = (byte) (selectedLevel - 1);
			nextLevel = (byte) (selectedLevel + 1);
			if (selectedLevel == 25) {
				nextLevel = 1;
			} else if (selectedLevel > 25) {
				prevLevel = 25;
				selectedLevel = 1;
				nextLevel = 2;
			} else if (selectedLevel == 1) {
				prevLevel = 25;
			} else if (selectedLevel < 1) {
				prevLevel = 24;
				selectedLevel = 25;
				nextLevel = 1;
			}
			break;
		case -5:
		case KEY_NUM5:
			trainingMode = true;
			// In training mode that single level skips the intro and ending dialogue and the score
			// screen, and returns to level select.
			levelNo = selectedLevel;
			// State 1 loads the chosen level through resetGame and updateLoading, as a normal run
			// does.
			state = 1;
			break;
		case -7:
			state = 36;
			break;
		case -6:
			trainingMode = true;
			levelNo = selectedLevel;
			state = 1;
			break;
		}
	}

	/**
	 * @Title: handleSettingsKey
	 * @Description: 处理游戏设置状态
	 * @param keycode
	 *            从键盘监听方法接收到的键代码
	 */
	public final void handleSettingsKey(int keycode) {
		switch (keycode) {
		case -4:
		case KEY_NUM6:
			// Right and 6 go to index 1, left and 4 to index 0. Each step is clamped, not wrapped.
			settingIndex++;
			if (settingIndex < 0) {
				settingIndex = 0;
			}
			if (settingIndex > 1) {
				settingIndex = 1;
				break;
			}
			break;
		case -3:
		case KEY_NUM4:
			settingIndex--;
			if (settingIndex < 0) {
				settingIndex = 0;
			}
			if (settingIndex > 1) {
				settingIndex = 1;
			}
			break;
		case -5:
		case -6:
			// Confirming index 0 turns sound on and starts the title track. Index 1 turns sound
			// off and stops music. Both return to the screen that opened settings.
			switch (settingIndex) {
			case 0: // 音效开
				state = returnState;
				soundEnabled = true;
				resources.playMidi("title.mid", true);
				musicState = 1;
				break;
			case 1: // 音效关
				state = returnState;
				soundEnabled = false;
				resources.stopMusic();
				break;
			}
			break;
		case -7:
			state = returnState;
			break;
		}
	}

	/**
	 * @Title: handleHelpKey
	 * @Description: 处理游戏帮助状态
	 * @param keycode
	 *            从键盘监听方法接收到的键代码
	 */
	public final void handleHelpKey(int keycode) {
		switch (keycode) {
		case -2:
		case KEY_NUM8:
			// Down scrolls the text up by one line. The clamp keeps the last line in view. For
			// example, 12 lines allow -7..0, and with fewer than 5 lines the upper clamp keeps the
			// scroll at 0.
			helpScroll--;
			if (helpScroll < -helpLineCount + 5) {
				helpScroll = (byte) (-helpLineCount + 5);
			}
			if (helpScroll > 0) {
				helpScroll = 0;
			}
			break;
		case -1:
		case KEY_NUM2:
			// Up scrolls back toward the first line. 0 is the top.
			helpScroll++;
			if (helpScroll < -helpLineCount + 5) {
				helpScroll = (byte) (-helpLineCount + 5);
			}
			if (helpScroll > 0) {
				helpScroll = 0;
			}
			break;
		case -7:
			state = returnState;
			clearHelpText();
			break;
		}
	}

	/**
	 * @Title: handleDialogKey
	 * @Description: 处理剧情对话框状态
	 * @param keycode
	 *            从键盘监听方法接收到的键代码
	 */
	public final void handleDialogKey(int keycode) {
		// Any key advances one line. -7 also advances, but then skips the rest of the dialogue.
		if (keycode != 0) {
			dialogIndex++;
		}
		// 第25关通关对话框
		if (state == 41 && (dialogIndex > 5 || keycode == -7)) {
			dialogIndex = 0;
			clearDialogue();
			resources.stopMusic();
			placeAtStart();
			state = 13;
		} else if (state != 41 && (dialogIndex > 10 || keycode == -7)) { // 首次开始游戏对话框
			dialogIndex = 0;
			clearDialogue();
			resources.stopMusic();
			if (soundEnabled) {
				resources.playMidi("star.mid", false);
				musicState = 2;
			}
			state = 26;
		}
	}

	/**
	 * @Title: handleMoveKey
	 * @Description: 处理游戏操作状态
	 * @param keycode
	 *            从键盘监听方法接收到的键代码
	 */
	public final void handleMoveKey(int keycode) {
		switch (keycode) {
		case -2:
		case KEY_NUM8: // 向下移动
			// The sprite turns to face the direction even when a wall or the edge stops the move.
			// Frames 0, 3, 6 and 9 face down, up, left and right.
			heroSprite.currentFrame = 0;
			for (int i = 0; i < segmentCount; i++) {
				byte segment[] = (byte[]) resources.walls.elementAt(i);
				// A wall {heroCell, heroCell + 6} lies under the hero. For example, in cell 8 the
				// wall {8, 14} blocks a move down.
				if (segment[1] - segment[0] == 6 && segment[0] == heroCell) {
					return;
				}
			}
			// Row 5 is the bottom row. The move is refused without counting a step.
			if (heroCell / 6 + 1 > 5) {
				break;
			}
			moveProgress = 0;
			// The cell and step count change now and the sprite slides over the next six frames in
			// state 5.
			heroCell += 6;
			stepCount++;
			state = 5;
			break;
		case -1:
		case KEY_NUM2: // 向上移动
			heroSprite.currentFrame = 3;
			for (int j = 0; j < segmentCount; j++) {
				byte segment[] = (byte[]) resources.walls.elementAt(j);
				// A wall {heroCell - 6, heroCell} lies above the hero.
				if (segment[1] - segment[0] == 6 && segment[1] == heroCell) {
					return;
				}
			}
			// Row 0 is the top row.
			if (heroCell / 6 - 1 < 0) {
				break;
			}
			moveProgress = 0;
			heroCell -= 6;
			stepCount++;
			state = 4;
			break;
		case -3:
		case KEY_NUM4: // 向左移动
			heroSprite.currentFrame = 6;
			for (int l = 0; l < segmentCount; l++) {
				byte segment[] = (byte[]) resources.walls.elementAt(l);
				// A wall {heroCell - 1, heroCell} lies to the hero's left.
				if (segment[1] - segment[0] == 1 && segment[1] == heroCell) {
					return;
				}
			}
			// Column 0 is the left edge, so cell 6 cannot step into cell 5 of the row above.
			if (heroCell % 6 - 1 < 0) {
				break;
			}
			moveProgress = 0;
			heroCell--;
			stepCount++;
			state = 6;
			break;
		case -4:
		case KEY_NUM6: // 向右移动
			heroSprite.currentFrame = 9;
			for (int k = 0; k < segmentCount; k++) {
				byte segment[] = (byte[]) resources.walls.elementAt(k);
				// A wall {heroCell, heroCell + 1} lies to the hero's right.
				if (segment[1] - segment[0] == 1 && segment[0] == heroCell) {
					return;
				}
			}
			// Column 5 is the right edge.
			if (heroCell % 6 + 1 > 5) {
				break;
			}
			moveProgress = 0;
			heroCell++;
			stepCount++;
			state = 9;
			break;
		case -5:
		case -6:
			// Select or the left soft key opens the pause menu. lastState = 3 lets "resume" return
			// to play, and the title track plays while paused.
			lastState = state;
			if (soundEnabled) {
				musicState = 1;
				resources.playMidi("title.mid", true);
			}
			state = 55;
			break;
		}
	}

	/**
	 * @Title: applyBlinkColor
	 * @Description: 控制颜色在(粉红,蓝)之间闪烁的方法
	 * @param g
	 *            画笔
	 */
	public final void applyBlinkColor(Graphics g) {
		// nextInt() can be negative, so the remainder ranges from -2 to 2. Only 0 toggles the
		// colour, about one call in three, which gives an irregular blink.
		if (random.nextInt() % 3 == 0) {
			blinkOn = !blinkOn;
		}
		if (blinkOn) {
			g.setColor(0xff0099);
		} else {
			g.setColor(0xff);// 蓝
		}
	}

	/**
	 * @Title: computeLevelScore
	 * @Description: 根据关卡、步数和耗时计算本关得分与总分
	 * @param levelNo
	 *            关卡
	 */
	public final void computeLevelScore(int levelNo) {
		// 基于关卡设定parSteps基准步数
		if (levelNo >= 1 && levelNo <= 5) {
			// Higher level bands have tighter step targets. deltaSteps is positive when the player
			// used fewer steps than the target.
			parSteps = 60;
		} else if (levelNo >= 6 && levelNo <= 10) {
			parSteps = 55;
		} else if (levelNo >= 11 && levelNo <= 15) {
			parSteps = 50;
		} else if (levelNo >= 16 && levelNo <= 20) {
			parSteps = 45;
		} else if (levelNo >= 21 && levelNo <= 25) {
			parSteps = 40;
		}
		int deltaSteps = parSteps - stepCount;
		bonusScore = 0;
		// 基于步数差和关卡计算bonusScore奖励分，每个关卡累加基准不同
		if (levelNo >= 1 && levelNo <= 5) {
			// Each band awards one of four bonuses by steps saved. Zero or negative savings give
			// no bonus.
			if (deltaSteps >= 1 && deltaSteps <= 5) {
				bonusScore = 5;
			} else if (deltaSteps >= 6 && deltaSteps <= 9) {
				bonusScore = 10;
			} else if (deltaSteps >= 10 && deltaSteps <= 12) {
				bonusScore = 15;
			} else if (deltaSteps > 12) {
				bonusScore = 20;
			}
			parSeconds = 120;
			basePoints = 30;
		} else if (levelNo >= 6 && levelNo <= 10) {
			if (deltaSteps >= 1 && deltaSteps <= 5) {
				bonusScore = 10;
			} else if (deltaSteps >= 6 && deltaSteps <= 9) {
				bonusScore = 15;
			} else if (deltaSteps >= 10 && deltaSteps <= 12) {
				bonusScore = 20;
			} else if (deltaSteps > 12) {
				bonusScore = 25;
			}
			parSeconds = 100;
			basePoints = 40;
		} else if (levelNo >= 11 && levelNo <= 15) {
			if (deltaSteps >= 1 && deltaSteps <= 5) {
				bonusScore = 15;
			} else if (deltaSteps >= 6 && deltaSteps <= 9) {
				bonusScore = 20;
			} else if (deltaSteps >= 10 && deltaSteps <= 12) {
				bonusScore = 25;
			} else if (deltaSteps > 12) {
				bonusScore = 30;
			}
			parSeconds = 80;
			basePoints = 50;
		} else if (levelNo >= 16 && levelNo <= 20) {
			if (deltaSteps >= 1 && deltaSteps <= 5) {
				bonusScore = 20;
			} else if (deltaSteps >= 6 && deltaSteps <= 9) {
				bonusScore = 25;
			} else if (deltaSteps >= 10 && deltaSteps <= 12) {
				bonusScore = 30;
			} else if (deltaSteps > 12) {
				bonusScore = 35;
			}
			parSeconds = 60;
			basePoints = 60;
		} else if (levelNo >= 21 && levelNo <= 25) {
			if (deltaSteps >= 1 && deltaSteps <= 5) {
				bonusScore = 25;
			} else if (deltaSteps >= 6 && deltaSteps <= 9) {
				bonusScore = 30;
			} else if (deltaSteps >= 10 && deltaSteps <= 12) {
				bonusScore = 35;
			} else if (deltaSteps > 12) {
				bonusScore = 40;
			}
			parSeconds = 40;
			basePoints = 70;
		}
		// 基于计时和步数差累加计算总分的方法
		levelScore = basePoints + deltaSteps * 5 + bonusScore * 2
				- (elapsedSec - parSeconds);
		totalScore += levelScore;
		// Only the upper bound is capped. A negative level score still lowers the total.
		if (totalScore > 99999) {
			totalScore = 99999;
		}
	}

	/**
	 * @Title: loadLightImage
	 * @Description: 设置门口发光图片
	 */
	public final void loadLightImage() {
		lightImage = resources.getImage("light.png");
	}

	/**
	 * @Title: createCatchSprite
	 * @Description: 初始化抓捕动画精灵
	 */
	public final void createCatchSprite() {
		caughtImage = null;
		catchSprite = null;
		// The catch image and frame size follow the monster style chosen by moveMode.
		if (moveMode == 0) {
			caughtImage = resources.getImage("catched.png");
			catchSprite = new AnimatedSprite(caughtImage, 26, 33);
		} else if (moveMode == 1) {
			caughtImage = resources.getImage("catched1.png");
			catchSprite = new AnimatedSprite(caughtImage, 24, 26);
		}
		catchSprite.currentFrame = 0;
		// heroCol and heroRow are the values from the last planMonsterMove, which for a catch is
		// the monster turn that just ended.
		catchSprite.setPosition(heroCol * 27 + 7, heroRow * 27 + boardTop - 10);
	}

	/**
	 * @Title: loadRankings
	 * @Description: 排行榜加载
	 */
	public final void loadRankings() {
		rankings = new String[5][2];
		for (byte i = 0; i < 5; i++) {
			// Record numbers start at 1, so rankings[0] holds record 1.
			rankings[i] = resources.readRecord(i + 1);
		}
	}

	/**
	 * @Title: updateLoading
	 * @Description: 加载关卡资源的控制语句
	 */
	public final void updateLoading() {

		// While the script is processed, the bar is held at a fifth of its width. State 42 then
		// fills the rest.
		frameTimer = (screenWidth - 10) / 5;
		// Called once per frame until the script reports its end, so a level can load over several
		// frames.
		resources.processCommand();
		if (resources.scriptEnded) {
			moveMode = resources.moveMode;
			// The order matters. Images come before setupLevel, which builds heroSprite from
			// heroImage. setupLevel sizes the monster arrays and sets segmentCount before
			// createCoins and createMonsters use them. bannerSprite exists only after setupLevel.
			loadLevelImages();
			setupLevel();
			createCoins();
			placeHero();
			createMonsters();
			startBanner(0);
			stepCount = 0;
			// Cleared so the next level's script is processed again from state 0.
			resources.scriptEnded = false;
			state = 42;
		}
	}

	/**
	 * @Title: resetGame
	 * @Description: 重置游戏时初始化资源(关卡资源 )
	 */
	public final void resetGame() {
		resources.reset();
		// The new level's script is opened here and read by processCommand in state 0.
		resources.openScript(levelNo);
		// createCoins and createMonsters append to these vectors, so they are emptied first.
		coins.removeAllElements();
		monsterList.removeAllElements();
		// -50 is the no-trap value. setupLevel turns it into a cell off the board unless the
		// script replaces it.
		resources.trapCell = -50;
		musicState = 0;
		System.gc();
	}

	/**
	 * @Title: loadTitleImages
	 * @Description: 游戏首界面和欢迎界面图片加载
	 */
	public final void loadTitleImages() {
		companyLogo = resources.getImage("MoLogo.png");
		splashImage = resources.getImage("001-ui60-02.png");
		titleLogo = resources.getImage("logo.png");
		menuBackground = resources.getImage("menuBg.png");
	}

	/**
	 * @Title: initScreen
	 * @Description: 屏幕尺寸/分辨率初始化,定义菜单元素位置，加载游戏资源索引文件
	 */
	public final void initScreen() {
		screenWidth = getWidth();
		screenHeight = getHeight();
		// The five menu slots are evenly spaced at sevenths of the screen height.
		int menuSpacing = screenHeight / 7;
		menuYs = new int[5];
		for (byte i = 0; i < 5; i++) {
			menuYs[i] = menuSpacing * (i + 1);
		}
		resources.loadImageIndex();
		resources.loadScriptIndex();
		// The game thread starts in the splash sequence.
		state = 35;
	}

	/**
	 * @Title: releaseTitleImages
	 * @Description: 欢迎界面图片释放
	 */
	public final void releaseTitleImages() {
		// menuBackground is kept because the menu, settings and level-select screens still draw
		// it.
		companyLogo = null;
		splashImage = null;
		titleLogo = null;
	}

	/**
	 * @Title: loadHudImages
	 * @Description: 资源加载
	 */
	public final void loadHudImages() {
		heartImage = resources.getImage("heart.png");
		selectFlagImage = resources.getImage("selectFlag.png");
		gasImage = resources.getImage("gas.png");
	}

	/**
	 * @Title: loadLevelImages
	 * @Description: 资源加载
	 */
	public final void loadLevelImages() {
		monsterImage = null;
		// These images are shared by all levels and loaded only on the first level load. Only the
		// monster image is reloaded, because moveMode can change from level to level.
		if (resourcesPending) {
			heroImage = resources.getImage("hero.png");
			floorTileImage = resources.getImage("bg.png");
			hWallImage = resources.getImage("wall2.png");
			vWallImage = resources.getImage("wall1.png");
			doorImage = resources.getImage("door.png");
			trapImage = resources.getImage("trap.png");
			coinImage = resources.getImage("zhutai.png");
			tickImage = resources.getImage("tick.png");
			titleTextImage = resources.getImage("title.png");
			resourcesPending = false;
		}
		if (moveMode == 0) {
			monsterImage = resources.getImage("monster.png");
		} else if (moveMode == 1) {
			monsterImage = resources.getImage("monster1.png");
		}
	}

	/**
	 * @Title: setupLevel
	 * @Description: 读取剧本读档后的资源结果和生成相关Sprite及class变量
	 */
	public final void setupLevel() {
		monsterSlots = null;
		// Each entry of walls is a wall between two cells {a, b} with a < b. A difference of 6
		// means a is directly above b. A difference of 1 means a is directly left of b.
		segmentCount = (byte) resources.walls.size();
		goalIndex = resources.doorCell;
		goalCol = (byte) (goalIndex % 6);
		goalRow = (byte) (goalIndex / 6);
		// resetGame sets trapCell to -50. If the level leaves that value, no cell in 0..35 matches
		// trapIndex. Java's remainder keeps the sign, so trapCol is -2 and trapRow is -8, and the
		// trap is drawn off screen.
		trapIndex = resources.trapCell;
		trapCol = (byte) (resources.trapCell % 6);
		trapRow = (byte) (resources.trapCell / 6);
		// The hero sheet holds 21×25 frames in groups of three per direction, used by
		// animateSpriteStep.
		heroSprite = new AnimatedSprite(heroImage, 21, 25);
		heroCell = resources.heroStart;
		// heroSize is used only to center the turn marker over the hero.
		heroSize = (byte) heroSprite.frameWidth;
		monsterCount = (byte) resources.monsterStarts.size();
		// The monster arrays are sized from the number of start cells in the script. monsterSlots
		// entries stay null until planMonsterMove fills them from monsterList.
		monsterSlots = new AnimatedSprite[monsterCount];
		monsterCells = new byte[monsterCount];
		monsterMoves = new byte[monsterCount];
		System.out.println("moveRegular=" + moveMode);
		// The level-start, caught and win banners share this 79×37 sheet. startBanner picks frame
		// 0, 1 or 2.
		bannerSprite = new AnimatedSprite(tickImage, 79, 37);
	}

	/**
	 * @Title: createCoins
	 * @Description: 读取剧本然后开始创建金币
	 */
	public final void createCoins() {
		for (int i = 0; i < segmentCount; i++) {
			byte segment[] = (byte[]) resources.walls.elementAt(i);
			byte row = (byte) (segment[1] / 6);
			byte col = (byte) (segment[1] % 6);
			// Coins go only on walls between a cell and the cell below. The remainder keeps the
			// sign of nextInt(), so only positive odd values give 1, about one wall in four.
			if (segment[1] - segment[0] == 6 && random.nextInt() % 2 == 1) {
				AnimatedSprite coin = new AnimatedSprite(coinImage, 12, 9);
				// The coin sits on the top edge of the lower cell, where that wall is drawn. For
				// example, wall {8, 14} puts it at x 69, y boardTop + 44.
				coin.setPosition(col * 27 + 7 + 8, row * 27 + boardTop - 10);
				coins.addElement(coin);
			}
		}
		// pickupCount fixes how many coins drawCoins paints for this level.
		pickupCount = (byte) coins.size();
	}

	/**
	 * @Title: placeHero
	 * @Description: 把迷二放到起始格
	 */
	public final void placeHero() {
		byte row = (byte) (resources.heroStart / 6);
		byte col = (byte) (resources.heroStart % 6);
		heroSprite.currentFrame = 0;
		// Start cell 14 (row 2, column 2) puts the sprite at x 66 and y boardTop + 53.
		heroSprite.setPosition(col * 27 + 7 + 1 + 4, row * 27 + boardTop - 1);
	}

	/**
	 * @Title: createMonsters
	 * @Description: 从资源类读取响应的monster剧本资源语句并创建怪物精灵
	 */
	public final void createMonsters() {
		for (int i = 0; i < monsterCount; i++) {
			AnimatedSprite monster = new AnimatedSprite(monsterImage, 21, 24);
			// Monster start cells come from the script as text. A value that is not a byte number
			// makes Byte.parseByte throw NumberFormatException.
			byte cell = Byte.parseByte((String) resources.monsterStarts.elementAt(i));
			monsterCells[i] = cell;
			byte row = (byte) (cell / 6);
			byte col = (byte) (cell % 6);
			monster.currentFrame = 0;
			// The same pixel layout as placeHero, so a monster standing in a cell lines up with
			// the hero standing there.
			monster.setPosition(col * 27 + 7 + 1 + 4, row * 27 + boardTop - 1);
			monsterList.addElement(monster);
		}
	}

	/**
	 * @Title: startBanner
	 * @Description: 设置提示动画的帧并放到初始位置
	 * @param frame
	 *            入场动画的帧序号
	 */
	public final void startBanner(int frame) {
		bannerSprite.currentFrame = frame;
		// Frames 0 and 2 start in place at y 75. Frame 1 starts at y -75 so states 22–24 can drop
		// it in.
		bannerSprite.setPosition(50, 75);
		if (frame == 1) {
			bannerSprite.setPosition(50, -75);
		}
	}

	/**
	 * @Title: loadDialogueIntro
	 * @Description: 游戏一开始加载好第一关开始剧情对话的资源
	 */
	public final void loadDialogueIntro() {
		speakerIsHero = true;
		// Eleven lines, which handleDialogKey's limit of 10 in state 88 steps through.
		dialogLines = new String[11];
		dialogBg = resources.getImage("dialogBg.png");
		monsterHead = resources.getImage("monsterHead.png");
		heroHead = resources.getImage("heroHead.png");
		dialogLines[0] = "\u6708\u5982,\u6211\u53BB\u8700\u5C71\u6CA1\u6709\u591A\u957F\u65F6\u95F4\u554A,\u600E\u4E48\u6211\u4EEC\u540E\u9662\u591A\u4E86\u5ea7\u5B9D\u5854\u5462\uFF1F";
		dialogLines[1] = "\u4F60\u51FA\u53BB\u90A3\u4E48\u4E45,\u6211\u95F2\u7740\u6CA1\u4E8B\uFF0C\u5C31\u5EFA\u9020\u4E86\u4E00\u5ea7\u5B9D\u5854\u5E76\u4E14\u5728\u5854\u91CC\u65BD\u4E86";
		dialogLines[2] = "\u6CD5\u672F\u3002\u60F3\u7B49\u7740\u4F60\u56DE\u6765\u8DDF\u6211\u4E00\u8D77\u73A9\u5462\u3002\u4E00\u4E2A\u4EBA\u5728\u5BB6\u91CC\u597D\u65E0\u8DA3";
		dialogLines[3] = "\u6708\u5982\uff0c\u4F60\u7684\u5C0F\u5b69\u5b50\u813E\u6c14\u8fd8\u6CA1\u6709\u6539\u554A\u3002";
		dialogLines[4] = "\u563F\u563F,\u6539\u4E0D\u4E86\u4E86\u3002\u6211\u5148\u8DDF\u4F60\u8BB2\u89C4\u5219\uFF1A\u4F60\u6BCF\u6B21\u53EA\u80FD\u5411\u67D0\u4E2A\u65B9\u5411\u8D70\u4E00\u6B65,";
		dialogLines[5] = "\u7136\u540E\u505C\u4E0B\u6765\u3002\u6362\u6211\u8D70,\u4F46\u662F\u6211\u6BCF\u6B21\u8D70\u4E24\u6B65\u3002\u4E0D\u8FC7\u6211\u53EA\u80FD\u6BCF\u6B21\u8D70,\u90FD";
		dialogLines[6] = "\u8981\u5148\u8DDF\u4F60\u5904\u5728\u4E00\u6761\u76F4\u7EBF\u4E0A\u7136\u540E\u624D\u80FD\u671D\u4F60\u7684\u6240\u5728\u4F4D\u7F6E\u8D70,\u5982\u679C\u88AB\u969C\u788D";
		dialogLines[7] = "\u7269\u6321\u4F4F,\u5E76\u4E14\u6211\u4EEC\u5904\u5728\u540C\u4E00\u6761\u76F4\u7EBF\u4E0A,\u90A3\u4E48\u6211\u5C06\u88AB\u5361\u4F4F\u3002\u516C\u5E73\u5427\u3002";
		dialogLines[8] = "\u542C\u7740\u8C8C\u4F3C\u5F88\u590D\u6742\u7684\u6837\u5B50\uff0c\u5E94\u8BE5\u5F88\u597D\u73A9\u5427\u2026\u2026";
		dialogLines[9] = "\u8FD8\u6709\uFF0C\u56E0\u4E3A\u65BD\u4E86\u6CD5\u672F\uFF0C\u5728\u5854\u91CC\u6709\u7684\u65F6\u5019\u53EF\u4EE5\u770B\u5230\u4E24\u4E2A\u6211\uFF0C\u4F60\u5343";
		dialogLines[10] = "\u4E07\u8981\u5C0F\u5FC3\uFF0C\u4E0D\u8981\u88AB\u6211\u6293\u5230\u4E86\uFF01";
		// Refilled by drawDialogue on each paint.
		dialogWrapped = new Vector();
	}

	/**
	 * @Title: loadDialogueEnding
	 * @Description: 通关第25关后加载结束剧情对话资源
	 */
	public final void loadDialogueEnding() {
		speakerIsHero = false;
		// Six lines, matching handleDialogKey's limit of 5 in state 41.
		dialogLines = new String[6];
		dialogBg = resources.getImage("dialogBg.png");
		monsterHead = resources.getImage("monsterHead.png");
		heroHead = resources.getImage("heroHead.png");
		dialogLines[0] = "\u900D\u9065\uFF0C\u4F60\u4E0D\u8981\u5F97\u610F\uFF0C\u4EE5\u540E\u6211\u518D\u60F3\u4E00\u4E2A\u66F4\u597D\u73A9\u7684\u6E38\u620F\uFF0C\u6765\u627E\u4F60\u73A9\uFF0C";
		dialogLines[1] = "\u4F60\u7B49\u7740\u77A7\u3002";
		dialogLines[2] = "\uFF08\u51B7\u6C57\u2026\u2026\uFF09\u597D\uFF0C\u6CA1\u95EE\u9898\u6211\u5949\u966A\u5230\u5E95\uFF01";
		dialogLines[3] = "\uFF08\u51A5\u601D\u82E6\u60F3\u72B6\uFF09\u6211\u60F3\u60F3\u5148\u2026\u2026 \u5582\uFF0C\u4F60\u522B\u8DD1\u554A\uFF0C\u53BB\u90A3\u91CC\uFF1F";
		dialogLines[4] = "\u6211\u53BB\u770B\u770B\u5176\u4ED6\u5730\u65B9\u6709\u6CA1\u6709\u5996\u602A\uFF0C\u56DE\u6765\u5728\u8DDF\u4F60\u73A9\uFF01\uFF08\u53EA\u770B\u89C1\u98DE\u5954";
		dialogLines[5] = "\u540E\u626C\u8D77\u7684\u7070\u5C18\u2026\u2026\uFF09";
		dialogWrapped = new Vector();
	}

	/**
	 * @Title: clearDialogue
	 * @Description: 剧情对话结束后清理资源
	 */
	public final void clearDialogue() {
		dialogLines = null;
		dialogBg = null;
		dialogWrapped = null;
	}

	/**
	 * @Title: moveHero
	 * @Description: 控制迷二的移动相关状态，和执行相关语句块
	 * @param dir
	 *            移动方向(1上,2下,3左,4右)
	 */
	public final void moveHero(int dir) {
		// Over six frames the sprite moves 0+6+6+5+5+5 = 27 px, exactly one cell, so it ends
		// aligned with heroCell.
		++moveProgress;
		animateSpriteStep(heroSprite, dir);
		if (moveProgress == 6) {
			// The door is tested before the trap. A cell holding both counts as a win.
			if (heroCell == goalIndex) { // 到达门口则属于获胜状态
				endTime = (int) (System.currentTimeMillis() / 1000L);
				elapsedSec = endTime - startTime;
				// For example, 3725 s gives hours 1, minutes (3725 - 3600) / 60 = 2, and seconds
				// 5.
				hours = elapsedSec / 3600;
				minutes = (elapsedSec - (hours * 60 * 60)) / 60;
				seconds = (elapsedSec - (hours * 60 * 60) - (minutes * 60)) % 60;
				computeLevelScore(levelNo);// 通关时基于步数和关卡数计算分数
				if (soundEnabled) {
					resources.playMidi("victory.mid", false);
					musicState = 4;
				}
				state = 11;
				loadLightImage();
			} else if (heroCell == trapIndex) {
				setupTrapAnim();
				state = 73;
				// The trap ends the run without a monster turn.
				resources.trapCell = -10;
			} else { // 没有到达门口则轮到怪物移动状态
				state = 10;
				// Every monster is armed to plan its first step on the first frame of state 10.
				for (int j = 0; j < monsterCount; j++) {
					monsterMoves[j] = 1;
				}
			}
		}
	}

	/**
	 * @Title: moveMonster
	 * @Description: 控制怪物的移动相关状态，和执行相关语句块
	 * @param i
	 *            怪物索引
	 */
	public final void moveMonster(int i) {
		// Each frame either plans a step (1) or advances the slide in the planned direction,
		// mapping 2..5 to directions 1..4.
		switch (monsterMoves[i]) {
		case 1:
			planMonsterMove(i);
			break;
		case 2:
			animateSpriteStep(monsterSlots[i], 1);
			break;
		case 3:
			animateSpriteStep(monsterSlots[i], 2);
			break;
		case 4:
			animateSpriteStep(monsterSlots[i], 3);
			break;
		case 5:
			animateSpriteStep(monsterSlots[i], 4);
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: planMonsterMove
	 * @Description: 计算怪物下一步的移动方向
	 * @param i
	 *            怪物索引
	 */
	public final void planMonsterMove(int i) {
		// The sprite reference is fetched from monsterList on each plan. Rows and columns of both
		// monster and hero are recomputed for the blocking tests.
		monsterSlots[i] = (AnimatedSprite) monsterList.elementAt(i);
		monsterRow = (byte) (monsterCells[i] / 6);
		monsterCol = (byte) (monsterCells[i] % 6);
		heroRow = (byte) (heroCell / 6);
		heroCol = (byte) (heroCell % 6);
		if (moveMode == 0) {
			moveHorizontalThenVertical(i);
		} else if (moveMode == 1) {
			moveVerticalThenHorizontal(i);
		}
	}

	/**
	 * @Title: moveHorizontalThenVertical
	 * @Description: 先列后行移动算法
	 * @param i
	 *            怪物索引
	 */
	public final void moveHorizontalThenVertical(int i) {
		// Column-first: the monster closes the column gap first and tries the row only when a wall
		// stops it. For example, monster in cell 9 and hero in cell 20: columns 3 vs 2, so it
		// steps left to 8.
		if (monsterCol > heroCol) {
			monsterSlots[i].currentFrame = 6;
			if (this.isHorizontalBlocked(i)) {
				this.moveVertical(i);
			} else {
				// The cell changes now and the sprite catches up over the following frames.
				monsterCells[i]--;
				monsterMoves[i] = 4;
			}
		} else if (monsterCol < heroCol) {
			monsterSlots[i].currentFrame = 9;
			if (isHorizontalBlocked(i)) {
				moveVertical(i);
			} else {
				monsterCells[i]++;
				monsterMoves[i] = 5;
			}
		} else if (monsterCol == heroCol) {
			// In the same column, only the row gap is closed. In the hero's own cell nothing
			// moves.
			moveVertical(i);
		}
	}

	/**
	 * @Title: moveVertical
	 * @Description: 基于前面的先列后行移动
	 * @param i
	 *            怪物索引
	 */
	public final void moveVertical(int i) {
		// When the row step is blocked as well, monsterMoves stays 1 and the plan repeats each
		// frame with the same result, so the monster stays put for that step.
		if (monsterRow > heroRow) {
			monsterSlots[i].currentFrame = 3;
			if (!isVerticalBlocked(i)) {
				monsterCells[i] -= 6;
				monsterMoves[i] = 2;
			}
		} else if (monsterRow < heroRow) {
			monsterSlots[i].currentFrame = 0;
			if (!isVerticalBlocked(i)) {
				monsterCells[i] += 6;
				monsterMoves[i] = 3;
			}
		}
	}

	/**
	 * @Title: moveVerticalThenHorizontal
	 * @Description: 先行后列的移动算法
	 * @param i
	 *            怪物索引
	 */
	public final void moveVerticalThenHorizontal(int i) {
		// Row-first: the row gap is closed first and the column is tried only when a wall stops
		// the row move.
		if (monsterRow > heroRow) {
			monsterSlots[i].currentFrame = 3;
			if (isVerticalBlocked(i)) {
				moveHorizontal(i);
			} else {
				monsterCells[i] -= 6;
				monsterMoves[i] = 2;
			}
		} else if (monsterRow < heroRow) {
			monsterSlots[i].currentFrame = 0;
			if (isVerticalBlocked(i)) {
				moveHorizontal(i);
			} else {
				monsterCells[i] += 6;
				monsterMoves[i] = 3;
			}
		} else if (monsterRow == heroRow) {
			moveHorizontal(i);
		}
	}

	/**
	 * @Title: moveHorizontal
	 * @Description: 基于前面的先行后列移动
	 * @param i
	 *            怪物索引
	 */
	public final void moveHorizontal(int i) {
		// Only called with the rows equal or the row move blocked. When the column move is also
		// blocked, the monster waits as in moveVertical.
		if (monsterCol > heroCol) {
			monsterSlots[i].currentFrame = 6;
			if (!isHorizontalBlocked(i)) {
				monsterCells[i]--;
				monsterMoves[i] = 4;
			}
		} else if (monsterCol < heroCol) {
			monsterSlots[i].currentFrame = 9;
			if (!isHorizontalBlocked(i)) {
				monsterCells[i]++;
				monsterMoves[i] = 5;
			}
		}
	}

	/**
	 * @Title: isHorizontalBlocked
	 * @Description: 水平方向的拦截条件判断
	 * @param i
	 *            怪物索引
	 * @return 被拦截返回true，否则false
	 */
	public final boolean isHorizontalBlocked(int i) {
		byte wallIndex = 0;
		for (int j = 0; j < segmentCount; j++) {
			byte segment[] = (byte[]) resources.walls.elementAt(j);
			// Only walls between side-by-side cells count. A monster moving left is blocked by
			// {cell - 1, cell}, and moving right by {cell, cell + 1}. For example, a monster in
			// cell 9 moving left is stopped by {8, 9}.
			if (segment[1] - segment[0] == 1) {
				if (monsterCol > heroCol) {
					wallIndex = segment[1];
				} else if (monsterCol < heroCol) {
					wallIndex = segment[0];
				}
				if (wallIndex == monsterCells[i]) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @Title: isVerticalBlocked
	 * @Description: 垂直方向的检测条件判断
	 * @param i
	 *            怪物索引
	 * @return 被拦截返回true，否则false
	 */
	public final boolean isVerticalBlocked(int i) {
		byte wallIndex = 0;
		for (int j = 0; j < segmentCount; j++) {
			byte segment[] = (byte[]) resources.walls.elementAt(j);
			// A monster moving up is blocked by {cell - 6, cell}, and moving down by {cell, cell +
			// 6}.
			if (segment[1] - segment[0] == 6) {
				if (monsterRow > heroRow) {
					wallIndex = segment[1];
				} else if (monsterRow < heroRow) {
					wallIndex = segment[0];
				}
				if (wallIndex == monsterCells[i]) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @Title: animateSpriteStep
	 * @Description: 按移动方向和当前步数切换精灵帧并移动精灵
	 * @param sprite
	 *            要播放动画对应的动画精灵
	 * @param dir
	 *            移动方向(1上,2下,3左,4右)
	 */
	public final void animateSpriteStep(AnimatedSprite sprite, int dir) {
		int step;
		// The hero's phase comes from moveProgress. Monsters take theirs from cycleCounter % 7, so
		// steps 1..6 repeat for each of the two cells and 0 (frames 7 and 14) moves nothing.
		if (sprite == heroSprite) {
			step = moveProgress;
		} else {
			step = cycleCounter % 7;
		}
		// Each direction uses a group of three frames (up 3–5, down 0–2, left 6–8, right 9–11).
		// Step 1 only turns the sprite and steps 2..6 move 27 px in all.
		switch (dir) {
		case 1: // 向上
			if (step == 1) {
				sprite.currentFrame = 3;
			} else if (step == 2) {
				sprite.currentFrame = 3;
				sprite.move(0, -6);
			} else if (step == 3) {
				sprite.currentFrame = 4;
				sprite.move(0, -6);
			} else if (step == 4) {
				sprite.currentFrame = 5;
				sprite.move(0, -5);
			} else if (step == 5) {
				sprite.currentFrame = 4;
				sprite.move(0, -5);
			} else if (step == 6) {
				sprite.currentFrame = 3;
				sprite.move(0, -5);
			}
			break;
		case 2: // 向下
			if (step == 1) {
				sprite.currentFrame = 0;
			} else if (step == 2) {
				sprite.currentFrame = 1;
				sprite.move(0, 6);
			} else if (step == 3) {
				sprite.currentFrame = 2;
				sprite.move(0, 6);
			} else if (step == 4) {
				sprite.currentFrame = 1;
				sprite.move(0, 5);
			} else if (step == 5) {
				sprite.currentFrame = 2;
				sprite.move(0, 5);
			} else if (step == 6) {
				sprite.currentFrame = 0;
				sprite.move(0, 5);
			}
			break;
		case 3: // 向左
			if (step == 1) {
				sprite.currentFrame = 6;
			} else if (step == 2) {
				sprite.currentFrame = 7;
				sprite.move(-6, 0);
			} else if (step == 3) {
				sprite.currentFrame = 8;
				sprite.move(-6, 0);
			} else if (step == 4) {
				sprite.currentFrame = 7;
				sprite.move(-5, 0);
			} else if (step == 5) {
				sprite.currentFrame = 8;
				sprite.move(-5, 0);
			} else if (step == 6) {
				sprite.currentFrame = 6;
				sprite.move(-5, 0);
			}
			break;

		case 4: // 向右
			if (step == 1) {
				sprite.currentFrame = 9;
			} else if (step == 2) {
				sprite.currentFrame = 10;
				sprite.move(6, 0);
			} else if (step == 3) {
				sprite.currentFrame = 11;
				sprite.move(6, 0);
			} else if (step == 4) {
				sprite.currentFrame = 10;
				sprite.move(5, 0);
			} else if (step == 5) {
				sprite.currentFrame = 11;
				sprite.move(5, 0);
			} else if (step == 6) {
				sprite.currentFrame = 9;
				sprite.move(5, 0);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * @Title: drawLightBeam
	 * @Description: 绘制上升的圣光效果
	 * @param g
	 *            画笔传参
	 */
	public final void drawLightBeam(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		int limit = frameTimer;
		// The beam grows one 27 px tile per frame, up to goalRow + 3 tiles, starting two cells
		// above the board. For example, with the door in row 2 that is 5 tiles, the last at y
		// boardTop + 54, the door's row.
		if (limit > goalRow + 3) {
			limit = goalRow + 3;
		}
		for (int y = 0; y < limit; y++) {
			g.drawImage(lightImage, goalCol * 27 + 7, y * 27 + boardTop - 27
					* 2, Graphics.LEFT | Graphics.TOP);
		}
		try {
			// This sleep runs inside paint, so each frame that shows the beam takes at least 70 ms
			// longer.
			Thread.sleep(70);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * @Title: animateCatch
	 * @Description: 设置抓捕动画效果帧切换
	 */
	public final void animateCatch() {
		// The catch sprite alternates between frames 1 and 0 every two frames over the eight-frame
		// catch.
		if (frameTimer == 2) {
			catchSprite.currentFrame = 1;
		} else if (frameTimer == 4) {
			catchSprite.currentFrame = 0;
		} else if (frameTimer == 6) {
			catchSprite.currentFrame = 1;
		} else if (frameTimer == 8) {
			catchSprite.currentFrame = 0;
		}
	}

	/**
	 * @Title: showNameForm
	 * @Description: 游戏所有关卡结束时创建一个输入姓名的Form
	 */
	public final void showNameForm() {
		// Stops the frame loop while the form is on screen. commandAction turns it back on.
		renderEnabled = false;
		nameForm = new Form("\u8BF7\u8F93\u5165\u60A8\u7684\u59D3\u540D");
		// The name is at most 3 characters.
		nameField = new TextField("\u59D3\u540D", null, 3, TextField.ANY);
		okCommand = new Command("\u786E\u5B9A", Command.OK, 1);
		nameForm.append(nameField);
		nameForm.addCommand(okCommand);
		nameForm.setCommandListener(this);
		Main.display.setCurrent(nameForm);
	}

	/**
	 * @Title: commandAction
	 * @Description: 这段代码在命令被触发时执行保存分数、加载排行榜、切换标志位、播放音乐以及重置状态的操作
	 * @param c
	 *            事件源
	 * @param disp
	 *            显示对象
	 */
	public final void commandAction(Command c, Displayable disp) {
		// Only the OK command is handled. The score is stored, the ranking screen is shown, and
		// leaving it returns to the main menu.
		if (c == okCommand) {
			resources.openRecords();
			saveScore(nameField.getString());
			returnState = 36;
			if (soundEnabled) {
				resources.playMidi("/title.mid", true);
				musicState = 1;
			}
			state = 40;
			renderEnabled = true;
			// The display returns to the game canvas before the frame loop, resumed above, draws
			// the ranking screen.
			Main.display.setCurrent(Main.game);
			levelNo = 1;
		}
	}

	/**
	 * @Title: saveScore
	 * @Description: 保存分数,加载排行榜
	 * @param name
	 *            存储最后通关时候输入的姓名
	 */
	public final void saveScore(String name) {
		// The score record is the name and total joined by "&". It is round-tripped through
		// encodeUtf and decodeUtf before updateHighScores.
		String scoreData = name + "&" + totalScore;
		byte[] encodedData = resources.encodeUtf(scoreData);
		String decodedData = resources.decodeUtf(encodedData);
		resources.updateHighScores(decodedData);
		// rankings is reloaded so the ranking screen shown next includes the new score.
		loadRankings();
		totalScore = 0;
	}

	/**
	 * @Title: loadHelpText
	 * @Description: 游戏帮助文本内容的分割和资源初始化
	 */
	public final void loadHelpText() {
		helpLines = new Vector();
		helpText = "\u674E\u900D\u9065\u548C\u6797\u6708\u5982\uFF0C\u8D75\u7075\u513F\u4E00\u76F4\u8FC7\u7740\u5E78\u798F\u548C\u5E73\u548C\u7684\u751F\u6D3B\uFF0C\u4F46\u662F\u6700\u521D\u6797\u6708\u5982\u5BF9\u8FD9\u6837\u5E73\u9759\u7684\u751F\u6D3B\u8FD8\u662F\u80FD\u6B23\u7136\u63A5\u53D7\u7684\uFF0C\u4F46\u662F\u597D\u52A8\uFF0C\u6D3B\u6CFC\u7684\u672C\u6027\u8BA9\u5979\u8D8A\u6765\u8D8A\u89C9\u5F97\u90C1\u95F7\u96BE\u5F53\u3002\u6240\u4EE5\u5979\u51B3\u5B9A\u8BA9\u674E\u900D\u9065\u548C\u5979\u505A\u4E00\u4E2A\u6E38\u620F\uFF0C\u4EE5\u6B64\u6765\u589E\u52A0\u751F\u6D3B\u4E2D\u7684\u60C5\u8DA3\u3002\n\n\u6309\u952E\u8BF4\u660E\uFF1A\n\u65B9\u5411\uFF1A\u4E0A\u4E0B\u5DE6\u53F3\u62162\u30014\u30016\u30018\u3002\u83DC\u5355/\u786E\u5B9A\uFF1A\u5DE6\u529F\u80FD\u952E\u3002\n\u53D1\u884C\u5546\uFF1A\n\u793A\u4F8B\u53D1\u884C\n\u5F00\u53D1\u5546\uFF1A\n\u793A\u4F8B\u5DE5\u4F5C\u5BA4\n\u8054\u7CFB\u65B9\u5F0F\uFF1A\n000-00000000\nservice@studio.example";
		// Wrapped to the canvas width less 10 px, breaking at spaces, punctuation or newlines.
		// drawHelp and handleHelpKey use the resulting line count.
		helpLines = resources.wrapText(helpText, smallFont,
				getWidth() - 10, " ,.?!\n");
		helpLineCount = (byte) helpLines.size();
	}

	/**
	 * @Title: clearHelpText
	 * @Description: 清除帮助文本内容并将行数归0
	 */
	public final void clearHelpText() {
		helpLines = null;
		helpText = null;
		helpLineCount = 0;
	}

	/**
	 * @Title: placeAtStart
	 * @Description: 将迷二和怪物放到结算画面的起始位置
	 */
	public final void placeAtStart() {
		// Sets up the score screen's chase: the hero facing right at x 5, the first monster facing
		// right four fifths across, both near the top.
		heroSprite.currentFrame = 9;
		heroSprite.setPosition(5, screenHeight / 10 - 5);
		monsterSlots[0].currentFrame = 6;
		monsterSlots[0].setPosition(screenWidth * 4 / 5, screenHeight / 10 - 4);
	}

	/**
	 * @Title: animateChase
	 * @Description: 结算画面中迷二被怪物追赶的动画，追上后播放抓捕动画
	 */
	public final void animateChase() {
		frameTimer++;
		// Once the monster reaches the hero, the catch sprite plays for 30 frames and then the
		// chase resumes.
		if (catchAnimating) {
			catchSprite.nextFrame();
			if (frameTimer >= 30) {
				frameTimer = 0;
				catchAnimating = false;
			}
		} else {
			// frameTimer cycles 1..4. Each cycle moves the hero 9 px and the monster 12 px.
			if (frameTimer == 5) {
				frameTimer = 1;
			}
			switch (frameTimer) {
			case 1:
				heroSprite.currentFrame = 9;
				monsterSlots[0].currentFrame = 9;
				break;
			case 2:
				heroSprite.currentFrame = 10;
				heroSprite.move(3, 0);
				monsterSlots[0].currentFrame = 10;
				monsterSlots[0].move(4, 0);
				break;
			case 3:
				heroSprite.currentFrame = 11;
				heroSprite.move(3, 0);
				monsterSlots[0].currentFrame = 11;
				monsterSlots[0].move(4, 0);
				break;
			case 4:
				heroSprite.currentFrame = 9;
				heroSprite.move(3, 0);
				monsterSlots[0].currentFrame = 9;
				monsterSlots[0].move(4, 0);
				break;
			default:
				break;
			}
			// A catch needs the two x values to be exactly equal. Sprites that run past the right
			// edge restart at x 0, at most one sprite per frame.
			if (heroSprite.x == monsterSlots[0].x) {
				frameTimer = 0;
				createCatchSprite();
				catchSprite.setPosition(heroSprite.x, screenHeight / 10 - 15);
				catchAnimating = true;
				// The remainder keeps its sign, so the hero restarts between x -6 and 6 and the
				// monster at width × k / 5 with k from -3 to 3.
				heroSprite.setPosition(random.nextInt() % 7,
						screenHeight / 10 - 5);
				monsterSlots[0].setPosition(screenWidth * (random.nextInt() % 4)
						/ 5, screenHeight / 10 - 4);
			} else if (heroSprite.x > screenWidth) {
				heroSprite.setPosition(0, screenHeight / 10 - 5);
			} else if (monsterSlots[0].x > screenWidth) {
				monsterSlots[0].setPosition(0, screenHeight / 10 - 4);
			}
		}
	}

	/**
	 * @Title: setupTrapAnim
	 * @Description: 加载并放置圣光动画精灵
	 */
	public final void setupTrapAnim() {
		trapAnimImage = resources.getImage("tragAni.png");
		trapSprite = new AnimatedSprite(trapAnimImage, 27, 27);
		// Placed on the trap cell. trapCol and trapRow are the same values drawTrap uses.
		trapSprite.setPosition(trapCol * 27 + 7, trapRow * 27 + boardTop);
		trapSprite.currentFrame = 0;
	}

	/**
	 * @Title: drawSplash
	 * @Description: 绘制公司Logo、游戏启动图片和游戏主界面Logo的过渡
	 * @param g
	 *            画笔传递
	 */
	public final void drawSplash(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// With frameTimer counting 1..60 in state 35, each image shows for 20 frames.
		if (frameTimer <= 20) {
			g.drawImage(companyLogo, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		} else if (frameTimer > 20 && frameTimer <= 40) {
			g.drawImage(splashImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		} else if (frameTimer > 40) {
			g.drawImage(titleLogo, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * @Title: drawMenu
	 * @Description: 绘制主菜单和暂停菜单的方法
	 * @param g
	 *            画笔传递
	 * @param menuItems
	 *            菜单文本项字符串数组
	 * @param selectorY
	 *            选中项的y坐标
	 */
	public final void drawMenu(Graphics g, String[] menuItems, int selectorY) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, screenWidth, screenHeight);
		for (byte i = 0; i < 5; i++) {
			if (i == menuIndex) {
				// One frame in three shifts the selector 3 px, which makes it jitter.
				if (random.nextInt() % 3 == 0) {
					drawClippedImage(g, selectFlagImage, 16, 19, 0, screenWidth
							/ 2 - 52, screenWidth * (i + 1) / 7);
				} else {
					drawClippedImage(g, selectFlagImage, 16, 19, 0, screenWidth
							/ 2 - 55, screenWidth * (i + 1) / 7);
				}
				g.setClip(0, 0, screenWidth, screenHeight);
				g.setColor(0xffff00);
				g.setFont(smallFont);
				// The selected item is centered in yellow; the others are left-aligned in red.
				// Item rows are at width × (i + 1) / 7, so a width of 176 gives 25, 50, 75, 100
				// and 125.
				g.drawString(menuItems[i], screenWidth / 2,
						screenWidth * (i + 1) / 7, Graphics.HCENTER | Graphics.TOP);
			} else {
				g.setClip(0, 0, screenWidth, screenHeight);
				g.setColor(0xff0000);
				g.setFont(smallFont);
				g.drawString(menuItems[i], screenWidth / 3,
						screenWidth * (i + 1) / 7, Graphics.LEFT | Graphics.TOP);
			}
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xffffff);
		g.setFont(smallFont);
		g.drawString("\u786E\u5B9A", 3, screenHeight - 5, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("\u9000\u51FA", screenWidth - 3, screenHeight - 5, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * @Title: drawLoading
	 * @Description: 绘制加载画面，显示游戏或关卡加载进度
	 * @param g
	 *            画笔传递
	 */
	public final void drawLoading(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0xff0000);
		g.setFont(smallFont);
		g.drawString("\u8BFB\u53D6\u4E2D...", screenWidth / 2 - 20,
				screenHeight / 2, Graphics.LEFT | Graphics.BOTTOM);
		g.setColor(0);
		// The outline spans screenWidth - 10 px and the fill is frameTimer px wide, so frameTimer
		// is the loading progress in pixels.
		g.drawRect(5, screenHeight * 3 / 4 + 5, screenWidth - 10, 5);
		g.setColor(0xff0000);
		g.fillRect(5, screenHeight * 3 / 4 + 5, frameTimer, 5);
	}

	/**
	 * @Title: drawDialogue
	 * @Description: 绘制对话框并设置好按键文本提示标签
	 * @param g
	 *            画笔
	 * @param text
	 *            文本
	 */
	public final void drawDialogue(Graphics g, String text) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(dialogBg, 0, screenHeight / 5, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, screenWidth, screenHeight);
		// The colour is still black, so these two bands cover the top and bottom of the background
		// and leave a middle strip.
		g.fillRect(0, 0, screenWidth, screenHeight / 3 - 10);
		g.fillRect(0, screenHeight * 2 / 3 - 7, screenWidth, screenHeight / 3);
		if (speakerIsHero) {
			g.drawImage(heroHead, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(monsterHead, screenWidth, screenHeight - 14, Graphics.RIGHT | Graphics.BOTTOM);
		} else {
			g.drawImage(monsterHead, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(heroHead, screenWidth, screenHeight - 14, Graphics.RIGHT | Graphics.BOTTOM);
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xffffff);
		g.setFont(smallFont);
		// The text is re-wrapped on every paint, leaving 60 px for the portrait.
		dialogWrapped = resources.wrapText(text, smallFont,
				getWidth() - 60, " .?!");
		int lineCount = dialogWrapped.size();
		int textX = 2;
		// By default, lines go in the lower band from x = 2.
		int textY = screenHeight * 2 / 3 - 5;
		if (speakerIsHero) {
			if (dialogIndex == 0 || dialogIndex == 3 || dialogIndex == 8) {
				textX = 58;
				textY = 2;
			}
			for (int i = 0; i < lineCount; i++) {
				g.drawString((String) dialogWrapped.elementAt(i), textX, textY
						+ i * 15, Graphics.LEFT | Graphics.TOP);
			}
		} else {
			if (dialogIndex == 0 || dialogIndex == 1 || dialogIndex == 3) {
				textX = 58;
				textY = 5;
			}
			for (int i = 0; i < lineCount; i++) {
				g.drawString((String) dialogWrapped.elementAt(i), textX, textY
						+ i * 15, Graphics.LEFT | Graphics.TOP);
			}
		}
		g.setColor(0xff0000);
		g.fillRect(0, screenHeight - 15, screenWidth, 15);
		g.setColor(0xffffff);
		g.drawString("\u786E\u5B9A", 0, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("\u8DF3\u8FC7", screenWidth, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * @Title: drawBoard
	 * @Description: 模块化集成各种绘制对象(地板缓冲区/门/圣光/迷二/怪物/垂直墙/金币/水平墙/迷二标记/HUD)
	 * @param g
	 *            画笔传递
	 */
	public final void drawBoard(Graphics g) {
		// Drawing order sets the layering: sprites under the walls, coins between the two wall
		// sets, and the turn marker and HUD on top.
		drawFloorBuffer(g);
		drawDoor(g);
		drawTrap(g);
		drawHero(g);
		drawMonsters(g);
		drawVerticalWalls(g);
		drawCoins(g);
		drawHorizontalWalls(g);
		drawHeroMarker(g);
		drawHud(g);
	}

	/**
	 * @Title: createFloorBuffer
	 * @Description: 离屏+屏幕尺寸的地板缓冲区一次性填充图片资源
	 * @return 画好地板的离屏图片
	 */
	public final Image createFloorBuffer() {
		// A mutable screen-sized image. The floor is drawn into it once per level by prepareFloor
		// and then copied each frame by drawFloorBuffer.
		Image buffer = Image.createImage(screenWidth, screenHeight);
		Graphics bufferGraphics = buffer.getGraphics();
		drawFloor(bufferGraphics);
		return buffer;
	}

	/**
	 * @Title: prepareFloor
	 * @Description: 创建地板缓冲区
	 */
	public final void prepareFloor() {
		floorBuffer = createFloorBuffer();
	}

	/**
	 * @Title: drawFloor
	 * @Description: 绘制地板的
	 * @param g
	 *            画笔
	 */
	public final void drawFloor(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// Tiles are placed 54 px apart, one per 2×2 block of cells, so nine tiles cover the 6×6
		// board.
		for (byte col = 0; col < 3; col++) {
			for (byte row = 0; row < 3; row++) {
				g.drawImage(floorTileImage, col * 2 * 27 + 7, row * 2 * 27
						+ boardTop, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	/**
	 * @Title: drawFloorBuffer
	 * @Description: 绘制地板缓冲区
	 * @param g
	 *            画笔
	 */
	public final void drawFloorBuffer(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawImage(floorBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * @Title: drawDoor
	 * @Description: 绘制门
	 * @param g
	 */
	public final void drawDoor(Graphics g) {
		g.drawImage(doorImage, goalCol * 27 + 7, goalRow * 27 + boardTop, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * @Title: drawTrap
	 * @Description: 绘制圣光
	 * @param g
	 */
	public final void drawTrap(Graphics g) {
		g.drawImage(trapImage, trapCol * 27 + 7, trapRow * 27 + boardTop, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * @Title: drawHero
	 * @Description: 展示迷二动画精灵
	 * @param g
	 */
	public final void drawHero(Graphics g) {
		heroSprite.paint(g);
	}

	/**
	 * @Title: drawMonsters
	 * @Description: 对每个怪物进行精灵绘制
	 * @param g
	 */
	public final void drawMonsters(Graphics g) {
		// Bounded by monsterCount, so after a merge only monster 0 is drawn even though
		// monsterList still holds two sprites.
		for (int i = 0; i < monsterCount; i++) {
			((AnimatedSprite) monsterList.elementAt(i)).paint(g);
		}
	}

	/**
	 * @Title: drawVerticalWalls
	 * @Description: 绘制环绕在棋盘外一圈和图中的垂直墙
	 * @param g
	 */
	public final void drawVerticalWalls(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		for (int idx = 0; idx < segmentCount; idx++) {
			byte seg[] = (byte[]) resources.walls.elementAt(idx);
			byte segRow = (byte) (seg[1] / 6);
			byte segCol = (byte) (seg[1] % 6);
			// Walls between a cell and the cell below are drawn on the lower cell's top edge. For
			// example, {8, 14} at x 61 and y boardTop + 41.
			if (seg[1] - seg[0] == 6) {
				g.drawImage(vWallImage, segCol * 27 + 7, segRow * 27 - 6 - 8
						+ boardTop + 1, Graphics.LEFT | Graphics.TOP);
			}
		}
		// Top and bottom borders across all six columns. The bottom row's y of 149 below boardTop
		// is where a wall above a seventh row would be drawn.
		for (int idx = 0; idx < 6; idx++) {
			g.drawImage(vWallImage, idx * 27 + 7, -14 + boardTop + 1, Graphics.LEFT | Graphics.TOP);
			g.drawImage(vWallImage, idx * 27 + 7, 148 + boardTop + 1,
					Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * @Title: drawCoins
	 * @Description: 绘制金币精灵和动画切换
	 * @param g
	 */
	public final void drawCoins(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		for (int idx = 0; idx < pickupCount; idx++) {
			AnimatedSprite coin = (AnimatedSprite) coins.elementAt(idx);
			// Each coin advances its frame on about one paint in three, so the coins shimmer out
			// of step with each other.
			if (random.nextInt() % 3 == 0) {
				coin.nextFrame();
			}
			coin.paint(g);
		}
	}

	/**
	 * @Title: drawHorizontalWalls
	 * @Description: 绘制环绕在棋盘外一圈和图中的水平墙
	 * @param g
	 */
	public final void drawHorizontalWalls(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		for (int j = 0; j < segmentCount; j++) {
			byte segment[] = (byte[]) resources.walls.elementAt(j);
			byte row = (byte) (segment[1] / 6);
			byte col = (byte) (segment[1] % 6);
			// Walls between side-by-side cells are drawn 3 px left of the right cell's left edge.
			// For example, {8, 9} at x 85.
			if (segment[1] - segment[0] == 1) {
				g.drawImage(hWallImage, col * 27 - 3 + 7, row * 27 - 6 - 8
						+ boardTop + 1, Graphics.LEFT | Graphics.TOP);
			}
		}
		// Left and right borders on all six rows. x 166 is 6 × 27 + 4, where a wall beside a
		// seventh column would be drawn.
		for (int i = 0; i < 6; i++) {
			g.drawImage(hWallImage, 4, i * 27 - 6 - 8 + boardTop + 1, Graphics.LEFT | Graphics.TOP);
			g.drawImage(hWallImage, 166, i * 27 - 6 - 8 + boardTop
					+ 1, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * @Title: drawHeroMarker
	 * @Description: 在迷二头顶绘制表示当前回合的圆点(绿:玩家回合,红:怪物回合)
	 * 
	 * @param g
	 */
	public final void drawHeroMarker(Graphics g) {
		heroPx = heroSprite.x;
		heroPy = heroSprite.y;
		// A 6 px disc centered over the hero and 6 px above it. With heroSize 21 it starts 8 px
		// right of the sprite's x. The clip keeps the fill to that square.
		int markerX = heroPx + heroSize / 2 - 2;
		int markerY = heroPy - 6;
		g.setClip(markerX, markerY, 6, 6);
		g.setColor(flagColor);
		g.fillArc(markerX, markerY, 6, 6, 0, 360);
	}

	/**
	 * @Title: drawVictory
	 * @Description: 绘制通关后显示所有分数和耗费时间的计分界面
	 * @param g
	 */
	public final void drawVictory(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setFont(smallFont);
		g.setColor(0xf5deb3);
		g.fillRect(0, screenWidth / 4, screenWidth, screenHeight / 2 + 15);
		g.setColor(0xff9900);
		g.drawLine(0, screenWidth / 4 - 2, screenWidth, screenWidth / 4 - 2);
		g.drawLine(0, screenWidth / 4, screenWidth, screenWidth / 4);
		g.drawLine(0, screenWidth / 4 + 1, screenWidth, screenWidth / 4 + 1);
		g.drawLine(0, screenWidth * 3 / 4 + 30, screenWidth, screenWidth * 3
				/ 4 + 30);
		g.drawLine(0, screenWidth * 3 / 4 + 31, screenWidth, screenWidth * 3
				/ 4 + 31);
		g.drawLine(0, screenWidth * 3 / 4 + 33, screenWidth, screenWidth * 3
				/ 4 + 33);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xff0000);
		g.drawString(
				("\u6B65\u6570\uFF1A" + stepCount + "\u6B65"),// 步数
				5, screenHeight / 4 + 2, Graphics.LEFT | Graphics.TOP);
		g.drawString(
				("\u8017\u65F6\uFF1A" + hours + ":" + minutes + ":" + seconds),// 耗时
				5, screenHeight / 4 + 22, Graphics.LEFT | Graphics.TOP);
		g.drawString(("\u5956\u52B1\uFF1A" + bonusScore + "\u5206"),// 奖励
				5, screenHeight / 4 + 42, Graphics.LEFT | Graphics.TOP);
		g.drawString(("\u672C\u5173\u5F97\u5206\uFF1A" + levelScore + "\u5206"),// 本关得分
				5, screenHeight / 4 + 62, Graphics.LEFT | Graphics.TOP);
		g.drawString(("\u603B\u5F97\u5206\uFF1A" + totalScore + "\u5206"),// 总得分
				5, screenHeight / 4 + 82, Graphics.LEFT | Graphics.TOP);
		g.setColor(0xffffff);
		g.drawString("\u6309\u201C5\u201D\u952E\u7EE7\u7EED", screenWidth / 2,
				screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
		// While the chase catch is playing, the catch sprite replaces the two running sprites.
		if (catchAnimating) {
			catchSprite.paint(g);
		} else {
			heroSprite.paint(g);
			monsterSlots[0].paint(g);
		}
	}

	/**
	 * @Title: drawHeartBorder
	 * @Description: 绘制排行榜和游戏帮助页面的装饰边框
	 * @param g
	 *            画笔传递
	 */
	public final void drawHeartBorder(Graphics g) {
		// Called once per paint, so the two heart layouts swap every 5 frames.
		blinkCounter++;
		if (blinkCounter == 5) {
			blinkCounter = 0;
			blinkState = !blinkState;
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x3366);
		g.fillRect(0, 0, screenWidth, screenHeight / 9 - 5);
		g.fillRect(0, screenHeight * 8 / 9, screenWidth, screenHeight / 9);
		if (blinkState) {
			for (byte d = 0; d < 6; d++) {
				// Six hearts spaced width / 5 - 4 apart alternate with five hearts shifted by
				// width / 10, top and bottom.
				g.drawImage(heartImage, 3 + d * (screenWidth / 5 - 4), 3, Graphics.LEFT | Graphics.TOP);
				g.drawImage(heartImage, 3 + d * (screenWidth / 5 - 4),
						screenHeight - 20, Graphics.LEFT | Graphics.BOTTOM);
			}
		} else {
			for (byte d = 0; d < 5; d++) {
				g.drawImage(heartImage, 3 + d * (screenWidth / 5 - 4)
						+ screenWidth / 10, 3, Graphics.LEFT | Graphics.TOP);
				g.drawImage(heartImage, 3 + d * (screenWidth / 5 - 4)
						+ screenWidth / 10, screenHeight - 20, Graphics.LEFT | Graphics.BOTTOM);
			}
		}
	}

	/**
	 * @Title: drawRankings
	 * @Description: 绘制游戏进程排行榜
	 * @param g
	 *            画笔传递
	 */
	public final void drawRankings(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x3366);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setFont(smallFont);
		g.setColor(0xffffff);
		g.drawString("\u540D\u6B21", 10, screenHeight / 6, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("\u59D3\u540D", 10 + 10 + screenWidth / 6,
				screenHeight / 6, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("\u5F97\u5206", 5 + screenWidth * 3 / 5,
				screenHeight / 6, Graphics.LEFT | Graphics.BOTTOM);
		for (byte i = 0; i < 5; i++) {
			g.setColor(0xffffff);
			// Rows go down in eighths of the screen height. Element 0 of each record is drawn in
			// the middle column and element 1 in the right column.
			g.drawString("" + (i + 1), 15, screenHeight * (2 + i) / 8, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString(rankings[i][0], 10 + 10 + screenWidth / 6,
					screenHeight * (2 + i) / 8, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString(rankings[i][1], 5 + screenWidth * 3 / 5,
					screenHeight * (2 + i) / 8, Graphics.LEFT | Graphics.BOTTOM);
		}
		drawHeartBorder(g);
		g.setColor(0xffffff);
		g.drawString("\u786E\u5B9A", 5, screenHeight - 5, Graphics.LEFT | Graphics.BOTTOM);
	}

	/**
	 * @Title: drawHelp
	 * @Description: 绘制游戏帮助界面
	 * @param g
	 *            画笔传递
	 * @param scrollOffset
	 *            滚动偏移(行)
	 */
	public final void drawHelp(Graphics g, int scrollOffset) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x3366);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0xffffff);
		g.setFont(smallFont);
		g.drawString("\u6E38\u620F\u5E2E\u52A9", screenWidth / 2 - 20,
				screenHeight * (scrollOffset + 1) / 9, Graphics.LEFT | Graphics.TOP);
		// Every line is drawn at ninths of the height shifted by scrollOffset. Lines above or
		// below the screen fall outside the clip, and the heart bands cover the edges.
		for (int idx = 0; idx < helpLineCount; idx++) {
			g.drawString((String) helpLines.elementAt(idx), 5, screenHeight
					* (idx + 2 + scrollOffset) / 9, Graphics.LEFT | Graphics.TOP);
		}
		drawHeartBorder(g);
		g.setColor(0xffffff);
		g.drawString("\u4E0A\u7FFB/\u4E0B\u7FFB", screenWidth / 2 + 15,
				screenHeight - 5, Graphics.RIGHT | Graphics.BOTTOM);
		g.drawString("\u8FD4\u56DE", screenWidth, screenHeight - 5, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * @Title: drawSettings
	 * @Description: 绘制游戏设置界面
	 * @param g
	 *            画笔传递
	 */
	public final void drawSettings(Graphics g, int i) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x3366);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, screenWidth, screenHeight);
		// 设置索引状态下的音效选项文本
		g.setFont(smallFont);
		g.setColor(0xffffff);
		g.drawString("\u5DE6\u53F3\u952E\u9009\u62E9", screenWidth / 3 + 3,
				screenHeight / 4, Graphics.LEFT | Graphics.TOP);
		// settingIndex picks the on or off text, shown in full-width brackets.
		g.drawString("\uFF3B" + soundOptions[i] + "\uFF3D",// 把音效选项放在方括号中
				screenWidth / 2 - 35, screenHeight * 2 / 3 - 35, Graphics.LEFT | Graphics.TOP);

		g.drawString("\u786E\u5B9A", 3, screenHeight - 5, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("\u8FD4\u56DE", screenWidth - 3, screenHeight - 5, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * @Title: drawLevelSelect
	 * @Description: 绘制关卡选择界面
	 * @param g
	 *            画笔传递
	 */
	public final void drawLevelSelect(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x3366);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
		g.setFont(smallFont);
		// Frame 3 (above) and frame 2 (below) of the selector sheet mark the neighbours. One paint
		// in three moves them 3 px apart.
		if (random.nextInt() % 3 == 0) {
			drawClippedImage(g, selectFlagImage, 16, 19, 3, (screenWidth / 2)
					- 14, screenHeight / 3 - 23);
			drawClippedImage(g, selectFlagImage, 16, 19, 2, (screenWidth / 2)
					- 14, screenHeight * 5 / 9 + 23);
		} else {
			drawClippedImage(g, selectFlagImage, 16, 19, 3, (screenWidth / 2)
					- 14, screenHeight / 3 - 20);
			drawClippedImage(g, selectFlagImage, 16, 19, 2, (screenWidth / 2)
					- 14, screenHeight * 5 / 9 + 20);
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xffffff);
		g.drawString(("\u5173\u5361 " + prevLevel), screenWidth / 3 + 5,	// 关卡
				screenHeight / 3, Graphics.LEFT | Graphics.TOP);
		g.drawString(("\u5173\u5361 " + nextLevel), screenWidth / 3 + 5,// 关卡
				screenHeight * 5 / 9, Graphics.LEFT | Graphics.TOP);
		g.setColor(0xffff00);
		g.setFont(smallFont);
		g.drawString(("\u5173\u5361 " + selectedLevel), screenWidth / 3 + 5, // 关卡
				screenHeight * 4 / 9, Graphics.LEFT | Graphics.TOP);
		g.setFont(smallFont);
		g.drawString("\u786E\u5B9A", 3, screenHeight - 5, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("\u8FD4\u56DE", screenWidth - 3, screenHeight - 5, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * @Title: drawClippedImage
	 * @Description: 简化光标渲染的通用方法
	 * @param g
	 *            传递画笔
	 * @param img
	 *            提供源图片对象
	 * @param width
	 *            裁剪宽度
	 * @param height
	 *            裁剪高度
	 * @param frame
	 *            源图片中的帧索引
	 * @param drawX
	 *            x轴坐标
	 * @param drawY
	 *            y轴坐标
	 * 
	 */
	public final void drawClippedImage(Graphics g, Image img, int width, int height,
			int frame, int drawX, int drawY) {
		// The clip opens a width × height window, and the strip is shifted left by frame × width
		// so only that frame shows. For example, frame 3 of 16 px is drawn at drawX - 48.
		g.setClip(drawX, drawY, width, height);
		g.drawImage(img, drawX - (frame * width), drawY, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * @Title: drawGasCloud
	 * @Description: 在怪物所在格绘制气体效果
	 * @param g
	 *            画笔传递
	 */
	public final void drawGasCloud(Graphics g) {
		// Covers monster 0's cell, which after a merge is the cell both monsters share.
		byte row = (byte) (monsterCells[0] / 6);
		byte col = (byte) (monsterCells[0] % 6);
		g.setClip(col * 27 + 7 + 3, row * 27 + boardTop + 3, 27, 27);
		g.drawImage(gasImage, col * 27 + 7 + 3, row * 27 + boardTop + 3, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * @Title: drawHud
	 * @Description: 绘制关卡和移动步数
	 * @param g
	 *            画笔传递
	 */
	public final void drawHud(Graphics g) {
		// Clipped to the band above the board so neither the title image nor the texts draw over
		// the board. The texts show the level number and stepCount.
		g.setClip(0, 0, screenWidth, boardTop);
		g.drawImage(titleTextImage, 6, 0, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, screenWidth, boardTop);
		g.setColor(0xa51500);
		g.setFont(smallFont);
		g.drawString("\u7B2C " + levelNo + " \u5173", 27, 6, Graphics.LEFT | Graphics.TOP);
		g.drawString(("\u6B65\u6570\uFF1A" + stepCount), screenWidth / 2, 6, Graphics.LEFT | Graphics.TOP);
	}
}
