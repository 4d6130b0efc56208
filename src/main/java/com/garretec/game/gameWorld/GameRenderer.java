/*
 * Draws each frame of the game from the shared GameWorld state. render first draws world sprites
 * (background, tubes, plane, ground) in one SpriteBatch pass chosen by the world's current mode.
 * It then hands the same batch to the scene object for that mode, so its UI is drawn on top. Each
 * frame it also rebuilds the input chain so the active scene's stage gets touches before the
 * back-key handler. The constructor needs AssetLoader's regions and plane animations to be loaded
 * already. resize and dispose pass on to all six scenes.
 */
package com.garretec.game.gameWorld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.garretec.game.scenes.GameOverScene;
import com.garretec.game.scenes.LoadingScene;
import com.garretec.game.scenes.MenuScene;
import com.garretec.game.scenes.ReadyScene;
import com.garretec.game.scenes.RunScene;
import com.garretec.game.scenes.ShopScene;
import com.garretec.game.sprites.Tube;
import com.garretec.game.tools.AssetLoader;

public class GameRenderer
{

	/**
	 * Queried every frame for the current mode (isMenu, isRunning, ...) and for sprite positions;
	 * the back-key handler also changes its mode and reaches the ads object through world.game.
	 */
	private GameWorld world;
	public OrthographicCamera camera;
	private Viewport viewport;
	private SpriteBatch batch;
	/**
	 * Cleared and refilled on every render call, so the processors it holds always match the mode
	 * of the frame just drawn.
	 */
	private InputMultiplexer inputMultiplexer;
	private InputProcessor inputProcessor;
	private ShapeRenderer shapeRenderer;
	private boolean isTransition;
	private Color transitionColor;
	/**
	 * Taken from AssetLoader by the current plane index; it is only swapped when changePlane is
	 * called.
	 */
	private Animation<TextureRegion> planeAnimation;
	private Animation<TextureRegion> slowPlaneAnimation;
	private Animation<TextureRegion> fastPlaneAnimation;

	private LoadingScene loadingScene;
	private MenuScene menuScene;
	private ShopScene shopScene;
	private ReadyScene readyScene;
	private RunScene runScene;
	private GameOverScene gameOverScene;

	// Objects
	private TextureRegion bg, bgLoading, coin;
	private float center;

	public GameRenderer(GameWorld world)
	{
		this.world = world;
		transitionColor = new Color();
		camera = new OrthographicCamera();
		// ExtendViewport keeps at least 240x400 world units visible and widens one axis to match
		// the screen's aspect ratio, so the stage width can exceed 240.
		viewport = new ExtendViewport(240f, 400f, camera);
		viewport.setScreenPosition(0, 0);
		batch = new SpriteBatch();
		// This matrix is set before the first resize; render sets camera.combined on the batch
		// again at the start of every frame.
		batch.setProjectionMatrix(viewport.getCamera().combined);
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(viewport.getCamera().combined);

		initAssets();
		loadingScene = new LoadingScene(world, batch);
		menuScene = new MenuScene(world, batch);
		shopScene = new ShopScene(world, batch);
		readyScene = new ReadyScene(world, batch);
		runScene = new RunScene(world, batch);
		gameOverScene = new GameOverScene(world, batch);

		initInputProcessor();
	}

	private void initInputProcessor()
	{
		// Android's back key is caught so it reaches keyUp below instead of closing the activity.
		Gdx.input.setCatchBackKey(true);
		inputMultiplexer = new InputMultiplexer();

		inputProcessor = new InputProcessor()
		{
			// Handles only one key-up per key-down
			private boolean doKeyUp = true;

			@Override
			public boolean mouseMoved(int screenX, int screenY)
			{
				return false;
			}

			@Override
			public boolean keyTyped(char character)
			{
				return false;
			}

			@Override
			public boolean keyUp(int keyCode)
			{
				// The flag is re-armed by keyDown and cleared after the first keyUp, so a key-up
				// that arrives without a new key-down does nothing.
				if (doKeyUp)
				{
					// Back key by mode: the menu exits the app; game over, high score, ready and
					// running restart the world; the shop returns to the menu; loading ignores it.
					if (keyCode == Keys.BACK)
					{
						if (world.isMenu())
						{
							Gdx.app.exit();
							world.game.adMobInterstitial.showNow();
						} else if (world.isGameOver() || world.isHighScore())
						{
							world.game.adMobInterstitial.show();
							world.restart();
							if (AssetLoader.isSound())
							{
								AssetLoader.buttonClickSound.play(0.5f);
							}
						} else if (world.isShop())
						{
							world.game.adMobInterstitial.show();
							world.menu();
							if (AssetLoader.isSound())
							{
								AssetLoader.buttonClickSound.play(0.5f);
							}
						} else if (world.isReady())
						{
							world.game.adMobInterstitial.show();
							world.restart();
							if (AssetLoader.isSound())
							{
								AssetLoader.buttonClickSound.play(0.5f);
							}
						} else if (world.isRunning())
						{
							world.game.adMobInterstitial.showNow();
							world.restart();
							if (AssetLoader.isSound())
							{
								AssetLoader.buttonClickSound.play(0.5f);
							}
						} else if (world.isLoading())
						{
						}
					}
					doKeyUp = false;
				}
				// Always returns false, so the event is never marked as consumed.
				return false;
			}

			@Override
			public boolean keyDown(int keyCode)
			{
				// Re-arms keyUp handling for the next release.
				doKeyUp = true;
				return false;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button)
			{
				return false;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer)
			{
				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button)
			{
				return false;
			}

			@Override
			public boolean scrolled(float amountX, float amountY)
			{
				return false;
			}
		};
	}

	private void initAssets()
	{
		bg = AssetLoader.bg;
		bgLoading = AssetLoader.bgLoading;

		planeAnimation = AssetLoader.planeAnimation.get(AssetLoader
				.getCurrentIndexPlane());
		// Ping-pong looping plays the frames forward then backward, with no jump back to frame 0.
		planeAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

		coin = AssetLoader.coin;
	}

	/**
	 * Call after the current plane index in AssetLoader changes; the new animation takes the same
	 * ping-pong play mode as the one set in initAssets.
	 */
	public void changePlane()
	{
		planeAnimation = AssetLoader.planeAnimation.get(AssetLoader
				.getCurrentIndexPlane());
		planeAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
	}

	private void drawGrass()
	{
		// The two ground segments are drawn at positions the world updates.
		batch.draw(world.getGround1().getGround(), world.getGround1()
				.getGroundPos().x, world.getGround1().getGroundPos().y);
		batch.draw(world.getGround2().getGround(), world.getGround2()
				.getGroundPos().x, world.getGround2().getGroundPos().y);
	}

	private void drawTubes(float runTime)
	{
		for (Tube tube : world.getTubes())
		{
			// A coin that is still shown is drawn 28x28 and offset by its radius so its center
			// sits on (x, y); e.g. x=100, radius=14 draws from x=86. Otherwise a gold
			// "+coinsCount" label is drawn at the same spot.
			if (tube.isShowCoin())
			{
				batch.draw(coin, tube.getCoin().x - tube.getCoin().radius,
						tube.getCoin().y - tube.getCoin().radius, 28, 28);
			} else
			{
				AssetLoader.fontSmall.setColor(new Color(0xf6c207ff));
				AssetLoader.fontSmall.draw(batch, "+" + Tube.coinsCount, tube
						.getCoin().x
						- tube.getCoin().radius, tube.getCoin().y);
			}

			// One tube region is drawn twice, at the top and bottom tube positions.
			batch.draw(tube.getTube(), tube.getPosTopTube().x, tube
					.getPosTopTube().y);
			batch.draw(tube.getTube(), tube.getPosBotTube().x, tube
					.getPosBotTube().y);
		}
	}

	private void drawPlane(float runTime)
	{

		// A dead plane switches to NORMAL play mode, which holds the last frame after one pass.
		if (!world.getPlane().isAlive())
		{
			planeAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		} else
		{
			planeAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		}

		// The origin (21, 12) is about half of the 42x23 draw size, so the rotation turns the
		// plane around its center.
		batch.draw(planeAnimation.getKeyFrame(runTime),
				world.getPlane().getPosition().x, world.getPlane()
						.getPosition().y, 21f, 12f, 42f, 23f, 1f, 1f,
				world.getPlane().getRotation());

	}

	/**
	 * x = stageWidth/2 - boundsWidth/2 - 6; e.g. stage 240 and bounds 30 give 120-15-6 = 99. y
	 * rises 60 above the stage center and bobs by up to 3 units, repeating about every 2.1 seconds
	 * (2π/3).
	 */
	private void drawPlaneCentered(float runTime)
	{

		if (!world.getPlane().isAlive())
		{
			planeAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		} else
		{
			planeAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		}

		// Centered horizontally, bobbing vertically over time
		batch.draw(planeAnimation.getKeyFrame(runTime), menuScene.getStage()
				.getWidth()
				/ 2
				- (world.getPlane().getBounds().getWidth()) / 2 - 6,
				(menuScene.getStage().getHeight() / 2 + 60)
						+ (float) Math.sin(runTime * 3) * 3, 42f, 23f);

	}

	private void drawLogo(float runTime)
	{
	}

	private void drawTap()
	{
	}

	private void drawReady()
	{
	}

	private void drawScore()
	{
	}

	/**
	 * Tiles the background from the camera's left edge: one copy, then one more if the stage is
	 * wider than one region, or two more if it is wider than two. For example, a 240-wide region
	 * on a 500-wide stage gives three copies.
	 */
	private void drawBackground()
	{
		batch.draw(bg, camera.position.x - camera.viewportWidth / 2, 0);

		if (menuScene.getStage().getWidth() > bg.getRegionWidth() * 2)
		{
			batch.draw(bg, camera.position.x - camera.viewportWidth / 2
					+ bg.getRegionWidth(), 0);
			batch.draw(bg, camera.position.x - camera.viewportWidth / 2
					+ bg.getRegionWidth() * 2, 0);
		} else if (menuScene.getStage().getWidth() > bg.getRegionWidth())
		{
			batch.draw(bg, camera.position.x - camera.viewportWidth / 2
					+ bg.getRegionWidth(), 0);
		}
	}

	private void drawLoadingBackground()
	{
	}

	public void render(float delta, float runTime)
	{
		// World sprites are drawn in this batch pass first. The scenes reuse the same batch after
		// batch.end(), so their UI is drawn on top. Each stage sets its own matrix on the batch.
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		// Inside each branch the order sets the layers: background first, then tubes and plane,
		// and ground last so it overlaps them.
		if (world.isRunning())
		{
			drawBackground();
			drawTubes(runTime);
			drawPlane(runTime);
			drawGrass();
		} else if (world.isReady())
		{
			drawBackground();

			drawPlane(runTime);
			drawGrass();
		} else if (world.isMenu())
		{
			drawBackground();
			drawPlaneCentered(runTime);
			drawLogo(runTime);

			drawGrass();
		} else if (world.isGameOver() || world.isHighScore())
		{
			drawBackground();
			drawTubes(runTime);
			drawPlane(runTime);
			drawGrass();
		} else
		{
			drawBackground();
			drawGrass();
		}
		batch.end();
		// Stage-based scenes put their stage first so UI buttons get touches before the back-key
		// processor. Ready, running and loading have only the back-key processor.
		if (world.isMenu())
		{
			inputMultiplexer.clear();
			inputMultiplexer.addProcessor(menuScene.getStage());
			inputMultiplexer.addProcessor(inputProcessor);
			Gdx.input.setInputProcessor(inputMultiplexer);

			menuScene.draw(delta, runTime);
		} else if (world.isReady())
		{
			inputMultiplexer.clear();
			inputMultiplexer.addProcessor(inputProcessor);
			Gdx.input.setInputProcessor(inputMultiplexer);
			readyScene.draw(delta, runTime);
		} else if (world.isRunning())
		{
			inputMultiplexer.clear();
			inputMultiplexer.addProcessor(inputProcessor);
			Gdx.input.setInputProcessor(inputMultiplexer);
			// Run state is updated before drawing so this frame's scene shows current values.
			runScene.updateRun();
			runScene.draw(delta, runTime);
		} else if (world.isGameOver() || world.isHighScore())
		{
			inputMultiplexer.clear();
			inputMultiplexer.addProcessor(gameOverScene.getStage());
			inputMultiplexer.addProcessor(inputProcessor);
			Gdx.input.setInputProcessor(inputMultiplexer);

			gameOverScene.updateGameOverAds(delta);
			gameOverScene.draw(delta, runTime);
		} else if (world.isShop())
		{
			inputMultiplexer.clear();
			inputMultiplexer.addProcessor(shopScene.getStage());
			inputMultiplexer.addProcessor(inputProcessor);
			Gdx.input.setInputProcessor(inputMultiplexer);

			shopScene.draw(delta, runTime);
		} else if (world.isLoading())
		{
			inputMultiplexer.clear();
			inputMultiplexer.addProcessor(inputProcessor);
			Gdx.input.setInputProcessor(inputMultiplexer);
			loadingScene.draw(delta, runTime);
		} else
		{
			// No known mode matched, so all input is turned off.
			Gdx.input.setInputProcessor(null);
		}
	}

	/**
	 * Channels in the 0-255 range are turned into 0-1 floats; e.g. (255, 128, 0) becomes (1.0,
	 * about 0.502, 0). The flag is read by drawTransition.
	 */
	public void prepareTransition(int r, int g, int b, float duration)
	{
		transitionColor.set(r / 255f, g / 255f, b / 255f, 1f);
		isTransition = true;
	}

	private void drawTransition(float delta)
	{

		// Draws one opaque 136x300 rectangle and then clears the flag, so each prepareTransition
		// call gives a single frame.
		if (isTransition)
		{
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			shapeRenderer.begin(ShapeType.Filled);
			shapeRenderer.setColor(transitionColor.r, transitionColor.g,
					transitionColor.b, 1f);
			shapeRenderer.rect(0, 0, 136, 300);
			shapeRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			isTransition = false;
		}
	}

	public void onRestart()
	{
		gameOverScene.onRestart();
	}

	public void updateShop()
	{
		shopScene.updateShop();
	}

	public void updateGameOver()
	{
		gameOverScene.updateGameOver();
	}

	public void resize(int width, int height)
	{
		// Passing true centers the camera on the new viewport; the shape renderer's matrix is
		// refreshed here, while the batch's is reset each render.
		viewport.update(width, height, true);
		shapeRenderer.setProjectionMatrix(camera.combined);

		loadingScene.resize(width, height);
		menuScene.resize(width, height);
		shopScene.resize(width, height);
		readyScene.resize(width, height);
		runScene.resize(width, height);
		gameOverScene.resize(width, height);
	}

	/**
	 * Releases the six scenes and then this renderer's own batch and shape renderer; no draw calls
	 * may follow.
	 */
	public void dispose()
	{
		loadingScene.dispose();
		menuScene.dispose();
		shopScene.dispose();
		readyScene.dispose();
		runScene.dispose();
		gameOverScene.dispose();
		batch.dispose();
		shapeRenderer.dispose();
	}
}
