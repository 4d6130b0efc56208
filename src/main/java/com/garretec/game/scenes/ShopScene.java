/*
 * Builds a scene2d shop screen where the player browses a carousel of plane images, buys planes
 * with coins and picks the one to fly. Browsing, buying, selecting and leaving are handled in
 * click listeners on a single Table. They swap the actor shown in a fixed cell rather than
 * rebuilding the layout. Shared state lives in AssetLoader (coins, prices, plane limit, chosen
 * plane) and in the two index fields here. The owner must call draw each frame, resize on window
 * changes and dispose when done; getStage exposes the Stage, for example for input routing.
 */
package com.garretec.game.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.garretec.game.gameWorld.GameWorld;
import com.garretec.game.tools.AssetLoader;

public class ShopScene {
    /**
     * ExtendViewport keeps at least a 240 by 400 world visible and extends one axis to match the
     * screen's aspect ratio.
     */
    private Viewport viewport = new ExtendViewport(240, 400, new OrthographicCamera());

    private Stage stage;

    private Table table;
    private Image shopText;
    private ImageButton buttonArrowLeft;
    private ImageButton buttonArrowRight;
    private ImageButton buttonSelect;
    private ImageButton buttonBack;
    private ImageButton buttonChecked;
    private ImageTextButton buttonPay;
    private ImageTextButton labelButtonCoins;
    private Label emptyLabel;
    private Label emptySecretLabel;
    private Label secretLabel;


    /**
     * Index into AssetLoader.imagePlanes of the plane currently on screen, which can differ from
     * the chosen plane until Select or Back is pressed.
     */
    private int currentIndexPlane;
    /**
     * Index shown before the last move; table.getCell looks cells up by actor, so this is how the
     * plane image cell is found again.
     */
    private int previousIndexPlane;

    public ShopScene(final GameWorld world, SpriteBatch batch) {
        stage = new Stage(viewport, batch);

        table = new Table();
        table.setFillParent(true);

        shopText = new Image(AssetLoader.shopText);
        buttonArrowLeft = new ImageButton(AssetLoader.buttonArrowLeftStyle);
        buttonArrowRight = new ImageButton(AssetLoader.buttonArrowRightStyle);
        buttonSelect = new ImageButton(AssetLoader.buttonSelectStyle);
        buttonBack = new ImageButton(AssetLoader.buttonBackStyle);
        buttonChecked = new ImageButton(AssetLoader.buttonCheckedStyle);
        buttonPay = new ImageTextButton("", AssetLoader.buttonPayStyle);
        // Coin total as text; updated by the pay handler and by updateShop.
        labelButtonCoins = new ImageTextButton("" + AssetLoader.getCoins(), AssetLoader.labelButtonCoinsStyle);
        emptyLabel = new Label("", new Label.LabelStyle(AssetLoader.fontSmall, Color.WHITE));
        emptySecretLabel = new Label("", new Label.LabelStyle(AssetLoader.fontSmall, Color.WHITE));
        // Shown in the bottom row only while the browsed plane has price -1.
        secretLabel = new Label("OPEN PREVIOUS PLANES", new Label.LabelStyle(AssetLoader.fontSmall, Color.WHITE));

        buttonArrowLeft.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Unlocks one more plane in the carousel once the plane at index planeLimit is
                // marked bought, and never beyond the total plane count.
                if (AssetLoader.getPlaneLimit() + 1 <= AssetLoader.getCountOfPlanes() && AssetLoader.isPlanesBuyed(AssetLoader.getPlaneLimit())) {
                    AssetLoader.setPlaneLimit(AssetLoader.getPlaneLimit() + 1);
                }
                previousIndexPlane = currentIndexPlane;
                // Java's % keeps the sign of the dividend, so stepping left from 0 gives -1 here;
                // the next check wraps it, e.g. with limit 3 it becomes 2.
                currentIndexPlane = (currentIndexPlane - 1) % AssetLoader.getPlaneLimit();
                if(currentIndexPlane < 0) {
                    currentIndexPlane = currentIndexPlane + AssetLoader.getPlaneLimit();
                }

                // While not every plane is unlocked, the carousel holds planes 0 to limit-1 plus
                // the last image. Example with 5 images and limit 3: left from 0 goes to 4, left
                // from 4 goes to 2.
                if (AssetLoader.getPlaneLimit() != AssetLoader.getCountOfPlanes()) {
                    if (previousIndexPlane == 0) {
                        currentIndexPlane = AssetLoader.imagePlanes.size - 1;
                    } else if (previousIndexPlane == AssetLoader.imagePlanes.size - 1) {
                        currentIndexPlane = AssetLoader.getPlaneLimit() - 1;
                    }
                }

                // Replaces the old plane image in its cell; the cell keeps the 80 by 44 size set
                // in the layout.
                if(table.getCell(AssetLoader.imagePlanes.get(previousIndexPlane)) != null) {
                    table.getCell(AssetLoader.imagePlanes.get(previousIndexPlane)).setActor(AssetLoader.imagePlanes.get(currentIndexPlane));
                }
                // Price 0 means the plane is owned: it shows the checked mark if it is the chosen
                // plane, otherwise the Select button. The action cell may hold any of four actors,
                // so each is tried in turn.
                if(AssetLoader.getPriceOfPlane(currentIndexPlane) == 0) {
                    if(currentIndexPlane == AssetLoader.getCurrentIndexPlane()) {
                        if(table.getCell(buttonSelect) != null) {
                            table.getCell(buttonSelect).setActor(buttonChecked);
                        } else if(table.getCell(buttonPay) != null) {
                            table.getCell(buttonPay).setActor(buttonChecked);
                        } else if(table.getCell(emptyLabel) != null) {
                            table.getCell(emptyLabel).setActor(buttonChecked);
                        }
                    } else {
                        if(table.getCell(buttonChecked) != null) {
                            table.getCell(buttonChecked).setActor(buttonSelect);
                        } else if(table.getCell(buttonPay) != null) {
                            table.getCell(buttonPay).setActor(buttonSelect);
                        } else if(table.getCell(emptyLabel) != null) {
                            table.getCell(emptyLabel).setActor(buttonSelect);
                        }
                    }
                    if(table.getCell(secretLabel) != null) {
                        table.getCell(secretLabel).setActor(emptySecretLabel);
                    }
                } else if(AssetLoader.getPriceOfPlane(currentIndexPlane) == -1) {
                    if(table.getCell(buttonSelect) != null) {
                        table.getCell(buttonSelect).setActor(emptyLabel);
                    } else if(table.getCell(buttonPay) != null) {
                        table.getCell(buttonPay).setActor(emptyLabel);
                    } else if(table.getCell(buttonChecked) != null) {
                        table.getCell(buttonChecked).setActor(emptyLabel);
                    }
                    if(table.getCell(emptySecretLabel) != null) {
                        table.getCell(emptySecretLabel).setActor(secretLabel);
                    }
                } else {
                    // Any other price is treated as a cost; the Pay button text is set before it
                    // is swapped in.
                    buttonPay.setText("" + AssetLoader.getPriceOfPlane(currentIndexPlane));
                    if(table.getCell(buttonSelect) != null) {
                        table.getCell(buttonSelect).setActor(buttonPay);
                    } else if(table.getCell(buttonChecked) != null) {
                        table.getCell(buttonChecked).setActor(buttonPay);
                    } else if(table.getCell(emptyLabel) != null) {
                        table.getCell(emptyLabel).setActor(buttonPay);
                    }
                    if(table.getCell(secretLabel) != null) {
                        table.getCell(secretLabel).setActor(emptySecretLabel);
                    }
                }
                if(AssetLoader.isSound()) {
                    AssetLoader.buttonClickSound.play(0.5f);
                }
            }
        });

        buttonArrowRight.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                    // Mirrors the left arrow, stepping forward and wrapping to 0 with the modulo,
                    // which is always non-negative here.
                    if (AssetLoader.getPlaneLimit() + 1 <= AssetLoader.getCountOfPlanes() && AssetLoader.isPlanesBuyed(AssetLoader.getPlaneLimit())) {
                        AssetLoader.setPlaneLimit(AssetLoader.getPlaneLimit() + 1);
                    }
                    previousIndexPlane = currentIndexPlane;
                    currentIndexPlane = (currentIndexPlane + 1) % AssetLoader.getPlaneLimit();
                    // With 5 images and limit 3, right from 2 jumps to the last image 4, and right
                    // from 4 returns to 0.
                    if (AssetLoader.getPlaneLimit() != AssetLoader.getCountOfPlanes()) {
                        if (previousIndexPlane == AssetLoader.getPlaneLimit() - 1) {
                            currentIndexPlane = AssetLoader.imagePlanes.size - 1;
                        } else if (previousIndexPlane == AssetLoader.imagePlanes.size - 1) {
                            currentIndexPlane = 0;
                        }
                    }

                    if(table.getCell(AssetLoader.imagePlanes.get(previousIndexPlane)) != null) {
                        table.getCell(AssetLoader.imagePlanes.get(previousIndexPlane)).setActor(AssetLoader.imagePlanes.get(currentIndexPlane));
                    }
                    // Same action-cell and hint-row update as in the left-arrow handler, driven by
                    // the price of the new plane.
                    if(AssetLoader.getPriceOfPlane(currentIndexPlane) == 0) {
                        if(currentIndexPlane == AssetLoader.getCurrentIndexPlane()) {
                            if(table.getCell(buttonSelect) != null) {
                                table.getCell(buttonSelect).setActor(buttonChecked);
                            } else if(table.getCell(buttonPay) != null) {
                                table.getCell(buttonPay).setActor(buttonChecked);
                            } else if(table.getCell(emptyLabel) != null) {
                                table.getCell(emptyLabel).setActor(buttonChecked);
                            }
                        } else {
                            if(table.getCell(buttonChecked) != null) {
                                table.getCell(buttonChecked).setActor(buttonSelect);
                            } else if(table.getCell(buttonPay) != null) {
                                table.getCell(buttonPay).setActor(buttonSelect);
                            } else if(table.getCell(emptyLabel) != null) {
                                table.getCell(emptyLabel).setActor(buttonSelect);
                            }
                        }
                        if(table.getCell(secretLabel) != null) {
                            table.getCell(secretLabel).setActor(emptySecretLabel);
                        }
                    } else if(AssetLoader.getPriceOfPlane(currentIndexPlane) == -1) {
                        if(table.getCell(buttonSelect) != null) {
                            table.getCell(buttonSelect).setActor(emptyLabel);
                        } else if(table.getCell(buttonPay) != null) {
                            table.getCell(buttonPay).setActor(emptyLabel);
                        } else if(table.getCell(buttonChecked) != null) {
                            table.getCell(buttonChecked).setActor(emptyLabel);
                        }
                        if(table.getCell(emptySecretLabel) != null) {
                            table.getCell(emptySecretLabel).setActor(secretLabel);
                        }
                    } else {
                        buttonPay.setText("" + AssetLoader.getPriceOfPlane(currentIndexPlane));
                        if(table.getCell(buttonSelect) != null) {
                            table.getCell(buttonSelect).setActor(buttonPay);
                        } else if(table.getCell(buttonChecked) != null) {
                            table.getCell(buttonChecked).setActor(buttonPay);
                        } else if(table.getCell(emptyLabel) != null) {
                            table.getCell(emptyLabel).setActor(buttonPay);
                        }
                        if(table.getCell(secretLabel) != null) {
                            table.getCell(secretLabel).setActor(emptySecretLabel);
                        }
                    }
                    if(AssetLoader.isSound()) {
                        AssetLoader.buttonClickSound.play(0.5f);
                    }
            }
        });

        buttonSelect.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Stores the browsed plane as the chosen one before telling the world to switch,
                // so changePlane can read the new index.
                AssetLoader.setCurrentIndexPlane(currentIndexPlane);
                world.changePlane();
                // Shows the checked mark only for owned planes.
                if(AssetLoader.getPriceOfPlane(currentIndexPlane) == 0) {
                    if(table.getCell(buttonSelect) != null) {
                        table.getCell(buttonSelect).setActor(buttonChecked);
                    }
                }
                if(AssetLoader.isSound()) {
                    AssetLoader.buttonClickSound.play(0.5f);
                }
            }
        });

        buttonPay.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Compares against the price as a value, so buying needs coins greater than or
                // equal to the price; e.g. 120 coins buy a 100-coin plane and leave 20.
                if(AssetLoader.getCoins() >= AssetLoader.getPriceOfPlane(currentIndexPlane)) {
                    AssetLoader.subtractCoins(AssetLoader.getPriceOfPlane(currentIndexPlane));
                    // Setting the price to 0 marks the plane as owned; arrow handlers and the
                    // plane limit check then treat it as bought.
                    AssetLoader.setPriceOfPlane(currentIndexPlane, 0);
                    labelButtonCoins.setText("" + AssetLoader.getCoins());
                    if(table.getCell(buttonPay) != null) {
                        // After buying, the cell shows Select rather than the checked mark; the
                        // plane is owned but not yet chosen.
                        table.getCell(buttonPay).setActor(buttonSelect);
                    }
                    if(AssetLoader.isSound()) {
                        AssetLoader.paySound.play(0.5f);
                    }
                } else {
                    // A failed purchase changes no state and only plays a sound when sound is on.
                    if(AssetLoader.isSound()) {
                        AssetLoader.notEnoughSound.play(0.5f);
                    }
                }
            }
        });

        buttonBack.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Restores the display to the chosen plane before leaving, so reopening the shop
                // starts on that plane with its checked mark.
                if(currentIndexPlane != AssetLoader.getCurrentIndexPlane()) {
                    table.getCell(AssetLoader.imagePlanes.get(currentIndexPlane)).setActor(AssetLoader.imagePlanes.get(AssetLoader.getCurrentIndexPlane()));
                    if(table.getCell(buttonSelect) != null) {
                        table.getCell(buttonSelect).setActor(buttonChecked);
                    } else if(table.getCell(buttonPay) != null) {
                        table.getCell(buttonPay).setActor(buttonChecked);
                    } else if(table.getCell(emptyLabel) != null) {
                        table.getCell(emptyLabel).setActor(buttonChecked);
                    }
                    if(table.getCell(secretLabel) != null) {
                        table.getCell(secretLabel).setActor(emptySecretLabel);
                    }
                    // Keeps the index pair in step with the cell contents so the next arrow press
                    // finds the restored image cell.
                    previousIndexPlane = currentIndexPlane;
                    currentIndexPlane = AssetLoader.getCurrentIndexPlane();
                }
                // Navigation happens after the table is reset, whether or not the browsed plane
                // changed.
                world.back();
                if(AssetLoader.isSound()) {
                    AssetLoader.buttonClickSound.play(0.5f);
                }
            }
        });

        // The shop opens on the chosen plane; the layout below puts the checked mark in the action
        // cell for it.
        currentIndexPlane = AssetLoader.getCurrentIndexPlane();
        previousIndexPlane = currentIndexPlane;

        // Rows, top to bottom: back button, title and coins; arrows around the plane image; the
        // three-column action cell; the three-column hint cell.
        table.top();
        table.padTop(30);
        table.add(buttonBack).padRight(15);
        table.add(shopText);
        table.add(labelButtonCoins);
        table.row().padTop(60);
        table.add(buttonArrowLeft).expandX().padRight(15);
        // This cell is later found by the plane image actor it holds, which the index fields
        // track.
        table.add(AssetLoader.imagePlanes.get(currentIndexPlane)).size(80, 44);
        table.add(buttonArrowRight).expandX().padLeft(15);
        table.row().padTop(15);
        // The action cell keeps its 81 by 39 size whichever of the checked mark, Select, Pay or
        // blank label it holds.
        table.add(buttonChecked).size(81,39).colspan(3);
        table.row();
        // The hint row starts with the blank label and zero height; arrow handlers swap it with
        // the hint label.
        table.add(emptySecretLabel).height(0).colspan(3);
        table.row();

        stage.addActor(table);
    }

    /**
     * Rereads the coin total from AssetLoader into the header, for callers whose code changes
     * coins outside this screen.
     */
    public void updateShop() {
        labelButtonCoins.setText("" + AssetLoader.getCoins());
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Advances actor actions by dt, then renders the stage through its viewport.
     */
    public void draw(float dt, float runTime) {
        stage.act(dt);
        stage.draw();
    }

    public void resize (int width, int height) {
        // Passing true recenters the camera so the virtual area stays centred after a resize.
        stage.getViewport().update(width, height, true);
    }

    /**
     * Disposes the Stage this class created.
     */
    public void dispose() {
        stage.dispose();
    }
}
