package rpc.snake;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

import rpc.ImageLoader;
import rpc.ModuleBase;
import rpc.item.ItemBase;
import rpc.lighting.Light;
import rpc.particles.ParticleModule;
import rpc.states.StateBase;
import rpc.utilities.Utilities;

/**
 * pieces holds the living snake, with the head at index 0 and the tail last. Pieces cut off by
 * self collision move to deadPieces.
 */
public class SnakeModule extends ModuleBase {
    
    // These are vars for ImageLoader to work.
    private SpriteSheet snakeSheet;
    
    // Map holding all sprites by position
    private THashMap<SnakePosition, ArrayList<Image>> snakeSprites = new THashMap<SnakePosition, ArrayList<Image>>();
    
    /**
     * Frames per tile step. update recomputes it from the snake's length every frame.
     */
    private int speed = 8;
    private int speedTick;
    private SnakeDirection direction = SnakeDirection.DOWN;
    private SnakeDirection newDirection = SnakeDirection.DOWN;
    
    private int hungerDecay = 100;
    private int hungerDecayTick;
    
    private int snakeHunger;
    private int snakeHungerMax = 100;
    
    private int snakeNextSegment;
    private int snakeNextSegmentMax = 100;
    
    private int snakeEnergy;
    private int snakeEnergyMax = 100;
    
    // This lists all the active snake parts.
    private SnakePiece head;
    private ArrayList<SnakePiece> pieces = new ArrayList<SnakePiece>();
    private ArrayList<SnakePiece> deadPieces = new ArrayList<SnakePiece>();
    
    /**
     * Pieces still to grow. Each step uses up one by inserting a piece behind the head instead of
     * shifting the body.
     */
    int numAdd;
    
    // This is the snake's attached light.
    private Light light;
    
    /*
    initModule
    - This will init everything needed to start the game.
    
    state - the statebase being used.
    */
    
    @Override
    public void initModule(StateBase state) throws SlickException {
        // Load fields.
        super.initModule(state);
        
        // These are vars for ImageLoader to work.
        if(snakeSheet == null) {
            // Loaded only once, so later inits reuse the sprites. Sheet column x becomes
            // SnakePosition.values()[x], and its rows become the keys for getSprite. The sheet
            // must not have more columns than the enum has values.
            snakeSheet = new SpriteSheet(ImageLoader.getImage("/res/snakeSheet.png"), map.getTileWidth(), map.getTileHeight());
            for(int x = 0; x < snakeSheet.getHorizontalCount(); x++) {
                snakeSprites.put(SnakePosition.values()[x], new ArrayList<Image>());
                for(int y = 0; y < snakeSheet.getVerticalCount(); y++) {
                    snakeSprites.get(SnakePosition.values()[x]).add(snakeSheet.getSprite(x, y));
                }
            }
        }
        
        // Pick random spot for the snake to start at.
        int randomX = Utilities.randomInt(map.getMapWidth());
        int randomY = Utilities.randomInt(map.getMapHeight());
        // Retries until it finds a tile whose value isn't 1. The map must have at least one such
        // tile, or this never ends.
        while(map.getBlockMap()[randomX][randomY] == 1) {
            randomX = Utilities.randomInt(map.getMapWidth());
            randomY = Utilities.randomInt(map.getMapHeight());
        }
        
        // A new game drops the last game's snake, its queued growth and its direction.
        pieces.clear();
        deadPieces.clear();
        numAdd = 0;
        direction = newDirection = SnakeDirection.DOWN;
        
        // spawn snake
        head = new SnakePiece(randomX, randomY);
        
        // Spawn tail
        SnakePiece tail = new SnakePiece();
        // In setSegments the first argument is null only for the head, and the second is null only
        // for the tail.
        tail.setSegments(head, null);
        head.setSegments(null, tail);
        
        pieces.add(head);
        pieces.add(tail);
        
        // Create Light
        light = new Light(head.getTileX(), head.getTileY(), (byte) 16, (byte) 16);
    }
    
    /*
    resetModule
    - This will reset the entirety of the snakemodule.
    */
    
    @Override
    public void resetModule() throws SlickException {
        // Set defaults.
        super.resetModule();
    }
    
    /*
    render
    - General render call.
    
    g - the graphics used to render with
    */
    
    public void render(Graphics g) {
        // Prep sprite sheet
        try {
            ImageLoader.reload("/res/snakeSheet.png");
        } catch (SlickException ex) {
            ex.printStackTrace();
        }
        
        snakeSheet.startUse();
        
        // Render all dead parts first. (So they dont layer over living parts.)
        for(int i = 0; i < deadPieces.size(); i++) {
            deadPieces.get(i).render(g);
        }
        
        // Render all living parts.
        for(int i = 0; i < pieces.size(); i++) {
            // Render the head in a different way.
            if(i == 0) {
                // Only the head is drawn with the between-tile offset.
                pieces.get(i).render(g, getPartialMovement());
            }
            // Render the rest of the parts normally.
            else {
                pieces.get(i).render(g);
            }
        }
        
        // stop sprite sheet
        snakeSheet.endUse();
    }
    
    /*
    getPartialMovement
    - Used to render the snake between tiles while it moves.
    */
    
    public int getPartialMovement() {
        // The share of the current step already done, in pixels, rounded up. With speedTick 3,
        // speed 8 and tile width 16 this gives 6. The range is 0 to the tile width.
        return (int) Math.ceil(((float) speedTick / speed) * map.getTileWidth());
    }
    
    /*
    update
    - Makes the snake move.
    */
    
    public void update() throws SlickException {
        // Speed up as player grows.
        speed = 10 - (pieces.size() / 8);
        
        // speed cap
        if(speed < 2) {
            // Integer division makes the snake one frame faster per 8 pieces: 2 pieces give 10 and
            // 40 give 5. From 64 pieces on, speed stays at 2.
            speed = 2;
        }
        
        // Update all dead parts first.
        for(int i = 0; i < deadPieces.size(); i++) {
            deadPieces.get(i).update();
        }
        
        // Update all living parts
        for(int i = 0; i < pieces.size(); i++) {
            pieces.get(i).update();
        }
        
        // Make the snake move.
        move();
    }
    
    /*
    move
    - Make the snake move!
    */
    
    public void move() throws SlickException {
        
        // Neighbour lookups read one tile past the head, so the head must never stand on the map's
        // outer row or column.
        int tileX = head.getTileX();
        int tileY = head.getTileY();
        
        switch(direction) {
            case UP:
                // Collision
                if(map.getBlockMap()[tileX][tileY - 1] == 1) {
                    // When the way ahead is blocked, a gray particle marks the bump, speedTick
                    // does not advance, and the queued direction is taken at once.
                    particle.newParticle((tileX + 1) * map.getTileWidth(), (tileY + 1) * map.getTileHeight(), ParticleModule.ParticleType.WATER, ParticleModule.ParticleSet.GRAY);
                    
                    direction = newDirection;
                }
                else {
                    speedTick++;
                }
                break;
            case DOWN:
                // Collision
                if(map.getBlockMap()[tileX][tileY + 1] == 1) {
                    particle.newParticle((tileX + 1) * map.getTileWidth(), (tileY + 1) * map.getTileHeight(), ParticleModule.ParticleType.WATER, ParticleModule.ParticleSet.GRAY);
                    
                    direction = newDirection;
                }
                else {
                    speedTick++;
                }
                break;
            case LEFT:
                // Collision
                if(map.getBlockMap()[tileX - 1][tileY] == 1) {
                    particle.newParticle((tileX + 1) * map.getTileWidth(), (tileY + 1) * map.getTileHeight(), ParticleModule.ParticleType.WATER, ParticleModule.ParticleSet.GRAY);
                    
                    direction = newDirection;
                }
                else {
                    speedTick++;
                }
                break;
            case RIGHT:
                // Collision
                if(map.getBlockMap()[tileX + 1][tileY] == 1) {
                    particle.newParticle((tileX + 1) * map.getTileWidth(), (tileY + 1) * map.getTileHeight(), ParticleModule.ParticleType.WATER, ParticleModule.ParticleSet.GRAY);
                    
                    direction = newDirection;
                }
                else {
                    speedTick++;
                }
                break;
            default:
                break;
        }
        
        // Time to move
        if(speedTick >= speed) {
            // Move the head.
            switch(direction) {
                // The block is checked again because the first switch may have turned into a
                // direction that is also blocked. In that case the head stays put, but the step
                // still runs.
                case UP:
                    // Collision
                    if(map.getBlockMap()[tileX][tileY - 1] != 1) {
                        tileY--;
                    }
                    break;
                case DOWN:
                    // Collision
                    if(map.getBlockMap()[tileX][tileY + 1] != 1) {
                        tileY++;
                    }
                    break;
                case LEFT:
                    // Collision
                    if(map.getBlockMap()[tileX - 1][tileY] != 1) {
                        tileX--;
                    }
                    break;
                case RIGHT:
                    // Collision
                    if(map.getBlockMap()[tileX + 1][tileY] != 1) {
                        tileX++;
                    }
                    break;
                default:
                    break;
            }
            
            // Apply the queued direction
            direction = newDirection;
            
            // Should we extend the snake this update?
            if(numAdd <= 0) {
                // Move the rest of the segments
                for(int i = pieces.size() - 1; i >= 0; i--) {
                    // Runs from tail to head and before the head gets its new tile, so each piece
                    // is updated before the piece ahead of it.
                    pieces.get(i).updateSegmentPosition();
                }
            }
            else {
                // We are extending!
                numAdd--;
                
                // Create our new piece
                SnakePiece newPiece = new SnakePiece();
                // Growth inserts the new piece at index 1, so the rest of the body does not move
                // this step.
                pieces.add(1, newPiece);
                
                // Connect segments up
                if(pieces.size() > 3) {
                    // Relinks head, new piece, old neck and the piece after it. The lower branches
                    // handle a snake of 3 or 2 pieces.
                    newPiece.setSegments(head, pieces.get(2));
                    pieces.get(2).setSegments(newPiece, pieces.get(3));
                }
                else if(pieces.size() > 2) {
                    newPiece.setSegments(head, pieces.get(2));
                    pieces.get(2).setSegments(newPiece, null);
                }
                else {
                    newPiece.setSegments(head, null);
                }
                head.setSegments(null, pieces.get(1));
                
                // Update piece to match info
                newPiece.updateSegmentPosition();
                
                System.out.println("extend!");
            }
            
            // The head is set only after the body and any new piece have been updated.
            head.setTileX(tileX);
            head.setTileY(tileY);
            
            // Update grids...
            for(int i = 0; i < pieces.size(); i++) {
                // This second pass runs with the head already on its new tile.
                pieces.get(i).update();
            }
            
            // Update light position...
            light.setLightX(tileX);
            light.setLightY(tileY);
            
            // Reset speed tick counter
            speedTick = 0;
        }
        
        
        // Collision with self.
        for(int i = pieces.size() - 1; i >= 0; i--) {
            // Collide the head with its own segments
            SnakePiece s = pieces.get(i);
            // Scans from the tail. The first piece sharing the head's tile cuts the snake there.
            if (s != head) {
                if (head.getTileX() == s.getTileX() && head.getTileY() == s.getTileY()) {
                    // Collision
                    int deadAt = i;
                    
                    // Move the dead pieces off the board immediatly.
                    for(int j = pieces.size() - 1; j >= deadAt; j--) {
                        // Everything from the hit piece to the tail is marked dead and moved out
                        // of pieces at once, so it no longer counts toward size or speed.
                        SnakePiece d = pieces.get(j);
                        d.setDead();
                        pieces.remove(d);
                        deadPieces.add(d);
                        
                        if(j == deadAt) {
                            d.setSegments(null, deadPieces.get(0));
                        }
                    }
                    // The last surviving piece becomes the tail, with nothing behind it.
                    pieces.get(pieces.size() - 1).setSegments(pieces.get(pieces.size() - 2), null);
                    
                    break;
                }
            }
        }
        
        // Hit item?
        ItemBase itemOnGround = item.getItem(tileX, tileY);
        // tileX and tileY hold the head's tile after this step, or its old tile if it did not
        // step.
        if(itemOnGround != null) {
            // Remove item.
            item.removeItem(tileX, tileY);
            
            // Spawn particles where it was.
            for(int x = 0; x < 50; x++) {
                particle.newParticle(tileX * map.getTileWidth() + 4, tileY * map.getTileHeight() + 4,
                        Utilities.randomInt(360), ParticleModule.ParticleType.WATER, ParticleModule.ParticleSet.FIRE_GREEN);
            }
            
            // Update score.
            if(itemOnGround.getScoreValue() > 0) { score.addScore(tileX, tileY, itemOnGround.getScoreValue()); }
            
            // Extend?
            if(itemOnGround.getExtendValue() > 0) {
                font.newFloater("$BLU0^" + itemOnGround.getExtendValue(), tileX * map.getTileWidth(), (tileY - 1) * map.getTileHeight());
                // Growth is only queued here. numAdd is then spent one piece per step.
                numAdd += itemOnGround.getExtendValue();
            }
            
            // Feed?
            if(itemOnGround.getFoodValue() > 0) {
                font.newFloater("$GRE0+" + itemOnGround.getFoodValue(), tileX * map.getTileWidth(), (tileY - 1) * map.getTileHeight());
                increaseSnakeHunger(itemOnGround.getFoodValue());
            }
        }
    }
    
    /*
    changeDirection
    - Change the snake's direction.
    
    d - the direction to go
    */
    
    public void changeDirection(SnakeDirection d) {
        // Refuses only a turn straight back against the current direction. An accepted turn waits
        // for the next step, and a later call before then replaces it.
        if(direction == SnakeDirection.UP && d == SnakeDirection.DOWN) {
            return;
        }
        if(direction == SnakeDirection.DOWN && d == SnakeDirection.UP) {
            return;
        }
        if(direction == SnakeDirection.LEFT && d == SnakeDirection.RIGHT) {
            return;
        }
        if(direction == SnakeDirection.RIGHT && d == SnakeDirection.LEFT) {
            return;
        }
        
        newDirection = d;
    }
    
    /*
    getHeadX/Y
    - Returns the head position.
    */
    
    public int getHeadX() {
        return head.getTileX();
    }
    
    public int getHeadY() {
        return head.getTileY();
    }
    
    /*
    increase/decreaseSnakeHunger
    - returns, increases, or decreases the snake's hunger field
    
    i - the amount to increase or decrease by
    */
    
    public int getSnakeHunger() {
        return snakeHunger;
    }
    
    public void increaseSnakeHunger(int i) {
        // Clamped to 0..snakeHungerMax: hunger 95 plus 10 gives 100. NextSegment and energy below
        // clamp the same way against their own max.
        if(snakeHunger >= snakeHungerMax) { return; } // Already maxed.

        snakeHunger += i;

        if(snakeHunger > snakeHungerMax) {
            snakeHunger = snakeHungerMax;
        }
    }
    
    public void decreaseSnakeHunger(int i) {
        // Clamped at 0: hunger 5 minus 10 gives 0.
        if(snakeHunger <= 0) { return; } // Already empty.

        snakeHunger -= i;

        if(snakeHunger < 0) {
            snakeHunger = 0;
        }
    }
    
    public int getSnakeHungerMax() {
        return snakeHungerMax;
    }
    
    /*
    increase/decreaseSnakeNextSegment
    - returns, increases, or decreases the snake's next segment field
    
    i - the amount to increase or decrease by
    */
    
    public int getSnakeNextSegment() {
        return snakeNextSegment;
    }
    
    public void increaseSnakeNextSegment(int i) {
        if(snakeNextSegment >= snakeNextSegmentMax) { return; } // Already maxed.

        snakeNextSegment += i;

        if(snakeNextSegment > snakeNextSegmentMax) {
            snakeNextSegment = snakeNextSegmentMax;
        }
    }
    
    public void decreaseSnakeNextSegment(int i) {
        if(snakeNextSegment <= 0) { return; } // Already empty.

        snakeNextSegment -= i;

        if(snakeNextSegment < 0) {
            snakeNextSegment = 0;
        }
    }
    
    public int getSnakeNextSegmentMax() {
        return snakeNextSegmentMax;
    }
    
    /*
    increase/decreaseSnakeEnergy
    - returns, increases, or decreases the snake's energy field
    
    i - the amount to increase or decrease by
    */
    
    public int getSnakeEnergy() {
        return snakeEnergy;
    }
    
    public void increaseSnakeEnergy(int i) {
        if(snakeEnergy >= snakeEnergyMax) { return; } // Already maxed.

        snakeEnergy += i;

        if(snakeEnergy > snakeEnergyMax) {
            snakeEnergy = snakeEnergyMax;
        }
    }
    
    public void decreaseSnakeEnergy(int i) {
        if(snakeEnergy <= 0) { return; } // Already empty.

        snakeEnergy -= i;

        if(snakeEnergy < 0) {
            snakeEnergy = 0;
        }
    }
    
    public int getSnakeEnergyMax() {
        return snakeEnergyMax;
    }
    
    /*
    getSpeed
    - returns the speed of the snake
    */
    
    public int getSpeed() {
        return speed;
    }
    
    /*
    getSprite
    - returns the appropriate sprite
    
    p - the given position
    key - sprite value to return
    */
    
    public Image getSprite(SnakePosition p, int key) {
        // key is a row in p's column. A key out of range throws IndexOutOfBoundsException.
        return snakeSprites.get(p).get(key);
    }
    
    /*
    getDirection
    - Returns the direction of the snake.
    */
    
    public SnakeDirection getDirection() {
        return direction;
    }
    
    /*
    getSnakeSize
    - Returns the size of the snake.
    */
    
    public int getSnakeSize() {
        return pieces.size();
    }
    
    /*
    getSnakePieces
    - Returns the snake pieces.
    */
    
    public ArrayList<SnakePiece> getSnakePieces() {
        // Returns the live list, not a copy, so changes made by callers change the snake.
        return pieces;
    }
    
    /*
    getLight
    - Returns the snake's light.
    */
    
    public Light getLight() {
        return light;
    }
    
    /*
    The directions used by the snake.
    */
    
    public static enum SnakeDirection {
        UP, DOWN, LEFT, RIGHT
    }
    
    /*
    The positions and orientations used by the snake.
    */
    
    public static enum SnakePosition {
        /**
         * The order must match the sheet's columns, because initModule maps column x to
         * values()[x].
         */
        HEAD_UP, HEAD_DOWN, HEAD_LEFT, HEAD_RIGHT,
        CENTER_UP, CENTER_DOWN, CENTER_LEFT, CENTER_RIGHT,
        CORNER_LEFT_UP, CORNER_RIGHT_UP, CORNER_LEFT_DOWN, CORNER_RIGHT_DOWN,
        CORNER_UP_LEFT, CORNER_DOWN_LEFT, CORNER_DOWN_RIGHT, CORNER_UP_RIGHT,
        TAIL_UP, TAIL_DOWN, TAIL_LEFT, TAIL_RIGHT
    }
}
